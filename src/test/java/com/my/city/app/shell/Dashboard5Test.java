package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFiveFragment;

import org.junit.BeforeClass;

/** Dashboard type 5: HomeFiveFragment. */
public class Dashboard5Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any test launches the app.
        AppHost.startServer("--dashboard-type", "5");
    }

    public Dashboard5Test() {
        super(HomeFiveFragment.class);
    }
}
