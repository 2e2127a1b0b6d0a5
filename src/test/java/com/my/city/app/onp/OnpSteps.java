package com.my.city.app.onp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.R;
import com.my.city.app.utils.Utils;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user's steps through the overnight-parking screens, shared by the ONP tests. */
final class OnpSteps {

    static final String DEVICE = "5a1e0c3b9d7f2468";

    private OnpSteps() {
    }

    /** Launches the app and opens "Overnight Parking" from the side menu; returns the contact dialog it shows. */
    static Dialog openOnp(MainActivity main) {
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        AppHost.openMenu(main, "Overnight Parking");
        AppHost.waitForScreen(main, OnpHome_Fr.class, 20000);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the contact details into the dialog and taps "Save & Use". */
    static void contact(Dialog dialog, String first, String last, String email) {
        ((EditText) dialog.findViewById(R.id.edt_firstName)).setText(first);
        ((EditText) dialog.findViewById(R.id.edt_lastName)).setText(last);
        ((EditText) dialog.findViewById(R.id.edt_email)).setText(email);
        dialog.findViewById(R.id.rai_login_submit).performClick();
        AppHost.settle(() -> false, 300);
    }

    static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppHost.settle(() -> false, 500);
    }

    /** Taps a date row and sets the date in the picker (month 1-12). */
    static void date(EditText row, int year, int month, int day) {
        row.performClick();
        AppHost.settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(() -> false, 300);
    }

    /** Taps a picker field and the entry in its list. */
    static void pick(MainActivity main, int field, String entry) {
        tap(main, field);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int position = 0;
        while (!entry.equals(list.getItemAtPosition(position))) {
            position++;
        }
        list.setSelection(position);
        AppHost.settle(() -> false, 300);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        AppHost.settle(() -> false, 300);
    }

    /** Types into the street field and taps the first address the suggestion list offers. */
    static void chooseAddress(MainActivity main, String typed) throws Exception {
        // The window gets its focus back once the dialogs are gone, as on a device (Robolectric leaves it off).
        Object root = main.getWindow().getDecorView().getParent();
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        AutoCompleteTextView street = (AutoCompleteTextView) main.findViewById(R.id.Street_Edt);
        street.requestFocus();
        street.setText(typed);
        if (!AppHost.settle(street::isPopupShowing, 20000)) {
            throw new AssertionError("no address suggestions for " + typed);
        }
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(street)).getListView();
        AppHost.settle(() -> list.getChildCount() > 0, 5000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.settle(() -> false, 1000);
    }

    /** The server's list of this device's parking requests (the call the app's list makes). */
    static String serverListing() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Utils.ONP_GET_API).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        String body = "{\"onp_request\":{\"index\":\"0\",\"count\":\"50\",\"city_id\":\"" + Utils.city_UDID
                + "\",\"deviceuid\":\"" + DEVICE + "\"}}";
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
