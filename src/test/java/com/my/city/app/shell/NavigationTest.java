/*
 * Drives the shell's navigation in one test run against a server started once for the class. The
 * test opens sections from a dashboard tile and from side-menu items, opens a favourite record and
 * returns with Back and Home. It also checks that a tap beside the side menu closes it, that Back
 * closes an open drawer first, and that Back on the dashboard asks before exiting. Each step waits
 * for the expected screen or section before touching again, because the next text to touch only
 * appears once the screen has switched.
 */
package com.my.city.app.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Dashboard 1's tiles, the side menu and going back: a tile and side-menu items open sections, Back and Home return, exit asks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void tileAndSideMenuOpenSectionsBackAndHomeReturnAndExitAsks() {
        // Shell.start returns only after dashboard 1 shows its "News" tile, so the tiles, "Events"
        // among them, are already laid out.
        MainActivity main = Shell.start();
        Shell.touch(main, "Events");
        assertTrue("Events section expected, showing " + AppHost.current(main), Shell.inSection(main, "Events"));
        AppHost.back(main);
        AppHost.waitForScreen(main, HomeFragment.class, 20000);

        AppHost.openDrawer(main);
        View screen = main.getWindow().getDecorView();
        // The texts are collected twice, once for the failure message and once for the check;
        // every heading and item listed must be visible together.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).containsAll(
                java.util.List.of("MY REPORT", "My Reports", "MAIN MENU", "Home", "City Hall")));
        Shell.touch(main, "Places");
        assertTrue("Places section expected, showing " + AppHost.current(main), Shell.inSection(main, "Places"));
        // Choosing a side-menu item also closes the menu.
        assertFalse(main.getSlidingMenu().isMenuShowing());
        AppHost.openDrawer(main);
        Shell.touch(main, "Home");
        AppHost.waitForScreen(main, HomeFragment.class, 20000);
        // a favourite Record opens its detail page; Back from a favourite leads to the dashboard
        AppHost.openDrawer(main);
        // The item lies below the drawer's first screen, so the list is dragged up until it shows;
        // without this, touch would fail after its 10 s wait.
        Shell.scrollTo(main, R.id.drawer_list, "Public Works");
        Shell.touch(main, "Public Works");
        AppHost.waitForScreen(main, CityHallDetailFragment.class, 20000);
        // The detail page's text confirms which record opened, not just that a detail screen
        // appeared.
        assertNotNull(AppHost.findText(main.getWindow().getDecorView(), "Streets, water and snow removal"));
        AppHost.back(main);
        AppHost.waitForScreen(main, HomeFragment.class, 20000);

        AppHost.openDrawer(main);
        // a tap on the dashboard beside the side menu closes it
        long down = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single tap at x = 5, halfway down the
        // screen.
        Shell.send(main, down, MotionEvent.ACTION_DOWN, 5, screen.getHeight() / 2f);
        Shell.send(main, down, MotionEvent.ACTION_UP, 5, screen.getHeight() / 2f);
        // The condition is never met, so this only waits out the 300 ms for the menu to close.
        AppHost.settle(() -> false, 300);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        AppHost.openDrawer(main);
        AppHost.back(main);
        assertFalse("Back closes the drawer first", main.getSlidingMenu().isMenuShowing());
        AppHost.back(main);
        // With the drawer closed, Back on the dashboard asks first; No leaves the activity
        // running.
        AppHost.tapText(Shell.dialogShowing("Are you sure you want to exit?").getWindow().getDecorView(), "No");
        assertFalse(main.isFinishing());
        AppHost.back(main);
        AppHost.tapText(Shell.dialogShowing("Are you sure you want to exit?").getWindow().getDecorView(), "Yes");
        assertTrue(main.isFinishing());
    }
}
