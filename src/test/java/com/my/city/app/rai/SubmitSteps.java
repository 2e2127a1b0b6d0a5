package com.my.city.app.rai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the report-submitting tests: the server stand-in with the sample city, a fresh app process
 * per test, what a user does on the report screens, and what the city's staff see on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SubmitSteps {


    /** The sample city's report menu set to open the report form itself (its issues list has its own tests). */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
        AppHost.post("admin/records", "{\"city_id\":\"" + AppHost.CITY + "\",\"table_name\":\"menu\","
                + "\"records\":[{\"menu_item_id\":\"110\",\"enable_all_issues\":\"no\"}]}");
    }

    /** A menu's reports, newest first, as the city's issues list gives them. */
    static JSONArray issues(String menuId) throws Exception {
        return new JSONObject(AppHost.post("api/get_rai", "{\"city_id\":\"" + AppHost.CITY + "\",\"menu_id\":\"" + menuId
                + "\",\"FilterOptions\":\"\"}")).getJSONObject("response_status").getJSONArray("response_data");
    }

    static JSONObject newestIssue(String menuId) throws Exception {
        return issues(menuId).getJSONObject(0);
    }

    /** Launches the app and opens a side-menu item. */
    static MainActivity open(String menu) {
        MainActivity main = AppHost.launch();
        assertTrue(AppHost.settle(() -> AppHost.findText(main.getWindow().getDecorView(), "News") != null, 60000));
        AppHost.openMenu(main, menu);
        return main;
    }

    /** What the end of the app's process takes along: Picasso's singleton, set once per process by UILApplication. */
    @After
    public void endProcess() {
        AppHost.resetPicasso();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the contact dialog and taps "Save & Use". */
    static void contact(String first, String last, String email) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edt_firstName)).setText(first);
        ((EditText) d.findViewById(R.id.edt_lastName)).setText(last);
        ((EditText) d.findViewById(R.id.edt_email)).setText(email);
        d.findViewById(R.id.rai_login_submit).performClick();
        AppHost.settle(() -> false, 500);
    }

    /** Fills one person row (offender, victim, witness) of a crime-info screen. */
    static void person(View row, String first, String last, String email, String phone) {
        ((EditText) row.findViewById(R.id.edt_fname)).setText(first);
        ((EditText) row.findViewById(R.id.edt_lname)).setText(last);
        ((EditText) row.findViewById(R.id.edt_email)).setText(email);
        ((EditText) row.findViewById(R.id.edt_phoneNumber)).setText(phone);
    }

    static View row(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.ll_main)).getChildAt(index);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.settle(() -> false, 1000);
    }

    /** Types into the street field and picks the first suggestion from its drop-down. */
    static void pickAddress(MainActivity main, String typed) {
        AutoCompleteTextView street = main.findViewById(R.id.Street_Edt);
        street.requestFocus();
        // The window regains focus once the dialogs before this screen are gone, as on a device.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Typed once the map has settled: its camera moves restart the same debounce timer.
        for (int attempt = 0; attempt < 3 && !street.isPopupShowing(); attempt++) {
            AppHost.settle(() -> false, 2000);
            street.setText(typed);
            AppHost.settle(street::isPopupShowing, 8000);
        }
        assertTrue("no suggestions for " + typed, street.isPopupShowing());
        ListView drop = ((ListPopupWindow) ReflectionHelpers.getField(street, "mPopup")).getListView();
        AppHost.settle(() -> drop.getChildCount() > 0, 5000);
        drop.performItemClick(drop.getChildAt(0), 0, 0);
        AppHost.settle(() -> false, 1500);
    }

    /** Picks an entry in the open list picker. */
    static void pickFromList(String entry) {
        AppHost.settle(() -> false, 300);
        AlertDialog picker = (AlertDialog) dialog();
        ListView list = picker.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                AppHost.settle(() -> false, 300);
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    /** Taps Submit on the notes screen and waits for the result dialog. */
    static Dialog submit(MainActivity main) {
        Dialog before = dialog();
        tap(main, R.id.rai_submitBt);
        assertTrue("no result dialog", AppHost.settle(() -> dialog() != before && dialog().findViewById(R.id.rai_finish_Bt) != null, 30000));
        return dialog();
    }

    /** The HTML the result dialog shows. */
    static String webText(Dialog result) {
        return shadowOf((WebView) result.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The device's media store: each picture is a row (_id, _data) whose file lies in the camera folder. */
    public static class DeviceMediaStore extends ContentProvider {
        static final List<File> pictures = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            pictures.add(new File(dir, "IMG_" + pictures.size() + ".png"));
            return ContentUris.withAppendedId(uri, pictures.size());
        }

        /** A document of the picker gives its id ("image:2"); the media table gives a picture's file. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!"media".equals(uri.getAuthority())) {
                MatrixCursor document = new MatrixCursor(new String[] {"document_id"});
                document.addRow(new Object[] {uri.getLastPathSegment()});
                return document;
            }
            int id = args != null ? Integer.parseInt(args[0]) : (int) ContentUris.parseId(uri);
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {id, pictures.get(id - 1).getPath()});
            return row;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void installMediaStore() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        Robolectric.setupContentProvider(DeviceMediaStore.class, "com.android.providers.media.documents");
    }

    /** Writes a small photo into the file of a media-store row. */
    private static void photo(Uri row, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(DeviceMediaStore.pictures.get((int) ContentUris.parseId(row) - 1))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A photo taken earlier lies in the gallery; "Upload picture" and the gallery hand it back. */
    static void uploadFromGallery(MainActivity main) throws Exception {
        installMediaStore();
        Uri row = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        photo(row, 0xFFCC3333);
        tap(main, R.id.iv_uploadPic);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + ContentUris.parseId(row));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        AppHost.settle(() -> false, 500);
    }

    /** "Take picture": the camera writes its photo where the app asked and returns. */
    static void takePicture(MainActivity main) throws Exception {
        installMediaStore();
        tap(main, R.id.iv_takePic);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        photo(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF3366CC);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.settle(() -> false, 500);
    }

    static JSONObject seedCity() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")))).getJSONArray("cities").getJSONObject(0);
    }
}
