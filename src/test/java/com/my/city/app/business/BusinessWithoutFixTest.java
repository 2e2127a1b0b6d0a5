/*
 * Checks that the distance sort of the restaurant list is refused when the device has no location.
 * Both location providers are switched off before the splash screen is built, and the app is then
 * followed through its preview screen to the main screen and the category list. The sort toggle is
 * clicked, and afterwards the list must keep its alphabetical order and the toggle must keep the
 * picture it had, so a refused request changes neither.
 */
package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ImageView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.Preview_Class_Act;
import com.my.city.app.R;
import com.my.city.app.SplashScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A mistake while finding a business: asking for the distance sort on a device with location off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessWithoutFixTest {

    /**
     * Runs once before the test, so the server is up and holds the added businesses before any
     * screen asks for the list.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        BusinessSteps.addBusinesses(BusinessSteps.ZEST, BusinessSteps.APPLE, BusinessSteps.KIOSK);
    }

    @Test
    public void distanceSortIsRefusedWithoutAFix() {
        // Started as AppHost.launch() starts the app, but with location switched off and no fix.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are disabled before any activity is built, so the app finds no provider
        // from its very first screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppHost.follow(Preview_Class_Act.class, 10000);
        MainActivity main = BusinessSteps.openCategory(AppHost.follow(MainActivity.class, 10000), "Restaurants");

        ImageView toggle = (ImageView) main.findViewById(R.id.iv_busi_AlphaSorting);
        assertEquals(BusinessListRulesTest.A_TO_Z, BusinessSteps.names(main));
        toggle.performClick();
        // A condition that never holds makes this a plain three-second pause, giving a refused
        // sort time to show that nothing changed.
        AppHost.settle(() -> false, 3000);
        assertEquals(BusinessListRulesTest.A_TO_Z, BusinessSteps.names(main));
        // The toggle's picture is still the one loaded from button_sort_business_select, so the
        // click did not switch its state.
        assertEquals(R.drawable.button_sort_business_select, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }
}
