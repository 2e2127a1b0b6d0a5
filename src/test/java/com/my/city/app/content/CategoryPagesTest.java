/*
 * Adds admin records so the city hall and notices sections each have five categories, then checks
 * the chooser that opens first and the paged section behind it. City hall's menu record asks for
 * display type 1, and its chooser must show the grid. Picking the fourth category opens the pager
 * at index 3, and a swipe moves it to index 4, where an entry opens its detail. Back returns first
 * to the pager on the same page, then to the chooser. The notices chooser must list the local All
 * entry, and its third category opens at index 2.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.CategoryViewerFragment;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * With five categories the section opens on a chooser (city hall: a grid, as its menu asks; notices: a
 * list with the local "All" entry); the chosen category's page shows and swipes to the next one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // Display type 1 on menu 101 is the setting under which the chooser is expected to show
        // its grid.
        AppHost.adminRecords("menu", "[{\"menu_item_id\":\"101\",\"menu_cat_display_type\":\"1\"}]");
        // Sort orders 4 and 5 place the two new categories after three existing ones, giving the
        // five categories that bring up the chooser.
        AppHost.adminRecords("category", "[{\"cat_id\":\"14\",\"menu_id\":\"101\",\"name\":\"Police\",\"sort_order\":\"4\"},"
                + "{\"cat_id\":\"15\",\"menu_id\":\"101\",\"name\":\"Library\",\"sort_order\":\"5\"}]");
        // Two entries for each new category; the library entries carry a category display type of
        // 5, and the second has the title and description its detail shows.
        AppHost.adminRecords("city_hall", "[{\"cityhall_id\":\"1401\",\"category_id\":\"14\",\"menu_id\":\"101\",\"sort_order\":\"1\","
                + "\"cityhall_name\":\"Front Desk\",\"cityhall_title\":\"Records\",\"cityhall_description\":\"<p>Reports.</p>\"},"
                + "{\"cityhall_id\":\"1402\",\"category_id\":\"14\",\"menu_id\":\"101\",\"sort_order\":\"2\","
                + "\"cityhall_name\":\"Detectives\",\"cityhall_title\":\"Investigations\"},"
                + "{\"cityhall_id\":\"1501\",\"category_id\":\"15\",\"menu_id\":\"101\",\"sort_order\":\"1\",\"cityhall_category_display_type\":\"5\","
                + "\"cityhall_name\":\"Main Library\",\"cityhall_title\":\"Books\"},"
                + "{\"cityhall_id\":\"1502\",\"category_id\":\"15\",\"menu_id\":\"101\",\"sort_order\":\"2\",\"cityhall_category_display_type\":\"5\","
                + "\"cityhall_name\":\"Branch Library\",\"cityhall_title\":\"Open Sundays\",\"cityhall_description\":\"<p>Story time.</p>\"}]");
        // Two existing notice categories get show_categories_in_segment set to no, and two new
        // ones with sort orders 3 and 4 are added under menu 107.
        AppHost.adminRecords("notice_bulletin_category", "[{\"notice_cat_id\":\"71\",\"show_categories_in_segment\":\"no\"},"
                + "{\"notice_cat_id\":\"72\",\"show_categories_in_segment\":\"no\"},"
                + "{\"notice_cat_id\":\"73\",\"menu_id\":\"107\",\"name\":\"Elections\",\"sort_order\":\"3\"},"
                + "{\"notice_cat_id\":\"74\",\"menu_id\":\"107\",\"name\":\"Permits\",\"sort_order\":\"4\"}]");
    }

    @Test
    public void pickACategoryAndSwipeToTheNext() {
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "City Hall");
        CategoryViewerFragment chooser = AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);
        assertEquals(View.VISIBLE, chooser.getView().findViewById(R.id.gridView).getVisibility());
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Mayor's Office") && Screens.texts(main).contains("Library"));
        AppHost.tapText(main, "Police");
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        // Index 3 is the fourth page, matching the chosen category's sort order 4: the pager opens
        // on the chosen category, not on the first one.
        assertEquals(3, section.mPager.getCurrentItem());
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Front Desk"));
        Screens.swipeLeft(section.mPager);
        // One swipe left moves from index 3 to index 4, the category with sort order 5.
        assertEquals(4, section.mPager.getCurrentItem());
        AppHost.tapText(main, "Branch Library");
        AppHost.waitForScreen(main, CityHallDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Open Sundays"));
        AppHost.back(main);
        // Returning from the detail keeps the pager on index 4 instead of resetting it.
        assertEquals(4, AppHost.waitForScreen(main, CommonFragment.class, 10000).mPager.getCurrentItem());
        AppHost.back(main);
        // A second back leaves the section for the chooser it was opened from.
        AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);

        AppHost.openMenu(main, "Notices");
        AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("All") && Screens.texts(main).contains("Permits"));
        AppHost.tapText(main, "Public Hearings");
        section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        // The chosen notices category opens on index 2, the third page.
        assertEquals(2, section.mPager.getCurrentItem());
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Budget hearing"));
    }
}
