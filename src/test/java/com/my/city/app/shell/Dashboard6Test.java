package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeSixFragment;

import org.junit.BeforeClass;

/** Dashboard type 6: HomeSixFragment. */
public class Dashboard6Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer("--dashboard-type", "6");
    }

    public Dashboard6Test() {
        // The fragment awaited after launch and again after Back.
        super(HomeSixFragment.class);
    }
}
