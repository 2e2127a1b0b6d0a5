/*
 * Tests the contact dialog that Report an Issue opens when the city config makes the phone
 * required. Class setup edits the seeded city config and writes it back to the server before the
 * app is launched, so the dialog reads the changed rule. The test first leaves through the cross,
 * then reopens the menu and works through a table of bad inputs. Each bad input must toast and
 * keep the dialog open. A valid phone then closes the dialog, and the category list accepts a tap.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The report's contact dialog when the city requires the reporter's details, the phone included. */
public class SubmitContactChecksTest extends SubmitSteps {

    @BeforeClass
    public static void phoneRequired() throws Exception {
        // Starts from the seeded city_info and changes only the phone option, so the other options
        // keep their seeded values when the record is written back.
        JSONObject info = seedCity().getJSONObject("config").getJSONObject("city_info");
        info.getJSONObject("user_info_required_options").put("phone", "yes");
        AppHost.post("admin/records", "{\"city_id\":\"" + AppHost.CITY + "\",\"table_name\":\"config_city\",\"records\":[{\"city_info\":" + info + "}]}");
    }

    @Test
    public void crossLeavesAndEachRequiredFieldIsChecked() throws Exception {
        MainActivity main = open("Report an Issue");
        Dialog contact = dialog();
        // The cancel button is not shown in this setup, so the test leaves through the cross
        // instead.
        assertFalse(contact.findViewById(R.id.rai_login_cancel).isShown());
        tap(contact.getWindow().getDecorView(), R.id.tvCross);
        assertFalse(contact.isShowing());
        AppHost.waitForScreen(main, HomeFragment.class, 10000);

        AppHost.openMenu(main, "Report an Issue");
        contact = dialog();
        String[][] steps = {
            {"", "", "", "", "Please enter first name."},
            {"Ada", "", "", "", "Please enter last name."},
            {"Ada", "Lovelace", "ada@", "", "Please enter a valid email address."},
            {"Ada", "Lovelace", "ada@example.com", "555012", "Phone number length should be inbetween 10 to 20 digit."}};
        for (String[] step : steps) {
            ((EditText) contact.findViewById(R.id.edt_firstName)).setText(step[0]);
            ((EditText) contact.findViewById(R.id.edt_lastName)).setText(step[1]);
            ((EditText) contact.findViewById(R.id.edt_email)).setText(step[2]);
            ((EditText) contact.findViewById(R.id.edt_phoneNumber)).setText(step[3]);
            tap(contact.getWindow().getDecorView(), R.id.rai_login_submit);
            assertEquals(step[4], AppHost.toast());
            assertTrue(contact.isShowing());
        }
        ((EditText) contact.findViewById(R.id.edt_phoneNumber)).setText("5550123456");
        tap(contact.getWindow().getDecorView(), R.id.rai_login_submit);
        assertFalse(contact.isShowing());
        AppHost.tapText(main, "Pothole");
        AppHost.waitForScreen(main, com.my.city.app.RAI.SubCategory_Fr.class, 10000);
    }
}
