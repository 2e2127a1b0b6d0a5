package com.my.city.app.opinion;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;

import org.robolectric.shadows.ShadowToast;

/** The user's steps the opinion tests share: into the OPINION menu from the side menu, a pull on a list, toasts. */
final class OpinionSteps {

    static final String MAIN_STREET = "Should Main Street become a pedestrian zone on weekends?";
    static final String SKATE_PARK = "New skate park at Riverside Park?";
    static final String LIBRARY = "Extend library evening hours";

    private OpinionSteps() {
    }

    /** Launches the app, opens the side menu, scrolls to its OPINION group and taps "Opinion". */
    static MainActivity openOpinions() {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        AppHost.openMenu(main, "Opinion");
        AppHost.waitForScreen(main, OpinionMain_Fr.class, 20000);
        waitShown(main, MAIN_STREET);
        return main;
    }

    /** Waits until the text shows on the screen. */
    static void waitShown(MainActivity main, String text) {
        View root = main.getWindow().getDecorView();
        assertTrue("'" + text + "' not shown: " + AppHost.visibleTexts(root),
                AppHost.settle(() -> AppHost.findText(root, text) != null, 20000));
    }

    /** Waits until a toast with the text shows. */
    static void waitToast(String text) {
        assertTrue("toast '" + text + "' expected, got '" + ShadowToast.getTextOfLatestToast() + "'",
                AppHost.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + pull / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + pull, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
    }
}
