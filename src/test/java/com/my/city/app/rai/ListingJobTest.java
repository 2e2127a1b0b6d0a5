package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiListingDetail;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city's reported issues on the list and the map, and one of them opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListingJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void issuesShowOnListAndMapAndOpen() throws Exception {
        MainActivity main = ListingSteps.launchAndOpen("Report an Issue");
        ListView list = (ListView) main.findViewById(R.id.listView);
        assertTrue(AppHost.settle(() -> titles(list).size() == 8, 20000));
        assertEquals(Arrays.asList("Commend an Officer", "Tree Request", "Crime Info", "Abandoned Vehicle",
                "Streetlight Out", "Graffiti", "Pothole", "Building Inspection"), titles(list));

        // Map: the issues are clustered; the user zooms in on the pothole, taps its pin, then its info window.
        AppHost.tapText(main, "Map");
        MapView mapView = (MapView) main.findViewById(R.id.map);
        GoogleMap map = mapView.getMap();
        LatLng pothole = new LatLng(40.0150, -105.2779);
        assertNotNull("info window", ListingSteps.tapPin(main, map, pothole));
        Point pin = map.getProjection().toScreenLocation(pothole);
        View mapFrame = main.findViewById(R.id.map_relative_layout);
        AppHost.touch(mapFrame, pin.x, pin.y - 60);
        RaiListingDetail detail = AppHost.waitForScreen(main, RaiListingDetail.class, 10000);
        View screen = detail.getView();
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#1001 - Pothole", "Large (over 1 ft)",
                "In Progress", "12/01/2026", "Deep pothole in the eastbound lane.")));
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_SrollContainer)).getChildCount());

        // Back on the list, a row opens its issue with its type's block.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        AppHost.tapText(main, "Abandoned Vehicle");
        detail = AppHost.waitForScreen(main, RaiListingDetail.class, 10000);
        texts = AppHost.visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#1004 - Abandoned Vehicle", "Open",
                "PLATE", "XYZ987")));
    }

    /** The issue titles the list's rows show, top to bottom. */
    static List<String> titles(ListView list) {
        return column(list, R.id.txt_title);
    }

    /** One text of each row of the list (as the adapter draws it), top to bottom. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
