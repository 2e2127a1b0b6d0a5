/*
 * Fills a commercial inspection request and checks the stored issue field by field: issue name,
 * subtype, permit number, permit type, inspection code and time. Next goes straight to the notes
 * screen, because the inspection category has no location step.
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

/** An inspection request (no location step) reaches the city with its permit and time. */
public class SubmitInspectionJobTest extends SubmitSteps {

    @Test
    public void inspectionRequestReachesTheCity() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Bob", "Builder", "bob@example.com");
        AppHost.tapText(main, "Building Inspection");
        AppHost.tapText(main, "Commercial");
        // With the pm_RB option picked, the stored inspection_time must end in " PM".
        tap(main, R.id.pm_RB);
        type(main, R.id.Permit_numEdt, "BP-2027-0042");
        // The permit type is picked before the inspection code here, the reverse of the order in
        // which the checks test fills them.
        tap(main, R.id.permitType_spinner);
        pickFromList("Electrical");
        tap(main, R.id.inspCode_spinner);
        pickFromList("201 Rough-in");
        type(main, R.id.name_Edt, "Wendy Works");
        type(main, R.id.phone_Edt, "5550100200");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_addNotes, "Kitchen wiring");

        Dialog result = submit(main);
        assertTrue(webText(result).contains("An inspector will call to confirm the time."));
        JSONObject issue = newestIssue("110");
        assertEquals("Building Inspection", issue.getString("issue_name"));
        assertEquals("Commercial", issue.getString("subtype"));
        assertEquals("BP-2027-0042", issue.getString("permit_no"));
        assertEquals("Electrical", issue.getString("permit_type"));
        assertEquals("201 Rough-in", issue.getString("inspection_code"));
        // The whole time string is the failure message; only its PM ending is asserted, because
        // the rest is not fixed by this test.
        assertTrue(issue.getString("inspection_time"), issue.getString("inspection_time").endsWith(" PM"));
    }
}
