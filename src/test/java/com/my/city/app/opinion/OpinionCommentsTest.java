/*
 * Opens one opinion and its comments screen. The first check covers the comments stored with the
 * opinion: some authors show, and one that only the server has does not. A pull on the list loads
 * every comment, after which both older and newer ones show. Back returns to the single opinion
 * with its title.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** An opinion's comments, first the ones stored with the opinion, then all of them after a pull. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionCommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void commentCardsShowAuthorDateAndText() {
        MainActivity main = OpinionSteps.openOpinions();
        AppHost.tapText(main, OpinionSteps.MAIN_STREET);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        // The link's label carries the comment count, so it must read exactly four.
        AppHost.tapText(main, "Comments (4)");
        OpinionComment_Fr screen = AppHost.waitForScreen(main, OpinionComment_Fr.class, 20000);
        // waitShown waits for a known comment before anything is read, because the list fills in
        // after the screen appears.
        OpinionSteps.waitShown(main, "Yes, but keep the bus route.");
        List<String> cached = AppHost.visibleTexts(main.getWindow().getDecorView());
        // "Sam" is missing before the pull, which shows the screen is using only the stored
        // comments.
        assertTrue(cached.toString(), cached.containsAll(List.of("Lee", "Dec 06, 26", "Robin", "Where will residents park?"))
                && !cached.contains("Sam"));

        // The pull goes to the list inside the comments fragment's own view, not to any list in
        // the activity.
        OpinionSteps.pullDown((ListView) screen.getView().findViewById(R.id.listview));
        OpinionSteps.waitShown(main, "Great for the shops.");
        List<String> all = AppHost.visibleTexts(main.getWindow().getDecorView());
        // After the pull the stored comments ("Lee") stay and the server-only ones ("Sam", "Kim")
        // join them.
        assertTrue(all.toString(), all.containsAll(List.of("Sam", "Dec 02, 26", "Kim", "Try it for one summer first.", "Lee")));

        AppHost.pressBack(main);
        AppHost.waitForScreen(main, OpinionSingleView_Fr.class, 20000);
        OpinionSteps.waitShown(main, OpinionSteps.MAIN_STREET);
    }
}
