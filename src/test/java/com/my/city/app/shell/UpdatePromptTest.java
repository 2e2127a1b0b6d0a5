/*
 * Starts a server that reports 3.8 as the latest version and checks the update prompt. The prompt
 * appears on the dashboard with its title and two buttons, and Back does not close it, while Later
 * does. After a pause and resume the prompt must appear again. Update Now must then start a VIEW
 * intent for the store page on the server.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The server announces version 3.8, so the start and each return to the app ask for the update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdatePromptTest {

    /**
     * The full message text is what Shell.dialogShowing matches, both on start and after the
     * return.
     */
    private static final String TEXT = "A New version has been updated on store. Please download latest version";

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer("--latest-version", "3.8");
    }

    @Test
    public void newerVersionAsksOnStartAndOnReturnAndOpensTheStore() {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        Dialog update = Shell.dialogShowing(TEXT);
        assertTrue(AppHost.visibleTexts(update.getWindow().getDecorView()).containsAll(
                java.util.List.of("Update your App", "Update Now", "Later")));
        // Back does not close it
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent as a down and up pair, as a real key press arrives; a lone down may not
        // trigger the dialog's back handling.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        AppHost.tapText(update.getWindow().getDecorView(), "Later");
        // Later only dismisses the dialog; the app stays on the dashboard.
        assertFalse(update.isShowing());

        // the user leaves the app and comes back: the version check runs again
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            // Pause followed by resume on the main thread is what a user's leave-and-return looks
            // like to the activity.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        // A fresh dialog is looked up, since the first one was dismissed.
        Dialog again = Shell.dialogShowing(TEXT);
        AppHost.tapText(again.getWindow().getDecorView(), "Update Now");
        assertFalse(again.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link is the city.server system property followed by "page/store.html".
        assertEquals(System.getProperty("city.server") + "page/store.html", store.getDataString());
    }
}
