/*
 * Checks the abandoned-vehicle form's validation and its limit on vehicles. Make, model and colour
 * are checked in turn. Next is refused first when nothing is picked, then when "Other" is picked
 * and ticked but nothing is typed. After that the text is typed. Going to a second vehicle and
 * back shows the first one's typed make again. Two more vehicles are then filled from the lists,
 * and one more add is refused with a toast.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.Test;

/** The abandoned-vehicle report's vehicle form: make, model and colour each picked or typed as "Other", and at most three vehicles. */
public class SubmitVehicleChecksTest extends SubmitSteps {

    @Test
    public void eachVehicleNeedsMakeModelAndColourUpToTheLimit() throws Exception {
        MainActivity main = open("Report an Issue");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Abandoned Vehicle");
        AppHost.tapText(main, "On a city lot");
        // Each row holds a field's list picker, its "Other" checkbox and its text box, in make,
        // model and colour order, matching the rows of toasts.
        int[][] fields = {{R.id.carMake_spinner, R.id.cb_carMake, R.id.edt_carMake},
            {R.id.carModel_spinner, R.id.cb_carModel, R.id.edt_carModel}, {R.id.carColor_spinner, R.id.cb_carColor, R.id.edt_carColor}};
        String[][] toasts = {{"Not selected car Making company", "Please enter car Making company"},
            {"Not selected car Model for selected model", "Please enter car Model for selected model"},
            {"Not selected Color of selected model from selected maker", "Please enter Color of selected model from selected maker"}};
        // Each pass leaves field i filled, so the next tap on Next reaches the check for field
        // i+1.
        for (int i = 0; i < 3; i++) {
            tap(main, R.id.rai_nextBt);
            assertEquals(toasts[i][0], AppHost.toast());
            tap(main, fields[i][0]);
            pickFromList("Other");
            // Picking "Other" and ticking its box makes typed text required, which the second
            // toast reports.
            tap(main, fields[i][1]);
            tap(main, R.id.rai_nextBt);
            assertEquals(toasts[i][1], AppHost.toast());
            type(main, fields[i][2], "Typed " + i);
        }
        // Back from the second vehicle, the first one's typed make is shown again and taken.
        tap(main, R.id.btn_addMore);
        // Back from the second, still empty vehicle returns to the first.
        AppHost.back(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_carMake).getVisibility());
        assertEquals("Typed 0", ((EditText) main.findViewById(R.id.edt_carMake)).getText().toString());
        // Vehicles two and three are filled from the lists only, so the form now holds three
        // vehicles.
        for (int vehicle = 2; vehicle <= 3; vehicle++) {
            tap(main, R.id.btn_addMore);
            tap(main, R.id.carMake_spinner);
            pickFromList("Honda");
            tap(main, R.id.carModel_spinner);
            pickFromList("Sedan");
            tap(main, R.id.carColor_spinner);
            pickFromList("Green");
        }
        tap(main, R.id.btn_addMore);
        // Adding one more vehicle is refused with this toast.
        assertEquals("You just add 6 vehical detail only", AppHost.toast());
    }
}
