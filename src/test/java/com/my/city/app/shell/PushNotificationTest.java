package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Preview_Class_Act;
import com.my.city.app.SplashScreenActivity;
import com.my.city.app.pushnotifications.GcmIntentService;
import com.my.city.app.pushnotifications.NotificationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A push message goes from the receiver through the notification to the dialog in MainActivity, both when
 * the app is not running (the tap starts it) and when it is; the start registers the device for pushes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationTest {

    static String dataDir;

    @BeforeClass
    public static void server() throws Exception {
        dataDir = Files.createTempDirectory("push-server").toString();
        AppHost.startServer("--data-dir", dataDir);
    }

    @Test
    public void pushMessageReachesTheDialogWhetherTheAppRunsOrNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.giveLocationFix(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(app, "null", "Ignored", "1");
        assertEquals("a message \"null\" is dropped", 0, shadowOf(manager).getAllNotifications().size());

        // the app is not running: the tap starts it, and the start shows the message
        push(app, "Street sweeping starts Monday at 7am.", "Public Works", "1");
        Notification sweeping = posted(manager, "Street sweeping starts Monday at 7am.");
        assertEquals("sound=1 plays the sound", Notification.DEFAULT_SOUND, sweeping.defaults & Notification.DEFAULT_SOUND);
        Robolectric.buildActivity(NotificationActivity.class, shadowOf(sweeping.contentIntent).getSavedIntent()).setup();
        AppHost.follow(SplashScreenActivity.class, 10000);
        AppHost.follow(Preview_Class_Act.class, 10000);
        MainActivity main = AppHost.follow(MainActivity.class, 10000);
        Dialog alert = Shell.dialogShowing("Street sweeping starts Monday at 7am.");
        assertNotNull(AppHost.findText(alert.getWindow().getDecorView(), "Public Works"));
        AppHost.tapText(alert.getWindow().getDecorView(), "Ok");
        assertFalse(alert.isShowing());
        AppHost.waitForScreen(main, HomeFragment.class, 60000);

        // the start registered this device for pushes, with the token the push service gave and the fix
        JSONObject[] device = new JSONObject[1];
        assertTrue(AppHost.settle(() -> (device[0] = registration()) != null, 20000));
        assertEquals("1ab2ab1c203e262f0fb7a4abcc41099a", device[0].optString("city_id"));
        assertFalse(device[0].optString("devicetoken").isEmpty());
        assertEquals("40.7128", device[0].optString("latitude"));

        // the app runs: a message without title or sound reaches the running MainActivity, titled "Alert"
        push(app, "Leaf pickup this week.", null, null);
        Notification silent = posted(manager, "Leaf pickup this week.");
        assertEquals(0, silent.defaults & Notification.DEFAULT_SOUND);
        ActivityController<NotificationActivity> tap = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(silent.contentIntent).getSavedIntent());
        shadowOf(tap.get()).setIsTaskRoot(false);
        tap.setup();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().runOnMainSync(
                () -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain));
        Dialog second = Shell.dialogShowing("Leaf pickup this week.");
        assertNotNull(AppHost.findText(second.getWindow().getDecorView(), "Alert"));
    }

    /** A push message as the push service hands it to the app's receiver, then the service the receiver starts. */
    static void push(Application app, String message, String title, String sound) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.my.city.app")
                .putExtra("message", message).putExtra("title", title).putExtra("sound", sound));
        AppHost.settle(() -> false, 300);
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    /** The posted notification that shows the message. */
    static Notification posted(NotificationManager manager, String message) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (message.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        throw new AssertionError("no notification shows " + message);
    }

    /** This device's registration as the server stand-in keeps it, or null. */
    static JSONObject registration() {
        try {
            JSONArray devices = new JSONObject(new String(Files.readAllBytes(Paths.get(dataDir, "state.json")), "UTF-8"))
                    .getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                if ("5a1e0c3b9d7f2468".equals(devices.getJSONObject(i).optString("deviceuid"))) {
                    return devices.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // read while written: try again
        }
        return null;
    }
}
