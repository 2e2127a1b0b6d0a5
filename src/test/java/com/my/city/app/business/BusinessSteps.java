package com.my.city.app.business;

import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.my.city.app.AppHost;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Business;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.utils.MapWrapperLayout;

import java.util.ArrayList;
import java.util.List;

/** The user's steps through the businesses section, shared by the business job tests. */
final class BusinessSteps {
    /** Restaurants the tests add to the sample city (category 51): name, address, latitude, longitude. */
    static final String ZEST = "{\"business_id\":\"5104\",\"category_id\":\"51\",\"menu_id\":\"105\",\"business_category_name\":\"Restaurants\","
            + "\"business_name\":\"Zest Cafe\",\"business_address\":\"12 Elm Street\",\"business_phone\":\"555-0133\",\"latitude\":\"40.0140\",\"longitude\":\"-105.2600\"}";
    static final String APPLE = "{\"business_id\":\"5105\",\"category_id\":\"51\",\"menu_id\":\"105\",\"business_category_name\":\"Restaurants\","
            + "\"business_name\":\"Apple Grill\",\"business_address\":\"2 Elm Street\",\"business_phone\":\"555-0134\",\"latitude\":\"40.0130\",\"longitude\":\"-105.2800\"}";
    /** A business entered without coordinates. */
    static final String KIOSK = "{\"business_id\":\"5106\",\"category_id\":\"51\",\"menu_id\":\"105\",\"business_category_name\":\"Restaurants\","
            + "\"business_name\":\"Corner Kiosk\",\"business_address\":\"3 Elm Street\"}";

    private BusinessSteps() {
    }

    /** Adds businesses to the sample city through the server stand-in's admin call. */
    static void addBusinesses(String... rows) throws Exception {
        AppHost.adminRecords("business", "[" + String.join(",", rows) + "]");
    }

    /** Taps the Businesses tile, then the category; returns once its list shows. */
    static MainActivity openCategory(MainActivity main, String category) {
        AppHost.tapText(main, "Businesses");
        AppHost.tapText(main, category);
        return waitForList(main);
    }

    /** Waits for the business list of the chosen category. */
    static MainActivity waitForList(MainActivity main) {
        AppHost.waitForScreen(main, BusinessFragment.class, 20000);
        if (!AppHost.settle(() -> list(main) != null && list(main).getAdapter() != null, 20000)) {
            throw new AssertionError("no business list: " + AppHost.visibleTexts(main.getWindow().getDecorView()));
        }
        AppHost.settle(() -> false, 1000);
        return main;
    }

    /** The business page on screen (the pager keeps its neighbours laid out beside it), else the whole screen. */
    static View page(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.business_pager);
        if (pager != null && pager.isShown()) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    return child;
                }
            }
        }
        return main.getWindow().getDecorView();
    }

    /** The shown view with the id on the page on screen (a business page's own controls repeat on every page). */
    static View shownById(MainActivity main, int id) {
        for (View view : page(main).getTouchables()) {
            if (view.getId() == id && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + main.getResources().getResourceEntryName(id));
    }

    static ListView list(MainActivity main) {
        return AppHost.find(page(main), com.my.city.app.common.fragment.BusinessLoadMoreListView.class, true);
    }

    /** The names in the shown business list, top to bottom (as the user scrolls through it; the loading footer left out). */
    static List<String> names(MainActivity main) {
        ListView list = list(main);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Business) {
                names.add(((Business) row).getBusiness_name());
            }
        }
        return names;
    }

    /** Scrolls the shown business list to the named row and taps it. */
    static void tapRow(MainActivity main, String name) {
        list(main).setSelection(names(main).indexOf(name));
        AppHost.settle(() -> false, 500);
        AppHost.tapText(main, name);
    }

    /** Types the text into the search bar and presses the keyboard's search key. */
    static void search(MainActivity main, String text) {
        TextView bar = (TextView) main.findViewById(R.id.tv_business_searchbar);
        bar.setText(text);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(() -> false, 2000);
    }

    static GoogleMap map(MainActivity main) {
        return AppHost.find(page(main), MapView.class, true).getMap();
    }

    /** Spreads two fingers over the point: the map zooms in there. */
    static void zoomIn(MainActivity main, double latitude, double longitude, float zoom) {
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        AppHost.settle(() -> false, 2000);
    }

    /** Taps the map where the point lies; returns the marker whose info window opened, or null. */
    static Marker tapMap(MainActivity main, double latitude, double longitude) {
        GoogleMap map = map(main);
        Point at = map.getProjection().toScreenLocation(new LatLng(latitude, longitude));
        View wrapper = AppHost.find(page(main), MapWrapperLayout.class, true);
        AppHost.touch(wrapper != null ? wrapper : AppHost.find(page(main), MapView.class, true), at.x, at.y);
        AppHost.settle(() -> false, 1000);
        return map.infoWindowMarker();
    }

    /** The open info window as drawn above its marker. */
    static View infoWindow(MainActivity main) {
        return map(main).infoWindow();
    }

    /** The points of each line drawn on the shown map. */
    static List<List<LatLng>> polylines(MainActivity main) {
        List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
        for (Polyline line : map(main).getPolylines()) {
            lines.add(line.getPoints());
        }
        return lines;
    }

    /** Taps the view with the id inside the open info window, where the map draws it (centred above the marker). */
    static void tapInInfoWindow(MainActivity main, int id) {
        GoogleMap map = map(main);
        Marker marker = map.infoWindowMarker();
        View window = infoWindow(main);
        View target = window.findViewById(id);
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        float x = at.x - window.getWidth() / 2f + target.getWidth() / 2f;
        float y = marker.screenBounds(at).top - window.getHeight() + target.getHeight() / 2f;
        for (View v = target; v != window; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        AppHost.touch(AppHost.find(page(main), MapWrapperLayout.class, true), x, y);
        AppHost.settle(() -> false, 1000);
    }
}
