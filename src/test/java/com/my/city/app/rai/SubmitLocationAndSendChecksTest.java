package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The report's location step and sending: no point chosen, a typed address while the device's fix lies outside the
 * city's zone, geocoding an empty address; then submitting offline, and a report the city refuses (its category
 * was withdrawn meanwhile) sent again with "Try again!" once the category is back, and stored once.
 */
public class SubmitLocationAndSendChecksTest extends SubmitSteps {

    @Test
    public void locationMustLieInTheZoneAndARefusedReportCanBeSentAgain() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Pothole");
        AppHost.tapText(main, "Small (under 1 ft)");
        // The condition is never true, so this is a pause of up to 4000 ms that lets the location
        // screen settle before Next is tapped with no point chosen.
        AppHost.settle(() -> false, 4000);
        tap(main, R.id.rai_nextBt);
        assertEquals(main.getString(R.string.not_determin_location), AppHost.toast());
        AutoCompleteTextView street = main.findViewById(R.id.Street_Edt);
        street.setText("Broadway");
        tap(main, R.id.rai_nextBt);
        // A typed street alone is not enough: the check still uses the device's fix, which lies
        // outside the zone.
        assertEquals("your location is outside limit, please drop a pin by tapping on map or add address manually", AppHost.toast());
        street.setText("");
        // An empty address sent with the keyboard's Done action gets its own message, not the one
        // for a fix outside the limit.
        street.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please select a location within limits by manually entering an address or by tapping on the map "
                + "to drop a pin with in boundaries.", AppHost.toast());
        // After the refusals the app must still be on the location step.
        AppHost.waitForScreen(main, RaiLocation_Fr.class, 1000);

        pickAddress(main, "120 Main");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_addNotes, "Retried pothole");
        // Offline, Submit only shows the no-internet toast and leaves the form filled, so the same
        // notes are sent below.
        AppHost.online(false);
        tap(main, R.id.rai_submitBt);
        assertEquals(main.getString(R.string.no_internet), AppHost.toast());
        AppHost.online(true);
        // Deleting category id 1 on the server makes the coming submission name a category the
        // city no longer knows.
        AppHost.post("admin/records", "{\"city_id\":\"" + AppHost.CITY + "\",\"table_name\":\"rai_category\",\"delete_ids\":\"1\"}");
        Dialog failed = submit(main);
        assertEquals("Report Submission Failed", text(failed, R.id.message_body));
        // The server's refusal gives both the failure dialog and its reason as a toast.
        assertEquals("Unknown issue type", AppHost.toast());

        // The seed city's first rai_category record, named pothole here, is posted back unchanged
        // so the category exists again.
        JSONObject pothole = seedCity().getJSONObject("tables").getJSONArray("rai_category").getJSONObject(0);
        AppHost.post("admin/records", "{\"city_id\":\"" + AppHost.CITY + "\",\"table_name\":\"rai_category\",\"records\":[" + pothole + "]}");
        tap(failed.getWindow().getDecorView(), R.id.rai_new_report);
        // The retry resends the report, and the wait ends once a dialog other than the failed one
        // is showing, within 30 s.
        AppHost.settle(() -> dialog() != failed, 30000);
        assertEquals("Your report has been submitted.", text(dialog(), R.id.message_body));
        // Counting by description rather than reading the newest issue shows that the offline try
        // and the refused send left no extra copy.
        JSONArray issues = issues("110");
        int stored = 0;
        for (int i = 0; i < issues.length(); i++) {
            stored += issues.getJSONObject(i).getString("issue_description").equals("Retried pothole") ? 1 : 0;
        }
        assertEquals(1, stored);
    }
}
