package com.my.city.app.rai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiListingDetail;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The reported-issues list's rules on the list: load-more paging, pull-to-refresh, offline, and a listing the server refuses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListingPagingTest {

    /** 45 more potholes, so the city has 53 issues: one page of 50 and three more. */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        for (int i = 1; i <= 45; i++) {
            ListingSteps.submitReport("1", "Small", i + " Main Street, Oak Avenue", "40.01" + (10 + i) + ",-105.2760", "Pothole number " + i + ".");
        }
    }

    @Test
    public void pagingRefreshOfflineAndRefusal() throws Exception {
        MainActivity main = ListingSteps.launchAndOpen("Report an Issue");
        ListView list = (ListView) main.findViewById(R.id.listView);
        assertTrue(AppHost.settle(() -> ListingJobTest.titles(list).size() == 50, 20000));
        for (int i = 0; i < 60 && ListingJobTest.titles(list).size() == 50; i++) {
            ListingSteps.drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
        assertEquals(53, ListingJobTest.titles(list).size());
        assertEquals("Building Inspection", ListingJobTest.titles(list).get(52));

        // Staff take up the officer commendation; pulling the list down shows its new status.
        AppHost.post("admin/report_status", "application/json", "{\"report_id\":\"1006\",\"status\":\"in_progress\"}");
        list.setSelection(0);
        AppHost.settle(() -> false, 500);
        ListingSteps.drag(list, 10, list.getHeight() * 0.8f);
        assertTrue(AppHost.settle(() -> "IN PROGRESS".equals(status(list, "Commend an Officer")), 10000));
        assertTrue("the pull opened " + AppHost.current(main), AppHost.current(main) instanceof CommonFragment);

        // Offline, a pull keeps the list and says so.
        AppHost.online(false);
        ListingSteps.drag(list, 10, list.getHeight() * 0.8f);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(50, ListingJobTest.titles(list).size());

        // The city takes the menu off its reporting menus while the app shows it: the server refuses the listing.
        AppHost.online(true);
        String menu = "{\"city_id\":\"" + AppHost.CITY + "\",\"table_name\":\"menu\",\"records\":[{\"menu_item_id\":\"110\",\"menu_item_type\":\"%s\"}]}";
        AppHost.post("admin/records", "application/json", String.format(menu, "HTML"));
        try {
            ListingSteps.drag(list, 10, list.getHeight() * 0.8f);
            assertTrue(AppHost.settle(() -> "Unknown city or menu".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(0, ListingJobTest.titles(list).size());
        } finally {
            AppHost.post("admin/records", "application/json", String.format(menu, "REPORTISSUE"));
        }

        // Back on the list, a plain tap on a row still opens its issue.
        ListingSteps.drag(list, 10, list.getHeight() * 0.8f);
        assertTrue(AppHost.settle(() -> ListingJobTest.titles(list).size() == 50, 10000));
        View row = list.getChildAt(1);
        AppHost.touch(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        AppHost.waitForScreen(main, RaiListingDetail.class, 10000);
    }

    /** The status the row of the given issue shows. */
    private static String status(ListView list, String title) {
        int at = ListingJobTest.titles(list).indexOf(title);
        return at < 0 ? null : ListingJobTest.column(list, R.id.txt_status).get(at);
    }
}
