package com.my.city.app.places;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the place and calendar job tests do on the device: pages, map taps, and what the map holds. */
final class Screen {
    /** Launches the app and waits for the dashboard tile. */
    static MainActivity launchTo(String tile) {
        MainActivity main = AppHost.launch();
        AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), tile) != null, 60000);
        return main;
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

    /** A finger tap on the map where the point is shown. */
    static void tapMap(MapView view, LatLng point) {
        android.graphics.Point at = view.getMap().getProjection().toScreenLocation(point);
        AppHost.touch(view, at.x, at.y);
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
