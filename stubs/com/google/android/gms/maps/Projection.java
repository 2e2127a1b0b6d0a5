// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * A snapshot of the camera: a plain linear mapping between degrees and the view's pixels,
 * 256 dp for 360 degrees at zoom 0, doubling with each zoom level, the target in the view's centre.
 */
public final class Projection {
    private final LatLng centre;
    private final double pixelsPerDegree;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        centre = camera.target;
        pixelsPerDegree = 256 * density * Math.pow(2, camera.zoom) / 360;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + ((location.longitude - centre.longitude + 540) % 360 - 180) * pixelsPerDegree),
                (int) Math.round(height / 2.0 - (location.latitude - centre.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(centre.latitude - (point.y - height / 2.0) / pixelsPerDegree,
                centre.longitude + (point.x - width / 2.0) / pixelsPerDegree);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
