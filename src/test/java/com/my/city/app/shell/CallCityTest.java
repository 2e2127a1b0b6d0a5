/*
 * Opens the phone dialog from the action bar's left phone button and checks that it lists the
 * sample city's address, offices and numbers. Tapping a number must start an ACTION_DIAL intent
 * for it, which opens the dialer and does not call. Close then hides the dialog. The same list is
 * reached again from the "City Number" text.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The phone buttons list the city's numbers and dial one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallCityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void phoneButtonsListTheCityNumbersAndDialOne() {
        MainActivity main = Shell.start();
        main.findViewById(R.id.actionbar_left_phone).performClick();
        Dialog phones = Shell.dialogShowing("Maple Falls");
        // The visible texts go into the failure message so a mismatch shows what was listed.
        assertTrue(AppHost.visibleTexts(phones.getWindow().getDecorView()).toString(),
                AppHost.visibleTexts(phones.getWindow().getDecorView()).containsAll(java.util.List.of(
                        "1 Civic Plaza\nMaple Falls, CO 80302", "City Hall", "555-0100", "Police (non-emergency)", "555-0101", "Public Works")));
        AppHost.tapText(phones.getWindow().getDecorView(), "555-0101");
        // The dial intent is started through the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());
        AppHost.tapText(phones.getWindow().getDecorView(), "Close");
        assertFalse(phones.isShowing());

        Shell.touch(main, "City Number");
        // "Public Works" showing again proves that the same number list opened.
        assertNotNull(Shell.dialogShowing("Public Works"));
    }
}
