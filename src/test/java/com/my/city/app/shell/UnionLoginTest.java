/*
 * Launches against a members-only server and exercises the login dialog that covers the dashboard.
 * The test checks the field hints and then the order of the checks on each Login tap. An empty
 * member number is reported first, then an empty PIN, then a pair missing from the member list. It
 * also checks that the member field drops non-digits and that a matching pair closes the dialog
 * while MainActivity stays open.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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

/** A members-only city asks for the member number and PIN from the member list before it can be used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnionLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        // The "--restricted" option makes the city members-only, which is what brings up the login
        // dialog.
        AppHost.startServer("--restricted");
    }

    @Test
    public void memberLoginChecksTheFieldsAndTheListThenUnlocks() {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        // The dialog is found by its "Login" text.
        Dialog login = Shell.dialogShowing("Login");
        View form = login.getWindow().getDecorView();
        EditText member = form.findViewById(R.id.edt_bookNumber);
        EditText pin = form.findViewById(R.id.edt_ssnNumber);
        assertEquals("Member number", member.getHint().toString());
        assertEquals("PIN", pin.getHint().toString());
        // wait until the member list has arrived (the loader closes)
        AppHost.settle(() -> !MainActivity.mDialog.isShowing(), 20000);

        // With both fields empty, only the member number is reported.
        AppHost.tapText(login.getWindow().getDecorView(), "Login");
        assertEquals("Please enter Member number!", ShadowToast.getTextOfLatestToast());
        // Each character is appended on its own as a keyboard would type it; the letter is
        // rejected, so "1x001" ends up as "1001".
        for (char c : "1x001".toCharArray()) {
            member.append(String.valueOf(c));
        }
        assertEquals("the phone keyboard field takes digits only", "1001", member.getText().toString());
        AppHost.tapText(login.getWindow().getDecorView(), "Login");
        assertEquals("Please enter PIN!", ShadowToast.getTextOfLatestToast());
        pin.setText("1234");
        AppHost.tapText(login.getWindow().getDecorView(), "Login");
        // The pair 1001/1234 is not on the member list, so a toast shows and the dialog stays up.
        assertEquals("Invalid Login", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        pin.setText("4321");
        AppHost.tapText(login.getWindow().getDecorView(), "Login");
        // The pair 1001/4321 is accepted, which closes the dialog.
        assertFalse(login.isShowing());
        assertFalse(main.isFinishing());
    }
}
