/*
 * Starts the stub server with dashboard type 4 and adds a fourth headline, then works the home
 * screen's news ticker. It checks that the left arrow is dimmed on the first page, steps right to
 * the last page, and checks that the right arrow is dimmed and no longer clickable there. It then
 * opens that page's article and checks its title and web body. After Back it steps right twice
 * more and opens a second headline's article. Every wait is bounded, so a screen that never
 * appears fails the test instead of hanging it.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Dashboard 4's news ticker; its arrows dim at either end; a headline opens its article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTickerTest {

    @BeforeClass
    public static void server() throws Exception {
        // Dashboard type 4 is why the test launches and waits for HomeFourFragment instead of the
        // default home screen.
        AppHost.startServer("--dashboard-type", "4");
        // A fourth headline, for an article on the second page of its category.
        AppHost.adminRecords("news_feed_menu", "[{\"menu_item_id\":\"2103\",\"menu_item_name\":\"Pine Street water main\",\"menu_item_type\":\"news\","
                + "\"menu_item_parent_id\":\"102\",\"menu_item_category_id\":\"21\",\"menu_item_detail_id\":\"212\",\"menu_item_sort_order\":\"4\"}]");
    }

    @Test
    public void tickerHeadlineOpensItsArticle() {
        MainActivity main = Screens.launch(HomeFourFragment.class);
        ViewPager ticker = main.findViewById(R.id.pager);
        View left = main.findViewById(R.id.pagerLeft_iv), right = main.findViewById(R.id.pagerRight_iv);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Snow plan for the holidays"));
        // Alpha 0.5 is how a dimmed arrow shows; on item 0 there is nothing to the left, and 0.01
        // is the float tolerance.
        assertEquals(0.5f, left.getAlpha(), 0.01f);
        // Each click is followed by a second of drawn frames so the pager's smooth scroll ends
        // before the next click; three clicks move from item 0 to item 3.
        for (int i = 0; i < 3; i++) {
            right.performClick();
            Screens.drawFrames(ticker.getRootView(), 1000);
        }
        // Item 3 is the headline added in server setup, so the ticker ends there and the right
        // arrow must dim.
        assertEquals(3, ticker.getCurrentItem());
        assertEquals(0.5f, right.getAlpha(), 0.01f);
        assertFalse(right.isClickable());

        AppHost.tapText(main, "Pine Street water main");
        NewsDetailFragment article = AppHost.waitForScreen(main, NewsDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Water main work on Pine Street"));
        assertTrue(Screens.webContent(article.getView()).contains("lane closures"));

        // After Back the dashboard's views are looked up again on each click instead of reusing
        // the earlier left and right references.
        AppHost.back(main);
        AppHost.waitForScreen(main, HomeFourFragment.class, 10000);
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.pagerRight_iv).performClick();
            Screens.drawFrames(main.getWindow().getDecorView(), 1000);
        }
        // The headline is found by its text, so it must be on screen after the two steps or
        // tapText cannot reach it.
        AppHost.tapText(main, "Tree lighting tonight");
        article = AppHost.waitForScreen(main, NewsDetailFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Tree lighting tonight at 6pm in Civic Plaza!"));
        assertTrue(Screens.webContent(article.getView()).contains("Hot cocoa"));
    }
}
