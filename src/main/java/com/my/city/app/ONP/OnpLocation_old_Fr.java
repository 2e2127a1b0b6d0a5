/*
 * A fragment where the user sets a report's location, either from the device's position (the
 * positive radio button) or by typing a street and cross street, tapping the map or dragging the
 * pin (the negative one). The chosen point is kept in userLocationLat/Long, where 0,0 means no
 * location yet and -1,-1 means an address lookup failed or could not run. lastSelectedLat/Long
 * holds the latest manual choice so it can be restored when the manual radio is picked again. Map
 * listeners are wired in loadMap, which is reached from reloadLocalData and backFromSetting; once
 * the map loads, checkForKMLDownload picks device or address mode. Next checks the point against
 * KML polygons when isKMLAvail is set, otherwise against a 100-mile radius around the first
 * cityInfo entry, then saves it to AppPreference and opens OnpAddNotes_Fr.
 */
package com.my.city.app.ONP;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPolygon;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GetCoOrdinateTask;
import com.my.city.app.utils.UILApplication;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class OnpLocation_old_Fr extends Fragment implements RadioGroup.OnCheckedChangeListener,
		TextView.OnEditorActionListener, View.OnClickListener {
	/**
	 * Static, so shared by every instance: 1 after the current-location radio is chosen, 2 for
	 * manual entry; setData resets it to 2 on each view creation.
	 */
	public static int radioChecked = 2;

	private LinearLayout MainContainer, locationContainer;
	private RadioGroup locationChoiceGroup;
	public RadioButton positive_RB, nagetive_RB;
	private EditText Pole_numEdt, Cross_Edt, Street_Edt;

	private ImageView img_mapClicker, a_google_map_cross;

	private MapView mMapView;
	private View v;

	private ImageView nextBT;

	/**
	 * The point Next validates and saves; 0,0 means none determined, -1,-1 means geocoding failed
	 * or the address was empty or offline.
	 */
	public double userLocationLat = 0, userLocationLong = 0;
	/**
	 * Last manual choice (geocoded address, map tap or marker drag), copied back into
	 * userLocationLat/Long when the manual radio is checked.
	 */
	public double lastSelectedLat = 0, lastSelectedLong = 0;
	/**
	 * When true, Next refuses a point outside the limits; when false, an outside point is saved
	 * anyway.
	 */
	private boolean isLocationINCity;
	boolean performing = false;
	private LatLngBounds bounds = null;
	private GoogleMap googleMap;
	private Marker marker = null;

	/**
	 * Set in onPause so onResume refreshes only after a real pause, not on the first resume after
	 * creation.
	 */
	boolean isFromPause = false;
	final double cityRadious = 100f; // in Mile
	private KmlLayer kmlLayer;
	/**
	 * Kept so onDestroyView can detach it from the activity's content view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Static; cleared by checkForKMLDownload and used to choose between the polygon test and the
	 * radius test.
	 */
	public static boolean isKMLAvail = false;

	@Override
	public void onResume() {
		super.onResume();
		// Pan mode moves the window above the keyboard instead of resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The first resume is skipped because initView already called mMapView.onResume.
		if (isFromPause) {
			isFromPause = false;
			if (mMapView != null) {
				mMapView.onResume();
			}
			backFromSetting();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onp_location, null);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stored because initView, onGlobalLayout and getAddressLines look up views from it.
		v = view;
		final View activityRootView = getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// hide the map while the soft keyboard is shown
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				// The difference is the part of the screen not used by the content view, e.g. root
				// 1920 minus content 1100 gives 820, above 100, so the map is hidden.
				if (heightDiff > 100) {
					v.findViewById(R.id.map).setVisibility(View.GONE);
				} else {
					v.findViewById(R.id.map).setVisibility(View.VISIBLE);
				}
			}
		};
		// Listener is registered on the activity's view, so it outlives this fragment's view
		// unless removed in onDestroyView.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		// initView must run first because setData and reloadLocalData use the views it finds;
		// reloadLocalData comes last so saved text overrides the Inspect values that setData fills
		// in.
		initView(savedInstanceState);
		setData();
		String[] savedData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
		if (savedData != null && savedData.length == 6) {
			reloadLocalData(savedData);
		}
	}

	private void initView(final Bundle savedInstanceState) {
		isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes");
		a_google_map_cross = (ImageView) v.findViewById(R.id.a_google_map_cross);
		a_google_map_cross.setOnClickListener(this);
		MainContainer = (LinearLayout) v.findViewById(R.id.ll_locationForm_container);
		locationContainer = (LinearLayout) v.findViewById(R.id.ll_getAddress_form);
		locationChoiceGroup = (RadioGroup) v.findViewById(R.id.location_radioGroup);
		positive_RB = (RadioButton) v.findViewById(R.id.positive_RB);
		nagetive_RB = (RadioButton) v.findViewById(R.id.nagetive_RB);
		Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
		Street_Edt = (EditText) v.findViewById(R.id.Street_Edt);
		Cross_Edt = (EditText) v.findViewById(R.id.Cross_Edt);
		nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
		img_mapClicker = (ImageView) v.findViewById(R.id.img_mapClicker);

		// Called from onViewCreated on the UI thread, so Activity.runOnUiThread runs this at once
		// and googleMap is set before setData and reloadLocalData.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MapsInitializer.initialize(getActivity());
				mMapView = (MapView) v.findViewById(R.id.map);
				// MapView needs the fragment's lifecycle forwarded to it; its onResume is called
				// here because the fragment's own onResume skips the first time.
				mMapView.onCreate(savedInstanceState);
				mMapView.onResume();
				mMapView.setEnabled(false);
				// May be null, which is why loadMap checks googleMap before wiring anything.
				googleMap = mMapView.getMap();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Map mode hides the form, shows the close cross, retitles the bar and turns off the
		// sliding menu so map drags don't open it.
		if (v == img_mapClicker) {
			MainContainer.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.GONE);
			a_google_map_cross.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_tv_title.setText("TAP & DRAG PIN TO CHANGE LOCATION");
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
			Functions.hideKeyboard(MainActivity.instance, img_mapClicker);
		} else if (v == nextBT) {
			// -1,-1 together with typed text means the address lookup failed, e.g. street "Main"
			// with no geocoded match.
			if ((userLocationLat == -1 && userLocationLong == -1)
					&& (Street_Edt.getText().toString().trim().length() > 0 || Cross_Edt.getText().toString().trim()
							.length() > 0)) {
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			} else if ((userLocationLat == 0 && userLocationLong == 0)
					|| (Street_Edt.getText().toString().trim().length() == 0 && Cross_Edt.getText().toString().trim()
							.length() == 0)) {
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			} else {
				// Polygon mode: a point inside any KML polygon is saved; outside, it is saved only
				// when the location need not be in the city.
				if (isKMLAvail) {
					if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
						saveValidate();
					} else {
						if (isLocationINCity) {
							Functions.showToast(
									getActivity(),
									"your location is outside limit, please drop a pin by tapping on map or add address manually");
						} else {
							saveValidate();
						}
					}
				} else {
					// Radius mode: distance from the first cityInfo coordinate; e.g. 120 miles is
					// over 100 and counts as outside, as does a zero in either coordinate.
					Location loc1 = new Location("");
					loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
					loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
					Location loc2 = new Location("");
					loc2.setLatitude(userLocationLat);
					loc2.setLongitude(userLocationLong);
					double distancInMiles = Functions.getDistanceinMile(loc1, loc2);
					if (userLocationLat == 0 || userLocationLong == 0 || distancInMiles > 100) {
						if (isLocationINCity) {
							Functions.showToast(
									getActivity(),
									"your location is outside limit, please drop a pin by tapping on map or add address manually");
						} else {
							saveValidate();
						}
					} else {
						saveValidate();
					}
				}
			}
		} else if (v == a_google_map_cross) {
			// Undoes everything the map-clicker branch changed, restoring the title from
			// Constants.parent_name.
			MainContainer.setVisibility(View.VISIBLE);
			a_google_map_cross.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
			MainActivity.actionbar_tv_title.setText(Constants.parent_name);
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);
			Functions.hideKeyboard(MainActivity.instance, a_google_map_cross);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == locationChoiceGroup) {
			// Every step below runs synchronously, so the dialog is dismissed at the end of this
			// same call.
			MainActivity.showProgressDialog();
			UILApplication.gpsTracker.getLocation();
			Functions.hideKeyboard(MainActivity.instance, positive_RB);
			// checkUserLocation fills userLocationLat/Long from the device or falls back to the
			// city centre before the marker is placed.
			if (checkedId == positive_RB.getId()) {
				radioChecked = 1;
				locationContainer.setVisibility(View.GONE);
				setLocationDependOnZone(checkUserLocation());

			} else {
				// Any other id (e.g. -1 when the group is cleared) requests a location update and
				// checks the manual radio, which calls this listener again with that id.
				if (!(checkedId == nagetive_RB.getId())) {
					UILApplication.updateLocation(true, MainActivity.instance);
					nagetive_RB.setChecked(true);
				}
				radioChecked = 2;
				locationContainer.setVisibility(View.VISIBLE);
				userLocationLat = lastSelectedLat;
				userLocationLong = lastSelectedLong;
				// Both "no location" and "lookup failed" are normalised to 0,0 so the map is
				// recentred below.
				if (userLocationLat == 0 && userLocationLong == 0 || userLocationLat == -1 && userLocationLong == -1) {
					userLocationLat = userLocationLong = 0;
				}
				setLocationDependOnZone(false);
				if (userLocationLat == 0 && userLocationLong == 0) {
					MapZoomToCenter();
				}
			}
			MainActivity.dismissProgressDialog();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME_NULL covers a hardware Enter key; only Cross_Edt has this listener (see setData), so
		// finishing the cross street geocodes both fields.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
			getLocationFromAddress();
			Functions.hideKeyboard(getActivity(), v);
			handled = true;
		}
		// Returning false for other actions leaves their default handling in place.
		return handled;
	}

	@Override
	public void onPause() {
		isFromPause = true;
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (layoutListener != null) {
			// Without removal the listener would keep firing against this fragment's discarded
			// view.
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
					.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			layoutListener = null;
		}
		if (mMapView != null) {
			// Forwarded so the map releases its resources; nulling it stops onPause from touching
			// a destroyed view.
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroyView();
	}

	private void backFromSetting() {
		// Loads the map only when location is required and nothing is chosen yet: no coordinates
		// and both address fields empty.
		if (Constants.isLocation_required == true) {
			UILApplication.gpsTracker.getLocation();
			if (UILApplication.gpsTracker.canGetLocation() && userLocationLat == 0 && userLocationLong == 0
					&& Street_Edt.getText().toString().trim().length() == 0
					&& Cross_Edt.getText().toString().trim().length() == 0 && userLocationLat == 0
					&& userLocationLong == 0) {
				MainActivity.instance.attachStateChangeListener = null;
				UILApplication.gpsTracker.updateGPSCoordinates();
				loadMap();
			}
		}
	}

	private void saveValidate() {
		// Restores the same bar title and sliding menu state that the close cross does.
		MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);
		// Coordinates are stored as strings by concatenation, e.g. 40.5 becomes "40.5".
		AppPreference.getInstance(getActivity()).saveONPLocation(Street_Edt.getText().toString(),
				Cross_Edt.getText().toString(), userLocationLat + "", userLocationLong + "");
		performNext();
	}

	private void performNext() {
		OnpAddNotes_Fr frg = new OnpAddNotes_Fr();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		// The entry is named after the class now in content_frame, read before commit so it is
		// this fragment, letting Back return here.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	private void setData() {
		radioChecked = 2;
		locationChoiceGroup.setOnCheckedChangeListener(this);
		// The pole-number field appears only when the category matches RAI_TYPE[3], ignoring case.
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
			Pole_numEdt.setVisibility(View.VISIBLE);
		} else {
			Pole_numEdt.setVisibility(View.GONE);
		}
		Cross_Edt.setOnEditorActionListener(this);
		img_mapClicker.setOnClickListener(this);
		nextBT.setOnClickListener(this);
		// Prefills from the Inspect values when they are not empty; reloadLocalData may overwrite
		// them afterwards.
		if (!(Constants.Inspect_street.equalsIgnoreCase(""))) {
			Street_Edt.setText(Constants.Inspect_street);
			Cross_Edt.setText(Constants.Inspect_cross);
		}
	}

	private void reloadLocalData(String[] savedData) {
		// Entry 0 equal to "false" shows the address form; entries 1 and 2 are street and cross
		// text, 3 the pole number, 4 and 5 latitude and longitude strings.
		if (savedData[0].equalsIgnoreCase("false")) {
			locationContainer.setVisibility(View.VISIBLE);
		} else {
			locationContainer.setVisibility(View.GONE);
		}
		// Text is restored only together with coordinates; if either coordinate string is "0", the
		// point is cleared and the text is left as is.
		if (!savedData[4].equalsIgnoreCase("0") && !savedData[5].equalsIgnoreCase("0")) {
			userLocationLat = Double.parseDouble(savedData[4]);
			userLocationLong = Double.parseDouble(savedData[5]);
			if (!savedData[1].equalsIgnoreCase("") || !savedData[2].equalsIgnoreCase("")) {
				if (!savedData[1].equalsIgnoreCase("")) {
					Street_Edt.setText(savedData[1].toString());
				}
				if (!savedData[2].equalsIgnoreCase("")) {
					Cross_Edt.setText(savedData[2].toString());
				}
			}
		} else {
			userLocationLat = userLocationLong = 0;
		}
		// Map listeners are wired only online; offline the manual radio is forced and a notice is
		// shown.
		if (Constants.isOnline(getActivity())) {
			loadMap();
		} else {
			nagetive_RB.setChecked(true);
			Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
		}
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
			Pole_numEdt.setText(savedData[3]);
		}
	}

	private void getLocationFromAddress() {
		MainActivity.showProgressDialog();
		// Next stays disabled until a result arrives, so it cannot validate coordinates that are
		// about to change.
		nextBT.setEnabled(false);
		// Query is street and cross joined by a space, e.g. "Main St" and "5th Ave" give "Main St
		// 5th Ave".
		String strAddress = Street_Edt.getText().toString().trim() + " " + Cross_Edt.getText().toString().trim();
		if (strAddress.trim().length() > 0 && Constants.isOnline(getActivity())) {
			GetCoOrdinateTask getCoOrdinateTask = new GetCoOrdinateTask(getActivity(), false) {
				@Override
				protected void onPostExecute(String result) {
					MainActivity.dismissProgressDialog();
					nextBT.setEnabled(true);
					// The fragment may have been detached while the lookup ran; the button and
					// dialog are restored first.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject addressMap = Functions.parseStreetLocation(result, getActivity());
						if (addressMap != null) {
							// A missing lat or lng defaults to 0, which is treated as no location
							// and recentres the map.
							userLocationLat = addressMap.optDouble("lat", 0);
							userLocationLong = addressMap.optDouble("lng", 0);
							lastSelectedLat = userLocationLat;
							lastSelectedLong = userLocationLong;
							if (userLocationLat == 0 && userLocationLong == 0) {
								if (marker != null) {
									marker.remove();
								}
								MapZoomToCenter();
							} else {
								setLocationDependOnAddress(false);
							}
						}
					} catch (Exception e) {
						System.out.println(e.getLocalizedMessage());
						// Any parse failure sets -1,-1, the state Next rejects while address text
						// is present.
						userLocationLat = -1;
						userLocationLong = -1;
						lastSelectedLat = userLocationLat;
						lastSelectedLong = userLocationLong;
						if (marker != null) {
							marker.remove();
						}
						MapZoomToCenter();
						Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
					}
					super.onPostExecute(result);
				}
			};
			getCoOrdinateTask.execute(strAddress.trim());
		} else {
			// Empty address or offline gives the same -1,-1 state without a lookup.
			userLocationLat = -1;
			userLocationLong = -1;
			lastSelectedLat = userLocationLat;
			lastSelectedLong = userLocationLong;
			if (marker != null) {
				marker.remove();
			}
			Functions
					.showToast(
							getActivity(),
							"Please select a location within limits by manually entering an address or by tapping on the map to drop a pin with in boundaries.");
			MapZoomToCenter();
			MainActivity.dismissProgressDialog();
			nextBT.setEnabled(true);
		}
	}

	/**
	 * Reverse-geocodes on the calling thread, since Geocoder.getFromLocation is synchronous;
	 * Street gets the first address line and Cross "city state postal", e.g. "Springfield IL
	 * 62701", with missing parts as empty strings.
	 */
	public void getAddressLines(Double latitude, Double longitude) {
		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		if (latitude != null && longitude != null && Constants.isOnline(getActivity())) {
			String address = "", city = "", state = "", country = "", postalCode = "";
			try {
				Geocoder geocoder;
				List<Address> addresses;
				geocoder = new Geocoder(getActivity(), Locale.getDefault());
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				address = addresses.get(0).getAddressLine(0);
				city = addresses.get(0).getLocality();
				state = addresses.get(0).getAdminArea();
				country = addresses.get(0).getCountryName();
				postalCode = addresses.get(0).getPostalCode();
				address = address != null ? address : "";
				city = city != null ? city : "";
				state = state != null ? state : "";
				postalCode = postalCode != null ? postalCode : "";
				Street_Edt.setText(address);
				Cross_Edt.setText(city + " " + state + " " + postalCode);
			} catch (Exception e) {
				// Any failure, including an empty result list making get(0) throw, ends here and
				// leaves the fields as they were.
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			}
			Functions.hideKeyboard(getActivity(), v);
		} else {
			Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
		}
		MainActivity.dismissProgressDialog();
		nextBT.setEnabled(true);
	}

	// *****************************map
	private void loadMap() {

		if (googleMap != null) {
			MainActivity.showProgressDialog();
			// The my-location layer must be on for googleMap.getMyLocation in checkUserLocation to
			// return a fix; its button is hidden.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);

			// Map mode cannot be entered until the map has loaded and checkForKMLDownload has run.
			img_mapClicker.setEnabled(false);
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					MainActivity.dismissProgressDialog();
					checkForKMLDownload();
					img_mapClicker.setEnabled(true);
				}
			});
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					// A tap becomes both the current point and the last manual choice, then is
					// marked and reverse-geocoded.
					userLocationLat = point.latitude;
					userLocationLong = point.longitude;
					lastSelectedLat = userLocationLat;
					lastSelectedLong = userLocationLong;
					setLocationDependOnZone(false);
				}
			});
			googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				@Override
				public void onMarkerDrag(Marker arg0) {

				}

				@Override
				public void onMarkerDragEnd(Marker arg0) {

					// The marker is draggable (see setMarker), and a finished drag is handled like
					// a tap.
					LatLng currentlocation = arg0.getPosition();
					userLocationLat = currentlocation.latitude;
					userLocationLong = currentlocation.longitude;
					lastSelectedLat = userLocationLat;
					lastSelectedLong = userLocationLong;
					setLocationDependOnZone(false);
				}

				@Override
				public void onMarkerDragStart(Marker arg0) {

				}
			});

		}
	}

	private void setMarker(double relativeLat, double relativeLon) {
		// clear removes every marker and overlay, including the KML layer, which is why the layer
		// is added again below.
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(relativeLat, relativeLon));
		currentoptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr)).title("My Location");
		currentoptions.draggable(true);
		marker = googleMap.addMarker(currentoptions);
		try {
			if (kmlLayer != null) {
				kmlLayer.addLayerToMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Camera targets userLocationLat/Long and keeps the current zoom; every caller passes
		// those same fields as arguments.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(userLocationLat, userLocationLong)).zoom(googleMap.getCameraPosition().zoom)
				.build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Same as setMarker but with a fixed zoom; callers use 18 for a point inside the limits.
	 */
	private void setMarkerForZoom(double relativeLat, double relativeLon, float zoomlevel) {
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(relativeLat, relativeLon));
		currentoptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr)).title("My Location");
		currentoptions.draggable(true);
		marker = googleMap.addMarker(currentoptions);
		try {
			if (kmlLayer != null) {
				kmlLayer.addLayerToMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(userLocationLat, userLocationLong)).zoom(zoomlevel).build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Requires kmlLayer to be set; callers reach this only when isKMLAvail is true.
	 */
	private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
		LatLng latLngTest = new LatLng(tempLat, tempLong);
		List<KmlPolygon> polygonsInLayer = Functions.getPolygons(kmlLayer.getContainers());
		return Functions.liesOnPolygon(polygonsInLayer, latLngTest);
	}

	/**
	 * Forward-geocodes up to 5 matches and uses the first; returns null when the result is null or
	 * any exception occurs, such as an empty list.
	 */
	public LatLng getLocationFromAddress(String strAddress) {

		Geocoder coder = new Geocoder(getActivity());
		List<Address> address;
		LatLng p1 = null;

		try {
			address = coder.getFromLocationName(strAddress, 5);

			if (address == null) {
				return null;
			}
			Address location = address.get(0);
			location.getLatitude();
			location.getLongitude();

			p1 = new LatLng(location.getLatitude(), location.getLongitude());

		} catch (Exception e) {
		}

		return p1;
	}

	/**
	 * With no point yet, tries the device location; otherwise keeps the existing manual point and
	 * marks it.
	 */
	private void checkForKMLDownload() {
		isKMLAvail = false;
		if (userLocationLat == 0 && userLocationLong == 0) {
			setUserLocationitNeeded(checkUserLocation());
		} else {
			setUserLocationitNeeded();
		}
	}

	/**
	 * Tries the map's my-location fix, then the GPS tracker, then the city centre; returns true
	 * only for a real nonzero fix, e.g. no fix and no GPS gives the city coordinates and false.
	 */
	private boolean checkUserLocation() {
		double lat1 = 0, long1 = 0;
		boolean flag = false;
		if (googleMap.getMyLocation() != null) {
			userLocationLat = lat1 = googleMap.getMyLocation().getLatitude();
			userLocationLong = long1 = googleMap.getMyLocation().getLongitude();
			if (lat1 == 0 && long1 == 0) {
				userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
			} else {
				flag = true;
			}
		} else {
			UILApplication.gpsTracker.getLocation();
			if (UILApplication.gpsTracker.canGetLocation()) {
				UILApplication.gpsTracker.updateGPSCoordinates();
				userLocationLat = UILApplication.gpsTracker.latitude;
				userLocationLong = UILApplication.gpsTracker.longitude;
				if (userLocationLat == 0 && userLocationLong == 0) {
					userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
					userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());

				} else {
					flag = true;
				}
			} else {
				userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
			}
		}
		return flag;
	}

	private void setUserLocationitNeeded(boolean flag) {
		// The manual radio is checked first; only a real fix re-enables and checks the positive
		// radio, which can fire onCheckedChanged and place the marker.
		positive_RB.setEnabled(false);
		nagetive_RB.setChecked(true);
		if (flag) {
			positive_RB.setChecked(true);
			positive_RB.setEnabled(true);
			setLocationDependOnZone(true);
		} else {
			// On failure both the current and last manual points are cleared so a later switch to
			// manual also recentres.
			userLocationLat = 0;
			userLocationLong = 0;
			lastSelectedLat = 0;
			lastSelectedLong = 0;
			Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			MapZoomToCenter();
		}
	}

	private void setUserLocationitNeeded() {
		// The listener is detached so checking the manual radio does not run onCheckedChanged's
		// location refresh and overwrite the existing point.
		locationChoiceGroup.setOnCheckedChangeListener(null);
		nagetive_RB.setChecked(true);
		locationChoiceGroup.setOnCheckedChangeListener(this);
		setLocationDependOnAddress(false);
	}

	private void setLocationDependOnZone(boolean boolValue) {
		Location loc1 = new Location("");
		loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
		loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
		Location loc2 = new Location("");
		loc2.setLatitude(userLocationLat);
		loc2.setLongitude(userLocationLong);
		// Radius rule: a zero coordinate or more than 100 miles clears the address fields; a
		// nonzero point is still marked at the current zoom and reverse-geocoded, while e.g. a
		// point 3 miles away is zoomed to 18.
		double distancInMiles = Functions.getDistanceinMile(loc1, loc2);
		if (userLocationLat == 0 || userLocationLong == 0 || distancInMiles > 100) {
			Street_Edt.setText("");
			Cross_Edt.setText("");
			if (userLocationLat != 0 && userLocationLong != 0) {
				setMarker(userLocationLat, userLocationLong);
				getAddressLines(userLocationLat, userLocationLong);
			}
		} else {
			setMarkerForZoom(userLocationLat, userLocationLong, 18);
			getAddressLines(userLocationLat, userLocationLong);
		}
	}

	/**
	 * Unlike setLocationDependOnZone, no reverse geocoding is done, so typed address text is kept.
	 */
	private void setLocationDependOnAddress(boolean boolValue) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
			} else {
				// Outside the polygons, a point with a zero coordinate gets no marker at all.
				if (!(userLocationLat == 0 || userLocationLong == 0)) {
					setMarker(userLocationLat, userLocationLong);
				}
			}

		} else {
			Location loc1 = new Location("");
			loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			Location loc2 = new Location("");
			loc2.setLatitude(userLocationLat);
			loc2.setLongitude(userLocationLong);
			double distancInMiles = Functions.getDistanceinMile(loc1, loc2);
			if (userLocationLat != 0 && userLocationLong != 0 && distancInMiles <= 100) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
			} else {
				if (!(userLocationLat == 0 || userLocationLong == 0)) {
					setMarker(userLocationLat, userLocationLong);
				}
			}
		}
	}

	/**
	 * Polygon mode fits the bounds with 50 pixels of padding; otherwise the camera centres on the
	 * first cityInfo coordinate at zoom 16.
	 */
	private void MapZoomToCenter() {
		if (isKMLAvail) {
			if (googleMap != null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
			}
		} else {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions
							.getDouble(MainActivity.cityInfo.get(0).getLongitude()))).zoom(16).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

}
