// Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLng location;
    float width, height;
    LatLngBounds bounds;
    float anchorU = 0.5f, anchorV = 0.5f;
    float bearing, zIndex;
    boolean visible = true;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    /** Places the image at location, width by height metres. */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        // This clears any bounds from positionFromBounds, while the real options throw
        // IllegalStateException once a position is set.
        this.location = location;
        this.width = width;
        this.height = height;
        bounds = null;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        // This clears any position, while the real options throw IllegalStateException when
        // position was already called.
        this.bounds = bounds;
        location = null;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
