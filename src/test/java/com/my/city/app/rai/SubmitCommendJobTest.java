/*
 * Drives a full commendation through Report an Issue and checks what the server stored. Next on
 * the officer step goes straight to the notes field, because this category has no location step.
 * The stored issue must hold the subtype, the notes as issue_description and the officer in
 * commend_info.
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

/** A commendation of an officer (no location step for this category) reaches the city. */
public class SubmitCommendJobTest extends SubmitSteps {

    @Test
    public void commendationReachesTheCity() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Commend an Officer");
        AppHost.tapText(main, "Fire");
        type(main, R.id.edt_fname, "Fay");
        type(main, R.id.edt_lname, "Hydrant");
        type(main, R.id.edt_email, "fay@example.com");
        type(main, R.id.edt_phoneNumber, "555-010-7777");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_addNotes, "Rescued our cat");

        Dialog result = submit(main);
        assertTrue(webText(result).contains("Thank you for recognising our staff."));
        // 110 is the same menu id that ListingSteps writes into its reports.
        JSONObject issue = newestIssue("110");
        assertEquals("Fire", issue.getString("subtype"));
        assertEquals("Rescued our cat", issue.getString("issue_description"));
        // Only the first commend_info entry is read, and its four fields are joined with spaces so
        // that one assertion checks them all.
        JSONObject officer = issue.getJSONArray("commend_info").getJSONObject(0);
        assertEquals("Fay Hydrant fay@example.com 555-010-7777", officer.getString("fname") + " " + officer.getString("lname")
                + " " + officer.getString("email") + " " + officer.getString("phone"));
    }
}
