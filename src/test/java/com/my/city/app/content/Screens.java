package com.my.city.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A user's hands on the content screens: side menu, taps, swipes, Back; and the city editor's admin call. */
final class Screens {

    static final String CITY = "1ab2ab1c203e262f0fb7a4abcc41099a";

    private Screens() {
    }

    /** The app started as the launcher starts it, on a device set to UTC, until its dashboard shows. */
    static MainActivity launch(Class<?> dashboard) {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, dashboard, 60000);
        return main;
    }

    /** The city's editor changes content on the server (the timestamp protocol's admin call). */
    static void admin(String table, String recordsJson) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("city.server") + "admin/records").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"city_id\":\"" + CITY + "\",\"table_name\":\"" + table + "\",\"records\":" + recordsJson + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(table, 200, c.getResponseCode());
    }

    /** Opens the side menu, scrolls it to the item and taps it. */
    static void openMenu(MainActivity main, String item) {
        if (!main.getSlidingMenu().isMenuShowing()) {
            MainActivity.imgViewLeftSlider.performClick();
            AppHost.settle(() -> false, 300);
        }
        ListView list = main.findViewById(R.id.drawer_list);
        while (list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight());
            AppHost.settle(() -> false, 100);
        }
        while (AppHost.findText(list, item) == null && list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
            AppHost.settle(() -> false, 100);
        }
        tap(main, item);
    }

    /** Taps the shown text where a finger would land: the nearest clickable view, else its list row. */
    static void tap(MainActivity main, String text) {
        View root = main.getWindow().getDecorView();
        assertTrue("'" + text + "' not shown: " + AppHost.visibleTexts(root),
                AppHost.settle(() -> AppHost.findText(root, text) != null, 10000));
        View view = AppHost.findText(root, text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppHost.settle(() -> false, 500);
    }

    /** A finger swipe from right to left across the pager (next page). */
    static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f, step = pager.getWidth() * 0.08f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        drawFrames(pager.getRootView(), 1000);
    }

    /** The screen as the display draws it frame by frame, so scrolls and animations run to their end. */
    static void drawFrames(View root, int millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        AppHost.settle(() -> false, 300);
    }

    static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle(() -> false, 1000);
    }

    static String texts(MainActivity main) {
        return AppHost.visibleTexts(main.getWindow().getDecorView()).toString();
    }

    /** The first view of the given type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the web view under root was given: the HTML it renders, else the URL it loads. */
    static String webContent(View root) {
        WebView web = find(root, WebView.class);
        if (web == null) {
            return null;
        }
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        return shadowOf(web).getLastLoadedUrl();
    }
}
