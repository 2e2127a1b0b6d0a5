/*
 * Checks the app's two start-up guards. First it clears the active network, launches, and expects
 * a toast and a finishing activity. Then it restores the saved network, launches again, turns both
 * location providers off, and waits for the dashboard. The location prompt's Settings button must
 * start the system location settings screen.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The checks of the start: a first start offline says so and closes; with location off the start asks to turn it on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChecksTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void startOfflineSaysSoAndClosesAndWithLocationOffAsksToTurnItOn() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the second launch can be given a connection again.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the shadow reports that no connection is present.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = AppHost.launch();
        assertEquals("MyCity needs active internet connection!", ShadowToast.getTextOfLatestToast());
        // Without a connection the first start closes at once rather than waiting for data.
        assertTrue(offline.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        MainActivity main = AppHost.launch();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are switched off, so no source of location remains when
        // the prompt is checked.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        Dialog prompt = Shell.dialogShowing("Location is not enabled. Do you want to go to the settings menu?");
        AppHost.tapText(prompt.getWindow().getDecorView(), "Settings");
        // The started intent is read from the shadow application, because no settings screen
        // actually opens under Robolectric.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
