/*
 * Submits two custom-form reports in one session and checks the answers stored as form_data. The
 * tree request answers a yes/no row, a month row and a text row, then goes to the address step.
 * The parking complaint is started after the first report is finished, and it adds the vehicle
 * step between the form and the address. Each form's answers arrive as a JSON string keyed by
 * question text, and the test parses it and compares it against the expected answers. The private
 * helpers reach categories near the end of the list, and reach form rows and their text fields by
 * position.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** A custom form (yes/no, month, text) and a form plus vehicle, each reaching the city with its answers. */
public class SubmitFormJobTest extends SubmitSteps {

    @Test
    public void formAndFormWithVehicleReachTheCity() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        category(main, "Tree Request");
        AppHost.tapText(main, "Planting");
        tap(formRow(main, 0), R.id.rb_yes);
        // The month row is given bare digits; the assertion below expects them stored as month and
        // year split by a slash.
        field(formRow(main, 1)).setText("042027");
        field(formRow(main, 2)).setText("Sugar maple");
        tap(main, R.id.rai_nextBt);
        pickAddress(main, "90 Oak");
        tap(main, R.id.rai_nextBt);
        Dialog result = submit(main);
        assertTrue(webText(result).contains("The city forester will review your request."));
        JSONObject issue = newestIssue("110");
        assertEquals("Tree Request", issue.getString("issue_name"));
        // Both sides go through JSONObject toString, so they compare in the same form; the yes
        // answer is stored as the number 1.
        assertEquals(new JSONObject("{\"Is the tree on city property?\":1,\"Preferred month\":\"04/2027\",\"Tree species (if known)\":\"Sugar maple\"}").toString(),
                new JSONObject(issue.getJSONArray("form_data").getJSONObject(0).getString("json_string")).toString());

        tap(result.getWindow().getDecorView(), R.id.rai_finish_Bt);
        AppHost.openMenu(main, "Report an Issue");
        // The contact dialog asks again after a finished report, filled with the saved details.
        assertEquals("Ada", ((EditText) dialog().findViewById(R.id.edt_firstName)).getText().toString());
        // dialog() is fetched again for the same contact dialog, whose saved fields are sent as
        // they are.
        tap(dialog().getWindow().getDecorView(), R.id.rai_login_submit);
        category(main, "Parking Complaint");
        AppHost.tapText(main, "Blocking a driveway");
        // Only row 1 is filled; the stored answers show the untouched yes/no question as 0.
        field(formRow(main, 1)).setText("Since 7am");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_vehicle_plateNum, "PK-77");
        tap(main, R.id.carMake_spinner);
        pickFromList("Ford");
        tap(main, R.id.carModel_spinner);
        pickFromList("Van");
        tap(main, R.id.carColor_spinner);
        pickFromList("White");
        tap(main, R.id.rai_nextBt);
        pickAddress(main, "12 River");
        tap(main, R.id.rai_nextBt);
        result = submit(main);
        assertTrue(webText(result).contains("Parking enforcement has been notified."));
        issue = newestIssue("110");
        assertEquals("Blocking a driveway", issue.getString("subtype"));
        assertEquals("PK-77 Ford Van White", issue.getString("plate") + " " + issue.getString("make") + " "
                + issue.getString("model") + " " + issue.getString("color"));
        assertEquals(new JSONObject("{\"Is the vehicle running?\":0,\"How long has it been parked?\":\"Since 7am\"}").toString(),
                new JSONObject(issue.getJSONArray("form_data").getJSONObject(0).getString("json_string")).toString());
    }

    private static void category(MainActivity main, String name) {
        ListView categories = main.findViewById(R.id.listview);
        AppHost.settle(() -> categories.getCount() > 0, 5000);
        // Jumping to the last item lays out the end of the list, where these categories sit,
        // before the tap by name.
        categories.setSelection(categories.getCount() - 1);
        AppHost.tapText(main, name);
    }

    /**
     * The index counts the list's laid-out children rather than adapter items, after waiting until
     * more than index children exist.
     */
    private static View formRow(MainActivity main, int index) {
        ListView rows = main.findViewById(R.id.listView);
        AppHost.settle(() -> rows.getChildCount() > index, 5000);
        return rows.getChildAt(index);
    }

    /** The row's shown text field. */
    private static EditText field(View row) {
        // Takes the first visible EditText among the row's focusable views and skips hidden ones;
        // a row without one fails the test.
        for (View view : row.getFocusables(View.FOCUS_DOWN)) {
            if (view instanceof EditText && view.isShown()) {
                return (EditText) view;
            }
        }
        throw new AssertionError("no text field in the row");
    }
}
