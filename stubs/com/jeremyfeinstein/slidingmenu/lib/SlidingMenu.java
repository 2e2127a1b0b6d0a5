// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library, not served by any registry).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a menu (behind) under the content (above). Showing the menu moves the content aside,
 * leaving behindOffset pixels of it in view and dimmed by the fade degree; a swipe from the menu's
 * edge opens the menu while sliding is enabled, and a touch on the content left in view closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    private static final int MARGIN_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind, above;
    private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
    private float fadeDegree;
    private boolean slidingEnabled = true, showing, swipe, closeOnUp;
    private float downX;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content, ViewGroup.LayoutParams params) {
        above.removeAllViews();
        above.addView(content, params);
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeBehind();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        placeBehind();
    }

    /** The menu takes the whole width less behindOffset, on the side the mode names. */
    private void placeBehind() {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.leftMargin = mode == RIGHT ? behindOffset : 0;
        params.rightMargin = mode == RIGHT ? 0 : behindOffset;
        behind.setLayoutParams(params);
        if (showing) moveAbove();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        if (showing) return;
        showing = true;
        // The menu shows here at once, whereas the library's showMenu() animates the slide by
        // default.
        behind.setVisibility(VISIBLE);
        moveAbove();
        if (openedListener != null) openedListener.onOpened();
    }

    public void showContent() {
        if (!showing) return;
        showing = false;
        moveAbove();
        behind.setVisibility(INVISIBLE);
        if (closedListener != null) closedListener.onClosed();
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void moveAbove() {
        int shift = showing ? Math.max(0, getWidth() - behindOffset) : 0;
        above.setTranslationX(mode == RIGHT ? -shift : shift);
        // The fade here dims the content, whereas in the library the fade degree darkens the menu
        // behind it.
        above.setAlpha(showing ? 1 - fadeDegree : 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveAbove();
    }

    /** Watches a touch for an opening swipe or a closing touch on the content; true when this view takes it over. */
    private boolean track(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                boolean atEdge = mode == RIGHT ? x >= getWidth() - margin : x <= margin;
                swipe = slidingEnabled && !showing && (atEdge || touchModeAbove != TOUCHMODE_MARGIN);
                closeOnUp = showing && (mode == RIGHT ? x < behindOffset : x > getWidth() - behindOffset);
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                // Here an edge swipe past the touch slop opens the menu outright, whereas in the
                // SlidingMenu library the content follows the finger and settles open or closed on
                // release.
                if (swipe && (mode == RIGHT ? downX - x : x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    swipe = false;
                    showMenu();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (closeOnUp) {
                    closeOnUp = false;
                    showContent();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }
}
