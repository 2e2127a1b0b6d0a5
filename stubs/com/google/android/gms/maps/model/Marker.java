// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.GoogleMap;

/** A marker that a GoogleMap holds; the map reads it back to find taps and to show its info window. */
public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final boolean draggable;
    private boolean visible;
    private float zIndex, alpha = 1f;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) map.showInfoWindow(null);
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker() == this;
    }

    /** Where the marker's image lies on screen when its position falls on the given pixel (a pin-sized box without an image). */
    public Rect screenBounds(Point at) {
        int width = icon != null && icon.bitmap != null ? icon.bitmap.getWidth() : 24;
        int height = icon != null && icon.bitmap != null ? icon.bitmap.getHeight() : 36;
        int left = Math.round(at.x - anchorU * width), top = Math.round(at.y - anchorV * height);
        return new Rect(left, top, left + width, top + height);
    }
}
