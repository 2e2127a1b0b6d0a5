/*
 * Follows the city hall section from the side menu, using the sample city's own data. An entry's
 * detail must show its text and web content, its Call button must start a dial intent, and its
 * next arrow must move to the following entry and hide on the last one. Back returns to the pager,
 * a swipe reaches the second page and one of its entries opens. Finally, a menu item tied to a
 * single record opens that record's detail directly.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** City hall pages with their detail, from the side menu of the sample city. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityHallPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void cityHallPagesOpenTheirDetail() {
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "City Hall");
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        AppHost.tapText(main, "Parks & Recreation");
        CityHallDetailFragment detail = AppHost.waitForScreen(main, CityHallDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Parks, pools and programs"));
        assertTrue(Screens.webContent(detail.getView()).contains("Sign up for winter programs"));
        AppHost.tapText(main, "Call");
        // Reads the intent the tap started from the application's queue; its tel: data carries the
        // entry's number.
        assertEquals("tel:555-0103", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        detail.getView().findViewById(R.id.city_hall_iv_next).performClick();
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Utility billing and taxes"));
        // Once the last entry shows, the arrow must be INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, detail.getView().findViewById(R.id.city_hall_iv_next).getVisibility());

        AppHost.back(main);
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        Screens.swipeLeft(section.mPager);
        // One swipe from the first page gives index 1.
        assertEquals(1, section.mPager.getCurrentItem());
        AppHost.tapText(main, "Tom Becker");
        AppHost.waitForScreen(main, CityHallDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Council Member, Ward 2"));

        // The side menu's favourite record opens its entry straight away.
        AppHost.openMenu(main, "Public Works");
        AppHost.waitForScreen(main, CityHallDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Streets, water and snow removal"));
    }
}
