// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API, not served by any registry).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps in memory what the app adds to and sets on the map, moves the camera, and calls the
 * registered listeners when the app moves the camera or the MapView is tapped or dragged.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    /** Plain placeholder colours telling the map types apart, indexed by type. */
    private static final int[] TYPE_COLOURS = {0xFFEEEEEE, 0xFFE8E4D8, 0xFF3A4A35, 0xFFD8E6C8, 0xFF4A5A45};

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    /** Polylines, polygons and ground overlays, in the order added. */
    private final List<Object> shapes = new ArrayList<Object>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(MapView view) {
        this.view = view;
        setMapType(MAP_TYPE_NORMAL);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        view.setBackgroundColor(TYPE_COLOURS[type >= 0 && type < TYPE_COLOURS.length ? type : MAP_TYPE_NONE]);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The newest last-known fix of the enabled location providers while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("no position in MarkerOptions");
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        shapes.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        shapes.add(polygon);
        return polygon;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        shapes.add(overlay);
        return overlay;
    }

    /** Takes a marker, polyline, polygon or ground overlay off the map (their remove() calls this). */
    public void remove(Object item) {
        if (item == infoWindowMarker) showInfoWindow(null);
        markers.remove(item);
        shapes.remove(item);
    }

    public void clear() {
        showInfoWindow(null);
        markers.clear();
        shapes.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.getWidth(), view.getHeight(), density()));
    }

    /** Moves at once (no animation) and reports the change like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(CameraPosition position) {
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)), position.tilt, position.bearing);
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Called once, after the MapView is resumed and laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        view.checkLoaded();
    }

    OnMapLoadedCallback takeMapLoadedCallback() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        return callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Builds the marker's info window through the adapter (or from its title); null hides it. Marker calls this. */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (marker != null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker != null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window != null) {
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        infoWindowMarker = window == null ? null : marker;
        infoWindow = window;
    }

    public Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** The info window view on show (laid out at its measured size), or null. */
    public View infoWindow() {
        return infoWindow;
    }

    /** The polylines on the map, in the order added. */
    public List<Polyline> getPolylines() {
        List<Polyline> polylines = new ArrayList<Polyline>();
        for (Object shape : shapes) if (shape instanceof Polyline) polylines.add((Polyline) shape);
        return polylines;
    }

    /** The topmost visible marker whose image covers the pixel, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            Rect image = marker.screenBounds(projection.toScreenLocation(marker.getPosition()));
            if (marker.isVisible() && covers(image, x, y)
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) hit = marker;
        }
        return hit;
    }

    /** Whether the pixel lies in the box, edges included (so a pin's tip counts). */
    private static boolean covers(Rect box, float x, float y) {
        return x >= box.left && x <= box.right && y >= box.top && y <= box.bottom;
    }

    /** A tap: on the open info window, on a marker (default: open its info window and centre on it), or on the map. */
    void tap(float x, float y) {
        if (infoWindowMarker != null) {
            Projection projection = getProjection();
            Point at = projection.toScreenLocation(infoWindowMarker.getPosition());
            int top = infoWindowMarker.screenBounds(at).top, half = infoWindow.getMeasuredWidth() / 2;
            if (covers(new Rect(at.x - half, top - infoWindow.getMeasuredHeight(), at.x + half, top), x, y)) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
                return;
            }
        }
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                setCamera(new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing));
            }
            return;
        }
        showInfoWindow(null);
        if (mapClickListener != null) mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
    }

    /** A drag across the map by (dx, dy) pixels moves the camera the other way, when scroll gestures are on. */
    void pan(float dx, float dy) {
        if (!uiSettings.scrollGestures) return;
        Point centre = new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy));
        setCamera(new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing));
    }

    /** Drags a draggable marker: action is the MotionEvent action of the touch (DOWN starts, MOVE moves, UP ends). */
    void dragMarker(Marker marker, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        } else if (action == MotionEvent.ACTION_MOVE) {
            marker.setPosition(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
            if (markerDragListener != null) markerDragListener.onMarkerDrag(marker);
        } else if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
