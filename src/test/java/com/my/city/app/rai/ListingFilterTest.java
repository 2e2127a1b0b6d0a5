/*
 * Uses only the reports that the server holds from its start, eight of them, and narrows the
 * Report an Issue listing with its filters. It ticks two statuses through tick and checks the
 * status label and the four remaining rows in their list order. Then it adds an issue-type filter
 * on the map, checks which pins still open a window and confirms on the list that both filters
 * apply together. Select all widens the type filter again. Last, the New tab's contact dialog
 * rejects an email without a domain and then accepts a full one.
 */
package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The reported-issues list's rules: the status and issue-type filters (with select all), and the New tab's contact check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListingFilterTest {

    @BeforeClass
    public static void server() throws Exception {
        // No records are added; the counts below are based on the server's initial reports.
        AppHost.startServer();
    }

    @Test
    public void filtersNarrowTheListAndNewTabChecksTheContact() {
        MainActivity main = ListingSteps.launchAndOpen("Report an Issue");
        ListView list = (ListView) main.findViewById(R.id.listView);
        // All eight issues must be loaded before filtering, otherwise the counts after filtering
        // would prove nothing.
        assertTrue(AppHost.settle(() -> ListingJobTest.titles(list).size() == 8, 20000));
        AppHost.tapText(main, "Filter");

        // The status label used here is the one inside the bottom bar; the issue-type label below
        // is looked up in the whole activity.
        main.findViewById(R.id.ll_bottom).findViewById(R.id.txt_status).performClick();
        tick(ShadowAlertDialog.getLatestAlertDialog(), "In Progress", "Closed");
        // The label joins the ticked statuses with a comma and no space.
        assertEquals("In Progress,Closed", ((TextView) main.findViewById(R.id.ll_bottom).findViewById(R.id.txt_status)).getText().toString());
        assertTrue(AppHost.settle(() -> ListingJobTest.titles(list).size() == 4, 10000));
        // The four rows keep their unfiltered order: positions 2, 4, 6 and 7 of the full list.
        assertEquals(Arrays.asList("Crime Info", "Streetlight Out", "Pothole", "Building Inspection"), ListingJobTest.titles(list));

        // On the map, the issue-type filter leaves two pins: the streetlight's is gone, the pothole's opens its window.
        AppHost.tapText(main, "Map");
        main.findViewById(R.id.txt_issuetype).performClick();
        tick(ShadowAlertDialog.getLatestAlertDialog(), "Pothole", "Crime Info");
        GoogleMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // tapPin returns null when the tap opens no info window, which shows the streetlight's pin
        // has been removed.
        assertNull(ListingSteps.tapPin(main, map, new LatLng(40.0185, -105.2785)));
        assertNotNull(ListingSteps.tapPin(main, map, new LatLng(40.0150, -105.2779)));
        AppHost.tapText(main, "List");
        // Both filters apply: of the four rows with a ticked status, only Crime Info and Pothole
        // also have a ticked type.
        assertEquals(Arrays.asList("Crime Info", "Pothole"), ListingJobTest.titles(list));

        // Select all ticks every issue type: the status filter alone is left.
        main.findViewById(R.id.txt_issuetype).performClick();
        // The latest alert dialog is the issue-type dialog that was just opened.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox)).performClick();
        dialog.findViewById(R.id.txt_finish).performClick();
        // Four rows again means every type passes and only the status filter narrows the list.
        assertTrue(AppHost.settle(() -> ListingJobTest.titles(list).size() == 4, 10000));

        // The New tab first asks for the reporter's contact details and checks them as the report form does.
        AppHost.tapText(main, "New");
        // The contact form is a plain dialog, not an alert, so the latest dialog of any kind is
        // taken.
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        ((EditText) contact.findViewById(R.id.edt_firstName)).setText("Alex");
        ((EditText) contact.findViewById(R.id.edt_lastName)).setText("Rivera");
        ((EditText) contact.findViewById(R.id.edt_email)).setText("alex.rivera@");
        contact.findViewById(R.id.rai_login_submit).performClick();
        // An address with nothing after "@" is rejected with a toast, and the dialog stays open.
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isShowing());

        ((EditText) contact.findViewById(R.id.edt_email)).setText("alex.rivera@example.org");
        // With a full address, the submit closes the dialog; the 500 ms pause lets it close before
        // it is checked.
        contact.findViewById(R.id.rai_login_submit).performClick();
        AppHost.settle(() -> false, 500);
        assertFalse(contact.isShowing());
        // Once the contact is accepted, the listing must show a row with "Crime Tip" within 5 s.
        assertTrue(AppHost.settle(() -> AppHost.findText(main.findViewById(R.id.listView), "Crime Tip") != null, 5000));
    }

    /** Ticks the named rows of a filter dialog, taps Done and waits for the listing. */
    private static void tick(Dialog dialog, String... names) {
        ListView rows = (ListView) dialog.findViewById(R.id.listView);
        // Waits until the first name is drawn, which shows that the dialog's rows have loaded.
        AppHost.settle(() -> AppHost.findText(rows, names[0]) != null, 5000);
        for (String name : names) {
            TextView title = AppHost.findText(rows, name);
            // If a name is missing, the failure lists the texts the dialog does show.
            assertNotNull(name + " in " + AppHost.visibleTexts(rows), title);
            ((ViewGroup) title.getParent()).findViewById(R.id.checkBox).performClick();
        }
        // Done applies the ticked rows; the new listing is then fetched.
        dialog.findViewById(R.id.txt_finish).performClick();
        // The filtered listing is fetched behind the loading dialog.
        assertTrue(AppHost.settle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000));
    }
}
