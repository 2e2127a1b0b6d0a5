package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeVerticalFragment;

import org.junit.BeforeClass;

/** Dashboard type 2: HomeVerticalFragment. */
public class Dashboard2Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer("--dashboard-type", "2");
    }

    public Dashboard2Test() {
        // The fragment awaited after launch and again after Back.
        super(HomeVerticalFragment.class);
    }
}
