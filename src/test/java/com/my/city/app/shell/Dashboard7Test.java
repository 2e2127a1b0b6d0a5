package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeSevenFragment;

import org.junit.BeforeClass;

/** Dashboard type 7: HomeSevenFragment. */
public class Dashboard7Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any test launches the app.
        AppHost.startServer("--dashboard-type", "7");
    }

    public Dashboard7Test() {
        super(HomeSevenFragment.class);
    }
}
