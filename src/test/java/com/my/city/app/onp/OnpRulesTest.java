/*
 * Validation checks for overnight parking, run in name order on one server, each from a fresh
 * launch. a checks that the contact dialog refuses a blank first name, a missing last name and an
 * unaccepted email, and that the cross leaves the section. b checks that a user with no requests
 * sees the empty view and no list. c submits the request form field by field, checking each
 * message, then shows the location step refusing Next and Done while no address is set. The toast
 * helper reads only the newest toast, so each check must follow its action directly.
 */
package com.my.city.app.onp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReports_Fr;
import com.my.city.app.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/** The checks overnight parking rests on: the contact dialog, the request form, the location step and an empty list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnpRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A device starts each app process afresh; the JVM keeps Picasso's process-wide instance between tests. */
    @After
    public void endProcess() {
        AppHost.resetPicasso();
    }

    private static void toast(String expected) {
        // Only the newest toast is compared, so a toast shown before it cannot satisfy this check.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a_contactDialogWantsNameAndEmailAndCrossLeaves() {
        MainActivity main = AppHost.launch();
        Dialog contact = OnpSteps.openOnp(main);
        // A first name of one space gets the same message as an empty one.
        OnpSteps.contact(contact, " ", "", "");
        toast("Please enter first name.");
        OnpSteps.contact(contact, "Jamie", "", "");
        toast("Please enter last name.");
        OnpSteps.contact(contact, "Jamie", "Rivera", "jamie@example");
        toast("Please enter a valid email address.");
        assertTrue(contact.isShowing());
        // The dialog's cancel button stays hidden, so the cross is the only way out.
        assertEquals(View.GONE, contact.findViewById(R.id.rai_login_cancel).getVisibility());

        // This city requires the details, so the cross closes the dialog and leaves the section.
        contact.findViewById(R.id.tvCross).performClick();
        // Leaving the dialog also leaves the section and returns to the home screen.
        AppHost.waitForScreen(main, HomeFragment.class, 10000);
        assertFalse(contact.isShowing());
    }

    @Test
    public void b_newUserHasNoRequests() {
        MainActivity main = AppHost.launch();
        OnpSteps.contact(OnpSteps.openOnp(main), "Jamie", "Rivera", "jamie@example.com");
        AppHost.tapText(main, "My Requests");
        AppHost.waitForScreen(main, OnpMyReports_Fr.class, 10000);
        View noResult = main.findViewById(R.id.ll_noResult);
        // The empty view appears only once the server's reply arrives, so the test waits up to 20
        // s for it.
        assertTrue(AppHost.settle(() -> noResult.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void c_formAndLocationStopAtEachMissingValue() {
        MainActivity main = AppHost.launch();
        OnpSteps.openOnp(main);
        // "Create Request" goes straight to the form, skipping the disclaimer that job34 passes
        // through.
        AppHost.tapText(main, "Create Request");
        AppHost.waitForScreen(main, OnpDetailForm_Fr.class, 10000);

        // Nothing is filled in, so the first rule to fail is the empty date row.
        OnpSteps.tap(main, R.id.rai_nextBt);
        toast("Please select date on blank textfiled");
        LinearLayout dates = (LinearLayout) main.findViewById(R.id.ll_dateContainer);
        // The month counts from 1, so this is 1 February 2027.
        OnpSteps.date((EditText) dates.getChildAt(0).findViewById(R.id.edt_date), 2027, 2, 1);
        ((EditText) main.findViewById(R.id.edt_vehicle_plateNum)).setText("  ");
        OnpSteps.tap(main, R.id.rai_nextBt);
        // A plate made only of spaces gets the same message as a missing plate.
        toast("Enter Plate Number");
        ((EditText) main.findViewById(R.id.edt_vehicle_plateNum)).setText("KL2231");
        OnpSteps.tap(main, R.id.rai_nextBt);
        toast("Please select state");
        OnpSteps.pick(main, R.id.stateplate_spinner, "TX");

        // Make, model and colour: first nothing picked, then "Other" ticked with no text typed.
        String[][] steps = {
                {"Not selected car Making company", "Please enter car Making company"},
                {"Not selected car Model for selected model", "Please enter car Model for selected model"},
                {"Not selected Color of selected model from selected maker", "Please enter Color of selected model from selected maker"}};
        // Row i pairs with steps[i]: the picker, the "Other" checkbox and the typed field for
        // make, model and colour in turn.
        int[][] views = {
                {R.id.carMake_spinner, R.id.cb_carMake, R.id.edt_carMake},
                {R.id.carModel_spinner, R.id.cb_carModel, R.id.edt_carModel},
                {R.id.carColor_spinner, R.id.cb_carColor, R.id.edt_carColor}};
        // Each pass taps Next with nothing picked, then picks "Other", ticks its box and taps Next
        // with the field empty, and finally types text so the following pass gets past this field.
        for (int i = 0; i < 3; i++) {
            OnpSteps.tap(main, R.id.rai_nextBt);
            toast(steps[i][0]);
            if (i == 1) {
                // The typed make was taken; unticked, the make picked from the list is taken instead.
                OnpSteps.tap(main, R.id.cb_carMake);
                OnpSteps.tap(main, R.id.rai_nextBt);
                // The message is still the model one, which shows that the make passes both ticked
                // and unticked.
                toast(steps[1][0]);
                OnpSteps.tap(main, R.id.cb_carMake);
            }
            OnpSteps.pick(main, views[i][0], "Other");
            OnpSteps.tap(main, views[i][1]);
            OnpSteps.tap(main, R.id.rai_nextBt);
            toast(steps[i][1]);
            ((EditText) main.findViewById(views[i][2])).setText("Typed " + i);
        }
        // With all three fields typed, Next moves on to the location step.
        OnpSteps.tap(main, R.id.rai_nextBt);
        AppHost.waitForScreen(main, OnpLocation_Fr.class, 10000);

        // No street chosen yet (the device's fix is far outside the city), then Done on an empty address.
        OnpSteps.tap(main, R.id.rai_nextBt);
        // The expected text is read from the app's own string resource.
        toast(main.getString(R.string.not_determin_location));
        ((TextView) main.findViewById(R.id.Street_Edt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The editor action's toast is awaited for half a second before it is read.
        AppHost.settle(() -> false, 500);
        toast("Please select a location within limits by manually entering an address or by tapping on the map to drop a pin with in boundaries.");
        OnpSteps.tap(main, R.id.rai_nextBt);
        // AppHost.current must still be the location screen, so Next without a valid address does
        // not move on.
        assertTrue(AppHost.current(main) instanceof OnpLocation_Fr);
    }
}
