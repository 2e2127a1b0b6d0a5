package com.my.city.app.shell;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.CategoryViewerFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.common.CommonFragment;

import org.robolectric.shadows.ShadowDialog;

/** What a user does with fingers on the shell's screens, and which dialog shows. */
final class Shell {

    private Shell() {
    }

    /** Touches the shown text with a finger: down and up at its centre, as the screen delivers them. */
    static void touch(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        if (!AppHost.settle(() -> AppHost.findText(root, text) != null, 10000)) {
            throw new AssertionError("'" + text + "' not shown: " + AppHost.visibleTexts(root));
        }
        drag(activity, AppHost.findText(root, text), 0, 0);
    }

    /** A finger put on the centre of the view's shown part, moved by (dx, dy) in small steps and lifted. */
    static void drag(Activity activity, View view, float dx, float dy) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        send(activity, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
            send(activity, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
            AppHost.settle(() -> false, 50);
        }
        if (dx != 0 || dy != 0) {
            // held still before lifting, so the move ends without a fling
            AppHost.settle(() -> false, 300);
            send(activity, down, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        send(activity, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        AppHost.settle(() -> false, 300);
    }

    static void send(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Launches the app as the launcher does and waits for dashboard 1 with its tiles. */
    static MainActivity start() {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), "News") != null, 10000);
        return main;
    }

    /** Drags the list up by a third of its height at a time until the text shows. */
    static void scrollTo(MainActivity main, int listId, String text) {
        View list = main.findViewById(listId);
        for (int i = 0; i < 8 && AppHost.findText(main.getWindow().getDecorView(), text) == null; i++) {
            drag(main, list, 0, -list.getHeight() / 3f);
        }
    }

    /** Whether the app reaches the section with the title (its category chooser or its pages). */
    static boolean inSection(MainActivity main, String title) {
        return AppHost.settle(() -> (AppHost.current(main) instanceof CommonFragment
                || AppHost.current(main) instanceof CategoryViewerFragment)
                && title.equals(MainActivity.actionbar_tv_title.getText().toString()), 20000);
    }

    /** The latest shown dialog that shows the text, once there is one. */
    static Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        if (!AppHost.settle(() -> (found[0] = showing(text)) != null, 10000)) {
            throw new AssertionError("no dialog shows '" + text + "'");
        }
        return found[0];
    }

    /** The latest shown dialog that shows the text, or null. */
    static Dialog showing(String text) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && AppHost.findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }
}
