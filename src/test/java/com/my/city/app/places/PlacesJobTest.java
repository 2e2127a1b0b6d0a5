/*
 * Seeds the server with Lakeside Trail, which has its own KML outline but no hotspot map. The test
 * then opens the place from the Places list and checks its detail screen: the buttons shown and
 * hidden, and the geo intent that Directions starts. It opens the KML map and checks the camera
 * fit, the single drawn outline, the action bar title and the marker's info window. Finally it
 * goes back and steps to the previous place of the category.
 */
package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.PlaceMapFragment;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Browse places and open a place (detail, KML map, directions, call, photos, PDF content). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server must be running before the place record is posted.
        AppHost.startServer();
        // A park with its own KML outline and no hotspot map.
        AppHost.adminRecords("places", "[{\"place_id\":\"3103\",\"category_id\":\"31\",\"menu_id\":\"103\",\"sort_order\":\"3\","
                + "\"place_title\":\"Lakeside Trail\",\"address\":\"9 Lake Drive\",\"latitude\":\"40.0200\",\"longitude\":\"-105.2600\","
                + "\"place_description\":\"<p>A loop around the lake.</p>\",\"place_kml\":\"{base}kml/{city}/place-3103.kml\"}]");
    }

    @Test
    public void placeOpensFromTheListWithItsKmlMapAndDirections() throws Exception {
        MainActivity main = Screen.launchTo("Places");
        AppHost.tapText(main, "Places");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);
        AppHost.tapText(main, "Lakeside Trail");

        PlaceDetailFragment detail = AppHost.waitForScreen(main, PlaceDetailFragment.class, 10000);
        List<String> texts = AppHost.visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lakeside Trail", "9 Lake Drive", "Map", "Directions")));
        // Without a hotspot map the detail shows Map rather than Hotspots, and without a phone
        // number it shows no Call button.
        assertTrue(texts.toString(), !texts.contains("Hotspots") && !texts.contains("Call"));

        AppHost.tapText(detail.getView(), "Directions");
        Intent directions = Screen.nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The latitude 40.0200 appears as 40.02 in the URI; startsWith lets the URI carry anything
        // after the coordinates.
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("geo:40.02,-105.26"));

        // "kml" mode: the place's KML outline (150 m around it) is downloaded, drawn and the camera fitted to it.
        AppHost.tapText(detail.getView(), "Map");
        PlaceMapFragment map = AppHost.waitForScreen(main, PlaceMapFragment.class, 10000);
        MapView mapView = Screen.mapIn(map.getView());
        GoogleMap googleMap = mapView.getMap();
        // A zoom above 14 means the camera has moved to fit the outline; the wait allows up to 15
        // s for the KML to download.
        assertTrue("camera fitted to the KML", AppHost.settle(() -> googleMap.getCameraPosition().zoom > 14, 15000));
        LatLngBounds shown = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // 0.0013 degrees of latitude is about 145 m, so these points lie just inside the 150 m
        // outline, north and south of the place.
        assertTrue(shown.contains(new LatLng(40.0213, -105.2600)) && shown.contains(new LatLng(40.0187, -105.2600)));
        // The outline is the only shape drawn.
        assertEquals(1, Screen.shapes(googleMap).size());
        assertEquals("Lakeside Trail", MainActivity.actionbar_tv_title.getText().toString());
        // Taps the screen point where the place itself is drawn, so its marker's info window
        // opens.
        Screen.tapMap(mapView, new LatLng(40.0200, -105.2600));
        assertEquals("Lakeside Trail", googleMap.infoWindowMarker().getTitle());

        // Back to the place, then the previous place of the category.
        AppHost.pressBack(main);
        detail = AppHost.waitForScreen(main, PlaceDetailFragment.class, 10000);
        // Waits until the detail is filled in again before tapping prev, so the tap acts on a
        // bound screen.
        AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), "9 Lake Drive") != null, 5000);
        // The previous place replaces the content of the same fragment, so the texts are read
        // again from the same view.
        detail.getView().findViewById(R.id.place_iv_prev).performClick();
        texts = AppHost.visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Maple Commons", "150 Pine Street", "6am - 9pm", "Map")));
    }
}
