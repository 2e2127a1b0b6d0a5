package com.my.city.app.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start's updates: on each return to the app the base API is asked for the records changed since the last call;
 * records that arrive while a section is open wait until the user is back on the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordUpdatesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void recordChangedWhileInASectionShowsOnReturnToTheDashboard() throws Exception {
        MainActivity main = Shell.start();
        Shell.touch(main, "Events");
        assertTrue(Shell.inSection(main, "Events"));

        // the city renames a tile; the user leaves the app and comes back to the open section
        AppHost.post("admin/records", "{\"city_id\":\"1ab2ab1c203e262f0fb7a4abcc41099a\",\"table_name\":\"menu\","
                + "\"records\":[{\"menu_item_id\":\"102\",\"menu_item_name\":\"City News\"}]}");
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        });
        AppHost.settle(() -> false, 3000);
        assertTrue("the section stays open", Shell.inSection(main, "Events"));

        AppHost.back(main);
        AppHost.waitForScreen(main, HomeFragment.class, 20000);
        assertTrue("the renamed tile shows", AppHost.settle(
                () -> AppHost.findText(main.getWindow().getDecorView(), "City News") != null, 20000));
        assertNotNull(AppHost.findText(main.getWindow().getDecorView(), "Places"));
    }
}
