/*
 * Walks a parking-valet request from the menu to the city's server and back to the home dashboard.
 * The notes field serves as the valet number, and Submit requires it. The stored issue is then
 * read from menu 114's list to check the subtype, the number as description and the fixed "valet"
 * address.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** A parking-valet request: no location, no photos, the valet number required. */
public class SubmitValetJobTest extends SubmitSteps {

    @Test
    public void valetRequestNeedsItsNumberAndReachesTheCity() throws Exception {
        MainActivity main = open("Parking Valet");
        contact("Ada", "Lovelace", "ada@example.com");
        AppHost.tapText(main, "Valet Pickup");
        AppHost.tapText(main, "Car pickup");
        EditText number = main.findViewById(R.id.edt_addNotes);
        assertEquals("Parking Valet Number*", number.getHint().toString());
        // The upload button is not shown, because this request takes no photos.
        assertFalse(main.findViewById(R.id.iv_uploadPic).isShown());
        // Submit with the number still empty is refused with a toast.
        tap(main, R.id.rai_submitBt);
        assertEquals("Please enter the valet number.", AppHost.toast());
        number.setText("4711");

        Dialog result = submit(main);
        assertEquals("Your request has been submitted.", text(result, R.id.message_body));
        // The result dialog shows exactly these three texts in this order, with the chosen
        // category first.
        assertEquals(java.util.List.of("Valet Pickup", "Your request has been submitted.", "Finish"),
                AppHost.visibleTexts(result.getWindow().getDecorView()));
        JSONObject issue = newestIssue("114");
        assertEquals("Car pickup", issue.getString("subtype"));
        assertEquals("4711", issue.getString("issue_description"));
        // With no location step, the server stores "valet" as the address.
        assertEquals("valet", issue.getString("issue_address"));
        tap(result.getWindow().getDecorView(), R.id.rai_finish_Bt);
        AppHost.waitForScreen(main, com.my.city.app.HomeFragment.class, 10000);
    }
}
