/*
 * Lets the user pick a report location on a map or by typing an address, then hands the chosen
 * latitude and longitude to RaiAddNotes_Fr. Once the map is ready, saved preference data is
 * restored and loadMap either downloads a KML boundary through GetKml or falls back to the city
 * centre from MainActivity.cityInfo. Camera moves, typing and suggestion picks all feed the shared
 * userLocationLat and userLocationLong, where 0,0 means no location yet and -1,-1 means address
 * lookup failed. The Next button checks that pair against the KML polygons or a distance from the
 * city centre, saves it to AppPreference and replaces this fragment.
 */
package com.my.city.app.RAI;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPolygon;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.AutocompleteAddressAdapter;
import com.my.city.app.beans.AddressModel;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GetCoOrdinateTask;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaiLocation_Fr extends Fragment implements View.OnClickListener, TextWatcher {

	/**
	 * Runs the refresh only when attachment follows a pause, because isFromPause is set in onPause
	 * and cleared again in onResume.
	 */
	onAttachedToWindowListener attachedToWindowListener = new onAttachedToWindowListener() {

		@Override
		public void onAttachedToWindow() {
			if (isFromPause) {
				backFromSetting();
			}
		}
	};

	private EditText Pole_numEdt;
	private View v;
	private ImageView nextBT, iv_current_location, iv_center_location,
			iv_zone_location;
	private RelativeLayout rl_current_location, rl_zone_location;
	/**
	 * The location that is validated, saved and passed on; both 0 means nothing chosen yet, both
	 * -1 means address lookup failed, and onClick tells these apart.
	 */
	public double userLocationLat = 0;
	public double userLocationLong = 0;
	/**
	 * Copies the latest value written to userLocationLat and userLocationLong by camera moves,
	 * geocoding or resets.
	 */
	public double lastSelectedLat = 0;
	public double lastSelectedLong = 0;
	private MapView mMapView;
	private GoogleMap googleMap;
	private KmlLayer kmlLayer;
	private GetKml getKml;
	/**
	 * Static flag that picks the polygon check over the radius check; checkForKMLDownload sets it
	 * before the download finishes, and until kmlLayer exists checkLocationIsUnderRect returns
	 * false.
	 */
	public static boolean isKMLAvail = false;
	private AutoCompleteTextView Street_Edt;
	/**
	 * setData resets this to 2 and saveValidate stores radioChecked == 1.
	 */
	public static int radioChecked = 2;
	boolean performing = false;
	/**
	 * Built from the KML containers in moveCameraToKml; while it is null, MapZoomToCenter falls
	 * back to the city centre.
	 */
	private LatLngBounds bounds = null;
	/**
	 * Static, so each instance and GetKml share one cache directory, created lazily by
	 * getKmlDirectory.
	 */
	private static File dirFile;
	private Marker marker = null;
	boolean isFromPause = false;
	/**
	 * Largest accepted value of Functions.getDistanceinMile from the city centre when no KML is
	 * available; for example 1200 fails and blocks Next only if isLocationINCity is true.
	 */
	final double cityRadious = 1000.0;
	private ArrayList<AddressModel> addressModelArrayList = new ArrayList<AddressModel>();
	/**
	 * True when Constants.location_in_city_mandatory equals "yes" ignoring case; then out-of-limit
	 * locations block Next instead of being saved.
	 */
	private boolean isLocationINCity;

	/**
	 * One timer serves both the camera debounce and the text debounce, so scheduling either
	 * cancels a pending run of the other; a cancelled java.util.Timer cannot schedule again, hence
	 * each schedule builds a new one.
	 */
	private Timer timer = new Timer();
	private final long DELAY = 500;
	private AutocompleteAddressAdapter autocompleteAddressAdapter;
	/**
	 * Holds the latest reverse geocode so getAddressLines can cancel it before starting another; a
	 * cancelled AsyncTask skips onPostExecute, so an older address never overwrites a newer one.
	 */
	private FetchAddress fetchAddress = null;
	/**
	 * The fragment as TextWatcher, reachable from inner classes; it is detached around
	 * programmatic setText calls so they don't trigger suggestion requests.
	 */
	RaiLocation_Fr selfRef = this;
	/**
	 * Set just before the camera jumps to a picked suggestion, so the next debounced camera change
	 * skips reverse geocoding and keeps the picked text; that handler clears it again.
	 */
	private boolean ignoredCameraMove = false;

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Only a resume after a pause forwards to the map view and refreshes the location; the
		// first display is handled in initView.
		if (isFromPause) {
			isFromPause = false;
			if (mMapView != null) {
				mMapView.onResume();
			}
			backFromSetting();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.rai_new_submit_location, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		v = view;
		// Location screen is built only when notes are not pending and a location is required;
		// otherwise the fragment moves straight on with the current coordinates, 0,0 on a fresh
		// instance.
		if (!Constants.goto_Addnotes && Constants.isLocation_required) {
			initView(savedInstanceState);
			setData();
		} else {
			performing = true;
			performNext();
		}
		handleIsOnlySingleRAICondition();
		
	}

	/**
	 * Locks the sliding menu and hides the left slider icon for single-menu builds; saveValidate
	 * restores both, and any exception here, such as a host that is not MainActivity, is ignored.
	 */
	private void handleIsOnlySingleRAICondition(){
		try {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		}catch (Exception e){
		}
	}
	
	/**
	 * Wires the views and map lifecycle; offline, the map is never requested, so googleMap stays
	 * null and the camera helpers return early.
	 */
	private void initView(Bundle savedInstanceState) {
		isLocationINCity = Constants.location_in_city_mandatory
				.equalsIgnoreCase("yes");

		Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
		Street_Edt = (AutoCompleteTextView) v.findViewById(R.id.Street_Edt);
		nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
		iv_current_location = (ImageView) v
				.findViewById(R.id.iv_current_location);
		iv_center_location = (ImageView) v.findViewById(R.id.iv_center_location);
		iv_zone_location = (ImageView) v.findViewById(R.id.iv_zone_location);

		rl_current_location = (RelativeLayout) v
				.findViewById(R.id.rl_current_location);
		rl_zone_location = (RelativeLayout) v.findViewById(R.id.rl_zone_location);

		dirFile = getKmlDirectory();
		MapsInitializer.initialize(getActivity());
		mMapView = (MapView) v.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		// onResume is called here once for the first display; later pauses and resumes are
		// forwarded from the fragment's onPause and onResume.
		mMapView.onResume();
		mMapView.setEnabled(false);

		if (Constants.isOnline(getActivity())) {
			mMapView.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap _googleMap) {
					googleMap = _googleMap;
					final String[] dataDATA = AppPreference.getInstance(
							getActivity()).getRAILocationDATA();
					// Saved data is used only with exactly six fields; reloadLocalData reads
					// street from index 1, pole number from 3 and coordinates from 4 and 5, and it
					// is the path by which loadMap runs here.
					if (dataDATA != null && dataDATA.length == 6) {
						reloadLocalData(dataDATA);
					}
				}
			});

		} else {
			Functions
			.showToast(
					getActivity(),
					"You are offline, Internet is required for this section");
		}
		setAutoCompleteText();
	}

	private void setAutoCompleteText() {

		// The adapter shares addressModelArrayList with call_getSuggestionAddress, which clears
		// and refills it before notifying the adapter.
		autocompleteAddressAdapter = new AutocompleteAddressAdapter(getActivity(),
				addressModelArrayList);
		Street_Edt.setAdapter(autocompleteAddressAdapter);
		Street_Edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int pos, long id) {

				// Detaching the watcher while the picked address is written keeps that text from
				// triggering another suggestion request.
				if(addressModelArrayList.get(pos)!=null && Street_Edt!=null) {
					Street_Edt.removeTextChangedListener(selfRef);
					Street_Edt.setText(addressModelArrayList.get(pos).getFormatted_address());
					moveCameraToSelectedLocation(addressModelArrayList.get(pos));
					Street_Edt.addTextChangedListener(selfRef);
				}
			}
		});

		Street_Edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done key resolves the typed text forward into coordinates; other actions fall
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					getLocationFromAddress();
					Functions.hideKeyboard(getActivity(), v);
					handled = true;
				}
				return handled;
			}
		});

		Street_Edt.addTextChangedListener(selfRef);
	}

	/**
	 * Jumps to the picked suggestion at zoom 16; any exception, for example a null googleMap when
	 * offline, is ignored and leaves the camera unchanged.
	 */
	private void moveCameraToSelectedLocation(AddressModel googleAddress) {
		try{
			double locationLatitude = googleAddress.getLatitude();
			double locationLongitude = googleAddress.getLongitude();

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(locationLatitude,locationLongitude)).zoom(16).build();

			// Must be set before moveCamera so that the resulting camera change is the one the
			// debounce handler skips.
			ignoredCameraMove=true;
			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}catch (Exception e){

		}
	}


	private void setData() {
		radioChecked = 2;
		// Pole number field is shown only for the category equal to Constants.RAI_TYPE[3], and
		// reloadLocalData fills it under the same test.
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
				Constants.RAI_TYPE[3])) {
			Pole_numEdt.setVisibility(View.VISIBLE);
		} else {
			Pole_numEdt.setVisibility(View.GONE);
		}
		nextBT.setOnClickListener(this);
		rl_current_location.setOnClickListener(this);
		rl_zone_location.setOnClickListener(this);

		iv_current_location.setColorFilter(Constants.topBar_Color);
		iv_center_location.setColorFilter(Constants.topBar_Color);
		iv_zone_location.setColorFilter(Constants.topBar_Color);

		// Prefills the street from Constants.Inspect_street when it is non-empty; reloadLocalData
		// may later replace it with saved text.
		if (!Constants.Inspect_street.equalsIgnoreCase("")) {
			Street_Edt.setText(Constants.Inspect_street);
		}

	}

	private void reloadLocalData(String[] dataDATA) {
		// A coordinate string exactly equal to "0" marks the saved location as unset; for example
		// {.., "Main St", "", "", "45.1", "-73.2"} restores 45.1, -73.2 and the text "Main St".
		if (dataDATA[4].equalsIgnoreCase("0")
				|| dataDATA[5].equalsIgnoreCase("0")) {
			userLocationLat = 0;
			userLocationLong = 0;
			Street_Edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			userLocationLat = Double.parseDouble(dataDATA[4]);
			userLocationLong = Double.parseDouble(dataDATA[5]);

			// Field 2 only joins the outer test; the street text is set only from a non-empty
			// field 1.
			if (!dataDATA[1].equalsIgnoreCase("")
					|| !dataDATA[2].equalsIgnoreCase("")) {
				if (!dataDATA[1].equalsIgnoreCase("")) {
					Street_Edt.setText(dataDATA[1].toString());
				} 
			}
		}
		if (Constants.isOnline(getActivity())) {
			loadMap();
		} else {
			Functions
			.showToast(
					getActivity(),
					"You are offline, Internet is required for this section");
		}

		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
				Constants.RAI_TYPE[3])) {
			Pole_numEdt.setText(dataDATA[3]);
		}
	}

	/**
	 * Does nothing until the map is ready; the my-location layer enables the
	 * googleMap.getMyLocation fix that checkUserLocation reads first.
	 */
	private void loadMap() {
		if (googleMap != null) {

			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);

			// Starts the boundary download before the camera listener is installed, so camera
			// moves made while setting up the boundary are not debounced.
			checkForKMLDownload();

			setMapCameraListener();
		}
	}

	private void setMapCameraListener(){
		googleMap
				.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(final CameraPosition cameraPosition) {
						// Each change cancels the pending run, so only the position 500 ms after
						// the last change is used; TimerTask runs off the UI thread, hence
						// runOnUiThread.
						timer.cancel();
						timer = new Timer();
						timer.schedule(new TimerTask()
						{

							@Override
							public void run() {
								if(getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											final LatLng currentlocation = cameraPosition.target;
											userLocationLat = currentlocation.latitude;
											userLocationLong = currentlocation.longitude;

											lastSelectedLat = userLocationLat;
											lastSelectedLong = userLocationLong;

											// A camera move to a picked suggestion keeps the
											// suggestion's text; any other move is reverse
											// geocoded into the street field.
											if(!ignoredCameraMove) {
												getAddressLines(userLocationLat, userLocationLong);
											}else{
												ignoredCameraMove=false;
											}

										}
									});
								}

							}

						}, DELAY);

					}
				});
	}


	/**
	 * Lazily builds the path under MainActivity.instance's external cache; it is not created here,
	 * GetKml.doInBackground calls mkdirs when it is missing.
	 */
	public static File getKmlDirectory() {
		if (dirFile == null) {
			dirFile = new File(MainActivity.instance.getExternalCacheDir(),
					"mycitykmlFiles");
		}
		return dirFile;
	}

	@Override
	public void onClick(View v) {

		if (v == nextBT) {
			// Checks run in order: -1,-1 with text, then 0,0 or empty text, then the boundary
			// test; for example a typed address that failed lookup stops at the first toast.
			if (userLocationLat == -1 && userLocationLong == -1
					&& Street_Edt.getText().toString().trim().length() > 0) {
				Functions
						.showToast(getActivity(),
								getActivity()
										.getString(R.string.not_determin_location));
			} else if ((userLocationLat == 0 && userLocationLong == 0)
					|| Street_Edt.getText().toString().trim().length() == 0) {
				Functions
						.showToast(getActivity(),
								getActivity()
										.getString(R.string.not_determin_location));
			} else {
				// With a boundary, a point inside the polygons is saved; a point outside is
				// blocked only when isLocationINCity is true, otherwise it is saved anyway.
				if (isKMLAvail) {
					if (!checkLocationIsUnderRect(userLocationLat,
							userLocationLong)) {

						if (isLocationINCity) {
							Functions
									.showToast(
											getActivity(),
											"your location is outside limit, please drop a pin by tapping on map or add address manually");
						} else {
							saveValidate();
						}

					} else {
						saveValidate();
					}

				} else {
					// Without a boundary, the distance from the first cityInfo entry's centre
					// decides; a point with either coordinate equal to 0 counts as outside here.
					Location source = new Location("");
					source.setLatitude(Functions
							.getDouble(MainActivity.cityInfo.get(0)
									.getLatitude()));
					source.setLongitude(Functions
							.getDouble(MainActivity.cityInfo.get(0)
									.getLongitude()));

					Location destination = new Location("");
					destination.setLatitude(userLocationLat);
					destination.setLongitude(userLocationLong);

					double distance = Functions.getDistanceinMile(source,
							destination);

					if (userLocationLat != 0 && userLocationLong != 0
							&& distance <= cityRadious) {
						saveValidate();
					} else if (isLocationINCity) {
						Functions
								.showToast(
										getActivity(),
										"your location is outside limit, please drop a pin by tapping on map or add address manually");
					} else {
						saveValidate();
					}

				}
			}
		} else if (v == rl_current_location) {
			// Locates the user now; checkUserLocation returns false when no usable fix exists, and
			// setUserLocationitNeeded then resets to 0,0 and shows the city or zone.
			setUserLocationitNeeded(checkUserLocation());
		} else if (v == rl_zone_location) {
			// Zone button recentres only when the location must be inside the city.
			if (isLocationINCity) {
				MapZoomToCenter();
			}
		}
	}

	@Override
	public void onPause() {
		// Flag is read by onResume and the attach listener so they refresh the location after
		// returning.
		isFromPause = true;
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (mMapView != null) {
			mMapView.onDestroy();
			// Nulling the view makes later onPause and onResume calls skip it.
			mMapView = null;
		}
		super.onDestroyView();
	}

	

	/**
	 * Refreshes the GPS fix and reruns loadMap only when no location or street text is set yet, so
	 * a chosen location is never replaced; it also clears MainActivity's
	 * attachStateChangeListener.
	 */
	private void backFromSetting() {
		if (Constants.isLocation_required) {
			UILApplication.gpsTracker.getLocation();
			if (UILApplication.gpsTracker.canGetLocation()) {
				if (userLocationLat == 0 && userLocationLong == 0
						&& Street_Edt.getText().toString().trim().length() == 0
						&& userLocationLat == 0
						&& userLocationLong == 0) {
					MainActivity.instance.attachStateChangeListener = null;
					UILApplication.gpsTracker.updateGPSCoordinates();
					loadMap();
				}
			}
		}
	}

	private void saveValidate() {
		// Restores the slider icon, title and sliding menu that handleIsOnlySingleRAICondition may
		// have disabled, before leaving this screen.
		MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);

		((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);

		// Coordinates are stored as strings by concatenation, for example 45.5 becomes "45.5".
		AppPreference.getInstance(getActivity()).saveLocation(
				radioChecked == 1,
				Street_Edt.getText().toString(), "",
				Pole_numEdt.getText().toString(), userLocationLat + "",
				userLocationLong + "");

		performNext();
	}

	private void performNext() {
		Fragment frg = new RaiAddNotes_Fr();
		Bundle bundle = new Bundle();
		bundle.putDouble("userlat", userLocationLat);
		bundle.putDouble("userlong", userLocationLong);
		frg.setArguments(bundle);
		// While goto_Addnotes stays true, a recreated view of this fragment goes straight on to
		// the notes screen again.
		Constants.goto_Addnotes = true;

		FragmentManager frgManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = frgManager.beginTransaction();

		ft.replace(R.id.content_frame, frg);
		// Back stack entry is named after the fragment currently in content_frame, which must
		// exist or findFragmentById returns null here.
		ft.addToBackStack(frgManager.findFragmentById(R.id.content_frame)
				.getClass().getName().toString());
		ft.commit();

	}

	/**
	 * Blocks Next and shows progress until the lookup settles; each path, success, parse failure,
	 * empty text or offline, dismisses the dialog and re-enables Next.
	 */
	private void getLocationFromAddress() {
		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		String strAddress = Street_Edt.getText().toString().trim();

		if (strAddress.trim().length() > 0 && Constants.isOnline(getActivity())) {
			GetCoOrdinateTask getCoOrdinateTask = new GetCoOrdinateTask(
					getActivity(), false) {

				@Override
				protected void onPostExecute(String result) {
					MainActivity.dismissProgressDialog();
					nextBT.setEnabled(true);
					// After detachment there is no context for toasts, so the result is dropped
					// once the dialog is already dismissed.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject data = Functions.parseStreetLocation(result,
								getActivity());

						if (data != null) {
							// Missing fields default to 0.0, so a result without coordinates acts
							// as "no location" and the view returns to the zone or city centre.
							userLocationLat = data.optDouble("lat", 0.0);
							userLocationLong = data.optDouble("lng", 0.0);

							lastSelectedLat = userLocationLat;
							lastSelectedLong = userLocationLong;

							if (userLocationLat == 0 && userLocationLong == 0) {
								if (marker != null) {
									marker.remove();
								}
								MapZoomToCenter();
							}

						}
					} catch (Exception e) {
						System.out.println(e.getLocalizedMessage());
						// -1,-1 marks a failed lookup so onClick can show the lookup-failure
						// message even though text is present.
						userLocationLat = -1;
						userLocationLong = -1;

						lastSelectedLat = userLocationLat;
						lastSelectedLong = userLocationLong;
						if (marker != null) {
							marker.remove();
						}
						MapZoomToCenter();
						Functions
								.showToast(
										getActivity(),
										getActivity().getString(
												R.string.not_determin_location));
					}
					super.onPostExecute(result);
				}

			};

			getCoOrdinateTask.execute(strAddress.trim());
		} else {
			// Empty text or no network is treated like a failed lookup, with the same -1,-1
			// marker.
			userLocationLat = -1;
			userLocationLong = -1;

			lastSelectedLat = userLocationLat;
			lastSelectedLong = userLocationLong;
			if (marker != null) {
				marker.remove();
			}
			Functions.showToast(getActivity(),  "Please select a location within limits by manually entering an address or by tapping on the map to drop a pin with in boundaries.");
			MapZoomToCenter();
			MainActivity.dismissProgressDialog();
			nextBT.setEnabled(true);
		}

	}


	/**AsyncTask to convert Latitude and Longitude into Address*/
	private class FetchAddress extends AsyncTask<LatLng, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Asks Geocoder for one result and returns its first address line; a null line gives "",
		 * and an empty result list or service error is caught and also gives "".
		 */
		@Override
		protected String doInBackground(LatLng... params) {
			String retVal;
			try {
				Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
				List<Address> address = geocoder.getFromLocation(params[0].latitude,
						params[0].longitude, 1);
				retVal = address.get(0).getAddressLine(0) == null ? "" : address
						.get(0).getAddressLine(0);
			} catch (Exception exp) {
				exp.printStackTrace();
				retVal = "";
			}
			return retVal;
		}

		/**
		 * Writes the address with the watcher detached so reverse geocoding does not also request
		 * suggestions, and re-enables Next that getAddressLines disabled.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			MainActivity.dismissProgressDialog();
			nextBT.setEnabled(true);

			Street_Edt.removeTextChangedListener(selfRef);
			Street_Edt.setText(result);
			Street_Edt.addTextChangedListener(selfRef);
		}
	}


	/**
	 * Shows progress and disables Next before starting; FetchAddress.onPostExecute or the failure
	 * branches undo both.
	 */
	public void getAddressLines(Double lat, Double lon) {

		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		if (lat != null && lon != null && Constants.isOnline(getActivity())) {
			try {

				// Cancelling the older task means only the newest position can write the street
				// field.
				if(fetchAddress!=null) {
					fetchAddress.cancel(true);
				}

				fetchAddress = new FetchAddress();
				fetchAddress.execute(new LatLng(lat, lon));

			} catch (Exception e1) {
				Functions.showToast(getActivity(),
						getActivity().getString(R.string.not_determin_location));
				MainActivity.dismissProgressDialog();
				nextBT.setEnabled(true);
			}
			Functions.hideKeyboard(getActivity(), v);
		} else {
			Functions.showToast(getActivity(),
					getActivity().getString(R.string.not_determin_location));
			MainActivity.dismissProgressDialog();
			nextBT.setEnabled(true);
		}

	}

	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String link;
		private String fileName;

		public GetKml(String _fileName, String _link) {
			fileName = _fileName;
			link = _link;
			if (link.startsWith("http://")) {
				link = "https://" + link.substring(7);
			}
		}

		@Override
		protected void onPreExecute() {
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {

			System.out.println("Exception for KML link11=" + link + "file="
					+ fileName);
			if (!dirFile.exists()) {
				System.out.println("Exception for KML link12=" + link);
				dirFile.mkdirs();
			}

			File file = new File(dirFile, fileName);
			// When getNewKmlFile returns 0, every cached file is deleted first, forcing a fresh
			// download; onPostExecute calls setNewKmlFile after a stream is loaded.
			if (AppPreference.getInstance(getActivity()).getNewKmlFile() == 0) {
				try {
					if (dirFile.isDirectory()) {
						String[] children = dirFile.list();
						for (int i = 0; i < children.length; i++) {
							new File(dirFile, children[i]).delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A cached file is returned directly; otherwise the body is read in 16 KB chunks,
			// saved through Functions.saveKml, and returned from disk if saving produced the file
			// or from memory if not.
			if (file.exists()) {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				InputStream is = null;
				try {
					is = new URL(link).openStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					byte[] data = new byte[16384];

					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();

					Functions.saveKml(dirFile, buffer.toByteArray(), fileName);

					if (!file.exists()) {
						return new ByteArrayInputStream(buffer.toByteArray());
					} else {
						try {
							return new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Any failure ends here with null, so onPostExecute loads no layer and bounds stays
			// null.
			return null;
		}

		@Override
		protected void onPostExecute(InputStream result) {
			// A null stream or a cancelled task leaves the map without a boundary, while the
			// progress dialog from onPreExecute is still dismissed.
			if (result != null && !isCancelled()) {
				loadLayer(result);
				AppPreference.getInstance(getActivity()).setNewKmlFile();
			}
			super.onPostExecute(result);
			MainActivity.dismissProgressDialog();
		}
	}

	/**
	 * Removes the previous layer so one boundary is drawn; if parsing throws, kmlLayer stays null
	 * and every point then fails checkLocationIsUnderRect.
	 */
	private void loadLayer(InputStream _is) {
		if (kmlLayer != null) {
			kmlLayer.removeLayerFromMap();
			kmlLayer = null;
		}
		try {
			kmlLayer = new KmlLayer(googleMap, _is, MainActivity.instance);
			kmlLayer.addLayerToMap();
			rl_zone_location.setVerticalGravity(0);
			moveCameraToKml(kmlLayer);
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}

	/**
	 * Collects every container coordinate into bounds; LatLngBounds.Builder.build throws when no
	 * point was included, which is swallowed and leaves bounds null.
	 */
	@SuppressWarnings("unchecked")
	private void moveCameraToKml(KmlLayer kmlLayer) {

		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			Functions.accessContainers(kmlLayer.getContainers(), builder);

			bounds = builder.build();
			MapZoomToCenter();
			// With a boundary, the user is located only after the bounds exist, so the zone view
			// comes first and a found fix then replaces it.
			if (userLocationLat == 0 && userLocationLong == 0) {
				setUserLocationitNeeded(checkUserLocation());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Delegates polygon containment to Functions.liesOnPolygon; returns false while no layer is
	 * loaded.
	 */
	private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
		if (kmlLayer != null) {
			LatLng latLngTest = new LatLng(tempLat, tempLong);
			List<KmlPolygon> polygonsInLayer = Functions.getPolygons(kmlLayer
					.getContainers());
			return Functions.liesOnPolygon(polygonsInLayer, latLngTest);
		}
		return false;
	}

	/**
	 * Prefers Constants.rai_kml_url, then the city map KML, then no boundary; the file name joins
	 * city_UDID, parent_id and the last path segment, so ".../zones/a.kml" gives city_UDID + "_" +
	 * parent_id + "_a.kml".
	 */
	private void checkForKMLDownload() {
		if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
			isKMLAvail = true;
			if (getKml != null) {
				getKml.cancel(true);
				getKml = null;
			}
			int index = Constants.rai_kml_url.lastIndexOf("/");
			String fileNamePart = Constants.rai_kml_url.substring(index + 1);
			String fileName = Utils.city_UDID + "_" + Constants.parent_id
					+ "_" + fileNamePart;
			getKml = new GetKml(fileName, Constants.rai_kml_url);
			getKml.execute();
		} else if (!MainActivity.cityInfo.get(0).getCity_Map_Kml()
				.equalsIgnoreCase("")) {
			isKMLAvail = true;
			if (getKml != null) {
				getKml.cancel(true);
				getKml = null;
			}
			int index = MainActivity.cityInfo.get(0).getCity_Map_Kml().lastIndexOf("/");
			String fileNamePart = MainActivity.cityInfo.get(0).getCity_Map_Kml().substring(index + 1);
			String fileName = Utils.city_UDID + "_" + Constants.parent_id
					+ "_" + fileNamePart;
			getKml = new GetKml(fileName, MainActivity.cityInfo.get(0)
					.getCity_Map_Kml());
			getKml.execute();
		} else {
			// Without a boundary, the user is located immediately, since no download will call
			// moveCameraToKml.
			isKMLAvail = false;
			rl_zone_location.setVerticalGravity(4);
			if (userLocationLat == 0 && userLocationLong == 0) {
				setUserLocationitNeeded(checkUserLocation());
			}
		}
	}

	/**
	 * Tries the map's own location fix first, then gpsTracker; returns true only for a fix other
	 * than 0,0, and otherwise leaves the first cityInfo centre in the fields and returns false.
	 */
	private boolean checkUserLocation() {

		boolean returnVal = true;

		if (googleMap != null && googleMap.getMyLocation() != null) {
			userLocationLat = googleMap.getMyLocation().getLatitude();
			userLocationLong = googleMap.getMyLocation().getLongitude();

			if (userLocationLat == 0 && userLocationLong == 0) {
				returnVal = false;
				userLocationLat = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLongitude());
			}
		} else {
			UILApplication.gpsTracker.getLocation();
			if (UILApplication.gpsTracker.canGetLocation()) {
				UILApplication.gpsTracker.updateGPSCoordinates();
				userLocationLat = UILApplication.gpsTracker.latitude;
				userLocationLong = UILApplication.gpsTracker.longitude;
				if (userLocationLat == 0 && userLocationLong == 0) {
					returnVal = false;
					userLocationLat = Functions.getDouble(MainActivity.cityInfo
							.get(0).getLatitude());
					userLocationLong = Functions
							.getDouble(MainActivity.cityInfo.get(0)
									.getLongitude());
				}
			} else {
				returnVal = false;
				userLocationLat = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLongitude());
			}
		}
		return returnVal;
	}

	/**
	 * On false, the city-centre fallback is replaced by 0,0 so onClick rejects it until the user
	 * picks a point.
	 */
	private void setUserLocationitNeeded(boolean isUserLocationAvail) {
		if (isUserLocationAvail) {
			setLocationDependOnZone(true);
		} else {

			userLocationLat = 0;
			userLocationLong = 0;

			lastSelectedLat = userLocationLat;
			lastSelectedLong = userLocationLong;

			Functions.showToast(getActivity(),
					getActivity().getString(R.string.not_determin_location));
			MapZoomToCenter();

		}

	}

	/**
	 * Both branches move the camera for a non-zero point; a point outside the zone or radius also
	 * clears the street text, and clearing does not request suggestions because afterTextChanged
	 * needs at least 3 characters.
	 */
	private void setLocationDependOnZone(boolean isLocationFocusedAsRestricted) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {

				setMarkerForZoom();

			} else {

				Street_Edt.setText("");

				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarkerForZoom();
				}

			}

		} else {

			Location source = new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0)
					.getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo
					.get(0).getLongitude()));

			Location destination = new Location("");
			destination.setLatitude(userLocationLat);
			destination.setLongitude(userLocationLong);

			double distance = Functions.getDistanceinMile(source, destination);

			if (userLocationLat != 0 && userLocationLong != 0
					&& distance <= cityRadious) {

				setMarkerForZoom();

			} else {

				Street_Edt.setText("");

				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarkerForZoom();
				}

			}

		}

	}

	/**
	 * Moves the camera to the current location at zoom 16 without adding a marker;
	 * ignoredCameraMove stays false, so the debounced change then reverse geocodes this point into
	 * the street field.
	 */
	private void setMarkerForZoom() {
		if (googleMap == null) {
			return;
		}
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(userLocationLat, userLocationLong)).zoom(16)
				.build();

		googleMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}

	/**
	 * KML bounds are used only when a boundary is expected and already built; while the download
	 * is in flight, the first cityInfo centre at zoom 16 is shown.
	 */
	private void MapZoomToCenter() {
		if (googleMap == null) {
			return;
		}
		if (isKMLAvail && bounds != null) {
			// Fits the KML bounds with 50 px padding once they are built. This camera
			// update throws if the map view has not been laid out yet.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		} else {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(Functions
							.getDouble(MainActivity.cityInfo.get(0).getLatitude()),
							Functions.getDouble(MainActivity.cityInfo.get(0)
									.getLongitude()))).zoom(16).build();

			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
	}

	/**
	 * Callback type of attachedToWindowListener.
	 */
	public interface onAttachedToWindowListener {
		void onAttachedToWindow();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(final Editable editable) {
		// Suggestions are requested only from 3 characters, so "Ma" does nothing and "Mai"
		// schedules a request 500 ms later. The request is built on the UI thread.
		if (editable.length() >= 3) {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask()
			{

				@Override
				public void run() {
					// The fragment can detach between the timer thread and the UI runnable, so the
					// activity is checked on both sides.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								call_getSuggestionAddress(editable.toString());
							}
						}
					});
				}

			}, DELAY);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Clears the same MainActivity listener field that backFromSetting clears, guarding
		// against a null activity instance.
		if (MainActivity.instance != null) {
			MainActivity.instance.attachStateChangeListener = null;
		}
		super.onDetach();
	}

	/**
	 * Posts the partial address with device, city and menu ids; only a response_code of 0 replaces
	 * the suggestions, so a non-zero code keeps the old list, and any exception is swallowed.
	 */
	private void call_getSuggestionAddress(String addressStr) {

		try {
			MultipartEntity params = new MultipartEntity();

			try {
				params.addPart("api_version", new StringBody("3.7"));
				params.addPart("device_id",
						new StringBody(Constants.android_DeviceId));
				params.addPart("city_id", new StringBody(Utils.city_UDID));
				params.addPart("menu_id", new StringBody(Constants.parent_id));
				params.addPart("address", new StringBody(addressStr));
			} catch (Exception e) {
			}
			Connection getSuggestion = new Connection(Utils.GETGOOGLESUGGESTION,params) {
				@Override
				protected void onPostExecute(String result) {
					if (result != null && result.length() > 0) {
						try {
							JSONObject mainObject = new JSONObject(result);

							JSONObject jo = mainObject
									.getJSONObject("response_status");
							if (jo.getInt("response_code") == 0) {
								JSONArray jsonDataArray = jo
										.getJSONArray("response_data");
								// The list is the adapter's backing data, so it is cleared before
								// refilling; two response_data entries give exactly two
								// suggestions, with missing fields defaulting to "" and 0.0.
								addressModelArrayList.clear();
								if (jsonDataArray != null
										&& jsonDataArray.length() > 0) {

									for (int i = 0; i < jsonDataArray.length(); i++) {
										AddressModel addressModel = new AddressModel();

										JSONObject jobj = jsonDataArray
												.getJSONObject(i);

										addressModel.setFormatted_address(jobj
												.optString("formatted_address",
														""));
										addressModel.setLatitude(jobj.optDouble(
												"latitude", 0.0));
										addressModel.setLongitude(jobj
												.optDouble("longitude", 0.0));

										addressModelArrayList.add(addressModel);
									}

								}
								autocompleteAddressAdapter
										.notifyDataSetChanged();
							}
						} catch (Exception exp) {
							System.out.println(exp.getMessage());
						}
					}
					super.onPostExecute(result);
				}
			};

			// No request is sent offline; the user gets the no-internet message and the
			// suggestions stay unchanged.
			if (Constants.isOnline(getActivity())) {
				getSuggestion.execute();
			} else {
				Functions.showToast(getActivity(),
						getActivity().getString(R.string.no_internet));
			}

		} catch (Exception e) {

		}

	}


}
