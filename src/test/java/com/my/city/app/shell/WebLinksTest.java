/*
 * Opens three kinds of link from the menus against a server that gets one extra side-menu record
 * before the test. First it opens an in-app web page from the dashboard's circle list. Then it
 * checks that a mailto link with no handler gives a toast and that closing the page asks for
 * confirmation. It also checks that the cached WebView is reused on the next visit. Finally it
 * opens a PDF link, which hands over to PDFActivity, and an external drawer link that starts a
 * VIEW intent.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.my.city.app.AppHost;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.PDFActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** An in-app web page, a PDF link and an external link, each from a menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLinksTest {

    @BeforeClass
    public static void server() throws Exception {
        // The record is posted after the server starts but before any test launches the app, so
        // the first menu load already contains it.
        AppHost.startServer();
        // a side-menu link to a PDF, as the city's content team would add it
        AppHost.post("admin/records", "{\"city_id\":\"1ab2ab1c203e262f0fb7a4abcc41099a\",\"table_name\":\"menu\",\"records\":[{"
                + "\"menu_item_id\":\"130\",\"menu_item_name\":\"Budget 2027\",\"menu_item_type\":\"html\","
                + "\"menu_item_sort_order\":\"2\",\"menu_item_url\":\"" + System.getProperty("city.server") + "pdf/budget-2027.pdf\"}]}");
    }

    @Test
    public void webPageExternalLinkAndPdfOpenFromTheMenus() throws Exception {
        MainActivity main = Shell.start();
        // The circle list on the dashboard is dragged until the item is on screen.
        Shell.scrollTo(main, R.id.circle_list, "City Website");
        Shell.touch(main, "City Website");
        Fragment_WebView web = AppHost.follow(Fragment_WebView.class, 10000);
        WebView page = web.findViewById(R.id.webView1);
        // The shadow records the last URL the WebView loaded, here the server's welcome page.
        assertEquals(System.getProperty("city.server") + "page/welcome.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("City Website", ((android.widget.TextView) web.findViewById(R.id.actionbar_tv_title)).getText().toString());
        // a mailto: link on the page with no mail app on the device
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:info@maplefalls.example");
        // Without an app for the mailto link, the page's client shows a toast instead of failing.
        assertEquals("No application available to handle action", ShadowToast.getTextOfLatestToast());
        // The left action-bar button does not close the page directly but asks first; Cancel keeps
        // it open.
        web.findViewById(R.id.actionbar_left_phone).performClick();
        AppHost.tapText(Shell.dialogShowing("Are you sure you want to close this page?").getWindow().getDecorView(), "Cancel");
        assertFalse(web.isFinishing());
        web.findViewById(R.id.actionbar_left_phone).performClick();
        AppHost.tapText(Shell.dialogShowing("Are you sure you want to close this page?").getWindow().getDecorView(), "Close");
        assertTrue(web.isFinishing());
        // the menu's cache flag is "yes": the page is kept and shown again on the next visit
        Shell.touch(main, "City Website");
        Fragment_WebView again = AppHost.follow(Fragment_WebView.class, 10000);
        // assertSame checks identity, so a newly created WebView, even with the same page, would
        // fail this.
        assertSame(page, ((ViewGroup) again.findViewById(R.id.frame_webViewContainer)).getChildAt(0));

        AppHost.openDrawer(main);
        Shell.touch(main, "Budget 2027");
        Fragment_WebView pdfLink = AppHost.follow(Fragment_WebView.class, 10000);
        // For a PDF URL, the web page activity finishes itself and starts PDFActivity instead.
        assertTrue(pdfLink.isFinishing());
        PDFActivity pdf = AppHost.follow(PDFActivity.class, 10000);
        View progress = pdf.findViewById(R.id.progressBar);
        // The progress bar leaving the visible state is taken as the PDF having loaded, with up to
        // 20 s allowed.
        assertTrue("the PDF loads", AppHost.settle(() -> progress.getVisibility() != View.VISIBLE, 20000));
        // PDFActivity's title is the menu item's name.
        assertEquals("Budget 2027", ((android.widget.TextView) pdf.findViewById(R.id.actionbar_tv_title)).getText().toString());

        AppHost.openDrawer(main);
        // The item sits below the drawer's first screen.
        Shell.scrollTo(main, R.id.drawer_list, "Pay a Bill");
        Shell.touch(main, "Pay a Bill");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The external link carries this device's id appended after "?device_id:".
        assertEquals(System.getProperty("city.server") + "page/pay.html?device_id:5a1e0c3b9d7f2468", browser.getDataString());
    }
}
