package com.my.city.app;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: the app launched as the launcher does, against the city server stand-in, until the dashboard shows.
 * Also the README's start command: it prints each screen's visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void startEndsOnTheSampleCityDashboard() throws Exception {
        MainActivity main = AppHost.launch();
        boolean shown = AppHost.settle(() -> dashboard(main) instanceof HomeFragment, 60000);
        View screen = main.getWindow().getDecorView();
        List<String> texts = AppHost.visibleTexts(screen);
        System.out.println("MainActivity shows: " + texts);
        AppHost.writePng(screen, new File("target/start.png"));
        assertTrue("dashboard 1 expected, got " + dashboard(main), shown);
        assertTrue(texts.toString(), texts.contains("Maple Falls") && texts.contains("News"));
    }

    static Fragment dashboard(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
