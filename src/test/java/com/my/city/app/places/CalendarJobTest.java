/*
 * Sends three calendar events to the test server and follows one of them through the Events
 * screen: its list, its detail, the calendar insert intent, the directions, its map and the
 * next-entry arrow. Dates are built relative to today, with at in the server's date-time form and
 * day in the list's MM/dd/yyyy form, so the test runs on any day. event assembles one record as a
 * JSON object by string concatenation, and server sends the three records as a JSON array for the
 * CALENDAR section before the test runs.
 */
package com.my.city.app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.AppHost;
import com.my.city.app.CalendarDetailFragment;
import com.my.city.app.CalendarMapFragment;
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
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The events calendar lists one-day, several-day and repeating events by day; an event's detail adds it to the
 * device calendar, shows its map and gives directions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarJobTest {
    /**
     * Read once when the class loads, and both at and day count from it, so the records sent and
     * the dates expected agree.
     */
    private static final LocalDate TODAY = LocalDate.now();

    static String at(int days, String time) {
        return TODAY.plusDays(days) + " " + time + ":00";
    }

    static String day(int days) {
        return TODAY.plusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    static String event(String id, String title, String start, String end, String startTime, String endTime, String recType,
                        String venue, String latitude, String longitude, String description) {
        // Values are inserted between quotes without escaping, so none may contain a double quote
        // or a backslash.
        return "{\"event_id\":\"" + id + "\",\"menu_id\":\"104\",\"title\":\"" + title + "\",\"startdate\":\"" + start
                + "\",\"enddate\":\"" + end + "\",\"starttime\":\"" + startTime + "\",\"endtime\":\"" + endTime
                + "\",\"rec_type\":\"" + recType + "\",\"venue\":\"" + venue + "\",\"latitude\":\"" + latitude
                + "\",\"longitude\":\"" + longitude + "\",\"description\":\"" + description + "\"}";
    }

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
        // Harvest Fair lasts one day, Art Walk runs over three days, and Bike Clinic repeats;
        // their list entries are traced in the assertion below.
        AppHost.adminRecords("CALENDAR", "[" + event("4201", "Harvest Fair", at(1, "09:00"), at(1, "17:00"), "09:00", "17:00", "",
                "Fairgrounds", "40.0230", "-105.2500", "<p>Rides and pies.</p>") + ","
                + event("4202", "Art Walk", at(2, "18:00"), at(4, "21:00"), "18:00", "21:00", "",
                "Main Street", "40.0150", "-105.2790", "<p>Galleries open late.</p>") + ","
                // Every second day, three times.
                + event("4203", "Bike Clinic", at(1, "08:00"), at(20, "10:00"), "08:00", "10:00", "day_2___#3",
                "Depot Square", "40.0150", "-105.2795", "<p>Free tune-ups.</p>") + "]");
    }

    @Test
    public void eventListDetailAddToCalendarMapAndDirections() throws Exception {
        MainActivity main = Screen.launchTo("Events");
        AppHost.tapText(main, "Events");
        AppHost.waitForScreen(main, CommonFragment.class, 20000);
        assertTrue(AppHost.settle(() -> main.findViewById(R.id.calendar_list) != null, 10000));
        ListView list = (ListView) main.findViewById(R.id.calendar_list);
        assertTrue(list.getAdapter().getCount() > 0);

        // One entry per day, from today on, in date order.
        List<String> mine = new ArrayList<>();
        // Records Harvest Fair's position so its row can be brought into view before it is tapped.
        int fair = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Event event = (Event) list.getAdapter().getItem(i);
            if (Arrays.asList("Harvest Fair", "Art Walk", "Bike Clinic").contains(event.getEvent_title())) {
                mine.add(event.getEvent_startdate() + " " + event.getEvent_title());
            }
            if (event.getEvent_title().equals("Harvest Fair")) {
                fair = i;
            }
        }
        // Expected entries: Harvest Fair on day 1, Art Walk on days 2, 3 and 4 (it ends at 21:00,
        // so its end day is kept), and Bike Clinic on days 1, 3 and 5 (every second day, three
        // times). On shared days the entries follow the order the records were sent.
        assertEquals(Arrays.asList(day(1) + " Harvest Fair", day(1) + " Bike Clinic", day(2) + " Art Walk",
                day(3) + " Art Walk", day(3) + " Bike Clinic", day(4) + " Art Walk", day(5) + " Bike Clinic"), mine);

        list.setSelection(fair);
        AppHost.tapText(list, "Harvest Fair");
        CalendarDetailFragment detail = AppHost.waitForScreen(main, CalendarDetailFragment.class, 10000);
        LocalDate tomorrow = TODAY.plusDays(1);
        List<String> texts = AppHost.visibleTexts(detail.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harvest Fair", "09:00AM - 05:00PM", "Fairgrounds",
                tomorrow.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                tomorrow.format(DateTimeFormatter.ofPattern("MMMM dd yyyy", Locale.US)), "Add to calendar", "Map", "Directions")));

        AppHost.tapText(detail.getView(), "Add to calendar");
        // The button starts an activity rather than a screen inside the app, so the test checks
        // the intent instead of a page.
        Intent add = Screen.nextStarted();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, add.getData());
        long nine = tomorrow.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(nine, add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The fair runs from 09:00 to 17:00, so the end time is eight hours, in milliseconds,
        // after the begin time.
        assertEquals(nine + 8 * 3600_000L, add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Harvest Fair", add.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Fairgrounds", add.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        AppHost.tapText(detail.getView(), "Directions");
        // The stored 40.0230 and -105.2500 appear as 40.023 and -105.25, because Java prints
        // doubles without trailing zeros.
        assertTrue(Screen.nextStarted().getDataString().startsWith("geo:40.023,-105.25"));

        AppHost.tapText(detail.getView(), "Map");
        CalendarMapFragment map = AppHost.waitForScreen(main, CalendarMapFragment.class, 10000);
        MapView mapView = Screen.mapIn(map.getView());
        GoogleMap googleMap = mapView.getMap();
        assertEquals(40.0230, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-105.2500, googleMap.getCameraPosition().target.longitude, 1e-9);
        // Tapping the marker at the fair's position opens its info window, which carries the event
        // title.
        Screen.tapMap(mapView, new LatLng(40.0230, -105.2500));
        assertEquals("Harvest Fair", googleMap.infoWindowMarker().getTitle());

        AppHost.pressBack(main);
        detail = AppHost.waitForScreen(main, CalendarDetailFragment.class, 10000);
        assertTrue(AppHost.findText(detail.getView(), "Harvest Fair") != null);
        // The next entry of the list: the same day's clinic.
        detail.getView().findViewById(R.id.calendar_iv_next).performClick();
        assertTrue(AppHost.visibleTexts(detail.getView()).containsAll(Arrays.asList("Bike Clinic", "08:00AM - 10:00AM")));
    }
}
