/*
 * Checks the HTML tabs of the City Info section against the test server, whose address is read
 * from the city.server system property. One tab opens outside the app as a view intent on its
 * page. Tapping Hours opens the pager at index 1, and three rounds of waiting and swiping collect
 * the content of every loaded page: two web pages, inline HTML holding the hours text, and a PDF
 * loaded through an online viewer URL. Last, the library page's toolbar is checked for its
 * refresh-only navigation.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.CategoryViewerFragment;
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

import java.util.HashSet;
import java.util.Set;

/** The HTML tab grid, an external tab, and the in-app tab pages (web page, inline HTML, PDF viewer). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlTabsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void htmlTabsLoadTheirPages() {
        String base = System.getProperty("city.server");
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "City Info");
        AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Please choose a category to begin"));
        AppHost.tapText(main, "Pay Online");
        // The external tab opens no screen inside the app, so its intent is read straight from the
        // application's started-activity queue.
        Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(base + "page/pay.html", external.getDataString());

        AppHost.tapText(main, "Hours");
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        assertEquals(1, section.mPager.getCurrentItem());
        Set<String> pages = new HashSet<>();
        // Each round reads every page view the pager currently holds, since pages next to the
        // current one are loaded too; two swipes move the pager from index 1 to 3.
        for (int swipes = 0; swipes < 3; swipes++) {
            // Each page's web view gets its page once the MIME probe has answered.
            AppHost.settle(() -> {
                for (int i = 0; i < section.mPager.getChildCount(); i++) {
                    pages.add(Screens.webContent(section.mPager.getChildAt(i)));
                }
                // The round is done once no held page lacks content; a null means a web view is
                // still waiting for its page.
                return !pages.contains(null);
            }, 10000);
            // Nulls left by pages still loading at the time limit are dropped, because p.contains
            // in the stream check below would throw on one.
            pages.remove(null);
            // There is no swipe after the last round, so the pager stays on index 3.
            if (swipes < 2) {
                Screens.swipeLeft(section.mPager);
            }
        }
        assertEquals(3, section.mPager.getCurrentItem());
        assertTrue(pages.toString(), pages.contains(base + "page/library.html") && pages.contains(base + "page/welcome.html")
                && pages.contains("https://docs.google.com/viewer?url=" + base + "pdf/budget-2027.pdf")
                && pages.stream().anyMatch(p -> p.contains("City Hall hours")));
        // Library's toolbar follows its navigation_type REFRESH: only refresh stays usable.
        for (int i = 0; i < section.mPager.getChildCount(); i++) {
            View page = section.mPager.getChildAt(i);
            // The page is picked out by its content, since its position among the pager's children
            // is not fixed.
            if ((base + "page/library.html").equals(Screens.webContent(page))) {
                assertFalse(page.findViewById(R.id.webBack_iv).isEnabled());
                assertTrue(page.findViewById(R.id.webRefresh_iv).isEnabled());
            }
        }
    }
}
