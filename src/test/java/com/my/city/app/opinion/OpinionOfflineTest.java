/*
 * Opens an opinion with no comments and cuts the connection. A like is refused with the
 * no-internet toast and the count stays at "0", and the comments screen opens but shows the same
 * toast. With the connection back, reopening the comments shows the empty message and hides the
 * list.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Opinion topics and comments on an opinion nobody has commented on: offline a vote and the comments are refused; online it has none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionOfflineTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void offlineVoteAndCommentsAreRefusedAndNoCommentsIsSaid() {
        MainActivity main = OpinionSteps.openOpinions();
        AppHost.tapText(main, OpinionSteps.LIBRARY);
        OpinionSingleView_Fr single = AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);

        // AppHost.online(false) cuts connectivity before the tap, so the like cannot reach the
        // server.
        AppHost.online(false);
        single.getView().findViewById(R.id.ll_like).performClick();
        OpinionSteps.waitToast(main.getString(R.string.no_internet));
        // The likes count is unchanged, so no vote was counted locally.
        assertEquals("0", ((TextView) single.getView().findViewById(R.id.tv_likes)).getText().toString());
        // Clearing the toasts first makes the next wait see only a toast shown by the comments
        // screen.
        ShadowToast.reset();
        AppHost.tapText(main, "Comments (0)");
        AppHost.waitForScreen(main, OpinionComment_Fr.class, 20000);
        // The comments screen opens offline but reports the missing connection instead of loading.
        OpinionSteps.waitToast(main.getString(R.string.no_internet));

        AppHost.online(true);
        // Going back and reopening makes the comments screen load again, now online.
        AppHost.pressBack(main);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        AppHost.tapText(main, "Comments (0)");
        OpinionComment_Fr comments = AppHost.waitForScreen(main, OpinionComment_Fr.class, 20000);
        OpinionSteps.waitShown(main, "No Comments Found!");
        // When the empty message shows, the list itself is hidden.
        assertEquals(View.GONE, comments.getView().findViewById(R.id.listview).getVisibility());
    }
}
