/*
 * Saves two restaurants as favourites from the clustered map and checks the side menu. Each
 * business must appear exactly once below the favourites heading, even after a repeated tap on the
 * same star, and tapping one from the home screen must open that business's detail with its
 * address. star zooms in until a marker stands alone, checks its info window title and taps the
 * star. openDrawer opens the menu and scrolls it row by row, collecting the text of every row.
 */
package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/** Save businesses as favourites from the map and reopen one from the side menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouriteBusinessJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void starredBusinessesOpenFromTheSideMenu() throws Exception {
        MainActivity main = BusinessSteps.openCategory(AppHost.launch(), "Restaurants");
        BusinessSteps.shownById(main, R.id.iv_busi_mapView).performClick();
        // Waits up to 20 seconds for the map object to exist, then pauses three more so its
        // markers are placed before any tap.
        assertTrue(AppHost.settle(() -> BusinessSteps.map(main) != null, 20000));
        AppHost.settle(() -> false, 3000);
        star(main, "Pine Street Pizza", 40.0120, -105.2700);
        // A second tap on the star of the same business adds no second entry.
        BusinessSteps.tapInInfoWindow(main, R.id.marker_info_favorite);
        star(main, "Maple Bakery", 40.0154, -105.2704);

        List<String> menu = openDrawer(main, "Home");
        // Only entries from the heading down are counted, so a business name elsewhere in the menu
        // is not taken for a favourite.
        int favourites = menu.indexOf("FAVORITE MENU");
        assertTrue(menu.toString(), favourites >= 0);
        List<String> entries = menu.subList(favourites, menu.size());
        // Exactly one each: a count of two for the first business would mean the repeated star tap
        // added a duplicate.
        assertEquals(menu.toString(), 1, Collections.frequency(entries, "Pine Street Pizza"));
        assertEquals(menu.toString(), 1, Collections.frequency(entries, "Maple Bakery"));

        // The menu is opened again from the home screen and scrolled back to the entry, so its row
        // is built and on screen for the colour check and the tap.
        AppHost.tapText(main, "Home");
        AppHost.waitForScreen(main, HomeFragment.class, 20000);
        openDrawer(main, "Pine Street Pizza");
        // Its entry shows the business's own thumbnail, an orange picture on the stand-in.
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Retries for up to ten seconds until the colour read from the row's flag view matches,
        // since the thumbnail can arrive after the row is drawn.
        assertTrue(AppHost.settle(() -> AppHost.rowColour(drawer, "Pine Street Pizza", R.id.flag) == 0xffff8a65, 10000));
        AppHost.tapText(main, "Pine Street Pizza");
        AppHost.waitForScreen(main, BusinessDetailFragment.class, 30000);
        View screen = main.getWindow().getDecorView();
        // The address is waited for because the detail fills in after the screen appears; the name
        // is then checked at once.
        assertTrue(AppHost.settle(() -> AppHost.findText(screen, "205 Pine Street") != null, 10000));
        assertNotNull(AppHost.findText(screen, "Pine Street Pizza"));
    }

    /** Zooms in on the business, opens its marker's info window and taps its star. */
    private static void star(MainActivity main, String name, double latitude, double longitude) {
        // Zoom level 16 separates markers a few streets apart, which at the starting zoom share
        // one cluster and open no single business.
        BusinessSteps.zoomIn(main, latitude, longitude, 16);
        // The name is the failure message, so a failure tells which business had no marker at its
        // coordinates.
        assertNotNull(name, BusinessSteps.tapMap(main, latitude, longitude));
        View window = BusinessSteps.infoWindow(main);
        assertEquals(name, ((TextView) window.findViewById(R.id.marker_info_title)).getText().toString());
        BusinessSteps.tapInInfoWindow(main, R.id.marker_info_favorite);
    }

    /** Opens the side menu and scrolls it through, then back to the entry to show; returns its entries top to bottom. */
    private static List<String> openDrawer(MainActivity main, String showing) {
        // Opens the side menu, then waits a second for it to slide out before reading its rows.
        main.findViewById(R.id.actionbar_right_slider).performClick();
        AppHost.settle(() -> false, 1000);
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        List<String> entries = new java.util.ArrayList<String>();
        int shown = 0;
        // A list view only holds views for rows on screen, so each row is selected to bring it
        // into view before its child is read. The child index is the position minus the first
        // visible one: with row 9 at the top, row 12 is child 3.
        for (int i = 0; i < drawer.getCount(); i++) {
            drawer.setSelection(i);
            AppHost.settle(() -> false, 100);
            List<String> texts = AppHost.visibleTexts(drawer.getChildAt(i - drawer.getFirstVisiblePosition()));
            // Remembers the last row holding the wanted text; if no row matches it stays 0 and the
            // menu returns to its top.
            shown = texts.contains(showing) ? i : shown;
            entries.addAll(texts);
        }
        drawer.setSelection(shown);
        AppHost.settle(() -> false, 500);
        return entries;
    }
}
