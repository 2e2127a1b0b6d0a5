// Stand-in for com.google.android.gms.maps.MapView (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a layout holds for a map. It draws only a plain colour for the map type; taps and
 * drags on it go to its GoogleMap (marker, info-window and map clicks, panning, marker drags).
 */
public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private boolean created, resumed, moved;
    private float downX, downY, lastX, lastY;
    private Marker dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapsInitializer.initialize(context);
        map = new GoogleMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
    }

    public void onResume() {
        resumed = true;
        checkLoaded();
    }

    public void onPause() {
        resumed = false;
    }

    /** Ends the map's life: callbacks still waiting for onCreate are dropped and getMap gives null. */
    public void onDestroy() {
        created = resumed = false;
        waiting.clear();
    }

    /** The stand-in keeps no tiles; it lets go of the view's drawing cache. */
    public void onLowMemory() {
        destroyDrawingCache();
    }

    /** The map once onCreate has run, else null. */
    public GoogleMap getMap() {
        return created ? map : null;
    }

    /** Hands the map to the callback on the main thread once onCreate has run. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void checkLoaded() {
        if (!resumed || getWidth() == 0 || getHeight() == 0) return;
        final GoogleMap.OnMapLoadedCallback callback = map.takeMapLoadedCallback();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkLoaded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                dragged = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                    moved = true;
                    Marker marker = map.markerAt(downX, downY);
                    // A draggable marker held for a long press before moving is dragged instead of the map.
                    if (marker != null && marker.isDraggable()
                            && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                        dragged = marker;
                        map.dragMarker(marker, MotionEvent.ACTION_DOWN, x, y);
                    }
                }
                if (dragged != null) {
                    map.dragMarker(dragged, MotionEvent.ACTION_MOVE, x, y);
                } else {
                    map.pan(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged != null) {
                    map.dragMarker(dragged, MotionEvent.ACTION_UP, x, y);
                } else if (!moved) {
                    map.tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }
}
