package com.my.city.app.content;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;

import java.time.Duration;

/** A user's hands on the content screens: the start, swipes, frames drawn, what a web view was given. */
final class Screens {

    private Screens() {
    }

    /** The app started as the launcher starts it, on a device set to UTC, until its dashboard shows. */
    static MainActivity launch(Class<?> dashboard) {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, dashboard, 60000);
        return main;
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

    static String texts(MainActivity main) {
        return AppHost.visibleTexts(main.getWindow().getDecorView()).toString();
    }

    /** What the web view under root was given: the HTML it renders, else the URL it loads. */
    static String webContent(View root) {
        WebView web = AppHost.find(root, WebView.class, false);
        if (web == null) {
            return null;
        }
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        return shadowOf(web).getLastLoadedUrl();
    }
}
