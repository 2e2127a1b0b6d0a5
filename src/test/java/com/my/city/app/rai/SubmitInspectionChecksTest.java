/*
 * Checks the order in which the building inspection form validates, pressing Next after filling
 * one more field each time. The expected toasts give that order: permit number, inspection type,
 * permit type, onsite contact name, onsite phone. Once all five hold values, Next leads to the
 * notes screen with no location step.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiAddNotes_Fr;

import org.junit.Test;

/** The inspection request's form: Next names the first missing field, in the form's order, until all are given. */
public class SubmitInspectionChecksTest extends SubmitSteps {

    @Test
    public void nextNamesTheFirstMissingField() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Bob", "Builder", "bob@example.com");
        AppHost.tapText(main, "Building Inspection");
        AppHost.tapText(main, "Residential");
        tap(main, R.id.rai_nextBt);
        assertEquals("Not valid permit number", AppHost.toast());
        // Three spaces get the same toast as an empty field, so a blank permit number is rejected.
        type(main, R.id.Permit_numEdt, "   ");
        tap(main, R.id.rai_nextBt);
        assertEquals("Not valid permit number", AppHost.toast());
        type(main, R.id.Permit_numEdt, "BP-1");
        tap(main, R.id.rai_nextBt);
        assertEquals("Nothing is selected in inspection Type Spinner", AppHost.toast());
        tap(main, R.id.inspCode_spinner);
        // Each spinner is filled only once its own toast asks for it, so every press of Next
        // exposes exactly one more check.
        pickFromList("101 Footing");
        tap(main, R.id.rai_nextBt);
        assertEquals("Nothing is selected in permit Type Spinner", AppHost.toast());
        tap(main, R.id.permitType_spinner);
        pickFromList("Building");
        tap(main, R.id.rai_nextBt);
        assertEquals("Please fill contact name onsite", AppHost.toast());
        type(main, R.id.name_Edt, "Wendy Works");
        tap(main, R.id.rai_nextBt);
        assertEquals("Please fill contact phone onsite", AppHost.toast());
        type(main, R.id.phone_Edt, "5550100200");
        tap(main, R.id.rai_nextBt);
        AppHost.waitForScreen(main, RaiAddNotes_Fr.class, 10000);
    }
}
