/*
 * Walks the way a user finds a restaurant. The Businesses screen lists its categories, and the
 * Restaurants list shows five businesses with a count line. A search narrows the list to one, and
 * an empty search brings all five back. On the map the businesses first form a cluster; once
 * zoomed in, a tap on the business opens an info window with its title and address.
 */
package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Find a local business by category, search, list and clustered map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindBusinessJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // Two businesses are added to the server's data; the other three of the five names checked
        // below come from the server's own data.
        BusinessSteps.addBusinesses(BusinessSteps.ZEST, BusinessSteps.APPLE);
    }

    @Test
    public void categorySearchListAndMapFindTheBusiness() throws Exception {
        MainActivity main = AppHost.launch();
        View screen = main.getWindow().getDecorView();
        AppHost.tapText(main, "Businesses");
        assertTrue(AppHost.visibleTexts(screen).containsAll(Arrays.asList("Restaurants", "Shops", "Local Deals")));

        AppHost.tapText(main, "Restaurants");
        BusinessSteps.waitForList(main);
        // The order of the names is not checked here, only their count and the set they form.
        List<String> all = BusinessSteps.names(main);
        assertEquals(all.toString(), 5, all.size());
        assertTrue(all.containsAll(Arrays.asList("Falls Diner", "Pine Street Pizza", "Maple Bakery", "Zest Cafe", "Apple Grill")));
        assertNotNull(AppHost.findText(screen, "5 businesses"));

        // A lowercase query matches a capitalised name, so the search ignores case.
        BusinessSteps.search(main, "grill");
        assertEquals(Arrays.asList("Apple Grill"), BusinessSteps.names(main));
        assertNotNull(AppHost.findText(screen, "1 found"));
        // Searching with the bar emptied brings the whole category back.
        BusinessSteps.search(main, "");
        assertEquals(5, BusinessSteps.names(main).size());
        assertNotNull(AppHost.findText(screen, "5 businesses"));

        BusinessSteps.shownById(main, R.id.iv_busi_mapView).performClick();
        // Waits for the map to exist, then pauses three seconds so markers and clusters are drawn
        // before the taps.
        assertTrue(AppHost.settle(() -> BusinessSteps.map(main) != null, 20000));
        AppHost.settle(() -> false, 3000);
        // Zoomed out, the restaurants a few streets apart are one cluster: no single business opens.
        assertNull(BusinessSteps.tapMap(main, 40.0130, -105.2800));
        // Zooming to 16 at the same point splits the cluster, so the same tap now lands on one
        // marker.
        BusinessSteps.zoomIn(main, 40.0130, -105.2800, 16);
        assertNotNull(BusinessSteps.tapMap(main, 40.0130, -105.2800));
        View window = BusinessSteps.infoWindow(main);
        assertEquals("Apple Grill", ((TextView) window.findViewById(R.id.marker_info_title)).getText().toString());
        assertEquals("2 Elm Street", ((TextView) window.findViewById(R.id.marker_info_addr)).getText().toString());
    }
}
