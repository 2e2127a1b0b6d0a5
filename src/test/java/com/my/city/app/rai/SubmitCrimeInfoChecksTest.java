/*
 * Checks the three person steps of a crime-information report, offenders, victims and witnesses,
 * which come in that order before the location screen. Each Save and Next must toast a message
 * naming the role and the row's number counted from 1, so index 1 is offender 2 or witness 2.
 * Offender and victim rows need both names, and victims must also tick the agree box. Witness rows
 * pass when wholly blank, but an email or phone given there is still checked.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;

import org.junit.Test;

/** The crime-information report's rows: offenders and victims need names and a valid email/phone if given, victims agree; witnesses may be blank. */
public class SubmitCrimeInfoChecksTest extends SubmitSteps {

    @Test
    public void eachRowIsCheckedAndNamedByItsNumber() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Crime Info");
        AppHost.tapText(main, "Vandalism");
        // Row 0 is made valid first, so every message that follows must come from row 1.
        person(row(main, 0), "Max", "Power", "", "");
        tap(main, R.id.btn_add_offender);
        String[][] offender2 = {{"", "Dropper", "", "", "Please enter the first name of offender 2."},
            {"Eve", "", "", "", "Please enter the last name of offender 2."},
            {"Eve", "Dropper", "eve@", "", "Please enter a valid email address for offender 2."},
            {"Eve", "Dropper", "eve@example.com", "555-01", "Please enter a valid phone number for offender 2."}};
        for (String[] step : offender2) {
            person(row(main, 1), step[0], step[1], step[2], step[3]);
            tap(main, R.id.btn_save_next);
            assertEquals(step[4], AppHost.toast());
        }
        person(row(main, 1), "Eve", "Dropper", "eve@example.com", "5550101234");
        tap(main, R.id.btn_save_next);

        AppHost.waitForScreen(main, RaiVictim_Fr.class, 5000);
        // The victim step also needs both names; this row lacks only the last one.
        person(row(main, 0), "Vic", "", "", "");
        tap(main, R.id.btn_save_next);
        assertEquals("Please enter the last name of victim 1.", AppHost.toast());
        person(row(main, 0), "Vic", "Tim", "", "");
        tap(main, R.id.btn_save_next);
        assertEquals("Please agree to the terms for victim 1 before you continue.", AppHost.toast());
        // The checkbox sits inside the row, so the tap is aimed at row 0 rather than the whole
        // screen.
        tap(row(main, 0), R.id.cb_victim);
        tap(main, R.id.btn_save_next);

        AppHost.waitForScreen(main, RaiWitness_Fr.class, 5000);
        tap(main, R.id.btn_add_witness);
        person(row(main, 1), "", "", "wes@", "");
        tap(main, R.id.btn_save_next);
        assertEquals("Please enter a valid email address for witness 2.", AppHost.toast());
        person(row(main, 1), "", "", "", "12345");
        tap(main, R.id.btn_save_next);
        assertEquals("Please enter a valid phone number for witness 2.", AppHost.toast());
        // Both witness rows are now blank, which passes and leads on to the location screen.
        person(row(main, 1), "", "", "", "");
        tap(main, R.id.btn_save_next);
        AppHost.waitForScreen(main, RaiLocation_Fr.class, 5000);
    }
}
