/*
 * Sends three events chosen for edge cases and checks how the Events screens treat them: an online
 * event placed at 0,0 with a 00:00-00:00 time and a linked description, one that ended three days
 * ago, and one starting at 12:30. The records and dates come from CalendarJobTest's helpers, so
 * the same JSON shape and today-relative dates apply. The test walks from the list into the town
 * hall's detail, then back to the list and into the noon concert's detail.
 */
package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.city.app.AppHost;
import com.my.city.app.CalendarDetailFragment;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Event;
import com.my.city.app.common.CommonFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The events calendar's rules: an event without a position has no Map or Directions, a 00:00-00:00 event is shown and added as
 * 7 AM to 7 PM, a noon-hour time is PM, a "#mycivic" link opens in the in-app browser, and past events are not listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // The test later expects this link to point at the address held in the city.server
        // property, followed by page/welcome.html.
        AppHost.adminRecords("CALENDAR", "[" + CalendarJobTest.event("4301", "Online Town Hall", CalendarJobTest.at(1, "00:00"),
                CalendarJobTest.at(1, "00:00"), "00:00", "00:00", "", "Online", "0", "0",
                "<p><a href='{base}page/welcome.html#mycivic'>Agenda</a></p>") + ","
                + CalendarJobTest.event("4302", "Spring Cleanup", CalendarJobTest.at(-3, "09:00"), CalendarJobTest.at(-3, "12:00"),
                "09:00", "12:00", "", "City Park", "40.0160", "-105.2700", "") + ","
                + CalendarJobTest.event("4303", "Noon Concert", CalendarJobTest.at(2, "12:30"), CalendarJobTest.at(2, "13:30"),
                "12:30", "13:30", "", "Online", "0", "0", "") + "]");
    }

    @Test
    public void eventWithoutPositionAllDayTimesLinkAndPastEvents() throws Exception {
        MainActivity main = Screen.launchTo("Events");
        AppHost.tapText(main, "Events");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);
        assertTrue(AppHost.settle(() -> main.findViewById(R.id.calendar_list) != null, 10000));
        ListView list = (ListView) main.findViewById(R.id.calendar_list);
        assertTrue(list.getAdapter().getCount() > 0);
        int townHall = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = ((Event) list.getAdapter().getItem(i)).getEvent_title();
            // Checked for every row: the event from three days back must not appear in the list.
            assertTrue("past event listed", !title.equals("Spring Cleanup"));
            if (title.equals("Online Town Hall")) {
                townHall = i;
            }
        }
        // Brings the town hall's row into view so that tapText can find its text among the
        // laid-out rows.
        list.setSelection(townHall);
        AppHost.tapText(list, "Online Town Hall");
        CalendarDetailFragment detail = AppHost.waitForScreen(main, CalendarDetailFragment.class, 10000);
        View page = detail.getView();

        // Latitude and longitude "0": no Map, no Directions.
        assertEquals(View.GONE, page.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.direction).getVisibility());
        assertNull(AppHost.findText(page, "Directions"));

        // 00:00 to 00:00 is the day from 7 AM to 7 PM, shown and added so.
        assertTrue(AppHost.visibleTexts(page).toString(), AppHost.findText(page, "07:00AM - 07:00PM") != null);
        AppHost.tapText(page, "Add to calendar");
        Intent add = Screen.nextStarted();
        // Seven in the morning tomorrow, in local time; the all-day event is added as twelve hours
        // from there, ending at 7 PM.
        long seven = LocalDate.now().plusDays(1).atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(seven, add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(seven + 12 * 3600_000L, add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // A "#mycivic" link in the description opens the page in the in-app browser, titled with the section.
        LinearLayout container = (LinearLayout) page.findViewById(R.id.llContainer);
        // The description's WebView is the container's last child, and the test calls its client
        // directly instead of loading a page.
        WebView description = (WebView) container.getChildAt(container.getChildCount() - 1);
        String link = System.getProperty("city.server") + "page/welcome.html";
        // A true result means the app handles the link itself. The intent it starts must name
        // Fragment_WebView, carry the link without its #mycivic ending as param_URL, and title the
        // page Events.
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, link + "#mycivic"));
        Intent web = Screen.nextStarted();
        assertEquals(Fragment_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("param_URL"));
        assertEquals("Events", web.getStringExtra("TITLE"));

        // A time in the noon hour is after midday.
        AppHost.back(main);
        AppHost.waitForScreen(main, CommonFragment.class, 10000);
        ListView events = (ListView) main.findViewById(R.id.calendar_list);
        // Every row titled Noon Concert gets selected, so the last match wins; the concert is
        // expected only once.
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            if (((Event) events.getAdapter().getItem(i)).getEvent_title().equals("Noon Concert")) {
                events.setSelection(i);
            }
        }
        AppHost.tapText(events, "Noon Concert");
        View noon = AppHost.waitForScreen(main, CalendarDetailFragment.class, 10000).getView();
        // 12:30 must read as PM, and 13:30 as 01:30PM on the twelve-hour clock.
        assertTrue(AppHost.visibleTexts(noon).toString(), AppHost.findText(noon, "12:30PM - 01:30PM") != null);
    }
}
