package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeFourFragment;

import org.junit.BeforeClass;

/** Dashboard type 4: HomeFourFragment. */
public class Dashboard4Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer("--dashboard-type", "4");
    }

    public Dashboard4Test() {
        // The fragment awaited after launch and again after Back.
        super(HomeFourFragment.class);
    }
}
