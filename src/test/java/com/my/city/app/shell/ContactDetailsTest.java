/*
 * Saves contact details the first time Report an Issue asks for them, then edits them from the
 * side menu's header. Before saving, the header is hidden. After saving it shows the full name,
 * and touching the name opens the edit dialog. That dialog checks on Submit in the order last
 * name, email, phone, with one toast at a time. Closing it updates the name in the header.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Contact details saved once (in Report an Issue) are edited from the side menu's header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void contactDetailsSavedOnceAreEditedFromTheDrawerHeader() {
        MainActivity main = Shell.start();
        // userDetail_Layout is a static field of MainActivity, read directly.
        assertEquals("no contact header before details are saved", View.GONE, MainActivity.userDetail_Layout.getVisibility());
        // The menu list is scrolled first so that the Report an Issue entry is on screen to touch.
        Shell.scrollTo(main, R.id.circle_list, "Report an Issue");
        Shell.touch(main, "Report an Issue");
        Shell.touch(main, "New");
        // A new report opens the contact dialog, because no details have been saved yet.
        Dialog contact = Shell.dialogShowing("Save & Use");
        View form = contact.getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.edt_firstName)).setText("Ann");
        ((TextView) form.findViewById(R.id.edt_lastName)).setText("Lee");
        ((TextView) form.findViewById(R.id.edt_email)).setText("ann.lee@example.org");
        AppHost.tapText(contact.getWindow().getDecorView(), "Save & Use");
        assertFalse(contact.isShowing());
        // Back leaves the report form so that the home dashboard shows again.
        AppHost.back(main);
        AppHost.waitForScreen(main, HomeFragment.class, 20000);

        AppHost.openDrawer(main);
        Shell.touch(main, "Ann Lee");
        Dialog edit = Shell.dialogShowing("Contact Details");
        View fields = edit.getWindow().getDecorView();
        ((TextView) fields.findViewById(R.id.edt_lastName)).setText(" ");
        AppHost.tapText(edit.getWindow().getDecorView(), "Submit");
        assertEquals("Please enter last name.", ShadowToast.getTextOfLatestToast());
        ((TextView) fields.findViewById(R.id.edt_lastName)).setText("Walker");
        ((TextView) fields.findViewById(R.id.edt_email)).setText("ann.walker@example");
        AppHost.tapText(edit.getWindow().getDecorView(), "Submit");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        ((TextView) fields.findViewById(R.id.edt_email)).setText("ann.walker@example.org");
        AppHost.tapText(edit.getWindow().getDecorView(), "Submit");
        // The edit dialog requires a phone number, which the first save did without.
        assertEquals("Please enter correct Phone number.", ShadowToast.getTextOfLatestToast());
        ((TextView) fields.findViewById(R.id.edt_phoneNumber)).setText("(555) 123-4567");
        AppHost.tapText(edit.getWindow().getDecorView(), "Submit");
        assertFalse(edit.isShowing());
        // The header's name follows the edited last name.
        assertEquals("Ann Walker", MainActivity.userName.getText().toString());
    }
}
