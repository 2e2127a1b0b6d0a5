/*
 * Lets the user fix where a report applies, either at their own position or at an address typed in
 * or picked by tapping or dragging a pin on a map, and then hands the coordinates to
 * RaiAddNotes_Fr. The chosen point lives in userLocationLat/userLocationLong, where 0,0 means no
 * location yet and -1,-1 means an address lookup failed. The point is checked against KML boundary
 * polygons, downloaded and cached by GetKml, when a KML URL is configured, and otherwise against a
 * radius around the first cityInfo entry. Setup runs in this order: onViewCreated, initView,
 * setData, reloadLocalData, loadMap, then the map-loaded callback, checkForKMLDownload, GetKml,
 * loadLayer, moveCameraToKml and finally setUserLocationitNeeded.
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

import java.io.ByteArrayInputStream;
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

/**
 * The fragment is its own listener for the radio group, the editor action of the address fields
 * and clicks on the map toggle, the cross and Next.
 */
public class RaiLocation_old_Fr extends Fragment implements 
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener{
	/**
	 * Static and shared by all instances. getKmlDirectory creates it lazily, and GetKml reads the
	 * field directly, so getKmlDirectory must run first; initView makes that call.
	 */
	private static File dirFile;
	/**
	 * A value of 1 means the user's own location and 2 means the address option. saveValidate
	 * persists it as the boolean radioChecked==1.
	 */
	public  static int radioChecked=2;
	private LinearLayout MainContainer;
	private LinearLayout locationContainer;
	private EditText Street_Edt, Cross_Edt, Pole_numEdt;
	private RadioGroup locationChoiceGroup;
	public RadioButton nagetive_RB, positive_RB;
	private MapView mMapView;
	private View v;
	private ImageView a_google_map_cross,	nextBT,	img_mapClicker;
	/**
	 * Static. checkForKMLDownload sets it as soon as a KML URL exists, before the download
	 * finishes. It decides whether polygon or radius checks are used.
	 */
	public static boolean isKMLAvail = false;
	private GoogleMap googleMap;
	private KmlLayer kmlLayer;
	private GetKml getKml;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * 0,0 means unset and -1,-1 means geocoding failed; onClick shows different toasts for the
	 * two. lastSelected* holds the last point the user picked by hand (tap, drag or geocoded
	 * address), and it is restored when the address option is chosen again.
	 */
	public  double userLocationLat = 0.0, userLocationLong = 0.0,
			lastSelectedLat = 0, lastSelectedLong = 0;
	boolean performing=false;
	/**
	 * Built from the KML containers in moveCameraToKml. While it is null, MapZoomToCenter centres
	 * on the city point instead.
	 */
	private LatLngBounds bounds = null;
	/**
	 * The pin most recently added by setMarker or setMarkerForZoom. It is removed when geocoding
	 * yields no point.
	 */
	private Marker marker = null;
	/**
	 * Set in onPause and cleared in onResume, so backFromSetting runs once per return from a
	 * pause.
	 */
	boolean isFromPause=false;
	/**
	 * Limit compared against Functions.getDistanceinMile from the first cityInfo coordinates.
	 */
	final double cityRadious=100;
	/**
	 * True only when Constants.location_in_city_mandatory equals "yes" ignoring case. When it is
	 * false, points outside the city are still accepted on Next.
	 */
	private boolean isLocationINCity;
	public interface onAttachedToWindowListener{
		void onAttachedToWindow();
	}
	/**
	 * Reacts only after a pause, by retrying the automatic location through backFromSetting.
	 */
	onAttachedToWindowListener attachedToWindowListener=new onAttachedToWindowListener() {

		@Override
		public void onAttachedToWindow() {
			if(isFromPause){
				backFromSetting();
			}
		}
	};
	/**
	 * ADJUST_PAN makes the window pan rather than resize when the keyboard opens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The map view was paused in onPause and must be resumed before it is used again.
		// backFromSetting then retries locating the user only if nothing has been chosen yet.
		if(isFromPause){
			isFromPause=false;
			if (mMapView != null) {
				mMapView.onResume();
			}
			backFromSetting();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means layout params declared on the layout root are not
		// applied by a container.
		return  inflater.inflate(R.layout.rai_submit_location, null  );
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		v=view;
		// The activity's content view. onDestroyView looks it up again to remove the same
		// listener.
		final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		
		// The root view spans the whole window, while the content view shrinks when the keyboard
		// takes space. For example, a root of 1920 px and content of 1100 px give a difference of
		// 820 px, which is more than 100, so the map is hidden to leave room for the form.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		    @Override
		    public void onGlobalLayout() {         

		            int heightDiff = activityRootView.getRootView().getHeight() 
		                                - activityRootView.getHeight();
		            // IF Height diff is more then 100, consider keyboard is visible.
		            if(heightDiff > 100) {  
		            	v.findViewById(R.id.map).setVisibility(View.GONE);
		            }
		            // Otherwise consider keyboard is hidden
		            else {  
		            	v.findViewById(R.id.map).setVisibility(View.VISIBLE);
		            }
		    }
		};
		// onDestroyView removes this exact listener instance, so layoutListener must not be
		// replaced while it is registered.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
		// When Constants.goto_Addnotes is already true or no location is required, the form is
		// skipped and performNext forwards the still-zero coordinates.
		if (!Constants.goto_Addnotes && Constants.isLocation_required) {

			initView(savedInstanceState);
			setData();
			// The saved array follows the argument order of saveLocation in saveValidate: radio
			// flag, street, cross street, pole number, latitude, longitude. Anything other than
			// six entries is ignored. Without a saved array, loadMap is not called here, and
			// backFromSetting is the other path that calls it.
			String[] dt = AppPreference.getInstance(getActivity())
					.getRAILocationDATA();
			if (dt != null && dt.length == 6) {
				reloadLocalData(dt);
			}
		} else {
			performing=true;
			performNext();
		}
		// With a single RAI menu the sliding menu is locked and the left slider icon is hidden.
		if (Constants.isOnlySingleRAIMenu) {
			((MainActivity) getActivity()).getSlidingMenu()
					.setSlidingEnabled(false);
			
			MainActivity.instance.imgViewLeftSlider.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds the File only; the directory itself is created by GetKml.doInBackground with mkdirs.
	 * It depends on MainActivity.instance being set.
	 */
	public static File getKmlDirectory(){
		if (dirFile == null) {
			dirFile = new File(
					MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
		}
		return dirFile;
	}
	/**
	 * Binds the views and creates the map. It must run before setData and reloadLocalData, which
	 * use these fields.
	 */
	private void initView(final Bundle savedInstanceState) {
		isLocationINCity=Constants.location_in_city_mandatory.equalsIgnoreCase("yes");
		a_google_map_cross = (ImageView) v.findViewById(R.id.a_google_map_cross);
		a_google_map_cross.setOnClickListener(this);
		
		MainContainer = (LinearLayout) v
				.findViewById(R.id.ll_locationForm_container);			
		locationContainer = (LinearLayout) v
				.findViewById(R.id.ll_getAddress_form);

		locationChoiceGroup = (RadioGroup) v
				.findViewById(R.id.location_radioGroup);
		positive_RB = (RadioButton) v.findViewById(R.id.positive_RB);
		nagetive_RB = (RadioButton) v.findViewById(R.id.nagetive_RB);

		Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
		Street_Edt = (EditText) v.findViewById(R.id.Street_Edt);
		Cross_Edt = (EditText) v.findViewById(R.id.Cross_Edt);

		nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);

		img_mapClicker = (ImageView) v
				.findViewById(R.id.img_mapClicker);
		
		
		// onViewCreated runs on the UI thread, and runOnUiThread runs the action at once on that
		// thread, so googleMap is assigned before reloadLocalData calls loadMap.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Ensures dirFile is non-null before any GetKml task reads it.
				getKmlDirectory();
				// as required by google maps api.
				MapsInitializer.initialize(getActivity());
				// Gets the MapView from the XML layout and creates it
				 mMapView = (MapView) v.findViewById(R.id.map);
				 // MapView needs its lifecycle forwarded. This fragment forwards onCreate here,
				 // onResume here and in onResume, onPause in onPause, and onDestroy in
				 // onDestroyView.
				 mMapView.onCreate(savedInstanceState);
				 mMapView.onResume();// needed to display the map immediately
				
				mMapView.setEnabled(false);
				// Gets to GoogleMap from the MapView and do some stuff with it.
				googleMap =mMapView.getMap();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Expands the map by hiding the form, showing the close cross and locking the sliding menu
		// while the user places the pin.
		if (v == img_mapClicker) {
			MainContainer.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.GONE);
			a_google_map_cross.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			MainActivity.actionbar_tv_title.setText("TAP & DRAG PIN TO CHANGE LOCATION");
			((MainActivity) getActivity()).getSlidingMenu()
					.setSlidingEnabled(false);
			Functions.hideKeyboard(MainActivity.instance, img_mapClicker);

		} else if (v == nextBT) {
			
			// The checks run in order. First, -1,-1 with some text typed means the lookup failed.
			// Next, 0,0 or both fields empty means no location. Otherwise the point is tested. For
			// example, -1,-1 with both fields empty fails the first test and is caught by the
			// second.
			if (userLocationLat == -1
					&& userLocationLong == -1
					&& (Street_Edt.getText().toString().trim().length() > 0 || Cross_Edt
							.getText().toString().trim().length() > 0)) {
				Functions.showToast(
						getActivity(),
						getActivity().getString(
								R.string.not_determin_location));

			}else if(userLocationLat == 0
					&& userLocationLong == 0
					|| (Street_Edt.getText().toString().trim().length()==0 && Cross_Edt
					.getText().toString().trim().length() == 0)){
				Functions.showToast(
						getActivity(),
						getActivity().getString(
								R.string.not_determin_location));
			}else if(isKMLAvail){				
				if(checkLocationIsUnderRect(userLocationLat, userLocationLong)){
					saveValidate();
				}else{
					// Outside the area, the report is blocked only when a location in the city is
					// mandatory; otherwise it is saved anyway.
					if(isLocationINCity){
						Functions.showToast(
								getActivity(),
								"your location is outside limit, please drop a pin by tapping on map or add address manually");	
					}else{
						saveValidate();
					}
				}
						
			}else{
				// Radius check around the first cityInfo coordinates, the same test used by
				// setLocationDependOnZone.
				Location source=new Location("");
				source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
				source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
				
				Location destination=new Location("");
				destination.setLatitude(userLocationLat );
				destination.setLongitude(userLocationLong);
				double distance=Functions.getDistanceinMile(source,destination);
				if(userLocationLat != 0
						&& userLocationLong != 0 && distance<=cityRadious){
					saveValidate();
				}else{
					if(isLocationINCity){
						Functions.showToast(
								getActivity(),
								"your location is outside limit, please drop a pin by tapping on map or add address manually");	
					}else{
						saveValidate();
					}
				}
			}

		} else if (v == a_google_map_cross) {

			// Closing the expanded map restores the form, the slider icon, the parent title and
			// the sliding menu.
			MainContainer.setVisibility(View.VISIBLE);
			a_google_map_cross.setVisibility(View.GONE);
			img_mapClicker.setVisibility(View.VISIBLE);
			MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
			MainActivity.actionbar_tv_title.setText(Constants.parent_name);
			((MainActivity) getActivity()).getSlidingMenu()
					.setSlidingEnabled(true);
			Functions.hideKeyboard(MainActivity.instance, a_google_map_cross);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A progress dialog covers the whole switch, and the GPS tracker is refreshed before
		// either option reads a location.
		if (group == locationChoiceGroup) {
			MainActivity.showProgressDialog();
			UILApplication.gpsTracker.getLocation();
			Functions.hideKeyboard(MainActivity.instance, positive_RB);
			// For the own-location option, checkUserLocation overwrites the coordinates and falls
			// back to the city centre. It returns false in that case, so no marker is placed.
			if (checkedId == positive_RB.getId()) {
				radioChecked = 1;
				locationContainer.setVisibility(View.GONE);
				setLocationDependOnZone(checkUserLocation());
			} else {
				// Any id other than the two buttons, such as -1 after the group is cleared, forces
				// the address option. Checking nagetive_RB re-enters this listener with its id.
				if (checkedId != nagetive_RB.getId()) {
					UILApplication.updateLocation(true, MainActivity.instance);
					nagetive_RB.setChecked(true);
				}
				radioChecked = 2;
				locationContainer.setVisibility(View.VISIBLE);
				
				// Brings back the last manual pick. The failure marker -1,-1 is normalised to 0,0
				// so that the zone check treats it as unset and the map recentres.
				userLocationLat =lastSelectedLat;
				userLocationLong = lastSelectedLong;
				
				if(userLocationLat==0 && userLocationLong==0 || userLocationLat==-1 && userLocationLong==-1){
					userLocationLat =0.0;
					userLocationLong=0.0;
				}
				
				setLocationDependOnZone(false);
				if((userLocationLat==0 && userLocationLong==0)){
					MapZoomToCenter();
				}
			}
			MainActivity.dismissProgressDialog();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME_NULL covers the Enter key. Which fields carry this listener is decided in
		// reloadLocalData. Returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_NULL) {
			getLocationFromAddress();
			Functions.hideKeyboard(getActivity(), v);
			handled = true;
		}
		return handled;
	}

	
	@Override
	public void onPause() {
		// The flag is set before pausing the map so that onResume knows to resume it and retry
		// locating.
		isFromPause=true;
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Uses the same content view that onViewCreated registered on, and nulls the field so the
		// removal happens only once.
		if (layoutListener != null) {
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
					.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			layoutListener = null;
		}
		// Nulling mMapView makes the null checks in onResume and onPause skip the destroyed map.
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
		// Clears the activity's attach-state callback so the activity no longer holds a listener
		// once this fragment is detached.
		if(MainActivity.instance!=null){
			MainActivity.instance.attachStateChangeListener = null;
		}
		super.onDetach();
	}

	private void backFromSetting() {
		// Acts only when GPS can now give a fix and the user has neither a point nor any typed
		// address, so nothing the user entered is replaced.
		if (Constants.isLocation_required) {
			UILApplication.gpsTracker.getLocation();
			if (UILApplication.gpsTracker.canGetLocation() 
					&& userLocationLat == 0
							&& userLocationLong == 0
							&& Street_Edt.getText().toString().trim()
									.length() == 0
							&& Cross_Edt.getText().toString().trim().length() == 0
							&& userLocationLat == 0
							&& userLocationLong == 0

			) {
				// Clears the activity callback so this setup does not run a second time, then
				// loads the map, which goes on to fetch the KML and place the user.
				MainActivity.instance.attachStateChangeListener = null;
				UILApplication.gpsTracker.updateGPSCoordinates();
				loadMap();
			}
		}			
	}
	

	private void saveValidate(){
		// Restores the toolbar and sliding menu that the expanded map view may have changed,
		// before leaving the screen.
		MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		((MainActivity) getActivity()).getSlidingMenu()
				.setSlidingEnabled(true);
		// The coordinates are stored as strings made by concatenating the doubles.
		AppPreference.getInstance(getActivity()).saveLocation(radioChecked==1,
				Street_Edt.getText().toString(),
				Cross_Edt.getText().toString(),
				Pole_numEdt.getText().toString(),

				userLocationLat + "", userLocationLong + "");
		performNext();
	
	}
	private void performNext(){
		// The notes fragment receives the coordinates under the keys "userlat" and "userlong".
		Fragment frg = null;
		frg = new RaiAddNotes_Fr();
		// While this flag stays true, a recreated view of this fragment jumps straight to the
		// notes screen from onViewCreated.
		Constants.goto_Addnotes=true;
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Bundle b = new Bundle();
		b.putDouble("userlat", userLocationLat);
		b.putDouble("userlong", userLocationLong);
		frg.setArguments(b);
		ft.replace(R.id.content_frame, frg);				
		// The back stack entry is named after the class of the fragment currently in
		// content_frame, so a fragment must already be there.
		ft.addToBackStack(fragmentManager
				.findFragmentById(R.id.content_frame)
				.getClass().getName()
				.toString());
		ft.commit();
	}

	private void setData() {
		// Each setup starts on the address option. The radio listener is attached here, so any
		// later setChecked call fires onCheckedChanged.
		radioChecked=2;
		locationChoiceGroup.setOnCheckedChangeListener(this);
		// The pole number field is shown only for the category matching Constants.RAI_TYPE[3].
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
				Constants.RAI_TYPE[3])) {
			Pole_numEdt.setVisibility(View.VISIBLE);
		} else {
			Pole_numEdt.setVisibility(View.GONE);
		}
		img_mapClicker.setOnClickListener(this);
		nextBT.setOnClickListener(this);
		// Prefills the address fields from the inspect values when a street is set.
		if (!Constants.Inspect_street.equalsIgnoreCase("")) {
			Street_Edt.setText(Constants.Inspect_street);
			Cross_Edt.setText(Constants.Inspect_cross);

		}
	}

	/**
	 * Restores the saved location form data.
	 */
	private void reloadLocalData(String[] dt) {

		// A saved radio flag of "false" means the address option was saved, so the address form is
		// shown.
		if (dt[0].equalsIgnoreCase("false")) {

			locationContainer.setVisibility(View.VISIBLE);
		} else {
			locationContainer.setVisibility(View.GONE);
		}
		// A saved latitude or longitude of "0" counts as no saved point. In that case the
		// coordinates are reset and the cross field is prefilled with the default city.
		if (!dt[4].equalsIgnoreCase("0") && !dt[5].equalsIgnoreCase("0")) {
			userLocationLat = Double.parseDouble(dt[4]);
			userLocationLong = Double.parseDouble(dt[5]);
			// With a saved point, pressing Done in either field geocodes the address again. Only
			// non-empty saved texts are restored.
			Street_Edt.setOnEditorActionListener(this);
			Cross_Edt.setOnEditorActionListener(this);

			if (!dt[1].equalsIgnoreCase("") || !dt[2].equalsIgnoreCase("")) {
				if (!dt[1].equalsIgnoreCase("")) {
					Street_Edt.setText(dt[1].toString());
				}
				if (!dt[2].equalsIgnoreCase("")) {
					Cross_Edt.setText(dt[2].toString());
				}

			}

		} else {

			userLocationLat =0;
			userLocationLong =0;
			String strAddress = "";
			// The dashboard menu takes precedence over the selected menu as the source of the
			// default city and state.
			if (Constants.selectedDashboardMenu != null) {
				 strAddress = Constants.selectedDashboardMenu
							.getDefault_city()
							+ " "
							+ Constants.selectedDashboardMenu
									.getDefault_state();
			} else if (Constants.selectedMenu != null) {
				 strAddress = Constants.selectedMenu.getDefault_city()
						+ " " + Constants.selectedMenu.getDefault_state();
			}
			if (strAddress.trim()
					.length() > 0) {
				Cross_Edt.setText(strAddress.trim());
				Cross_Edt.setFocusable(true);
				Cross_Edt.setLongClickable(true);
				// Only the cross field geocodes. IME_ACTION_NEXT on the street field moves focus
				// there instead.
				Street_Edt.setOnEditorActionListener(null);
				Cross_Edt.setOnEditorActionListener(this);
				Street_Edt
						.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			} else {
				Cross_Edt.setFocusable(true);
				Cross_Edt.setLongClickable(true);
				Cross_Edt.setOnEditorActionListener(this);
				Street_Edt.setOnEditorActionListener(null);
				Street_Edt
						.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}

		}
		// Offline, the map is not loaded. Checking nagetive_RB fires onCheckedChanged, which shows
		// the address form.
		if(Constants.isOnline(getActivity())){
			loadMap();
		}else{
			nagetive_RB.setChecked(true);
			Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
		}
		if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
				Constants.RAI_TYPE[3])) {
			// Restored only for the category that shows the pole field, matching the visibility
			// rule in setData.
			Pole_numEdt.setText(dt[3]);
		}
	

	}

	/**
	 * Next stays disabled and a dialog stays up until a geocoding result is handled, so the user
	 * cannot proceed on stale coordinates.
	 */
	private void getLocationFromAddress() {
		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		// The street and the cross street are joined with a space. For example, an empty street
		// and "Springfield IL" give " Springfield IL", which is trimmed before the length test and
		// the lookup.
		String strAddress=Street_Edt.getText().toString().trim()+" "+Cross_Edt.getText().toString().trim();
		if (strAddress.trim().length()>0 && Constants.isOnline(getActivity())) {
			GetCoOrdinateTask getCoOrdinateTask = new GetCoOrdinateTask(
					getActivity(), false) {

				@Override
				protected void onPostExecute(String result) {
					MainActivity.dismissProgressDialog();
					nextBT.setEnabled(true);
					// The fragment may have been detached while the request ran. Next and the
					// dialog are restored before this check so they are never left stuck.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject locations = Functions
								.parseStreetLocation(result, getActivity());

						// If the parser returns null, the coordinates keep their previous values.
						if (locations != null) {

							// Missing keys default to 0, which is treated as not found: the pin is
							// dropped and the map recentres. The result also becomes the last
							// manual pick.
							userLocationLat = locations.optDouble("lat", 0);
							userLocationLong = locations.optDouble("lng", 0);
							lastSelectedLat = userLocationLat;
							lastSelectedLong = userLocationLong;
							if(userLocationLat == 0
									&& userLocationLong == 0){
								if(marker!=null){
									marker.remove();
								}
								MapZoomToCenter();
							}else{
								setLocationDependOnAddress(false);
							}

						}
					} catch (Exception ex) {
						System.out.println(ex.getLocalizedMessage());
						// The -1,-1 marker makes Next show the "cannot determine" toast while
						// address text is present.
						userLocationLat = -1;
						userLocationLong = -1;
						lastSelectedLat = userLocationLat;
						lastSelectedLong = userLocationLong;
						if(marker!=null){
							marker.remove();
						}
						MapZoomToCenter();
						Functions
								.showToast(
										getActivity(),
										getActivity()
												.getString(
														R.string.not_determin_location));
					}
					super.onPostExecute(result);
				};
			};

			// The dialog stays and Next stays disabled until onPostExecute delivers the result.
			getCoOrdinateTask.execute(strAddress.trim());
		} else {
			// An empty address or no connection is handled the same way as a failed lookup.
			userLocationLat = -1;
			userLocationLong = -1;
			lastSelectedLat = userLocationLat;
			lastSelectedLong = userLocationLong;
			if(marker!=null){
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
	 * Reverse-geocodes synchronously on the calling thread, taking at most one result, and writes
	 * it into both address fields.
	 */
	public void getAddressLines(Double latitude, Double longitude) {
		MainActivity.showProgressDialog();
		nextBT.setEnabled(false);
		if (latitude != null && longitude != null && Constants.isOnline(getActivity())) {

			try {
				Geocoder geocoder = new Geocoder(getActivity(),
						Locale.getDefault());
				// An empty result list makes get(0) throw, and that case ends in the toast below.
				List<Address> addresses = geocoder.getFromLocation(latitude,
						longitude, 1);
				String street = "", city = "", state = "", country = "";

				// Missing parts become empty strings. For example, a null thoroughfare with city
				// "Austin", state "Texas" and postal code "78701" gives the street " Austin" and
				// the cross street "Austin Texas 78701".
				street = addresses.get(0).getThoroughfare() == null ? ""
						: addresses.get(0).getThoroughfare();
				city = addresses.get(0).getLocality() == null ? "" : addresses
						.get(0).getLocality();
				state = addresses.get(0).getAdminArea() == null ? ""
						: addresses.get(0).getAdminArea();
				country = addresses.get(0).getCountryName() == null ? ""
						: addresses.get(0).getCountryName();

				String postalCode = addresses.get(0).getPostalCode() == null ? ""
						: addresses.get(0).getPostalCode();
				Street_Edt.setText(street + " " + city);
				Cross_Edt
						.setText(city + " " + state + " " + postalCode);
			} catch (Exception ex) {
				Functions.showToast(getActivity(), getActivity().getString(
						R.string.not_determin_location));
			}
			Functions.hideKeyboard(getActivity(), v);
		}else {
			
			Functions.showToast(getActivity(),
					getActivity().getString(R.string.not_determin_location));
		}
		// The dialog is dismissed and Next is re-enabled on every path through this method.
		MainActivity.dismissProgressDialog();
		nextBT.setEnabled(true);


	}

	private void loadMap() {
		// Does nothing until a map exists.
		if (googleMap != null) {
			MainActivity.showProgressDialog();
			// The my-location layer must be on for checkUserLocation to read
			// googleMap.getMyLocation.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			// The expand button stays disabled and the dialog stays up until the tiles have
			// loaded.
			img_mapClicker.setEnabled(false);
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					MainActivity.dismissProgressDialog();
					// KML loading, and with it the placement of the user, starts only after the
					// map has loaded.
					checkForKMLDownload();
					img_mapClicker.setEnabled(true);				
				}
			});
			googleMap
					.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

						public void onMapClick(LatLng arg0) {
						
							// A tap and a drag both store the new point as the current and the
							// last manual pick, then run the zone check, which also
							// reverse-geocodes the address.
							userLocationLat=arg0.latitude;
							userLocationLong=arg0.longitude;
							lastSelectedLat =userLocationLat;
							lastSelectedLong= userLocationLong;
							setLocationDependOnZone(false);							
						}
					});
			googleMap
			.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				@Override
				public void onMarkerDragStart(Marker arg0) {
					
				}
				@Override
				public void onMarkerDragEnd(Marker arg0) {
					LatLng currentlocation =arg0.getPosition();
					userLocationLat=currentlocation.latitude;
					userLocationLong=currentlocation.longitude;
					lastSelectedLat =userLocationLat;
					lastSelectedLong= userLocationLong;
					setLocationDependOnZone(false);
				}
				@Override
				public void onMarkerDrag(Marker arg0) {
					
				}
			});
		
		}
	
	}

	private void setMarker(double lat, double longi) {
		// clear removes every marker and overlay, including the KML shapes, so the layer is added
		// again below. Exceptions from that step are only printed.
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(lat, longi));
		currentoptions.icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr))
				.title("My Location");
		currentoptions.draggable(true);
		marker=googleMap.addMarker(currentoptions);
		
		try {
			if (kmlLayer != null) {
				kmlLayer.addLayerToMap();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The camera targets the fields rather than the parameters; every caller passes those same
		// fields. The current zoom is kept.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(userLocationLat, userLocationLong))
				.zoom(googleMap.getCameraPosition().zoom).build();
		googleMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}
	/**
	 * Same as setMarker, but with an explicit zoom; the callers in this class pass 18.
	 */
	private void setMarkerForZoom(double lat, double longi,float zoom) {
		googleMap.clear();
		MarkerOptions currentoptions = new MarkerOptions();
		currentoptions.position(new LatLng(lat, longi));
		currentoptions.icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr))
				.title("My Location");
		currentoptions.draggable(true);
		marker=googleMap.addMarker(currentoptions);
		
		try {
			if (kmlLayer != null) {
				kmlLayer.addLayerToMap();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(userLocationLat, userLocationLong))
				.zoom(zoom).build();
		googleMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}

	/**
	 * Produces an input stream for a KML file, reading the cached copy in dirFile when present and
	 * downloading it otherwise.
	 */
	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String link, fileName;

		public GetKml(final String _fileName, String _link) {
			System.out.println("Exception for KML link="+_link);
			this.fileName = _fileName;
			if(_link.startsWith("http://"))link =  "https://" +_link.substring(7);
			else
				link = _link;
			System.out.println("Exception for KML link="+link);
		}

		@Override
		protected void onPreExecute() {
			// The dialog shown here is dismissed in onPostExecute whatever the outcome.
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {

			System.out.println("Exception for KML link11="+link+"file="+fileName);
			if (!dirFile.exists()) {
				System.out.println("Exception for KML link12="+link);
				dirFile.mkdirs();
			}
		
			final File file = new File(dirFile, fileName);
			// While the preference counter reads 0, every cached file is deleted, forcing a fresh
			// download. onPostExecute calls setNewKmlFile after a layer has loaded.
			if(AppPreference.getInstance(getActivity()).getNewKmlFile()==0){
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
					
					System.out.println("Exception for KML link13="+link+"=="+file.getAbsolutePath());
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					System.out.println("Exception for KML link14="+e.getMessage());
					e.printStackTrace();
				}

			} else {
				InputStream stream = null;
				try {
					System.out.println("Exception for KML link new ="+link);
					stream = new URL(link).openStream();
					// Reads the whole response into memory in 16 KB chunks, then has
					// Functions.saveKml write it to the cache directory.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();

					byte[] data = new byte[16384];

					int nRead;
					while ((nRead = stream.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}
					buffer.flush();
					Functions.saveKml(dirFile, buffer.toByteArray(),
							fileName);
					// If saving produced no file, the bytes held in memory are returned instead.
					if (!file.exists()) {
						return new ByteArrayInputStream(buffer.toByteArray());
					}
					try {
						return new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e) {
					System.out.println("Exception for KML link15="+e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("Exception for KML link16="+e.getMessage());
					e.printStackTrace();
				}catch(Exception e){
					System.out.println("Exception for KML link17="+e.getMessage());
					e.printStackTrace();
				} finally {
					// The network stream is closed on every path. Any failure above ends in null,
					// and then no layer is loaded.
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(InputStream is) {
			System.out.println("Exception for KML before result=");
			// checkForKMLDownload cancels a superseded task, so only the latest task updates the
			// map.
			if (is != null && !isCancelled()) {
				loadLayer(is);
				AppPreference.getInstance(getActivity()).setNewKmlFile();
			}
			super.onPostExecute(is);
			MainActivity.dismissProgressDialog();
		}

	}

	private void loadLayer(InputStream is) {
		System.out.println("Exception for KML before=");
		// Drops the old reference before parsing. If the KmlLayer constructor throws, kmlLayer
		// stays null and checkLocationIsUnderRect uses the radius test.
		if (kmlLayer != null) {

			kmlLayer = null;
		}
		try {
			kmlLayer = new KmlLayer(googleMap, is, MainActivity.instance);
			kmlLayer.addLayerToMap();
			moveCameraToKml(kmlLayer);
		} catch (Exception e) {
			System.out.println("Exception for KML="+e.getMessage());
		}
	}

	private void moveCameraToKml(KmlLayer kmlLayer) {
		try {

			// Collects every point of the KML containers. LatLngBounds.Builder.build throws when
			// no point was added, and the catch below swallows that, leaving bounds unchanged.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			Functions.accessContainers(kmlLayer.getContainers(), builder);
			bounds=builder.build();
			MapZoomToCenter();
			// With no point yet, the user's own location is resolved. Otherwise the existing point
			// is redrawn while keeping the address option.
			if(userLocationLat==0 && userLocationLong==0){
				setUserLocationitNeeded(checkUserLocation());
			}
			else
				setUserLocationitNeeded();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Until kmlLayer is loaded the city radius applies; then the point is tested against every
	 * polygon in its containers.
	 */
	private boolean checkLocationIsUnderRect(double tempLat , double tempLong){
		// Coordinates of exactly 0 on either axis fail before the distance is used. For example,
		// 0,5 returns false.
		if (kmlLayer == null) {
			Location source=new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			Location destination=new Location("");
			destination.setLatitude(tempLat);
			destination.setLongitude(tempLong);
			return tempLat != 0 && tempLong != 0
					&& Functions.getDistanceinMile(source, destination) <= cityRadious;
		}
		LatLng latLngTest = new LatLng(tempLat, tempLong);
	    // The point passes if Functions.liesOnPolygon accepts it against the polygons gathered
	    // from all containers.
	    List<KmlPolygon> polygonsInLayer = Functions.getPolygons(kmlLayer.getContainers());
	   return  Functions.liesOnPolygon( polygonsInLayer, latLngTest);
	}

	
	public LatLng getLocationFromAddress(String strAddress) {

		// A synchronous forward lookup that takes the first of up to five matches. A null list
		// gives null, and an empty list throws inside the try, which also gives null.
		Geocoder coder = new Geocoder(getActivity());
		List<Address> address;
		LatLng latLng = null;

		try {

			address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				return null;
			}

			Address location = address.get(0);
			location.getLatitude();

			location.getLongitude();
			latLng = new LatLng(location.getLatitude(),
					location.getLongitude());

		} catch (Exception ex) {}

		return latLng;
	}

private void checkForKMLDownload(){
	
	// rai_kml_url takes priority over the city map KML from the first cityInfo entry.
	if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
		isKMLAvail = true;
		
        // Cancels any running download so that its result cannot overwrite the newer one.
        if (getKml != null) {
            getKml.cancel(true);
            getKml = null;
        }
       
        // The cache name is the city UDID, the parent id and the last path segment joined by
        // underscores. For example, UDID "U", parent id 7 and a URL ending "/zones.kml" give
        // "U_7_zones.kml".
        int index= Constants.rai_kml_url.lastIndexOf("/");
        String subStr= Constants.rai_kml_url.substring((index+1));
        
        String mFileName =Utils
        		.city_UDID+"_"+Constants.parent_id+"_"+subStr;
		getKml = new GetKml(mFileName, Constants.rai_kml_url);
		getKml.execute();
	} else if (!MainActivity.cityInfo.get(0).getCity_Map_Kml()
			.equalsIgnoreCase("")) {
		isKMLAvail = true;
		if (getKml != null) {
            getKml.cancel(true);
            getKml = null;
        }
		 String cityKml= MainActivity.cityInfo.get(0).getCity_Map_Kml();
		 int index= cityKml.lastIndexOf("/");
	        String subStr= cityKml.substring((index+1));
	        
	        String mFileName =Utils
	        		.city_UDID+"_"+Constants.parent_id+"_"+subStr;
		getKml =new GetKml(mFileName, MainActivity.cityInfo.get(0)
						.getCity_Map_Kml());
                getKml.execute();
	}else{
		// Without KML the user is placed right away; with KML this waits for moveCameraToKml.
		isKMLAvail = false;
		if(userLocationLat==0 && userLocationLong==0){
			setUserLocationitNeeded(checkUserLocation());
		}
		else
			setUserLocationitNeeded();
	}
}


	/**
	 * Resolves the user's location, falling back to the city centre.
	 * Returns false when no real location could be found.
	 */
	private boolean  checkUserLocation() {
		boolean isMyLocationFound=true;
		// Sources are tried in order: the map's my-location layer, then the GPS tracker, then the
		// city centre. A 0,0 reading counts as no fix. The coordinates are written in every case.
		if (googleMap.getMyLocation() != null) {
			userLocationLat = googleMap.getMyLocation().getLatitude();
			userLocationLong = googleMap.getMyLocation().getLongitude();
			if(userLocationLat == 0 && userLocationLong == 0){
				isMyLocationFound=false;
				userLocationLat = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLongitude());
			}
		} else {
			UILApplication.gpsTracker.getLocation();
			if(UILApplication.gpsTracker.canGetLocation()){
				UILApplication.gpsTracker.updateGPSCoordinates();
				userLocationLat = UILApplication.gpsTracker.latitude;
				userLocationLong = UILApplication.gpsTracker.longitude;
				if(userLocationLat == 0 && userLocationLong == 0){
					isMyLocationFound=false;
					userLocationLat = Functions.getDouble(MainActivity.cityInfo
							.get(0).getLatitude());
					userLocationLong = Functions.getDouble(MainActivity.cityInfo
							.get(0).getLongitude());
					}
				
			}else{
				isMyLocationFound=false;
				userLocationLat = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLatitude());
				userLocationLong = Functions.getDouble(MainActivity.cityInfo
						.get(0).getLongitude());
			}
		}
		return isMyLocationFound;
	}

	private void setUserLocationitNeeded(boolean _isMyLocationFound) {
		// The positive button starts disabled with the address option checked. Each setChecked
		// call here runs onCheckedChanged, since the listener is attached.
		positive_RB.setEnabled(false);
		nagetive_RB.setChecked(true);
		// When a fix exists, checking the positive button re-runs the own-location branch, and the
		// zone check places the marker and fills the address.
		if (_isMyLocationFound) {
			positive_RB.setChecked(true);
			positive_RB.setEnabled(true);
			setLocationDependOnZone(true);
		} else {
			// Without a fix the point is cleared, the map recentres and the positive button stays
			// disabled, so only the address route remains.
			userLocationLat = 0;
			userLocationLong = 0;
			lastSelectedLat =userLocationLat;
			lastSelectedLong= userLocationLong;
			Functions.showToast(getActivity(), getActivity().getString(
					R.string.not_determin_location));
			MapZoomToCenter();
		}
	}

	private void setUserLocationitNeeded() {
		// The listener is detached while the address option is checked, so onCheckedChanged does
		// not replace the coordinates with lastSelected*. The marker is then redrawn without a
		// reverse lookup.
		locationChoiceGroup.setOnCheckedChangeListener(null);
		nagetive_RB.setChecked(true);
		locationChoiceGroup.setOnCheckedChangeListener(this);
		setLocationDependOnAddress(false);
	}
	
	
	/**
	 * Places the pin for the current point and fills the address fields from it. Inside the area
	 * the pin is shown at zoom 18; both values of _isMyLocationCall lead to that same call.
	 */
	private void setLocationDependOnZone(boolean _isMyLocationCall) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
				if (_isMyLocationCall) {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				} else {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				}
				getAddressLines(userLocationLat, userLocationLong);
				
			} else {
				// Outside the area, the street is cleared and the cross field is set to the
				// default city. A non-zero point still gets a pin, and getAddressLines then
				// overwrites both fields when it resolves an address.
				Street_Edt.setText("");
				setDefaultCity();
				if(userLocationLat != 0
						&& userLocationLong != 0){
					setMarker(userLocationLat, userLocationLong);
					getAddressLines(userLocationLat, userLocationLong);
				}
			}
		}else{
			// Radius test around the first cityInfo coordinates. A point with a zero coordinate
			// counts as outside.
			Location source=new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			
			Location destination=new Location("");
			destination.setLatitude(userLocationLat );
			destination.setLongitude(userLocationLong);
			double distance=Functions.getDistanceinMile(source,destination);
			
			if(userLocationLat != 0
					&&	userLocationLong != 0 && distance<=cityRadious){
				if (_isMyLocationCall) {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				} else {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				}
				getAddressLines(userLocationLat, userLocationLong);
			}else{
				Street_Edt.setText("");
				setDefaultCity();
				if(userLocationLat != 0
						&& userLocationLong != 0){
					setMarker(userLocationLat, userLocationLong);
					getAddressLines(userLocationLat, userLocationLong);
				}
			}
		}
	}
	
	
	/**
	 * Applies the same inside and outside rules as setLocationDependOnZone but leaves the text
	 * fields alone, so an address the user typed is kept.
	 */
	private void setLocationDependOnAddress(boolean _isMyLocationCall) {
		if (isKMLAvail) {
			if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
				if (_isMyLocationCall) {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				} else {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				}
			
				
			} else {
				if(userLocationLat != 0
						&& userLocationLong != 0){
					setMarker(userLocationLat, userLocationLong);
				}
				
			}
		} else{
			
			Location source=new Location("");
			source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
			source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			
			Location destination=new Location("");
			destination.setLatitude(userLocationLat );
			destination.setLongitude(userLocationLong);
			double distance=Functions.getDistanceinMile(source,destination);
			if(userLocationLat != 0
					&&	userLocationLong != 0 && distance<=cityRadious){
				if (_isMyLocationCall) {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				} else {
					setMarkerForZoom(userLocationLat, userLocationLong,18);
				}
			}else{
				
				if(userLocationLat != 0
						&& userLocationLong != 0){
					setMarker(userLocationLat, userLocationLong);
				}
			}
		}
	}
	
	private void MapZoomToCenter() {
		// Fits the camera to the KML area with 50 px padding once bounds exist. Otherwise it
		// centres on the city at zoom 16.
		if (isKMLAvail && bounds != null) {
			if (googleMap != null) {

				googleMap.moveCamera(CameraUpdateFactory
						.newLatLngBounds(bounds, 50));
			}
		} else {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(
							Functions.getDouble(MainActivity.cityInfo.get(0)
									.getLatitude()),
							Functions.getDouble(MainActivity.cityInfo.get(0)
									.getLongitude())))
					.zoom((float) 16).build();
			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
	}
	
	private void setDefaultCity() {
		
		String strAddress = "";
		// Builds "city state" from the dashboard menu, or from the selected menu when that is
		// null. For example, "Austin" and "Texas" give "Austin Texas". With neither menu, the
		// cross field is cleared.
		if (Constants.selectedDashboardMenu != null) {
			 strAddress = Constants.selectedDashboardMenu
						.getDefault_city()
						+ " "
						+ Constants.selectedDashboardMenu
								.getDefault_state();
		} else if (Constants.selectedMenu != null) {
			 strAddress = Constants.selectedMenu.getDefault_city()
					+ " " + Constants.selectedMenu.getDefault_state();
		}
		
		if (strAddress.trim()
				.length() > 0) {
			Cross_Edt.setText(strAddress);
		} else {
			Cross_Edt.setText("");
		}
	
		
	}
}
