// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image of a marker or ground overlay; the map uses its size to find what a tap hits. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
