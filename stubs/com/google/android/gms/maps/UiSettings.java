// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

/** The map's control and gesture switches; a drag pans the stand-in map only while scroll gestures are on. */
public final class UiSettings {
    boolean myLocationButton = true, zoomControls = true, compass = true;
    boolean scrollGestures = true, zoomGestures = true, rotateGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = rotateGestures = enabled;
    }
}
