/*
 * Drives the opinion screens through three submissions that must be refused: a comment with
 * nothing typed, a comment whose email is alex@example, and a new opinion with a description but
 * no title. Each refusal is checked by its toast text, and the last two also by the form still
 * being the current screen. The first two share one comment form, reached from the Main Street
 * topic, and the third uses a fresh form opened from the list.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The opinion form's checks: an empty comment, a bad email and an opinion without a title stay on the form, unsent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionPostChecksTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void incompleteFormsAreNotSent() {
        MainActivity main = OpinionSteps.openOpinions();
        AppHost.tapText(main, OpinionSteps.MAIN_STREET);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        AppHost.tapText(main, "Post comment");
        View form = AppHost.waitForScreen(main, OpinionSubmission_view.class, 20000).getView();
        // With every field still empty, the toast expected is the one about the comment.
        AppHost.tapText(main, "Submit");
        OpinionSteps.waitToast("Please enter a comment.");
        ((EditText) form.findViewById(R.id.edt_comment)).setText("Good idea.");
        ((EditText) form.findViewById(R.id.edt_userEmail)).setText("alex@example");
        AppHost.tapText(main, "Submit");
        OpinionSteps.waitToast("Please enter a valid email address.");
        assertTrue(AppHost.current(main) instanceof OpinionSubmission_view);
        AppHost.pressBack(main);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        // Back on the topic, the comment count is still 4, so neither refused comment reached the
        // server.
        OpinionSteps.waitShown(main, "Comments (4)");

        AppHost.pressBack(main);
        OpinionMain_Fr list = AppHost.waitForScreen(main, OpinionMain_Fr.class, 20000);
        list.getView().findViewById(R.id.iv_submitOpinion).performClick();
        form = AppHost.waitForScreen(main, OpinionSubmission_view.class, 20000).getView();
        ((EditText) form.findViewById(R.id.edt_description)).setText("A title is missing.");
        // Only the description is filled, and the empty title must stop the post.
        AppHost.tapText(main, "Submit");
        OpinionSteps.waitToast("Please enter a title and a description.");
        assertTrue(AppHost.current(main) instanceof OpinionSubmission_view);
    }
}
