// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, worked out against the map's current camera and size when the map applies it. */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (position != null) return position;
        if (target != null) return new CameraPosition(target, zoom, current.tilt, current.bearing);
        int w = width > 0 ? width : mapWidth, h = height > 0 ? height : mapHeight;
        if (w <= 0 || h <= 0) throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
        double east = bounds.northeast.longitude;
        if (bounds.southwest.longitude > east) east += 360;
        double spanLng = east - bounds.southwest.longitude;
        // Latitude span is taken in plain degrees rather than Mercator-projected as Google Maps
        // does, so the fitted zoom drifts from the real one away from the equator.
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double fitW = Math.max(1, w - 2 * padding), fitH = Math.max(1, h - 2 * padding);
        double pixelsPerDegree = Math.min(spanLng > 0 ? fitW / spanLng : Double.MAX_VALUE, spanLat > 0 ? fitH / spanLat : Double.MAX_VALUE);
        float z = (float) (Math.log(pixelsPerDegree * 360 / (256 * density)) / Math.log(2));
        z = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, z));
        return new CameraPosition(bounds.getCenter(), z, 0, 0);
    }
}
