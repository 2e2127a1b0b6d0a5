/*
 * Posts a comment on the skate park topic, then submits a new opinion, and checks that both come
 * back from the server into the app's screens and its local database. The comment is found on the
 * topic's comments screen. The opinion is found by scrolling the refreshed list to its end, and
 * its stored row is read back through DBParser to check its title and background. pickDate fills
 * the date fields through the DatePickerDialog seen by Robolectric, and type fills a text field by
 * its id.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.UILApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A comment posted on an opinion and a new opinion submitted, each shown back from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionPostTest {

    private static final String COMMENT = "Please add lights for evening use.";
    private static final String TITLE = "Repaint the Civic Plaza benches";

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void commentAndNewOpinionAreShownBack() {
        MainActivity main = OpinionSteps.openOpinions();
        AppHost.tapText(main, OpinionSteps.SKATE_PARK);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        AppHost.tapText(main, "Post comment");
        View form = AppHost.waitForScreen(main, OpinionSubmission_view.class, 20000).getView();
        type(form, R.id.edt_comment, COMMENT);
        type(form, R.id.edt_userName, "Alex Doe");
        type(form, R.id.edt_userEmail, "alex@example.com");
        AppHost.tapText(main, "Submit");
        OpinionSteps.waitToast("Your comment has been posted.");
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        // The topic starts with one comment, so the posted one makes the label read Comments (2),
        // and tapping it fails if the count did not change.
        AppHost.tapText(main, "Comments (2)");
        AppHost.waitForScreen(main, OpinionComment_Fr.class, 20000);
        OpinionSteps.waitShown(main, COMMENT);
        OpinionSteps.waitShown(main, "Alex Doe");

        AppHost.pressBack(main);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        AppHost.pressBack(main);
        OpinionMain_Fr list = AppHost.waitForScreen(main, OpinionMain_Fr.class, 20000);
        list.getView().findViewById(R.id.iv_submitOpinion).performClick();
        form = AppHost.waitForScreen(main, OpinionSubmission_view.class, 20000).getView();
        type(form, R.id.edt_title, TITLE);
        type(form, R.id.edt_description, "The benches around the fountain have peeled.");
        type(form, R.id.edt_reason, "Spring clean-up.");
        // DatePickerDialog counts months from 0, so 0 and 1 give the January and February days in
        // the range text checked below.
        pickDate(form, R.id.edt_dateStart, 2027, 0, 10);
        pickDate(form, R.id.edt_dateEnd, 2027, 1, 10);
        // The first child of the background pager is its first page, and that page's second child
        // is the background tapped, which the final asserts expect to travel with the opinion.
        ViewGroup page = (ViewGroup) ((ViewPager) form.findViewById(R.id.vp_backgrounds)).getChildAt(0);
        page.getChildAt(1).performClick();
        AppHost.tapText(main, "Submit");
        OpinionSteps.waitToast("Your opinion has been posted.");

        list = AppHost.waitForScreen(main, OpinionMain_Fr.class, 20000);
        ListView rows = (ListView) list.getView().findViewById(R.id.listview);
        // Each pass selects the last row so the new opinion, expected at the end, is laid out and
        // its title can be found among the row views.
        AppHost.settle(() -> {
            rows.setSelection(rows.getCount() - 1);
            return AppHost.findText(rows, TITLE) != null;
        }, 20000);
        List<String> texts = AppHost.visibleTexts(rows);
        // The new opinion has no votes or comments yet, while the skate park's line now counts two
        // comments: its earlier one plus the one posted above.
        assertTrue(texts.toString(), texts.containsAll(List.of(TITLE, "Jan 10 2027 to Feb 10 2027",
                "0 likes · 0 dislikes · 0 comments", "1 likes · 0 dislikes · 2 comments")));
        // The background tapped (the skate park's) went with the opinion and came back from the server.
        List<Opinion> stored = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getOpinions(DBParser.getOpinion_All, 0, 0);
        // Index 3 is where the new opinion is expected among the opinions read with
        // getOpinion_All.
        assertEquals(TITLE, stored.get(3).getTitle());
        assertTrue(stored.get(3).getBackgroundUrl(), stored.get(3).getBackgroundUrl().contains("26a69a"));
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Taps the date field, sets the picker's date (month from 0) and confirms it. */
    private static void pickDate(View form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        AppHost.settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate changes only the picker, and the positive button is what passes the date to
        // the dialog's date-set listener.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close keeps the next pickDate from taking this picker as the
        // latest dialog.
        AppHost.settle(() -> !picker.isShowing(), 10000);
    }
}
