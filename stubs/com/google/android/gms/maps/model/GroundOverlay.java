// Stand-in for com.google.android.gms.maps.model.GroundOverlay (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class GroundOverlay {
    private static final double METRES_PER_DEGREE = 111320;
    private final GoogleMap map;
    private final LatLngBounds bounds;
    private final BitmapDescriptor image;
    private boolean visible;
    private float transparency;

    /** Works out the overlay's box; like the real one it leaves the bearing out of the bounds. */
    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        this.map = map;
        image = options.image;
        visible = options.visible;
        if (options.bounds != null) {
            bounds = options.bounds;
        } else {
            LatLng at = options.location;
            double heightDeg = options.height / METRES_PER_DEGREE;
            double widthDeg = options.width / (METRES_PER_DEGREE * Math.cos(Math.toRadians(at.latitude)));
            double west = at.longitude - options.anchorU * widthDeg;
            double north = at.latitude + options.anchorV * heightDeg;
            bounds = new LatLngBounds(new LatLng(north - heightDeg, west), new LatLng(north, west + widthDeg));
        }
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setTransparency(float transparency) {
        // This private value is read nowhere in this class, whereas the real overlay redraws with
        // it.
        this.transparency = transparency;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
