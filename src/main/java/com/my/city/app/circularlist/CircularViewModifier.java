package com.my.city.app.circularlist;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shifts a row to the right by how far the arc of a circle bulges at the row's height. The circle's
 * radius is the list height and its right edge crosses the list's top and bottom, so the middle row
 * sits furthest right and rows at the top and bottom edges are not moved.
 */
public class CircularViewModifier {

    public void applyToView(View v, AbsListView parent) {
        float halfHeight = parent.getHeight() / 2f;
        float radius = parent.getHeight();
        float offset = Math.min(Math.abs(v.getTop() + v.getHeight() / 2f - halfHeight), radius);
        double edge = Math.sqrt(radius * radius - halfHeight * halfHeight);
        double bulge = Math.sqrt(radius * radius - offset * offset) - edge;
        v.setTranslationX((float) Math.max(0, bulge));
    }
}
