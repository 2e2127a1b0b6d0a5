package com.my.city.app;

import android.os.AsyncTask;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Shows one place on a map. The "from" argument picks the mode: "kml" draws the place's KML
 * (downloaded once into getKmlDirectory) and fits the camera to it, "map" centres on the place.
 * In both modes a place with a position gets a marker there.
 */
public class PlaceMapFragment extends Fragment {
	private static File dirFile;
	private View v;
	private MapView mMapView;
	private GoogleMap googleMap;
	private Places place;
	private String from = "";
	private GetKml getKml;

	/**
	 * Cache folder of downloaded KML files, shared with the hotspot and report maps; MainActivity
	 * deletes it when the city changes.
	 */
	public static File getKmlDirectory() {
		if (dirFile == null) {
			dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
		}
		return dirFile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_content_map, container, false);
		Bundle b = getArguments();
		from = b.getString("from", "map");
		MainActivity.actionbar_tv_title.setText(b.getString("place_name", ""));
		List<Places> places = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
				.getPlaces(String.format(DBParser.getPlaces_Specific, b.getString("place_id")), 0, 0);
		if (places != null && places.size() > 0) {
			place = places.get(0);
		}

		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) v.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		googleMap = mMapView.getMap();
		if (googleMap != null && place != null) {
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			// The KML is fitted to the map once the map has its size.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					setData();
				}
			});
		}
		return v;
	}

	private void setData() {
		LatLng position = getPosition();
		if (position != null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
			googleMap.addMarker(new MarkerOptions().position(position).title(place.getPlace_title())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr)));
		}
		if (from.equalsIgnoreCase("kml") && !place.getPlace_kml().equalsIgnoreCase("")) {
			getKmlDirectory();
			String kml = place.getPlace_kml();
			String fileName = Utils.city_UDID + "_" + place.getPlace_id() + "_"
					+ kml.substring(kml.lastIndexOf("/") + 1);
			getKml = new GetKml(fileName, kml);
			getKml.execute();
		}
	}

	/** The place's position, or null when it has none (an empty or zero coordinate). */
	private LatLng getPosition() {
		double latitude = Functions.getDouble(place.getPlace_latitude());
		double longitude = Functions.getDouble(place.getPlace_longitude());
		return latitude != 0 && longitude != 0 ? new LatLng(latitude, longitude) : null;
	}

	/** Draws the KML and fits the camera to its points; without points the camera stays. */
	private void loadLayer(InputStream stream) {
		try {
			KmlLayer kmlLayer = new KmlLayer(googleMap, stream, MainActivity.instance);
			kmlLayer.addLayerToMap();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			Functions.accessContainers(kmlLayer.getContainers(), builder);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
					(int) (40 * Global.density)));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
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
		if (getKml != null) {
			getKml.cancel(true);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroyView();
	}

	/** Reads the KML from the cache folder, downloading and saving it there the first time. */
	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String fileName, link;

		GetKml(String fileName, String link) {
			this.fileName = fileName;
			this.link = link;
		}

		@Override
		protected void onPreExecute() {
			MainActivity.showProgressDialog();
		}

		@Override
		protected InputStream doInBackground(Void... params) {
			File file = new File(dirFile, fileName);
			try {
				if (file.exists()) {
					return new FileInputStream(file);
				}
				InputStream stream = new URL(link).openStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data = new byte[16384];
				int nRead;
				try {
					while ((nRead = stream.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}
				} finally {
					stream.close();
				}
				Functions.saveKml(dirFile, buffer.toByteArray(), fileName);
				return new ByteArrayInputStream(buffer.toByteArray());
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			MainActivity.dismissProgressDialog();
		}

		@Override
		protected void onPostExecute(InputStream result) {
			MainActivity.dismissProgressDialog();
			if (result != null && !isCancelled() && getActivity() != null) {
				loadLayer(result);
			}
		}
	}
}
