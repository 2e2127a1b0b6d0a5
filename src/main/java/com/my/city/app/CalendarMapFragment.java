/*
 * Hosts a MapView directly in the fragment and forwards onCreate, onResume, onPause, onDestroy and
 * onLowMemory to it. The event is taken by index from the shared Constants.calendarParents list.
 * So the argument must be an index into that list as it stands when this screen opens. One marker
 * is placed at the event's coordinates and the camera is centred on it.
 */
package com.my.city.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

/**
 * Shows the venue of one event of Constants.calendarParents, picked by the "eventPosition"
 * argument, as a marker titled with the event.
 */
public class CalendarMapFragment extends Fragment {
	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_content_map, container, false);
		// The position is read as an int, and defaults to 0 when absent.
		int position = getArguments().getInt("eventPosition", 0);

		// Initialising the maps library here comes before BitmapDescriptorFactory is used for the
		// marker icon.
		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) v.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		// onResume is called right after onCreate so the map draws. The fragment's own onResume
		// calls it again on each later resume.
		mMapView.onResume();
		GoogleMap googleMap = mMapView.getMap();
		// Nothing is drawn when getMap returns null or the index is outside the list. The blank
		// map view is still returned.
		if (googleMap != null && position >= 0 && position < Constants.calendarParents.size()) {
			Event event = Constants.calendarParents.get(position);
			MainActivity.actionbar_tv_title.setText(event.getEvent_title());
			// Functions.getDouble turns the stored coordinate strings into numbers.
			LatLng latLng = new LatLng(Functions.getDouble(event.getEvent_latitude()),
					Functions.getDouble(event.getEvent_longitude()));
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			googleMap.addMarker(new MarkerOptions().position(latLng).title(event.getEvent_title())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr)));
			// Moves the camera straight to the marker at zoom level 14.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (mMapView != null) {
			mMapView.onDestroy();
			// Set to null so the lifecycle callbacks that come later skip the destroyed view.
			mMapView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}
}
