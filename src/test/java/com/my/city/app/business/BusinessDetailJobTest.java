package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.AppHost;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.utils.AppPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** A business's detail (check-in, punch card, rating) and the route to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessDetailJobTest {

    @BeforeClass
    public static void server() throws Exception {
        // startServer returns at once if a server already runs in this JVM, so test classes share
        // one server and its data.
        AppHost.startServer();
    }

    @Test
    public void detailShowsTheBusinessAndTheRouteToIt() throws Exception {
        MainActivity main = BusinessSteps.openCategory(AppHost.launch(), "Restaurants");
        View screen = main.getWindow().getDecorView();
        AppHost.tapText(main, "Falls Diner");
        // tapText settles for only 500 ms, so the detail screen is waited for here.
        AppHost.waitForScreen(main, BusinessDetailFragment.class, 20000);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Falls Diner", "110 Main Street",
                "10% off breakfast before 9am", "Call", "Email", "Website", "Map", "Directions", "Order")));
        assertTrue(texts.toString(), texts.contains("Sun: 8am - 2pm\nMon: 6am - 3pm\nTue: 6am - 3pm\nWed: 6am - 3pm\n"
                + "Thu: 6am - 3pm\nFri: 6am - 8pm\nSat: 7am - 8pm"));

        AppHost.tapText(main, "Check in");
        AppHost.tapText(main, "Punch card");
        // Two taps give two punches, which the assertion below expects as "Punches: 2".
        AppHost.tapText(main, "Punch card");
        AppHost.tapText(main, "Happy");
        texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Checked in: ")));
        assertTrue(texts.toString(), texts.contains("Punches: 2"));
        // The rating tapped as "Happy" must be stored as 3 under id 5101.
        assertEquals(3, AppPreference.getInstance(main).getSmiley("5101"));

        AppHost.tapText(main, "Directions");
        AppHost.waitForScreen(main, BusinessMapFragment.class, 20000);
        assertTrue(AppHost.settle(() -> !BusinessSteps.polylines(main).isEmpty(), 30000));
        String log = new String(Files.readAllBytes(Paths.get("target/city-server.log")));
        // The destination is the simulated fix, 40.7128,-74.0060, which the request writes as
        // -74.006.
        assertTrue(log, log.contains("GET /api/directions?origin=40.015,-105.275&destination=40.7128,-74.006 "));
        // The red line runs from the business along the server's route (north-south first) to the user.
        List<LatLng> route = BusinessSteps.polylines(main).get(0);
        assertEquals(new LatLng(40.015, -105.275), route.get(0));
        assertEquals(new LatLng(40.7128, -74.006), route.get(route.size() - 1));
        // The corner point pairs the business's latitude with the fix's longitude.
        assertTrue(route.toString(), route.stream().anyMatch(p -> Math.abs(p.latitude - 40.015) < 1e-4
                && Math.abs(p.longitude + 74.006) < 1e-4));
        assertNotNull(AppHost.findText(screen, "Falls Diner"));
    }
}
