/*
 * Checks the officer step of a commendation: each press of Next with one bad field must toast that
 * field's message, and a valid set must move on to the notes screen. Each table row types all four
 * fields afresh, so no row inherits values from the one before.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiAddNotes_Fr;

import org.junit.Test;

/** The commendation's officer form: names required, email and phone optional but checked when given. */
public class SubmitCommendChecksTest extends SubmitSteps {

    @Test
    public void officerNeedsNamesAndAValidEmailAndPhoneWhenGiven() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Commend an Officer");
        AppHost.tapText(main, "Police");
        // Each row holds first name, last name, email, phone and the expected toast; email and
        // phone are blank except where they are under test, so blank counts as optional.
        String[][] steps = {{"", "Grant", "", "", "Please enter the officer's first name."},
            {"Lee", "", "", "", "Please enter the officer's last name."},
            {"Lee", "Grant", "lee@@example.com", "", "Please enter a valid email address."},
            {"Lee", "Grant", "", "555", "Please enter a valid phone number."}};
        for (String[] step : steps) {
            type(main, R.id.edt_fname, step[0]);
            type(main, R.id.edt_lname, step[1]);
            type(main, R.id.edt_email, step[2]);
            type(main, R.id.edt_phoneNumber, step[3]);
            tap(main, R.id.rai_nextBt);
            assertEquals(step[4], AppHost.toast());
        }
        // Only the phone is cleared; the last row left Lee, Grant and a blank email, so this press
        // sends a valid officer.
        type(main, R.id.edt_phoneNumber, "");
        tap(main, R.id.rai_nextBt);
        AppHost.waitForScreen(main, RaiAddNotes_Fr.class, 5000);
    }
}
