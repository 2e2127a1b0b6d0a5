/*
 * Checks that the user is told when no installed app can send mail, first from a city hall entry's
 * Email button, then from a mailto link in an HTML tab's page. With activity checking switched on,
 * an intent that nothing handles fails to start, and both paths must show the same toast.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.my.city.app.AppHost;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** City hall and the HTML tabs on a device without a mail app: a city hall entry's Email button, an HTML tab's mailto link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailWithoutMailAppTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void mailWithoutAMailAppIsToldSo() {
        MainActivity main = Screens.launch(HomeFragment.class);
        // With activity checking on, Robolectric throws when an intent resolves to no activity, so
        // the device behaves as one without a mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppHost.openMenu(main, "Public Works");
        AppHost.waitForScreen(main, CityHallDetailFragment.class, 10000);
        AppHost.tapText(main, "Email");
        assertEquals("No application available to handle action", ShadowToast.getTextOfLatestToast());

        // Cleared so the second check can pass only on a toast raised by the link.
        ShadowToast.reset();
        AppHost.openMenu(main, "City Info");
        AppHost.tapText(main, "Hours");
        CommonFragment section = AppHost.waitForScreen(main, CommonFragment.class, 10000);
        WebView hours = null;
        // The hours page is found by its content; its web view is the one whose client must handle
        // the link.
        for (int i = 0; i < section.mPager.getChildCount(); i++) {
            View page = section.mPager.getChildAt(i);
            if (String.valueOf(Screens.webContent(page)).contains("City Hall hours")) {
                hours = AppHost.find(page, WebView.class, false);
            }
        }
        // The page's own web view client is called directly with a mailto URL, as a tapped link
        // would call it.
        shadowOf(hours).getWebViewClient().shouldOverrideUrlLoading(hours, "mailto:clerk@maplefalls.example");
        assertEquals("No application available to handle action", ShadowToast.getTextOfLatestToast());
    }
}
