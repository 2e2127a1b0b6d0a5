/*
 * Seeds the test server with a park, Pond Loop, whose place map is a KML opened as a list, then
 * drives the Places section in two steps. First it takes the map from the PlaceHotSpotFragment on
 * page 2 and waits for its ground overlay. It then feeds GPS fixes through moveTo and checks that
 * the camera sits on a fix inside the overlay and on the overlay's centre for a fix outside it.
 * Then it opens Pond Loop from page 0 and checks that its Hotspots screen shows the no-result view
 * instead of the list.
 */
package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The hotspot map's rules: the user followed only inside the illustration, and a map without hotspots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started before any records are posted to it.
        AppHost.startServer();
        // A park whose map (its KML outline, opened as a list) has no hotspots.
        AppHost.adminRecords("places", "[{\"place_id\":\"3105\",\"category_id\":\"31\",\"menu_id\":\"103\",\"sort_order\":\"5\","
                + "\"place_title\":\"Pond Loop\",\"address\":\"5 Pond Road\",\"latitude\":\"40.0170\",\"longitude\":\"-105.2620\","
                + "\"place_description\":\"<p>Half a mile around the pond.</p>\"}]");
        // This map record points at place 3105 above; open_directly "no" with open_as "list" is
        // the combination whose empty result the test checks at the end.
        AppHost.adminRecords("place_map", "[{\"server_id\":\"3\",\"place_id\":\"3105\",\"image\":\"{base}kml/{city}/place-3105.kml\","
                + "\"open_directly\":\"no\",\"open_as\":\"list\",\"map_type\":\"kml\"}]");
    }

    /**
     * Counts moveTo calls for the whole class, so each fix is dated later than the last: the first
     * call is 61 s ahead of the clock, the second 122 s.
     */
    private static int moves;

    /**
     * Each call builds one GPS fix, delivers it through Robolectric's location manager shadow,
     * then waits 500 ms so the app has moved the camera before the caller reads it.
     */
    private static void moveTo(MainActivity main, double latitude, double longitude) {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // A minute apart, as the app asks for updates at most once a minute.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + ++moves * 61_000_000_000L);
        shadowOf(manager).simulateLocation(fix);
        // A condition that never holds makes settle use its whole timeout, so this is a fixed
        // pause.
        AppHost.settle(() -> false, 500);
    }

    @Test
    public void userFollowedInsideTheIllustrationAndEmptyHotspotList() throws Exception {
        MainActivity main = Screen.launchTo("Places");
        AppHost.tapText(main, "Places");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);
        Screen.page(main, 2);
        // If no PlaceHotSpotFragment is attached, map stays null and the wait below fails.
        GoogleMap map = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaceHotSpotFragment) {
                map = Screen.mapIn(fragment.getView()).getMap();
            }
        }
        // A copy that is never reassigned, because the lambda below cannot capture map, which the
        // loop assigns.
        GoogleMap walkingMap = map;
        assertTrue(AppHost.settle(() -> !Screen.shapes(walkingMap).isEmpty(), 20000));
        // Assumes the first shape is the illustration's ground overlay; its centre is where the
        // camera should rest whenever the user is outside it.
        LatLng centre = ((GroundOverlay) Screen.shapes(walkingMap).get(0)).getBounds().getCenter();

        // The device's fix (far away) is outside the illustration: the camera shows the illustration.
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-6);
        // Walking into it, the camera follows; walking out, it goes back to the illustration.
        moveTo(main, 40.0160, -105.2720);
        // Inside the illustration the camera target matches the fix to within 1e-6 degrees.
        assertEquals(40.0160, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(-105.2720, map.getCameraPosition().target.longitude, 1e-6);
        // Only the latitude changes, from 40.0160 to 40.0300, which takes the user outside, so
        // both coordinates must return to the centre.
        moveTo(main, 40.0300, -105.2720);
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(centre.longitude, map.getCameraPosition().target.longitude, 1e-6);

        // A map with no hotspots, opened as a list: "No data found!".
        AppHost.tapText(Screen.page(main, 0), "Pond Loop");
        // The return value is ignored; the following tap finds out whether the Hotspots button
        // appeared.
        AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), "Hotspots") != null, 10000);
        AppHost.tapText(main, "Hotspots");
        PlaceHotSpotFragment empty = AppHost.waitForScreen(main, PlaceHotSpotFragment.class, 10000);
        View noResult = empty.getView().findViewById(R.id.ll_noResult);
        // With no hotspots, the no-result layout is shown, its message is visible and the list
        // view is hidden.
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertTrue(AppHost.visibleTexts(empty.getView()).contains("No data found!"));
        assertEquals(View.GONE, empty.getView().findViewById(R.id.listview).getVisibility());
    }
}
