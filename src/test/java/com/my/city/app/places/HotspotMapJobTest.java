package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The illustrated walking map (the only place of its category, so its page is the map), its hotspots placed
 * from the two reference points, a hotspot's detail from a marker tap and from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotMapJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void illustratedMapShowsHotspotsThatOpenTheirDetail() throws Exception {
        MainActivity main = Screen.launchTo("Places");
        AppHost.tapText(main, "Places");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);
        Screen.page(main, 2);
        PlaceHotSpotFragment hotspotPage = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaceHotSpotFragment) {
                hotspotPage = (PlaceHotSpotFragment) fragment;
            }
        }
        MapView mapView = Screen.mapIn(hotspotPage.getView());
        GoogleMap map = mapView.getMap();
        List<Marker> markers = Screen.markers(map);
        assertTrue("hotspot markers", AppHost.settle(() -> markers.size() >= 3, 20000));

        // The image is laid over the map so that its two reference pixels, (40,40) and (760,560) of 800x600, fall on
        // their coordinates: its centre, midway between them, on the midpoint of the two.
        GroundOverlay overlay = (GroundOverlay) Screen.shapes(map).get(0);
        LatLng centre = overlay.getBounds().getCenter();
        assertEquals(40.0150, centre.latitude, 0.0003);
        assertEquals(-105.2705, centre.longitude, 0.0003);
        List<String> titles = new ArrayList<>();
        Marker clockTower = null;
        Marker depot = null;
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
            if ("Clock Tower".equals(marker.getTitle())) {
                clockTower = marker;
            } else if ("Historic Depot".equals(marker.getTitle())) {
                depot = marker;
            }
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("Clock Tower", "Historic Depot", "Riverside Park")));
        // Pixel (400,278) of the illustration: within 60 m of the tower.
        assertEquals(40.0154, clockTower.getPosition().latitude, 0.0006);
        assertEquals(-105.2706, clockTower.getPosition().longitude, 0.0006);

        // Close in on the depot: its info window opens with the first of its two photos.
        CameraPosition whole = map.getCameraPosition();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(depot.getPosition(), 20));
        assertTrue(AppHost.settle(() -> map.infoWindow() != null
                && AppHost.centreColour(map.infoWindow().findViewById(R.id.iv_hotspot)) == 0xff8d6e63, 10000));
        map.moveCamera(CameraUpdateFactory.newCameraPosition(whole));
        Screen.tapMap(mapView, clockTower.getPosition());
        HotSpotDetailFr detail = AppHost.waitForScreen(main, HotSpotDetailFr.class, 10000);
        assertTrue(AppHost.visibleTexts(detail.getView()).toString(), AppHost.findText(detail.getView(), "Clock Tower") != null);
        detail.getView().findViewById(R.id.place_iv_next).performClick();
        assertTrue(AppHost.findText(detail.getView(), "Historic Depot") != null);
        detail.getView().findViewById(R.id.place_img_shadow).performClick();
        Intent gallery = Screen.nextStarted();
        assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayExtra("IMG_URLS").length);

        // Back on the map, the list shows the same hotspots; a row opens its detail.
        AppHost.pressBack(main);
        PlaceHotSpotFragment again = AppHost.waitForScreen(main, PlaceHotSpotFragment.class, 10000);
        again.getView().findViewById(R.id.iv_ListView).performClick();
        ListView list = AppHost.find(again.getView(), ListView.class, true);
        assertTrue(AppHost.settle(() -> AppHost.rowColour(list, "Historic Depot", R.id.category_imgicon) == 0xff8d6e63, 10000));
        AppHost.tapText(again.getView(), "Riverside Park");
        detail = AppHost.waitForScreen(main, HotSpotDetailFr.class, 10000);
        assertTrue(AppHost.findText(detail.getView(), "Riverside Park") != null);
    }
}
