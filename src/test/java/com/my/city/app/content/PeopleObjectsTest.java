/*
 * Opens "Missing Persons" from the side menu and checks that the grid shows its names. It taps one
 * person to open the detail screen and checks the plain text fields and the HTML given to its web
 * view. Back must return to the grid, not to the dashboard.
 */
package com.my.city.app.content;

import static org.junit.Assert.assertTrue;

import com.my.city.app.AppHost;
import com.my.city.app.CategoryViewerFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.common.fragment.FrPeopleObjDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The people grid, a person's detail, and Back to the grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleObjectsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void peopleObjectsOpenTheirDetail() {
        MainActivity main = Screens.launch(HomeFragment.class);
        AppHost.openMenu(main, "Missing Persons");
        AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);
        // Screens.texts is read again for the message, so a failure prints everything that was
        // visible.
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Daniel Price") && Screens.texts(main).contains("Kevin Moore"));
        AppHost.tapText(main, "Maria Lopez");
        FrPeopleObjDetail detail = AppHost.waitForScreen(main, FrPeopleObjDetail.class, 10000);
        String texts = Screens.texts(main);
        // Each field is matched as a substring of the joined visible texts, so order on screen
        // does not matter.
        assertTrue(texts, texts.contains("27 Years old") && texts.contains("Hispanic") && texts.contains("Female") && texts.contains("Medium"));
        String html = Screens.webContent(detail.getView());
        // The closing div in the match makes the height value follow its label directly.
        assertTrue(html, html.contains("Height</div>5 ft 4 in") && html.contains("December 9 on Main Street"));
        AppHost.back(main);
        AppHost.waitForScreen(main, CategoryViewerFragment.class, 10000);
    }
}
