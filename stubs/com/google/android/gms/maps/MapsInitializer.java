// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

import android.content.Context;

/** Keeps the application context that BitmapDescriptorFactory loads resources with. */
public final class MapsInitializer {
    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context context() {
        return context;
    }
}
