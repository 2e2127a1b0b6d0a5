/*
 * Checks that reports this device sent to the local test server before the app started show up
 * under My Reports and open their own page. The class setup starts the server once and submits two
 * reports through ListingSteps, keeping the ids parsed from the server's replies. The test then
 * launches the app and waits for both ids to appear. It checks the graffiti row's texts and status
 * colour, then taps that row and follows it into the web page fragment.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.fragment.MyReports_Fr;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The reports this device sent earlier, listed under My Reports; a tap opens the report's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyReportsJobTest {

    /**
     * Report ids parsed from the submit replies, set once in the class setup and read by the test
     * to find the rows.
     */
    private static String pothole, graffiti;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // Both reports carry ListingSteps.DEVICE as their device id and are sent before any
        // activity is launched.
        pothole = id(ListingSteps.submitReport("1", "Small", "5 Main Street, Oak Avenue", "40.0150,-105.2760", "Cracked kerb by the school."));
        graffiti = id(ListingSteps.submitReport("2", "Public property", "8 Pine Street, Oak Avenue", "40.0121,-105.2702", "Tags on the library wall."));
    }

    @Test
    public void reportsSentBeforeAreListedAndOpen() {
        MainActivity main = ListingSteps.launchAndOpen("My Reports");
        MyReports_Fr screen = AppHost.waitForScreen(main, MyReports_Fr.class, 10000);
        ListView list = (ListView) screen.getView().findViewById(R.id.listview);
        // Polls for up to 20 seconds, since the list can fill after the screen itself appears;
        // both ids must be present before the row checks below.
        assertTrue(AppHost.settle(() -> AppHost.findText(list, graffiti) != null && AppHost.findText(list, pothole) != null, 20000));
        assertNull(AppHost.findText(screen.getView(), main.getString(R.string.noDataAvailable)));

        // Two getParent calls climb from the id's text view to the whole row, so this relies on
        // the row layout nesting that text two levels deep.
        View row = (View) AppHost.findText(list, graffiti).getParent().getParent();
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        // The row's visible texts, in order, are id, category name, status, today's date as
        // MM/dd/yyyy and the notes.
        assertEquals("[" + graffiti + ", Graffiti, Open, " + today + ", Tags on the library wall.]", AppHost.visibleTexts(row).toString());
        assertEquals(Color.rgb(0xD3, 0x2F, 0x2F), ((TextView) row.findViewById(R.id.report_status)).getCurrentTextColor());

        AppHost.tapText(main, graffiti);
        Fragment_WebView page = AppHost.follow(Fragment_WebView.class, 10000);
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The page address is the city.server system property followed by report/ and the id, so
        // that property must be set for the run.
        assertEquals(System.getProperty("city.server") + "report/" + graffiti, shadowOf(web).getLastLoadedUrl());
        assertEquals("#" + graffiti + " - Graffiti", page.getIntent().getStringExtra("TITLE"));
    }

    private static String id(String response) throws Exception {
        return new JSONObject(response).getJSONObject("response_status").getString("report_id");
    }
}
