// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    /** Needs MapsInitializer.initialize (or a MapView) first, as the real factory does. */
    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapsInitializer.context();
        if (context == null) throw new IllegalStateException("MapsInitializer.initialize was not called");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // A resource that does not decode as a bitmap, such as a vector drawable, is drawn into a
        // new bitmap here, whereas the real factory takes only bitmap images.
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return new BitmapDescriptor(bitmap);
    }

    /** A plain pin-sized block in the given hue (0-360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bitmap = Bitmap.createBitmap(24, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
        return new BitmapDescriptor(bitmap);
    }
}
