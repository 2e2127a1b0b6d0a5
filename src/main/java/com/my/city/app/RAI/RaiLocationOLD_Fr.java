/*
 * Collects the location for a report before the notes step. The location comes from the device, a
 * typed address or a pin dropped on a MapView. The point is checked against KML boundary polygons
 * when a KML link is configured, and otherwise against a radius around the first city entry's
 * centre. It is then saved to AppPreference, and the fragment is replaced by RaiAddNotes_Fr. Map
 * setup runs in a chain: reloadLocalData or backFromSetting calls loadMap, the map-loaded callback
 * calls checkForKMLDownload, then GetKml, loadLayer and moveCameraToKml. Every step reads and
 * writes the shared userLocationLat/Long pair, where 0,0 means no point yet and -1,-1 means a
 * failed address lookup.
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
import com.my.city.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class RaiLocationOLD_Fr extends Fragment
		implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener {
	/**
	 * 1 means the device-location button was chosen and 2 means manual entry. saveValidate stores
	 * it as a boolean (1 becomes true). It is static, so every instance and any other class
	 * reading it share one value.
	 */
	public static int radioChecked = 2;
	private RadioGroup locationChoiceGroup;
	public RadioButton positive_RB;
	public RadioButton nagetive_RB;
	private LinearLayout MainContainer, locationContainer;
	private EditText Pole_numEdt, Street_Edt, Cross_Edt;
	private ImageView nextBT, img_mapClicker, a_google_map_cross;
	/**
	 * The candidate point that onClick validates and saveValidate stores. 0,0 means unset, and
	 * -1,-1 is written only when geocoding the typed address fails, which lets onClick tell the
	 * two cases apart.
	 */
	public double userLocationLat = 0.0;
	public double userLocationLong = 0.0;
	/**
	 * The last point the user produced by tapping, dragging or geocoding. The manual-entry branch
	 * of onCheckedChanged copies it back into userLocationLat/Long, normalising -1,-1 to 0,0.
	 */
	public double lastSelectedLat = 0.0;
	public double lastSelectedLong = 0.0;
	private View v;
	/**
	 * Built in moveCameraToKml from the KML geometry; MapZoomToCenter fits the camera to it while
	 * isKMLAvail is true.
	 */
	private LatLngBounds bounds = null;
	private MapView mMapView;
	private GoogleMap googleMap;
	private GetKml getKml;
	/**
	 * Lazily created by getKmlDirectory and static, so the KML cache folder is shared by all
	 * instances; GetKml reads it in the background.
	 */
	private static File dirFile;
	private KmlLayer kmlLayer;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Set true as soon as a KML link is known, before the download finishes. It selects the
	 * polygon test instead of the radius test in onClick, setLocationDependOnZone,
	 * setLocationDependOnAddress and MapZoomToCenter.
	 */
	public static boolean isKMLAvail = false;
	private Marker marker = null;
	boolean performing = false;
	/**
	 * Raised in onPause and consumed by onResume, so backFromSetting runs only on a resume that
	 * follows a pause, not on the first one.
	 */
	boolean isFromPause = false;
	/**
	 * Compared with the value returned by Functions.getDistanceinMile between the city centre and
	 * the point; a distance up to and including this value passes.
	 */
	final double cityRadious = 1000;
	/**
	 * When true, a point outside the boundary blocks saving; when false, saveValidate runs whether
	 * the point is inside or not.
	 */
	private boolean isLocationINCity;
	public interface onAttachedToWindowListener {
		void onAttachedToWindow();
	}

	/**
	 * Re-runs the GPS check in backFromSetting when the view is re-attached after a pause.
	 */
	onAttachedToWindowListener attachedToWindowListener = new onAttachedToWindowListener() {
		@Override
		public void onAttachedToWindow() {
			if (isFromPause) {
				backFromSetting();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Pan mode keeps the layout height fixed when the keyboard opens, so the form is shifted
		// instead of resized.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// MapView needs its lifecycle forwarded by hand: initView resumed it once, onPause paused
		// it, and this branch resumes it again.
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
		// Inflating with a null parent means the layout_* attributes of the XML root are not
		// applied.
		return inflater.inflate(R.layout.rai_submit_location, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		v = view;
		final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// hide the map while the soft keyboard takes up screen height
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				// Example: a root view 1920 px tall over a content view 1100 px tall gives a
				// difference of 820, which is over 100, so the map is hidden.
				if (heightDiff > 100) {
					v.findViewById(R.id.map).setVisibility(View.GONE);
				} else {
					v.findViewById(R.id.map).setVisibility(View.VISIBLE);
				}
			}
		};
		// The listener reference is kept so onDestroyView can remove it from the shared content
		// view.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		// The form is built only when a location is required and the notes step has not been
		// reached; otherwise the fragment immediately forwards to the notes step.
		if (!Constants.goto_Addnotes && Constants.isLocation_required) {
			initView(savedInstanceState);
			setData();
			// reloadLocalData reads index 0 as the "true"/"false" device-location choice, 1 as
			// street, 2 as cross street, 3 as pole number and 4 and 5 as latitude and longitude.
			// This is the same order saveValidate passes to saveLocation.
			String[] formData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
			if (formData != null && formData.length == 6) {
				reloadLocalData(formData);
			}
		} else {
			performing = true;
			performNext();

		}
		// Runs on both paths, so a single-menu setup always starts with the sliding menu locked.
		handleIsOnlySingleRAICondition();
	}

	/**
	 * The first call needs MainActivity.instance; later calls return the cached File without
	 * touching it.
	 */
	public static File getKmlDirectory() {
		if (dirFile == null) {
			dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
		}
		return dirFile;
	}

	private void initView(final Bundle savedInstanceState) {
		// Any case of "yes" turns the in-city rule on; every other value turns it off.
		isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes") ? true : false;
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
		// onViewCreated runs on the UI thread, so runOnUiThread executes this block at once and
		// googleMap is assigned before initView returns. loadMap relies on that and skips all
		// setup when getMap returned null.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dirFile = getKmlDirectory();
				MapsInitializer.initialize(getActivity());
				mMapView = (MapView) v.findViewById(R.id.map);
				mMapView.onCreate(savedInstanceState);
				mMapView.onResume();
				mMapView.setEnabled(false);
				googleMap = mMapView.getMap();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Switches into full-map mode. The form and map button are hidden, the close cross is
		// shown, the title asks for a pin, and the sliding menu is locked so drags reach the map.
		// The a_google_map_cross branch undoes all of this.
		if (v == img_mapClicker) {
			MainContainer.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.GONE);
			a_google_map_cross.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_tv_title.setText("TAP & DRAG PIN TO CHANGE LOCATION");
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
			Functions.hideKeyboard(MainActivity.instance, img_mapClicker);
		} else if (v == nextBT) {
			// Checks run in order. Example: with -1,-1 and empty fields the first test fails
			// because it needs text, but the second test matches because both fields are empty, so
			// the same toast appears either way. Only a nonzero point with some address text
			// reaches the boundary check.
			if (userLocationLat == -1 && userLocationLong == -1
					&& (Street_Edt.getText().toString().trim().length() > 0 || Cross_Edt.getText().toString().trim().length() > 0)) {
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			} else if (userLocationLat == 0 && userLocationLong == 0 || (Street_Edt.getText().toString().trim().length() == 0 && Cross_Edt.getText().toString().trim().length() == 0)) {
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			} else {
				if (isKMLAvail) {
					// checkLocationIsUnderRect returns false until the KML layer is parsed. While
					// the download is still running, a point can pass only when isLocationINCity
					// is false.
					if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
						saveValidate();
					} else {
						if (isLocationINCity) {
							Functions.showToast(getActivity(), "your location is outside limit, please drop a pin by tapping on map or add address manually");
						} else {
							saveValidate();
						}
					}
				} else {
					// Radius test around the first city entry. Example: a computed distance of
					// 1200 exceeds cityRadious of 1000, so the point is rejected when the in-city
					// rule is on.
					Location source = new Location("");
					source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
					source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
					Location destination = new Location("");
					destination.setLatitude(userLocationLat);
					destination.setLongitude(userLocationLong);
					double distance = Functions.getDistanceinMile(source, destination);
					if (userLocationLat != 0.0 && userLocationLong != 0.0 && (distance <= cityRadious)) {
						saveValidate();
					} else {
						if (isLocationINCity) {
							Functions.showToast(getActivity(), "your location is outside limit, please drop a pin by tapping on map or add address manually");
						} else {
							saveValidate();
						}
					}
				}
			}

		} else if (v == a_google_map_cross) {
			MainContainer.setVisibility(View.VISIBLE);
			a_google_map_cross.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
			MainActivity.actionbar_tv_title.setText(Constants.parent_name);
			((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);
			Functions.hideKeyboard(MainActivity.instance, a_google_map_cross);
			// Closing the map re-enabled the menu a line earlier; this re-applies the lock in
			// single-menu mode.
			handleIsOnlySingleRAICondition();
		}
	}

	/**
	 * Any exception, for example when the fragment is detached or its activity is not a
	 * MainActivity, is swallowed so this can be called from any lifecycle point.
	 */
	private void handleIsOnlySingleRAICondition() {
		try {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == locationChoiceGroup) {
			MainActivity.showProgressDialog();
			UILApplication.gpsTracker.getLocation();
			Functions.hideKeyboard(MainActivity.instance, positive_RB);
			// The device-location branch hides the address form. checkUserLocation overwrites the
			// point with the device fix, or with the city centre when no fix is available, and
			// setLocationDependOnZone then places the marker and fills the address fields.
			if (checkedId == positive_RB.getId()) {
				radioChecked = 1;
				locationContainer.setVisibility(View.GONE);
				setLocationDependOnZone(checkUserLocation());
			} else if (checkedId == nagetive_RB.getId()) {
				radioChecked = 2;
				locationContainer.setVisibility(View.VISIBLE);
				userLocationLat = lastSelectedLat;
				userLocationLong = lastSelectedLong;
				// A failed-lookup marker of -1,-1 is reset to unset, so the map recentres instead
				// of pinning a meaningless point.
				if ((userLocationLat == 0 && userLocationLong == 0) || (userLocationLat == -1 && userLocationLong == -1)) {
					userLocationLat = 0;
					userLocationLong = 0;
				}
				setLocationDependOnZone(false);
				if (userLocationLat == 0 && userLocationLong == 0) {
					MapZoomToCenter();
				}
			} else {
				UILApplication.updateLocation(true, MainActivity.instance);
				nagetive_RB.setChecked(true);
				radioChecked = 2;
				locationContainer.setVisibility(View.VISIBLE);
				userLocationLat = lastSelectedLat;
				userLocationLong = lastSelectedLong;
				if ((userLocationLat == 0 && userLocationLong == 0) || (userLocationLat == -1 && userLocationLong == -1)) {
					userLocationLat = 0;
					userLocationLong = 0;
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
		// IME_NULL is reported for the Enter key, so a hardware Enter also starts the forward
		// geocode.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			getLocationFromAddress();
			Functions.hideKeyboard(getActivity(), v);
			return true;
		}
		return false;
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
		// The listener is removed from the activity's content view, which lives longer than this
		// fragment; otherwise it would keep running against a destroyed view.
		if (layoutListener != null) {
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
					.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			layoutListener = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Clears the activity's attach-state hook so it stops pointing at this fragment after it
		// detaches.
		if (MainActivity.instance != null)
			MainActivity.instance.attachStateChangeListener = null;
		super.onDetach();

	}

	private void backFromSetting() {
		if (Constants.isLocation_required) {
			UILApplication.gpsTracker.getLocation();
			// Recovers a location only when nothing has been chosen yet: no point and both text
			// fields empty. loadMap then re-runs the map setup chain, including the KML check.
			if (UILApplication.gpsTracker.canGetLocation() && userLocationLat == 0.0 && userLocationLong == 0.0
					&& Street_Edt.getText().toString().trim().length() == 0 && Cross_Edt.getText().toString().trim().length() == 0) {
				if (userLocationLat == 0.0 && userLocationLong == 0.0) {
					MainActivity.instance.attachStateChangeListener = null;
					UILApplication.gpsTracker.updateGPSCoordinates();
					loadMap();
				}
			}
		}
	}

	/**
	 * Restores the action bar and menu, then persists the six form values. The coordinates are
	 * stored as decimal strings that reloadLocalData later parses back with Double.parseDouble.
	 */
	private void saveValidate() {

		MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);
		AppPreference.getInstance(getActivity()).saveLocation(radioChecked == 1 ? true : false, Street_Edt.getText().toString(), Cross_Edt.getText().toString(),
				Pole_numEdt.getText().toString(), "" + userLocationLat, "" + userLocationLong);
		performNext();
	}

	private void performNext() {
		Fragment frg = new RaiAddNotes_Fr();
		// Setting this flag makes onViewCreated skip straight to the notes step if this fragment
		// is shown again.
		Constants.goto_Addnotes = true;
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		// The back-stack entry is named after the class of the fragment currently in
		// content_frame, which is read before the commit replaces it.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	private void setData() {
		// Each new form starts in manual mode; the listener is attached here, so later setChecked
		// calls trigger onCheckedChanged.
		radioChecked = 2;
		locationChoiceGroup.setOnCheckedChangeListener(this);
		// The pole-number field appears only when the current category equals RAI_TYPE[3],
		// compared without regard to case.
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
			Pole_numEdt.setVisibility(View.VISIBLE);
		} else {
			Pole_numEdt.setVisibility(View.GONE);
		}
		img_mapClicker.setOnClickListener(this);
		nextBT.setOnClickListener(this);
		// Street and cross values from Constants.Inspect_street and Inspect_cross pre-fill the
		// form whenever the street value is not empty.
		if (!Constants.Inspect_street.equalsIgnoreCase("")) {
			Street_Edt.setText(Constants.Inspect_street);
			Cross_Edt.setText(Constants.Inspect_cross);
		}
	}

	private void reloadLocalData(String[] savedData) {
		// A stored choice of "false" means manual entry, so the address form is shown.
		if (savedData[0].equalsIgnoreCase("false")) {
			locationContainer.setVisibility(View.VISIBLE);
		} else {
			locationContainer.setVisibility(View.GONE);
		}
		// A stored "0" in either coordinate is treated as no saved point. The cross field is
		// pre-filled with the default city and state, and Done on that field starts the forward
		// geocode.
		if ((savedData[4].equalsIgnoreCase("0") || savedData[5].equalsIgnoreCase("0"))) {
			userLocationLat = 0.0;
			userLocationLong = 0.0;
			String secondAddress="";

			if(Constants.selectedDashboardMenu!=null)
			{
				secondAddress=Constants.selectedDashboardMenu.getDefault_city() +" "+Constants.selectedDashboardMenu.getDefault_state();
			}
			else {
				if(Constants.selectedMenu!=null)
					secondAddress=Constants.selectedMenu.getDefault_city() +" "+Constants.selectedMenu.getDefault_state();
			}
			// When both the city and the state are empty, secondAddress is a single space, which
			// trims to length 0, so the else branch leaves the cross field untouched.
			if (secondAddress.trim().length() > 0) {
				Cross_Edt.setText(secondAddress.trim());
				Cross_Edt.setFocusable(true);
				Cross_Edt.setLongClickable(true);
				Street_Edt.setOnEditorActionListener(null);
				Cross_Edt.setOnEditorActionListener(this);
				Street_Edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else {
				Cross_Edt.setLongClickable(true);
				Cross_Edt.setOnEditorActionListener(this);
				Street_Edt.setOnEditorActionListener(null);
				Street_Edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}

		} else {
			// A saved point is restored as is; the text fields are overwritten only with the
			// non-empty stored values.
			userLocationLat = Double.parseDouble(savedData[4]);
			userLocationLong = Double.parseDouble(savedData[5]);

			if (!(savedData[1].equalsIgnoreCase("") && savedData[2].equalsIgnoreCase(""))) {
				if (!(savedData[1].equalsIgnoreCase("")))
					Street_Edt.setText(savedData[1].toString());
				if (!(savedData[2].equalsIgnoreCase("")))
					Cross_Edt.setText(savedData[2].toString());
			}
		}

		// Offline, the map chain never starts; checking the manual button fires onCheckedChanged,
		// which recentres the map.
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
		nextBT.setEnabled(false);
		// Example: street "" and cross "" give " ", which trims to empty and goes to the else
		// branch with the -1 marker.
		String strAddress = Street_Edt.getText().toString().trim() + " " + Cross_Edt.getText().toString().trim();
		if (strAddress.trim().length() > 0 && Constants.isOnline(getActivity())) {
			// GetCoOrdinateTask runs the lookup asynchronously, and onPostExecute runs on the UI
			// thread. The next button stays disabled until then, so a half-resolved point cannot
			// be submitted.
			GetCoOrdinateTask getCoOrdinateTask = new GetCoOrdinateTask(getActivity(), false) {
				@Override
				protected void onPostExecute(String result) {
					MainActivity.dismissProgressDialog();
					nextBT.setEnabled(true);
					// The fragment may be detached before the lookup returns; nothing else is
					// touched after the progress dialog and button are restored.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject locations = Functions.parseStreetLocation(result, getActivity());
						if (locations != null) {
							// Missing keys default to 0, which leads to the recentre branch
							// instead of a marker at 0,0.
							userLocationLat = locations.optDouble("lat", 0.0);
							userLocationLong = locations.optDouble("lng", 0.0);
							lastSelectedLat = userLocationLat;
							lastSelectedLong = userLocationLong;
							if (userLocationLat == 0 && userLocationLong == 0) {
								if (marker != null)
									marker.remove();
								MapZoomToCenter();
							} else
								setLocationDependOnAddress(false);
						}
					} catch (Exception e) {
						System.out.println(e.getLocalizedMessage());
						// A parse failure stores -1,-1 in both pairs, so onClick shows the "cannot
						// determine" message while the typed text is still present.
						userLocationLat = -1;
						userLocationLong = -1;
						lastSelectedLat = userLocationLat;
						lastSelectedLong = userLocationLong;
						if (marker != null)
							marker.remove();
						MapZoomToCenter();
						Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
					}
					super.onPostExecute(result);
				}
			};
			getCoOrdinateTask.execute(strAddress.trim());
		} else {
			userLocationLat = -1;
			userLocationLong = -1;
			lastSelectedLat = userLocationLat;
			lastSelectedLong = userLocationLong;
			if (marker != null)
				marker.remove();
			Functions.showToast(getActivity(), "Please select a location within limits by manually entering an address or by tapping on the map to drop a pin with in boundaries.");
			MapZoomToCenter();
			MainActivity.dismissProgressDialog();
			nextBT.setEnabled(true);
		}
	}

	/**
	 * Reverse geocodes synchronously on the calling thread, since Geocoder.getFromLocation blocks.
	 * It writes thoroughfare plus locality into the street field and locality, admin area and
	 * postal code into the cross field. Example: a null thoroughfare and locality "X" give the
	 * street text " X".
	 */
	public void getAddressLines(Double latitude, Double longitude) {
		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		if (latitude != null && longitude != null && Constants.isOnline(getActivity())) {
			try {
				Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
				// An empty result list makes get(0) throw. The catch turns that, like any lookup
				// failure, into the toast.
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
				String street_number = addresses.get(0).getThoroughfare() == null ? "" : addresses.get(0).getThoroughfare();
				String sublocality = addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality();
				String administrative_area_level_1 = addresses.get(0).getAdminArea() == null ? "" : addresses.get(0).getAdminArea();
				String country = addresses.get(0).getCountryName() == null ? "" : addresses.get(0).getCountryName();
				String postal_code = addresses.get(0).getPostalCode() == null ? "" : addresses.get(0).getPostalCode();
				Street_Edt.setText(street_number + " " + sublocality);
				Cross_Edt.setText(sublocality + " " + administrative_area_level_1 + " " + postal_code);

			} catch (Exception e) {
				Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			}
			Functions.hideKeyboard(getActivity(), v);
		} else
			Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
		MainActivity.dismissProgressDialog();
		nextBT.setEnabled(true);
	}

	private void loadMap() {
		// All setup is skipped when getMap returned null, and the KML chain then never starts.
		if (googleMap != null) {
			MainActivity.showProgressDialog();
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			// The full-map button stays disabled until tiles load and the KML check has started.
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
				public void onMapClick(LatLng arg0) {
					// A tap and a drag end both update the current and last-selected pairs, then
					// re-run the zone check. That check also reverse geocodes, so the text fields
					// follow the pin.
					userLocationLat = arg0.latitude;
					userLocationLong = arg0.longitude;
					lastSelectedLat = userLocationLat;
					lastSelectedLong = userLocationLong;
					setLocationDependOnZone(false);

				}
			});
			googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				@Override
				public void onMarkerDragStart(Marker arg0) {

				}

				@Override
				public void onMarkerDragEnd(Marker arg0) {
					LatLng currentlocation = arg0.getPosition();
					userLocationLat = currentlocation.latitude;
					userLocationLong = currentlocation.longitude;
					lastSelectedLat = userLocationLat;
					lastSelectedLong = userLocationLong;
					setLocationDependOnZone(false);

				}

				@Override
				public void onMarkerDrag(Marker arg0) {

				}
			});

		}

	}

	private void setMarker(double latitude, double longitude) {
		// clear() also removes the KML drawing, so the layer is added again after the marker.
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(latitude, longitude));
		currentoptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr)).title("My Location");
		currentoptions.draggable(true);
		marker = googleMap.addMarker(currentoptions);
		try {
			if (kmlLayer != null)
				kmlLayer.addLayerToMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The camera targets the userLocation fields, not the parameters; every caller passes
		// those same fields, so the marker and the view match. The current zoom is kept.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)) // Sets the center of the map to location user
		.zoom(googleMap.getCameraPosition().zoom).build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * Same as setMarker, but it applies the given zoom; callers pass 18 to zoom in on a point that
	 * passed the check.
	 */
	private void setMarkerForZoom(double latitude, double longitude, float zoom) {
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(latitude, longitude));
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

		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)) // Sets the center of the map to location user
				.zoom(zoom).build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private void loadLayer(InputStream inputStream) {
		System.out.println("Exception for KML before=");
		if (kmlLayer != null) {
			kmlLayer = null;
		}
		try {
			// KmlLayer parses the whole stream here. Any parse or drawing error is only printed,
			// which leaves kmlLayer null, so later inside-checks fail.
			kmlLayer = new KmlLayer(googleMap, inputStream, MainActivity.instance);
			kmlLayer.addLayerToMap();
			moveCameraToKml(kmlLayer);
		} catch (Exception e) {
			System.out.println("Exception for KML=" + e.getMessage());
		}

	}

	private void moveCameraToKml(KmlLayer kmlLayer) {
		try {
			// LatLngBounds.Builder.build throws when no point was included. The empty catch then
			// skips the recentring and the user-location step together.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			Functions.accessContainers(kmlLayer.getContainers(), builder);
			bounds = builder.build();
			MapZoomToCenter();
			// An unset point takes the device fix; an existing point keeps its value and is
			// redrawn without geocoding.
			if (userLocationLat == 0 && userLocationLong == 0)
				setUserLocationitNeeded(checkUserLocation());
			else
				setUserLocationitNeeded();
		} catch (Exception e) {
		}

	}

	/**
	 * Until loadLayer has built a layer, no point counts as inside.
	 */
	private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
		if (kmlLayer != null) {
			LatLng latLngTest = new LatLng(tempLat, tempLong);
			// Flattens the layer's containers into polygons; liesOnPolygon decides whether the
			// point falls inside any of them.
			List<KmlPolygon> polygonsInLayer = Functions.getPolygons(kmlLayer.getContainers());
			return Functions.liesOnPolygon(polygonsInLayer, latLngTest);
		}
		return false;
	}

	/**
	 * A synchronous forward geocode that asks for up to five matches and uses the first. It
	 * returns null when there is no match or the lookup throws.
	 */
	public LatLng getLocationFromAddress(String strAddress) {

		Geocoder coder = new Geocoder(getActivity());
		LatLng lng = null;
		try {

			List<Address> address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				return null;
			}
			if (address.size() > 0) {
				Address location = address.get(0);
				location.getLatitude();
				location.getLongitude();
				lng = new LatLng(location.getLatitude(),
						location.getLongitude());
			}
		} catch (Exception e1) {
		}
		return lng;
	}

	private void checkForKMLDownload() {
		// The report-specific KML link is preferred over the city map KML. Any earlier download is
		// cancelled, so only one layer load can finish.
		if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
			isKMLAvail = true;
			if (getKml != null) {
				getKml.cancel(true);
				getKml = null;
			}
			// The cache name joins the city id, the parent id and the link's last path segment.
			// Example: a link ending "/zones/area.kml" yields "<udid>_<parentId>_area.kml".
			int index = Constants.rai_kml_url.lastIndexOf("/");
			String fileNameFromPath = Constants.rai_kml_url.substring(index + 1);
			String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + fileNameFromPath;
			getKml = new GetKml(fileName, Constants.rai_kml_url);
			getKml.execute();
		} else {
			if (!MainActivity.cityInfo.get(0).getCity_Map_Kml().equalsIgnoreCase("")) {
				isKMLAvail = true;
				if (getKml != null) {
					getKml.cancel(true);
					getKml = null;
				}
				int index = Constants.rai_kml_url.lastIndexOf("/");
				String fileNameFromPath = Constants.rai_kml_url.substring(index + 1);
				String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + fileNameFromPath;
				getKml = new GetKml(fileName, MainActivity.cityInfo.get(0).getCity_Map_Kml());
				getKml.execute();
			} else {
				// With no KML at all, the radius test is used and the user location is resolved
				// right away instead of after a download.
				isKMLAvail = false;
				if (userLocationLat == 0 && userLocationLong == 0) {
					setUserLocationitNeeded(checkUserLocation());
				} else
					setUserLocationitNeeded();
			}
		}
	}

	/**
	 * Writes the chosen coordinates straight into userLocationLat/Long. It tries the map's
	 * my-location first and then the GPS tracker, and returns false whenever it falls back to the
	 * city centre. Example: a GPS fix of 0,0 yields the city centre and false.
	 */
	private boolean checkUserLocation() {
		boolean hasLocation = true;
		if (googleMap.getMyLocation() != null) {
			userLocationLat = googleMap.getMyLocation().getLatitude();
			userLocationLong = googleMap.getMyLocation().getLongitude();
			if (userLocationLat == 0 && userLocationLong == 0) {
				userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
				hasLocation = false;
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
					hasLocation = false;
				}
			} else {
				userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
				hasLocation = false;
			}
		}
		return hasLocation;
	}

	private void setUserLocationitNeeded(boolean flag) {
		// Checking the manual button fires onCheckedChanged's manual branch. When the flag is
		// true, checking the device button then fires the device branch, which refreshes the
		// location and re-validates it.
		positive_RB.setEnabled(false);
		nagetive_RB.setChecked(true);
		if (flag) {
			positive_RB.setChecked(true);
			positive_RB.setEnabled(true);
			setLocationDependOnZone(true);
		} else {
			// Without a device fix, both coordinate pairs return to unset, the user is told, and
			// the camera recentres.
			userLocationLat = 0.0;
			userLocationLong = 0.0;
			lastSelectedLat = 0.0;
			lastSelectedLong = 0.0;
			Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
			MapZoomToCenter();
		}

	}

	private void setUserLocationitNeeded() {
		// The listener is detached while the manual button is checked, so no callback overwrites
		// the existing point before it is marked.
		locationChoiceGroup.setOnCheckedChangeListener(null);
		nagetive_RB.setChecked(true);
		locationChoiceGroup.setOnCheckedChangeListener(this);
		setLocationDependOnAddress(false);
	}

	/**
	 * Inside the boundary, the marker is placed at zoom 18. Outside, the street is cleared and the
	 * cross field gets the default city. In both cases a nonzero point is reverse geocoded, which
	 * overwrites both fields again.
	 */
	private void setLocationDependOnZone(boolean flag) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
				getAddressLines(userLocationLat, userLocationLong);
			} else {
				Street_Edt.setText("");
				setDefaultCity();
				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarker(userLocationLat, userLocationLong);
					getAddressLines(userLocationLat, userLocationLong);
				}

			}
		} else {
			Location source = new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			Location destination = new Location("");
			destination.setLatitude(userLocationLat);
			destination.setLongitude(userLocationLong);
			double distance = Functions.getDistanceinMile(source, destination);
			if (userLocationLat != 0.0 && userLocationLong != 0.0 && (distance <= cityRadious)) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
				getAddressLines(userLocationLat, userLocationLong);
			} else {
				Street_Edt.setText("");
				setDefaultCity();
				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarker(userLocationLat, userLocationLong);
					getAddressLines(userLocationLat, userLocationLong);
				}
			}
		}

	}

	/**
	 * Matches the zone check but never reverse geocodes, so an address the user typed and geocoded
	 * stays in the fields.
	 */
	private void setLocationDependOnAddress(boolean flag) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
			} else {
				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarker(userLocationLat, userLocationLong);
				}
			}
		} else {
			Location source = new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			Location destination = new Location("");
			destination.setLatitude(userLocationLat);
			destination.setLongitude(userLocationLong);
			double distance = Functions.getDistanceinMile(source, destination);
			if (userLocationLat != 0.0 && userLocationLong != 0.0 && (distance <= cityRadious)) {
				setMarkerForZoom(userLocationLat, userLocationLong, 18);
			} else {
				if (userLocationLat != 0 && userLocationLong != 0) {
					setMarker(userLocationLat, userLocationLong);
				}
			}
		}
	}

	private void MapZoomToCenter() {
		if (isKMLAvail) {
			// Fits the KML bounds with 50 px padding; without KML, it centres on the first city
			// entry at zoom 16.
			if (googleMap != null)
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		} else {
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0)
					.getLongitude()))) // Sets the center of the map to the city location
					.zoom(16).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

	}

	/**
	 * Unlike reloadLocalData, this writes the untrimmed "city state" text, and it clears the cross
	 * field when there is nothing to show.
	 */
	private void setDefaultCity() {
		String secondAddress="";

		if(Constants.selectedDashboardMenu!=null)
		{
			secondAddress=Constants.selectedDashboardMenu.getDefault_city() +" "+Constants.selectedDashboardMenu.getDefault_state();
		}
		else {
			if(Constants.selectedMenu!=null)
				secondAddress=Constants.selectedMenu.getDefault_city() +" "+Constants.selectedMenu.getDefault_state();
		}
		if (secondAddress.trim().length() > 0)
			Cross_Edt.setText(secondAddress);
		else
			Cross_Edt.setText("");
	}

	/**
	 * Fetches the KML for the layer, reusing a cached copy in dirFile when one exists. The
	 * InputStream it returns is consumed by loadLayer on the UI thread.
	 */
	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String fileName;
		private String link;

		public GetKml(String _fileName, String _link) {
			System.out.println("Exception for KML link=" + _link);
			fileName = _fileName;
			link = _link.startsWith("http://") ? "https://" + _link.substring("http://".length()) : _link;
			System.out.println("Exception for KML link=" + link);
		}

		@Override
		protected void onPreExecute() {
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {

			System.out.println("Exception for KML link11=" + link + "file=" + fileName);
			if (!dirFile.exists()) {
				System.out.println("Exception for KML link12=" + link);
				dirFile.mkdirs();
			}
			File file = new File(dirFile, fileName);
			// When the preference counter is 0, every cached KML file is deleted so this run
			// downloads fresh; onPostExecute sets the counter after a successful load.
			int newfile = AppPreference.getInstance(getActivity()).getNewKmlFile();
			if (newfile == 0) {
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
			if (file.exists()) {
				try {
					System.out.println("Exception for KML link13=" + link + "==" + file.getAbsolutePath());
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					System.out.println("Exception for KML link14=" + e.getMessage());
					e.printStackTrace();
				}
			} else {
				try {
					System.out.println("Exception for KML link new =" + link);
					URL url = new URL(link);
					InputStream input = url.openStream();
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					// The download is buffered in memory in 16 KB chunks and handed to
					// Functions.saveKml. The saved file is then reopened, so the layer reads the
					// cached copy.
					byte[] data = new byte[16 * 1024];
					int count;
					while ((count = input.read(data, 0, data.length)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					Functions.saveKml(dirFile, output.toByteArray(), fileName);
					if (!file.exists())
						return input;
					else {
						try {
							return new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (MalformedURLException e) {
					System.out.println("Exception for KML link15=" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("Exception for KML link16=" + e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					System.out.println("Exception for KML link17=" + e.getMessage());
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(InputStream result) {
			System.out.println("Exception for KML before result=");
			if (result != null) {
				// A cancelled task never loads a layer or marks the cache as fresh. The progress
				// dialog from onPreExecute is dismissed whether or not a stream arrived.
				if (!isCancelled()) {
					loadLayer(result);
					AppPreference.getInstance(getActivity()).setNewKmlFile();
				}
			}
			super.onPostExecute(result);
			MainActivity.dismissProgressDialog();
		}
	}
}
