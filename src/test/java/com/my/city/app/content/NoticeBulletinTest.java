/*
 * Opens Notices from the default dashboard and checks the day header and both sample notices. It
 * then narrows the list to the "Road Closures" segment and uses the date picker to move back one
 * day. Finally it opens that day's notice and checks its date and web body. pickDate drives the
 * picker the way a user does: tap the header, set a date, press OK, then let the list reload.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The notice bulletin in segments, by day from the date picker, with its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeBulletinTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void noticeBulletinByDayOpensItsDetail() {
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "Notices");
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        String texts = Screens.texts(main);
        // The header keeps the app's own format, with a space before the comma; Screens.launch
        // sets the default zone to UTC so the shown day does not shift.
        assertTrue(texts, texts.contains("Thu ,12/17/2026") && texts.contains("Main Street parade detour") && texts.contains("Budget hearing"));
        AppHost.tapText(main, "Road Closures");
        texts = Screens.texts(main);
        // The segment filters the list: the road notice stays and the hearing notice, which
        // belongs to another segment, goes.
        assertTrue(texts, texts.contains("Main Street parade detour") && !texts.contains("Budget hearing"));

        // The month is zero-based here, so 11 is December and this picks the day before the
        // default header.
        pickDate(main, 2026, 11, 16);
        texts = Screens.texts(main);
        assertTrue(texts, texts.contains("Wed ,12/16/2026") && texts.contains("Oak Avenue lane closure")
                && !texts.contains("Main Street parade detour"));
        AppHost.tapText(main, "Oak Avenue lane closure");
        BulletinDetailScreen detail = AppHost.waitForScreen(main, BulletinDetailScreen.class, 10000);
        // The detail screen repeats the notice's day in the same header format.
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Wed ,12/16/2026"));
        assertTrue(Screens.webContent(detail.getView()).contains("closed for tree trimming"));
    }

    /** Taps the day header and picks a day (month from 0) in the date picker. */
    static void pickDate(MainActivity main, int year, int month, int day) {
        // The header is tapped through its current text, so this works for whatever day it shows.
        AppHost.tapText(main, ((TextView) main.findViewById(R.id.tvDateText)).getText().toString());
        // The newest dialog is the picker opened by that tap; anything else makes the cast throw a
        // ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Pressing the positive button runs the picker's date listener, which merely updating the
        // date does not do.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so the full second passes and the list can reload for the new
        // day.
        AppHost.settle(() -> false, 1000);
    }
}
