/*
 * Fills every step of a crime-information report and checks the arrays the server stored under
 * crime_info. Offenders, victims and witnesses each come back as an array of objects whose keys
 * carry the role's prefix. Fields left blank are sent as empty strings. The witness step adds a
 * second row and leaves it blank, yet witness_info holds one entry, so the blank row does not
 * reach the server.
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

/** Crime information with two offenders, a victim and a witness (plus a blank witness row) reaches the city. */
public class SubmitCrimeInfoJobTest extends SubmitSteps {

    @Test
    public void offendersVictimAndWitnessReachTheCity() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Crime Info");
        AppHost.tapText(main, "Burglary");
        // The first offender gives an email and no phone, and the second gives a formatted phone
        // and no email, so both kinds of blank are covered.
        person(row(main, 0), "Max", "Power", "max@example.com", "");
        tap(main, R.id.btn_add_offender);
        person(row(main, 1), "Eve", "Dropper", "", "(555) 010-1234");
        tap(main, R.id.btn_save_next);
        person(row(main, 0), "Vic", "Tim", "vic@example.com", "5550109999");
        tap(row(main, 0), R.id.cb_victim);
        tap(main, R.id.btn_save_next);
        person(row(main, 0), "Wes", "", "wes@example.com", "");
        tap(main, R.id.btn_add_witness);
        tap(main, R.id.btn_save_next);
        pickAddress(main, "150 Pine");
        tap(main, R.id.rai_nextBt);
        type(main, R.id.edt_addNotes, "Back door forced");

        Dialog result = submit(main);
        assertTrue(webText(result).contains("Your report was sent to the records unit."));
        JSONObject crime = newestIssue("110").getJSONObject("crime_info");
        // Compared as JSON text, so both the key order inside each object and the order of the
        // rows matter.
        assertEquals("[{\"offender_fname\":\"Max\",\"offender_lname\":\"Power\",\"offender_email\":\"max@example.com\",\"offender_phone\":\"\"},"
                + "{\"offender_fname\":\"Eve\",\"offender_lname\":\"Dropper\",\"offender_email\":\"\",\"offender_phone\":\"(555) 010-1234\"}]",
                crime.getJSONArray("offender_info").toString());
        // The victim's phone comes back under the key victim_info inside the victim_info array,
        // and the expected text keeps that key as it stands.
        assertEquals("[{\"victim_fname\":\"Vic\",\"victim_lname\":\"Tim\",\"victim_email\":\"vic@example.com\",\"victim_info\":\"5550109999\"}]",
                crime.getJSONArray("victim_info").toString());
        assertEquals("[{\"witness_fname\":\"Wes\",\"witness_lname\":\"\",\"witness_email\":\"wes@example.com\",\"witness_phone\":\"\"}]",
                crime.getJSONArray("witness_info").toString());
    }
}
