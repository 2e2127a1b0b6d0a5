/*
 * Reports two abandoned vehicles on a street, the second with its make typed after picking
 * "Other", then picks an address and submits. The result page's HTML and the newest issue on menu
 * 110 are checked: the category, the full address the suggestion expanded to, and the first
 * vehicle's plate, make, model and colour.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** Two abandoned vehicles (one make typed in as "Other") with their location reach the city. */
public class SubmitVehicleJobTest extends SubmitSteps {

    @Test
    public void twoAbandonedVehiclesReachTheCity() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Abandoned Vehicle");
        AppHost.tapText(main, "On a street");
        type(main, R.id.edt_vehicle_plateNum, "ABC123");
        tap(main, R.id.carMake_spinner);
        pickFromList("Toyota");
        tap(main, R.id.carModel_spinner);
        pickFromList("SUV");
        tap(main, R.id.carColor_spinner);
        pickFromList("Silver");
        // Adding a vehicle starts an empty form for the second one, and the first vehicle's values
        // go into the report.
        tap(main, R.id.btn_addMore);
        type(main, R.id.edt_vehicle_plateNum, "EV2027");
        tap(main, R.id.carMake_spinner);
        pickFromList("Other");
        tap(main, R.id.cb_carMake);
        type(main, R.id.edt_carMake, "Tesla");
        tap(main, R.id.carModel_spinner);
        pickFromList("Coupe");
        tap(main, R.id.carColor_spinner);
        pickFromList("Black");
        // Next moves on to the location step once both vehicles are complete.
        tap(main, R.id.rai_nextBt);
        pickAddress(main, "40 Oak");
        tap(main, R.id.rai_nextBt);

        Dialog result = submit(main);
        // The result dialog shows HTML in a web view, and it must carry the category's follow-up
        // text.
        assertTrue(webText(result).contains("An officer will tag the vehicle within 72 hours."));
        JSONObject issue = newestIssue("110");
        assertEquals("Abandoned Vehicle", issue.getString("issue_name"));
        // Only the start is compared, because the picked suggestion expands "40 Oak" into a full
        // address.
        assertTrue(issue.getString("issue_address").startsWith("40 Oak Avenue"));
        // The city's listing shows the first vehicle of a report.
        assertEquals("ABC123", issue.getString("plate"));
        assertEquals("Toyota", issue.getString("make"));
        assertEquals("SUV", issue.getString("model"));
        assertEquals("Silver", issue.getString("color"));
    }
}
