package com.my.city.app.shell;

import com.my.city.app.AppHost;
import com.my.city.app.HomeVerticalNewFragment;

import org.junit.BeforeClass;

/** Dashboard type 3: HomeVerticalNewFragment. */
public class Dashboard3Test extends DashboardJob {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any test launches the app.
        AppHost.startServer("--dashboard-type", "3");
    }

    public Dashboard3Test() {
        super(HomeVerticalNewFragment.class);
    }
}
