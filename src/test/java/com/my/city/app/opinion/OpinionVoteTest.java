/*
 * Checks the vote counts that the opinion list shows for its topics, then likes Main Street and
 * dislikes the skate park from each topic's own screen. vote opens a topic, taps the button, waits
 * for the count on that screen to reach the expected number, and returns to the list, where the
 * summary line must show the new count as well.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The opinion topics with their counts, and a like or a dislike sent to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionVoteTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void topicsShowTheirCountsAndVotesReachTheServer() {
        MainActivity main = OpinionSteps.openOpinions();
        OpinionSteps.waitShown(main, "2 likes · 1 dislikes · 4 comments");
        OpinionSteps.waitShown(main, "1 likes · 0 dislikes · 1 comments");
        OpinionSteps.waitShown(main, "0 likes · 0 dislikes · 0 comments");

        // Main Street starts at 2 likes, so one like should make it 3, and the skate park's 0
        // dislikes should become 1.
        vote(main, OpinionSteps.MAIN_STREET, R.id.ll_like, R.id.tv_likes, "3");
        OpinionSteps.waitShown(main, "3 likes · 1 dislikes · 4 comments");
        vote(main, OpinionSteps.SKATE_PARK, R.id.ll_dislike, R.id.tv_dislikes, "1");
        OpinionSteps.waitShown(main, "1 likes · 1 dislikes · 1 comments");
    }

    /** Opens the opinion, taps the vote button, waits for the server's count, and goes back to the list. */
    private static void vote(MainActivity main, String title, int button, int count, String expected) {
        AppHost.tapText(main, title);
        OpinionSingleView_Fr single = AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        single.getView().findViewById(button).performClick();
        TextView counter = (TextView) single.getView().findViewById(count);
        // The result of settle is not checked here, so if the wait runs out, the assertEquals
        // after it reports the count actually shown.
        AppHost.settle(() -> expected.equals(counter.getText().toString()), 20000);
        assertEquals(expected, counter.getText().toString());
        AppHost.pressBack(main);
        AppHost.waitForScreen(main, OpinionMain_Fr.class, 20000);
    }
}
