package com.my.city.app.places;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** What the place and calendar job tests do on the device: taps, the Back key, map taps, and content edits on the server. */
final class Screen {
    static final String CITY = "1ab2ab1c203e262f0fb7a4abcc41099a";

    /** Adds or changes records of a table on the server stand-in (its admin call), before the app fetches its data. */
    static void publish(String table, String recordsJson) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("city.server") + "admin/records").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"city_id\":\"" + CITY + "\",\"table_name\":\"" + table + "\",\"records\":" + recordsJson + "}")
                    .getBytes("UTF-8"));
        }
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException(table + ": " + new String(c.getErrorStream().readAllBytes(), "UTF-8"));
        }
    }

    /** Launches the app and waits for the dashboard tile. */
    static MainActivity launchTo(String tile) {
        MainActivity main = AppHost.launch();
        AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), tile) != null, 60000);
        return main;
    }

    /** Taps the shown text under root as a finger does: the nearest clickable view takes it, else its list row. */
    static void tap(View root, String text) {
        if (!AppHost.settle(() -> AppHost.findText(root, text) != null, 10000)) {
            throw new AssertionError("'" + text + "' not shown: " + AppHost.visibleTexts(root));
        }
        View view = AppHost.findText(root, text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppHost.settle(() -> false, 500);
    }

    static void tap(MainActivity main, String text) {
        tap(main.getWindow().getDecorView(), text);
    }

    /** Swipes the section's pager to the page and returns the page's view. */
    static View page(MainActivity main, int position) {
        AppHost.settle(() -> main.findViewById(R.id.news_pager) != null
                && ((ViewPager) main.findViewById(R.id.news_pager)).getAdapter() != null
                && ((ViewPager) main.findViewById(R.id.news_pager)).getAdapter().getCount() > position, 10000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_pager);
        pager.setCurrentItem(position, false);
        View[] shown = new View[1];
        AppHost.settle(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown[0] = pager.getChildAt(i);
                }
            }
            return shown[0] != null;
        }, 10000);
        AppHost.settle(() -> false, 500);
        return shown[0];
    }

    /** The hardware Back key. */
    static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle(() -> false, 500);
    }

    /** A finger tap on the map where the point is shown. */
    static void tapMap(MapView view, LatLng point) {
        android.graphics.Point at = view.getMap().getProjection().toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        AppHost.settle(() -> false, 500);
    }

    /** The map inside the view. */
    static MapView mapIn(View root) {
        return (MapView) root.findViewById(R.id.map);
    }

    /** The markers the app put on the map (the map stand-in draws none, so they are read from it). */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) {
        return (List<Marker>) field(map, "markers");
    }

    /** The shapes (polygons, ground overlays) the app put on the map. */
    @SuppressWarnings("unchecked")
    static List<Object> shapes(GoogleMap map) {
        return (List<Object>) field(map, "shapes");
    }

    private static Object field(GoogleMap map, String name) {
        try {
            java.lang.reflect.Field field = GoogleMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked the system to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
