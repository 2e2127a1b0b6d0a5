// Stand-in for com.google.android.gms.maps.model.Polygon (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private boolean visible = true;
    private float zIndex;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        holes = new ArrayList<List<LatLng>>(options.holes);
    }

    public void setVisible(boolean visible) {
        // This private flag is read nowhere in this class, whereas the real polygon shows or hides
        // itself.
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        map.remove(this);
    }
}
