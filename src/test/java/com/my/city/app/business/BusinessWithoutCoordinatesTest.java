package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A mistake on a business's detail: stepping on the business map to a business entered without coordinates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessWithoutCoordinatesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        BusinessSteps.addBusinesses(BusinessSteps.ZEST, BusinessSteps.APPLE, BusinessSteps.KIOSK);
    }

    @Test
    public void mapAlertsInsteadOfPointingNowhere() {
        MainActivity main = BusinessSteps.openCategory(AppHost.launch(), "Restaurants");
        BusinessSteps.tapRow(main, "Apple Grill");
        AppHost.waitForScreen(main, BusinessDetailFragment.class, 20000);
        AppHost.tapText(main, "Map");
        AppHost.waitForScreen(main, BusinessMapFragment.class, 20000);
        // The map points at the business: its marker sits on its coordinates.
        assertNotNull(BusinessSteps.tapMap(main, 40.0130, -105.2800));
        assertEquals("Apple Grill", ((TextView) BusinessSteps.infoWindow(main)).getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The arrows step through the category in its stored order; Corner Kiosk follows Apple Grill.
        main.findViewById(R.id.busi_map_next).performClick();
        assertTrue(AppHost.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
        assertEquals("Unable to point on Map", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
