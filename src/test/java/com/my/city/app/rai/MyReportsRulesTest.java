/*
 * Walks one My Reports session through three states against the test server: no reports, one
 * report submitted during the test, and the device offline. With nothing stored, the screen must
 * show the no-data text and hide the list. After a submit, reopening the menu must show the new
 * id. Reopening offline must raise the no-internet toast and still show the report fetched before.
 * The steps share one activity and must run in this order, since each one builds on what the step
 * before left on screen.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.fragment.MyReports_Fr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My Reports' rules: no reports shows the no-result view; offline keeps the stored list and says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyReportsRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void noReportsThenOneThenOffline() throws Exception {
        MainActivity main = ListingSteps.launchAndOpen("My Reports");
        MyReports_Fr screen = AppHost.waitForScreen(main, MyReports_Fr.class, 10000);
        String none = main.getString(R.string.noDataAvailable);
        // Setup only starts the server and no report has been submitted yet, so the first fetch
        // must end in the no-data view.
        assertTrue(AppHost.settle(() -> AppHost.findText(screen.getView(), none) != null, 20000));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.listview).getVisibility());

        // A report sent since then shows when My Reports is opened again.
        String id = new org.json.JSONObject(ListingSteps.submitReport("5", "Light out", "40 River Road, Oak Avenue",
                "40.0185,-105.2785", "Lamp flickers all night.")).getJSONObject("response_status").getString("report_id");
        AppHost.openMenu(main, "My Reports");
        assertTrue(AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), id) != null, 20000));

        // Offline, opening it again says so and still lists the stored report.
        AppHost.online(false);
        AppHost.openMenu(main, "My Reports");
        AppHost.settle(() -> false, 1000);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        View shown = main.getWindow().getDecorView();
        // The list of visible texts is the failure message, so a miss shows what was on screen
        // instead of the id.
        assertNotNull(AppHost.visibleTexts(shown).toString(), AppHost.findText(shown, id));
        assertNotNull(AppHost.findText(shown, "Lamp flickers all night."));
    }
}
