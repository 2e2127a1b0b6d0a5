package com.my.city.app.rai;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.my.city.app.AppHost;
import com.my.city.app.HomeFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;


/** What the RAI listing and my-reports tests do as a user, and the reports they send to the server. */
final class ListingSteps {

    static final String DEVICE = "5a1e0c3b9d7f2468";

    private ListingSteps() {
    }

    /** Launches the app to the dashboard and opens the side menu entry with the given name. */
    static MainActivity launchAndOpen(String entry) {
        MainActivity main = AppHost.launch();
        AppHost.waitForScreen(main, HomeFragment.class, 60000);
        AppHost.openMenu(main, entry);
        return main;
    }

    /** Zooms in on the place (as a pinch would) and taps where its pin stands: the marker whose window opens, or null. */
    static Marker tapPin(MainActivity main, GoogleMap map, LatLng place) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 17));
        AppHost.settle(() -> false, 1500);
        Point pin = map.getProjection().toScreenLocation(place);
        AppHost.touch(main.findViewById(R.id.map_relative_layout), pin.x, pin.y - 10);
        return map.infoWindowMarker();
    }

    /** A finger dragging from y0 to y1 in steps at the list's middle. */
    static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            AppHost.settle(() -> false, 20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y1, 0));
        AppHost.settle(() -> false, 300);
    }

    /** Sends a report to the server's RAI submit call as the app does: multipart, JSON under "issue_details". */
    static String submitReport(String typeId, String subtype, String address, String location, String notes) throws Exception {
        String details = String.format("{\"api_version\":3.7,\"issue_details\":{\"city_id\":\"%s\",\"menu_id\":\"110\","
                        + "\"type_id\":\"%s\",\"deviceuid\":\"%s\",\"device_id\":\"%s\",\"subtype\":\"%s\",\"address\":\"%s\","
                        + "\"location\":\"%s\",\"notes\":\"%s\",\"timestamp\":\"%s\",\"api_version\":3.7}}",
                AppHost.CITY, typeId, DEVICE, DEVICE, subtype, address, location, notes, System.nanoTime());
        String boundary = "----listing" + System.nanoTime();
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"issue_details\"\r\n\r\n"
                + details + "\r\n--" + boundary + "--\r\n";
        return AppHost.post("api/rai_submit", "multipart/form-data; boundary=" + boundary, body);
    }
}
