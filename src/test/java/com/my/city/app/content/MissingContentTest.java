/*
 * Adds admin records that leave parts of the content empty, then checks that each part shows its
 * no-result view. The empty parts are a new places menu with no categories, a third news
 * sub-category with no articles, a notices day with no notices, and a person record holding only a
 * name and an age. Each part is reached from the side menu, and the no-data texts are read from
 * the app's resources so the checks match whatever those resources hold.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The no-result views of the category pages, the news, the notice bulletin and people objects: a section without categories, an empty news sub-category,
 * a day without notices, a person without details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissingContentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // A places menu item with no category records, so its section has nothing to page through.
        AppHost.adminRecords("menu", "[{\"menu_item_id\":\"118\",\"menu_item_name\":\"Trails\",\"menu_item_type\":\"places\",\"menu_item_sort_order\":\"3\"}]");
        // Sort order 3 makes the added sub-category the third page under category 21.
        AppHost.adminRecords("subcategory", "[{\"cat_id\":\"213\",\"category_id\":\"21\",\"menu_id\":\"102\",\"name\":\"Archive\",\"sort_order\":\"3\"}]");
        // Only a name and an age are given, so the detail has nothing else to show.
        AppHost.adminRecords("people_objects", "[{\"people_id\":\"8104\",\"menu_id\":\"108\",\"sort_order\":\"4\",\"name\":\"Ann Doe\",\"age\":\"50\"}]");
    }

    @Test
    public void missingContentShowsTheNoResultView() {
        MainActivity main = Screens.launch(HomeFragment.class);
        String noData = main.getString(R.string.noDataAvailable);
        AppHost.openMenu(main, "Trails");
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        assertEquals(View.VISIBLE, section.getView().findViewById(R.id.ll_noResult).getVisibility());

        AppHost.openMenu(main, "News");
        section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        Screens.swipeLeft(section.mPager);
        Screens.swipeLeft(section.mPager);
        // Two swipes reach index 2, the added sub-category's page.
        assertEquals(2, section.mPager.getCurrentItem());
        assertTrue(Screens.texts(main), Screens.texts(main).contains(noData));

        AppHost.openMenu(main, "Notices");
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        // Picks a day that has no notices, using the helper from the notice bulletin test.
        NoticeBulletinTest.pickDate(main, 2026, 11, 20);
        assertTrue(Screens.texts(main), Screens.texts(main).contains(main.getString(R.string.noRecordFound)));

        AppHost.openMenu(main, "Missing Persons");
        AppHost.tapText(main, "Ann Doe");
        FrPeopleObjDetail person = AppHost.waitForScreen(main, FrPeopleObjDetail.class, 10000);
        // The age still shows with its suffix even though the rest of the detail is empty.
        assertTrue(Screens.texts(main), Screens.texts(main).contains("50 Years old"));
        assertEquals(View.VISIBLE, person.getView().findViewById(R.id.ll_noResult).getVisibility());
    }
}
