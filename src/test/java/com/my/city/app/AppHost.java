package com.my.city.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device: starts the city server stand-in, launches the app as the launcher does,
 * follows each activity it starts and runs the main looper and background work until the screen settles.
 */
public final class AppHost {

    /** The sample city's id on the server stand-in. */
    public static final String CITY = "1ab2ab1c203e262f0fb7a4abcc41099a";

    private static Process server;

    private AppHost() {
    }

    /** Starts the server stand-in (once per JVM) with the given flags and points city.server at it. */
    public static synchronized void startServer(String... flags) throws Exception {
        if (server != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>(List.of("python3", "stubs/server/city_server.py", "--port", String.valueOf(port)));
        command.addAll(List.of(flags));
        server = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/city-server.log"))).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server stand-in did not start", e);
                }
                Thread.sleep(100);
            }
        }
        System.setProperty("city.server", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper and the background threads until done holds or the time is up. */
    public static boolean settle(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Waits for the next activity the app starts and creates it with its intent. */
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMillis) {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
        if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next[0]);
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Launches the app as the launcher does and follows it to MainActivity. */
    public static MainActivity launch() {
        giveLocationFix(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        follow(Preview_Class_Act.class, 10000);
        return follow(MainActivity.class, 10000);
    }

    /** The screen in MainActivity's content frame. */
    public static android.support.v4.app.Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the content frame holds a screen of the given class, and returns it. */
    public static <T> T waitForScreen(MainActivity main, Class<T> screen, long timeoutMillis) {
        if (!settle(() -> screen.isInstance(current(main)), timeoutMillis)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", showing " + current(main));
        }
        return screen.cast(current(main));
    }

    /** The first shown view whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a user would: the view itself or its nearest clickable parent, else its list row. */
    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text shown under root (a screen, a dialog's window or a page) as a user would. */
    public static void tapText(View root, String text) {
        if (!settle(() -> findText(root, text) != null, 20000)) {
            throw new AssertionError("'" + text + "' not shown: " + visibleTexts(root));
        }
        View view = findText(root, text);
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("'" + text + "' is not clickable");
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        settle(() -> false, 500);
    }

    /** Taps the menu button, which opens the side menu. */
    public static void openDrawer(MainActivity main) {
        main.findViewById(R.id.actionbar_right_slider).performClick();
        settle(() -> main.getSlidingMenu().isMenuShowing() && main.findViewById(R.id.drawer_list).isShown(), 5000);
    }

    /** Opens the side menu if closed, scrolls it (by finger, else by selection) until the item shows and taps the item. */
    public static void openMenu(MainActivity main, String item) {
        if (!main.getSlidingMenu().isMenuShowing()) {
            openDrawer(main);
        }
        ListView drawer = main.findViewById(R.id.drawer_list);
        while (drawer.canScrollList(-1)) {
            drawer.scrollListBy(-drawer.getHeight());
            settle(() -> false, 100);
        }
        while (findText(drawer, item) == null && drawer.canScrollList(1)) {
            drawer.scrollListBy(drawer.getHeight() / 2);
            settle(() -> false, 100);
        }
        for (int i = 0; i < drawer.getCount() && findText(drawer, item) == null; i++) {
            drawer.setSelection(i);
            settle(() -> false, 100);
        }
        tapText(main, item);
        settle(() -> false, 500);
    }

    /** Presses the hardware Back key once, as MainActivity.onKeyDown gets it. */
    public static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(() -> false, 1000);
    }

    /** Presses and releases the Back key through the activity's key dispatch. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(() -> false, 500);
    }

    /** A finger touching and lifting at (x, y) of the view. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle(() -> false, 500);
    }

    /** The first view of the type under root (only among shown views if shownOnly), or null. */
    public static <T extends View> T find(View root, Class<T> type, boolean shownOnly) {
        if (shownOnly && !root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Switches the device's network off or back on. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            shadowOf(manager).setDefaultNetworkActive(true);
        }
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The latest toast's text, once: a later read sees only newer toasts. */
    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** POSTs JSON to a call of the server stand-in (admin/... as the city's staff, api/... as a client); returns the answer. */
    public static String post(String path, String json) throws Exception {
        return post(path, "application/json", json);
    }

    /** POSTs the body of the content type to the server stand-in's call; fails unless it answers 200. */
    public static String post(String path, String contentType, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("city.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            InputStream error = c.getErrorStream();
            throw new AssertionError(path + " answered " + c.getResponseCode() + ": "
                    + (error == null ? "" : new String(error.readAllBytes(), StandardCharsets.UTF_8)));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The city's staff add or change records of a table of the sample city on the server (admin/records). */
    public static void adminRecords(String table, String recordsJson) throws Exception {
        post("admin/records", "{\"city_id\":\"" + CITY + "\",\"table_name\":\"" + table + "\",\"records\":" + recordsJson + "}");
    }

    /** Ends what the app's process would take along: Picasso's singleton, set once per process (call in @After). */
    public static void resetPicasso() {
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
    }

    /** The fix a device's GPS would give: the sample city's centre. */
    public static void giveLocationFix(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(40.7128);
            fix.setLongitude(-74.0060);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** The colour the view with the given id draws at its middle, on the shown list row that shows the text, or 0. */
    public static int rowColour(ListView list, String text, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null && findText(row, text) != null) {
                return centreColour(row.findViewById(id));
            }
        }
        return 0;
    }

    /** The colour the view draws at its middle, or 0 before it is laid out. */
    public static int centreColour(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The texts a user sees on the screen, top to bottom. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the view as it is drawn. */
    public static void writePng(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
