package com.my.city.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The rules of a business page with a location fix (the host's, far east of the city): sort toggle and search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessListRulesTest {
    /**
     * The A-Z query's order: featured, then new businesses lead either order; the rest keep the stored order,
     * as the query's last term, business_name * 1, gives every name the same key.
     */
    static final List<String> A_TO_Z = Arrays.asList("Falls Diner", "Maple Bakery", "Pine Street Pizza", "Zest Cafe",
            "Apple Grill", "Corner Kiosk");
    /** Nearest the fix first; the business without coordinates counts as lying at 0,0. */
    static final List<String> NEAREST = Arrays.asList("Falls Diner", "Maple Bakery", "Zest Cafe", "Pine Street Pizza",
            "Apple Grill", "Corner Kiosk");

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        BusinessSteps.addBusinesses(BusinessSteps.ZEST, BusinessSteps.APPLE, BusinessSteps.KIOSK);
    }

    @Test
    public void sortToggleAndSearchOrderAndFilterThePage() {
        MainActivity main = BusinessSteps.openCategory(AppHost.launch(), "Restaurants");
        View screen = main.getWindow().getDecorView();
        // With a fix the page opens sorted by distance; the toggle switches to A-Z and back.
        assertEquals(NEAREST, BusinessSteps.names(main));
        main.findViewById(R.id.iv_busi_AlphaSorting).performClick();
        AppHost.settle(() -> A_TO_Z.equals(BusinessSteps.names(main)), 10000);
        assertEquals(A_TO_Z, BusinessSteps.names(main));
        main.findViewById(R.id.iv_busi_AlphaSorting).performClick();
        AppHost.settle(() -> NEAREST.equals(BusinessSteps.names(main)), 10000);
        assertEquals(NEAREST, BusinessSteps.names(main));

        // The search matches part of a name in any case, and keeps the order.
        BusinessSteps.search(main, "ST");
        assertEquals(Arrays.asList("Zest Cafe", "Pine Street Pizza"), BusinessSteps.names(main));
        // A quote is searched for as text: no name has one.
        BusinessSteps.search(main, "st'");
        assertEquals(0, BusinessSteps.names(main).size());
        // No match: an empty list with the no-data panel.
        BusinessSteps.search(main, "sushi");
        assertEquals(0, BusinessSteps.names(main).size());
        assertNotNull(AppHost.findText(screen, "0 found"));
        assertNotNull(AppHost.findText(screen, "No data available."));
        // A swipe to the local deals shows every deal of the city, whatever its category; a search looks through them.
        ((ViewPager) main.findViewById(R.id.business_pager)).setCurrentItem(2);
        AppHost.settle(() -> BusinessSteps.names(main).size() == 2, 10000);
        assertEquals(Arrays.asList("Falls Diner", "Hardware Plus"), BusinessSteps.names(main));
        BusinessSteps.search(main, "hardware");
        assertEquals(Arrays.asList("Hardware Plus"), BusinessSteps.names(main));
    }
}
