package com.my.city.app.shell;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start and a tile for one dashboard type: the start ends on that dashboard (city name, weather, tiles),
 * a tile opens its section, and Back returns to the dashboard. Each subclass starts the server
 * stand-in with its --dashboard-type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DashboardJob {

    /** The dashboard fragment the type shows. */
    private final Class<? extends Fragment> dashboard;

    DashboardJob(Class<? extends Fragment> dashboard) {
        this.dashboard = dashboard;
    }

    @Test
    public void startShowsTheDashboardAndATileOpensItsSection() throws Exception {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, dashboard, 60000);
        View screen = main.getWindow().getDecorView();
        AppHost.settle(() -> AppHost.findText(screen, "News") != null, 10000);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Maple Falls") && texts.contains("28°") && texts.contains("News"));
        assertNull("no update prompt while the server announces this version", Shell.showing("Update your App"));
        assertTrue("phone and menu buttons", MainActivity.actionbar_left_phone.isShown() && MainActivity.imgViewLeftSlider.isShown());

        Shell.touch(main, "News");
        assertTrue("News section expected, showing " + AppHost.current(main), Shell.inSection(main, "News"));

        AppHost.back(main);
        AppHost.waitForScreen(main, dashboard, 20000);
    }
}
