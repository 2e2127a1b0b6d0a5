package com.my.city.app.onp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.ONP.OnpMyReports_Fr;
import com.my.city.app.R;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Request overnight parking, then find the request in "My Requests" (in that order). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnpJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the class, so the request job34 stores is still there for
        // job35.
        AppHost.startServer();
    }

    /** A device starts each app process afresh; the JVM keeps Picasso's process-wide instance between tests. */
    @After
    public void endProcess() {
        AppHost.resetPicasso();
    }

    @Test
    public void job34_requestForTwoNightsReachesTheServer() throws Exception {
        MainActivity main = AppHost.launch();
        // openOnp returns the newest dialog, which here is the contact dialog the section opens
        // with.
        Dialog contact = OnpSteps.openOnp(main);
        OnpSteps.contact(contact, "Jamie", "Rivera", "jamie@example.com");
        // Details that pass every check close the dialog.
        assertFalse(contact.isShowing());
        AppHost.tapText(main, "Information");
        AppHost.waitForScreen(main, OnpDisclaimer_Fr.class, 10000);
        AppHost.tapText(main, "Next");
        AppHost.waitForScreen(main, OnpDetailForm_Fr.class, 10000);

        LinearLayout dates = (LinearLayout) main.findViewById(R.id.ll_dateContainer);
        // The mistake: asking for a second date while the first row is still blank.
        AppHost.tapText(main, "+ Add date");
        // The toast text is compared character for character with the app's wording, and the
        // container must still hold only its first row.
        assertEquals("Please select date on blank textfiled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dates.getChildCount());
        // OnpSteps.date takes months from 1, so this is 8 January 2027, which the server later
        // stores as "2027-01-08".
        OnpSteps.date((EditText) dates.getChildAt(0).findViewById(R.id.edt_date), 2027, 1, 8);
        AppHost.tapText(main, "+ Add date");
        OnpSteps.date((EditText) dates.getChildAt(1).findViewById(R.id.edt_date), 2027, 1, 9);
        ((EditText) main.findViewById(R.id.edt_vehicle_plateNum)).setText("7XYZ123");
        // pick walks the list until an entry equals the text; if no entry matches,
        // getItemAtPosition runs past the end.
        OnpSteps.pick(main, R.id.stateplate_spinner, "CO");
        OnpSteps.pick(main, R.id.carMake_spinner, "Honda");
        OnpSteps.pick(main, R.id.carModel_spinner, "SUV");
        OnpSteps.pick(main, R.id.carColor_spinner, "Blue");
        ((EditText) main.findViewById(R.id.edt_vin)).setText("2HGFB2F59DH512345");
        OnpSteps.tap(main, R.id.rai_nextBt);

        AppHost.waitForScreen(main, OnpLocation_Fr.class, 10000);
        // The first suggestion for the typed prefix is chosen; with no suggestions in 20 s,
        // chooseAddress throws an AssertionError.
        OnpSteps.chooseAddress(main, "210 Oak");
        OnpSteps.tap(main, R.id.rai_nextBt);
        AppHost.waitForScreen(main, OnpAddNotes_Fr.class, 10000);
        ((EditText) main.findViewById(R.id.edt_addNotes)).setText("Driveway resurfacing, two nights.");
        OnpSteps.tap(main, R.id.rai_submitBt);

        // The wait matches a showing dialog that holds the finish button, so an earlier date
        // picker or the contact dialog cannot satisfy it.
        assertTrue("no result dialog", AppHost.settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rai_finish_Bt) != null
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog result = ShadowDialog.getLatestDialog();
        // Only the result dialog's own views are read, not the screen behind it.
        List<String> texts = AppHost.visibleTexts(result.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("My Reports") && texts.contains("Finish"));
        assertFalse(texts.toString(), texts.contains("Report Submission Failed"));

        // serverListing sends the same list request the app sends for DEVICE; the rows sit under
        // response_status, then response_data, and exactly one is expected.
        JSONArray mine = new JSONObject(OnpSteps.serverListing()).getJSONObject("response_status").getJSONArray("response_data");
        assertEquals(1, mine.length());
        JSONObject request = mine.getJSONObject(0);
        // The two dates are stored joined by a comma, in the order they were added.
        assertEquals("2027-01-08,2027-01-09", request.getString("date_of_request"));
        // Six vehicle fields are joined with spaces so one assertion reports them all when any
        // differs.
        assertEquals("7XYZ123 CO Honda SUV Blue 2HGFB2F59DH512345", request.getString("plate_number") + " "
                + request.getString("plate_state") + " " + request.getString("vehicle_make") + " "
                + request.getString("vehicle_model") + " " + request.getString("vehicle_color") + " " + request.getString("vin"));
        assertTrue(request.getString("location"), request.getString("location").startsWith("210 Oak Avenue, Maple Falls"));
        // Latitude and longitude come from the chosen address and are checked within 0.01 degree.
        assertEquals(40.017, Double.parseDouble(request.getString("latitude")), 0.01);
        assertEquals(-105.274, Double.parseDouble(request.getString("longitude")), 0.01);
        // request_source records that the request came from the app.
        assertEquals("Jamie Rivera jamie@example.com app", request.getString("name") + " " + request.getString("email")
                + " " + request.getString("request_source"));
        assertEquals("Driveway resurfacing, two nights.", request.getString("notes"));

        result.findViewById(R.id.rai_finish_Bt).performClick();
        AppHost.waitForScreen(main, HomeFragment.class, 10000);
        // Only a dialog with the first-name field, the contact dialog, counts as left over;
        // finished date pickers and the result dialog are ignored.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("dialog left over the dashboard", shown.isShowing() && shown.findViewById(R.id.edt_firstName) != null);
        }
    }

    @Test
    public void job35_myRequestsListsTheRequestAndOpensIt() {
        // A fresh launch shows the contact dialog again, so it is filled in before the list can be
        // reached.
        MainActivity main = AppHost.launch();
        OnpSteps.contact(OnpSteps.openOnp(main), "Jamie", "Rivera", "jamie@example.com");
        AppHost.tapText(main, "My Requests");
        AppHost.waitForScreen(main, OnpMyReports_Fr.class, 10000);
        View root = main.getWindow().getDecorView();
        // The list loads from the server, so the test waits up to 20 s for the plate from job34 to
        // appear.
        assertTrue(AppHost.visibleTexts(root).toString(), AppHost.settle(() -> AppHost.findText(root, "7XYZ123") != null, 20000));
        List<String> row = AppHost.visibleTexts(root);
        assertTrue(row.toString(), row.containsAll(List.of("210 Oak Avenue, Maple Falls, CO 80302", "CO", "Honda", "SUV", "Blue")));

        AppHost.tapText(main, "7XYZ123");
        AppHost.waitForScreen(main, OnpMyReportDetail_Fr.class, 10000);
        List<String> detail = AppHost.visibleTexts(root);
        assertTrue(detail.toString(), detail.containsAll(List.of("210 Oak Avenue, Maple Falls, CO 80302", "7XYZ123", "CO",
                "2HGFB2F59DH512345", "Honda", "SUV", "Blue", "Driveway resurfacing, two nights.")));
        // The detail screen carries a map view for the request's location.
        assertNotNull(main.findViewById(R.id.mapview));
    }
}
