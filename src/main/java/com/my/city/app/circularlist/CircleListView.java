/*
 * Hands every child row on screen to a CircularViewModifier, which sets the row's horizontal
 * shift. The shift is reapplied after each layout pass, on each scroll callback and when a
 * modifier is set, so rows keep their place on the arc as they move. With no modifier the list
 * acts as a plain ListView.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView whose visible rows are placed along an arc by a CircularViewModifier after every
 * layout and scroll.
 */
public class CircleListView extends ListView implements AbsListView.OnScrollListener {

    private CircularViewModifier mViewModifier;

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener. A later setOnScrollListener call replaces it, and
        // scrolling then stops reapplying the shift until the next layout.
        setOnScrollListener(this);
    }

    public void setViewModifier(CircularViewModifier viewModifier) {
        mViewModifier = viewModifier;
        applyViewModifier();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        applyViewModifier();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        applyViewModifier();
    }

    private void applyViewModifier() {
        if (mViewModifier == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mViewModifier.applyToView(getChildAt(i), this);
        }
    }
}
