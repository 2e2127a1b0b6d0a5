/*
 * Lets the user pick a report location on a map or through an autocomplete street field, then
 * stores it and replaces itself with OnpAddNotes_Fr. Coordinates arrive by three routes. Camera
 * moves settle after a 500 ms timer and are reverse-geocoded by FetchAddress into the street
 * field. Typed text of three or more characters is sent after the same delay to a suggestion
 * service, and picking a suggestion moves the camera. Pressing done geocodes the typed address
 * through GetCoOrdinateTask. The chosen point lives in userLocationLat/userLocationLong, and the
 * next button checks it against KML polygons or a distance from the first cityInfo entry before
 * saving.
 */
package com.my.city.app.ONP;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

/**
 * Acts as its own click, editor-action and text-watch listener. The text watcher is attached and
 * detached through selfRef so that programmatic setText calls do not start a suggestion lookup.
 */
public class OnpLocation_Fr extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    /**
     * Root view kept from onViewCreated; used for every findViewById and for hiding the keyboard.
     */
    private View v;

    /**
     * Reset to 2 by setData each time the location form is built.
     */
    public static int radioChecked = 2;
    /**
     * The pair 0,0 means no location chosen yet, and -1,-1 means a typed address could not be
     * resolved; onClick tells these cases apart before validating.
     */
    public double userLocationLat = 0, userLocationLong = 0;
    /**
     * Written together with the userLocation pair on every camera settle, geocode result and
     * reset.
     */
    public double lastSelectedLat = 0, lastSelectedLong = 0;
    private EditText Pole_numEdt;
    private AutoCompleteTextView Street_Edt;
    private ImageView iv_current_location, iv_center_location;
    private ImageView nextBT;

    private MapView mMapView;
    private GoogleMap googleMap;
    /**
     * True when Constants.location_in_city_mandatory is "yes"; then an out-of-area point blocks
     * saving, otherwise it is saved anyway.
     */
    private boolean isLocationINCity;

    private KmlLayer kmlLayer;
    /**
     * Static and reset to false by checkForKMLDownload. It selects the polygon test in onClick and
     * the bounds-based camera in MapZoomToCenter.
     */
    public static boolean isKMLAvail = false;
    boolean performing = false;
    private RelativeLayout rl_current_location;
    /**
     * Camera bounds used by MapZoomToCenter only while isKMLAvail is true.
     */
    private LatLngBounds bounds = null;
    private Marker marker = null;
    /**
     * Set in onPause so onResume resumes the MapView only after a real pause; on first display
     * initView already calls mMapView.onResume itself.
     */
    boolean isFromPause = false;
    /**
     * Upper limit for the value returned by Functions.getDistanceinMile between the first cityInfo
     * point and the chosen point.
     */
    final double cityRadious = 1000;
    /**
     * At most one reverse-geocode task is kept; getAddressLines cancels the previous one before
     * starting a new one.
     */
    private FetchAddress fetchAddress = null;
    /**
     * Backs the autocomplete adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<AddressModel> addressModelArrayList = new ArrayList<>();
    /**
     * Debounce delay shared by the camera listener and the text watcher.
     */
    private final long DELAY = 500; // milliseconds
    private AutocompleteAddressAdapter autocompleteAddressAdapter;
    private boolean disableTextWatcher = false;
    /**
     * Latest suggestion request, cancelled in afterTextChanged when newer text arrives.
     */
    private Connection searchAddressTextAPI = null;
    /**
     * Consumed by the next debounced camera callback, which still records the coordinates but
     * skips reverse geocoding so the chosen suggestion text stays in the field.
     */
    private boolean ignoredCameraMove = false;// this is flag when map location set through address then camera move should be ignored.

    /**
     * Pan mode keeps the focused field visible above the keyboard; the map and GPS refresh run
     * only when returning from a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (isFromPause) {
            isFromPause = false;
            if (mMapView != null) {
                mMapView.onResume();
            }
            backFromSetting();
        }

    }

    /**
     * Inflated with no parent, so the container's layout params are not applied to the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onp_new_location, null);
    }

    /**
     * Takes one of three paths: leave via the back stack, jump straight to notes, or build the map
     * form.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either navigation flag means this screen should not be shown, so it removes itself at
        // once.
        if ((Constants.goto_OnpMyReport || Constants.goto_OnpHome)) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            v = view;
            // Skipping runs performNext with the coordinate fields still at their initial 0,0.
            if (Constants.goto_Addnotes || !Constants.isLocation_required) {
                performing = true;
                performNext();
            } else {
                initView(savedInstanceState);
                setData();
            }
        }
    }

    /**
     * Reads views and the city rule, starts the map, and wires autocomplete. The map is configured
     * later, only after it is ready and saved data is found.
     */
    private void initView(Bundle savedInstanceState) {
        isLocationINCity = Constants.location_in_city_mandatory.equalsIgnoreCase("yes") ? true : false;
        Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
        Street_Edt = (AutoCompleteTextView) v.findViewById(R.id.Street_Edt);
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        iv_current_location = (ImageView) v.findViewById(R.id.iv_current_location);
        iv_center_location = (ImageView) v.findViewById(R.id.iv_center_location);
        rl_current_location = (RelativeLayout) v.findViewById(R.id.rl_current_location);

        // check for map initialize
        MapsInitializer.initialize(getActivity());

        mMapView = (MapView) v.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();// needed to get the map to display immediately
        mMapView.setEnabled(false);
        // When offline, no map callback is registered, so googleMap stays null and every map
        // helper returns early; autocomplete is still wired below.
        if (Constants.isOnline(getActivity())) {
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;

                    // Saved data must have exactly six entries: index 1 is the street, 3 the pole
                    // number, and 4 and 5 the latitude and longitude as strings.
                    String[] data = AppPreference.getInstance(getActivity()).getRAILocationDATA();
                    if (data != null && data.length == 6) {
                        reloadLocalData(data);
                    }
                }
            });
        } else {
            Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
        }
        setAutoCompleteText();
    }

    /**
     * Runs once per form build after initView, so Street_Edt and the other views are already
     * bound.
     */
    private void setData() {
        radioChecked = 2;
        // The pole number field only appears for the category equal, ignoring case, to
        // Constants.RAI_TYPE[3].
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            Pole_numEdt.setVisibility(View.VISIBLE);
        } else {
            Pole_numEdt.setVisibility(View.GONE);
        }
        nextBT.setOnClickListener(this);
        rl_current_location.setOnClickListener(this);
        iv_current_location.setColorFilter(Constants.topBar_Color);
        iv_center_location.setColorFilter(Constants.topBar_Color);

        // Prefills the street from Constants.Inspect_street when it is non-empty.
        if (!Constants.Inspect_street.equalsIgnoreCase("")) {
            Street_Edt.setText(Constants.Inspect_street);
        }
    }

    /**
     * Restores saved street, pole number and coordinates, then configures the map; a "0" in either
     * coordinate slot counts as no saved position.
     */
    private void reloadLocalData(String[] data) {
        if (data[4].equalsIgnoreCase("0") || data[5].equalsIgnoreCase("0")) {
            userLocationLat = 0;
            userLocationLong = 0;
            String city_state = "";
            if (Constants.selectedDashboardMenu != null) {
                city_state = Constants.selectedDashboardMenu.getDefault_city() + " " + Constants.selectedDashboardMenu.getDefault_state();
            } else if (Constants.selectedMenu != null) {
                city_state = Constants.selectedMenu.getDefault_city() + " " + Constants.selectedMenu.getDefault_state();
            }
            // With a default city/state, the fragment's own onEditorAction replaces the done-only
            // listener set in setAutoCompleteText; with none, the listener is removed so the
            // editor action no longer geocodes.
            if(city_state.trim().length()>0){
                Street_Edt.setOnEditorActionListener(this);
                Street_Edt.setImeOptions(6);
            }else{
                Street_Edt.setOnEditorActionListener(null);
                Street_Edt.setImeOptions(5);
            }
        } else {
            // A saved coordinate string that is not numeric makes Double.parseDouble throw
            // NumberFormatException out of onMapReady.
            userLocationLat = Double.parseDouble(data[4]);
            userLocationLong = Double.parseDouble(data[5]);
            // Only the street slot is written into the field; the second slot just takes part in
            // the condition.
            if (!data[1].equalsIgnoreCase("") || !data[2].equalsIgnoreCase("")) {
                if (!data[1].equalsIgnoreCase("")) {
                    Street_Edt.setText(data[1].toString());
                }
            }
        }
        if (Constants.isOnline(getActivity())) {
            loadMap();
        } else {
            Functions.showToast(getActivity(), "You are offline, Internet is required for this section");
        }
        // The pole number is restored only for the same category that makes its field visible.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])) {
            Pole_numEdt.setText(data[3]);
        }
    }

    /**
     * Does nothing until onMapReady has stored the map. The built-in location, zoom and compass
     * buttons are hidden, and rl_current_location handles recentering instead.
     */
    private void loadMap() {
        if (googleMap != null) {

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            // This must run before the camera listener is set: with no coordinates yet, it picks a
            // start point and moves the camera.
            checkForKMLDownload();
            //check for map marker change
            setMapCameraListener();
        }
    }

    /**
     * Shared by the camera debounce and the text debounce, so scheduling either one cancels the
     * other's pending task.
     */
    private Timer timer = null;

    /**
     * Debounces camera movement. Each change cancels the previous timer and schedules a new one,
     * so drags reported at 0, 100 and 200 ms cause a single update at about 700 ms. TimerTask runs
     * off the UI thread, so the work is posted to the UI thread. The activity is checked again
     * there because the fragment may detach in between.
     */
    private void setMapCameraListener() {
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                LatLng currentlocation = cameraPosition.target;
                                userLocationLat = currentlocation.latitude;
                                userLocationLong = currentlocation.longitude;
                                lastSelectedLat = userLocationLat;
                                lastSelectedLong = userLocationLong;
                                if (!ignoredCameraMove) {
                                    getAddressLines(userLocationLat, userLocationLong);
                                }else {
                                    ignoredCameraMove = false;
                                }
                            }
                        });
                    }
                }, DELAY);
            }
        });
    }

    /* Validate selected location before moving on, or locate the user */
    @Override
    public void onClick(View v) {
        // Checks run in order: -1,-1 with text means the typed address failed; 0,0 or an empty
        // street means nothing chosen. With no KML, a distance of 3 passes the 1000 limit and
        // saves; a distance of 1500 saves only when isLocationINCity is false.
        if (v == nextBT) {
            if (userLocationLat == -1 && userLocationLong == -1 && Street_Edt.getText().toString().trim().length() > 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            } else if ((userLocationLat == 0 && userLocationLong == 0) || Street_Edt.getText().toString().trim().length() == 0) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            } else {
                if (isKMLAvail) {
                    if (checkLocationIsUnderRect(userLocationLat, userLocationLong)) {
                        saveValidate();
                    } else if (isLocationINCity) {
                        Functions.showToast(getActivity(), "your location is outside limit, please drop a pin by tapping on map or add address manually");
                    } else {
                        saveValidate();
                    }
                } else {
                    Location loc1 = new Location("");
                    loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
                    loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

                    Location loc2 = new Location("");
                    loc2.setLatitude(userLocationLat);
                    loc2.setLongitude(userLocationLong);
                    double distanceInCountry = Functions.getDistanceinMile(loc1, loc2);

                    // A zero latitude or longitude counts as outside even when the distance is
                    // small.
                    if (!(userLocationLat != 0 && userLocationLong != 0 && distanceInCountry <= cityRadious)) {
                        if (isLocationINCity) {
                            Functions.showToast(getActivity(), "your location is outside limit, please drop a pin by tapping on map or add address manually");
                        } else {
                            saveValidate();
                        }
                    } else {
                        saveValidate();
                    }
                }
            }
        } else if (v == rl_current_location) {
            // The button recomputes the position from the map or GPS, then either zooms to it or
            // resets to the city centre with a toast.
            setUserLocationitNeeded(checkUserLocation());
        }
    }

    /* get lat long from typed address */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the done action and IME_NULL, which is sent for a hardware enter key;
        // either one geocodes the typed street.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            getLocationFromAddress();
            Functions.hideKeyboard(getActivity(), v);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onPause() {
        // The flag is set before the map pauses so that the next onResume knows to restart it.
        isFromPause = true;
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Nulling the view makes later lifecycle calls skip the destroyed map.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    /**
     * After returning to the screen, if location is required, GPS can now give a fix and nothing
     * is chosen or typed, it refreshes GPS and reruns loadMap. Because the coordinates are still
     * 0,0 there, checkForKMLDownload then picks the new position.
     */
    private void backFromSetting() {
        if (Constants.isLocation_required) {
            UILApplication.gpsTracker.getLocation();
            if (UILApplication.gpsTracker.canGetLocation() && userLocationLat == 0 && userLocationLong == 0 && Street_Edt.getText().toString().trim().length() == 0 && userLocationLat == 0 && userLocationLong == 0) {
                MainActivity.instance.attachStateChangeListener = null;
                UILApplication.gpsTracker.updateGPSCoordinates();
                loadMap();
            }
        }
    }

    /* Save location detail and move on */
    private void saveValidate() {
            // Restores the main screen's slider, title and sliding menu before leaving.
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(true);

            // Coordinates are stored as strings built by concatenation, so 41.5 and -87.2 become
            // "41.5" and "-87.2"; the second slot is stored empty.
            AppPreference.getInstance(getActivity()).saveONPLocation(Street_Edt.getText().toString(),
                    "", userLocationLat + "", userLocationLong + "");
            performNext();
    }

    /**
     * Passes the coordinates as "userlat"/"userlong" to OnpAddNotes_Fr and names the back-stack
     * entry after the fragment currently in content_frame.
     */
    private void performNext() {
        Fragment frg;
        frg = new OnpAddNotes_Fr();
        Bundle bundle = new Bundle();
        bundle.putDouble("userlat", userLocationLat);
        bundle.putDouble("userlong", userLocationLong);
        frg.setArguments(bundle);
        // While this flag is set, a re-created instance of this fragment skips the form in
        // onViewCreated and moves on to notes again.
        Constants.goto_Addnotes = true;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Geocodes the street text. The progress dialog and the disabled next button are reset on
     * every outcome. A successful lookup with non-zero coordinates only updates the fields and
     * leaves the camera where it is.
     */
    private void getLocationFromAddress() {
        MainActivity.showProgressDialog();
        nextBT.setEnabled(false);
        String strAddress = Street_Edt.getText().toString().trim();
        if (strAddress.trim().length() > 0 && Constants.isOnline(getActivity())) {
            GetCoOrdinateTask getCoOrdinateTask = new GetCoOrdinateTask(getActivity(), false) {
                @Override
                protected void onPostExecute(String result) {
                    MainActivity.dismissProgressDialog();
                    nextBT.setEnabled(true);
                    // Progress and button state are reset before this check, so they recover even
                    // when the fragment has detached.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject location = Functions.parseStreetLocation(result, getActivity());
                        if (location != null) {
                            userLocationLat = location.optDouble("lat", 0.0);
                            userLocationLong = location.optDouble("lng", 0.0);
                            lastSelectedLat = userLocationLat;
                            lastSelectedLong = userLocationLong;
                            // optDouble defaults give 0,0 when lat/lng are missing, which counts
                            // as no result, so the marker is removed and the camera is centred.
                            if (userLocationLat == 0 && userLocationLong == 0) {
                                if (marker != null) {
                                    marker.remove();
                                }
                                MapZoomToCenter();
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getLocalizedMessage());
                        // Any parse failure sets the -1,-1 sentinel, which onClick rejects while
                        // the street field has text.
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
            // Empty text or offline also sets -1,-1, so the state matches a failed lookup.
            userLocationLat = -1;
            userLocationLong = -1;
            lastSelectedLat = userLocationLat;
            lastSelectedLong = userLocationLong;
            if (marker != null) {
                marker.remove();
            }
            Functions.showToast(getActivity(), "Please select a location within limits by manually entering an address or by tapping on the map to drop a pin with in boundaries.");
            MapZoomToCenter();
            MainActivity.dismissProgressDialog();
            nextBT.setEnabled(true);
        }
    }

    /**
     * Boxed parameters make the null check meaningful. The dialog is dismissed by
     * FetchAddress.onPostExecute, and a task cancelled here gets no onPostExecute, so only the
     * newest task ends the dialog.
     */
    public void getAddressLines(Double latitude, Double longitude) {
        MainActivity.showProgressDialog();
        nextBT.setEnabled(false);
        if (latitude != null && longitude != null && Constants.isOnline(getActivity())) {
            try {
                if (fetchAddress != null) {
                    fetchAddress.cancel(true);
                }
                fetchAddress = new FetchAddress();
                fetchAddress.execute(new LatLng(latitude, longitude));
            } catch (Exception e) {
                Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
                MainActivity.dismissProgressDialog();
                nextBT.setEnabled(true);
            }
            Functions.hideKeyboard(getActivity(), v);
        } else {
            Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            MainActivity.dismissProgressDialog();
            nextBT.setEnabled(true);
        }
    }

    public void asynAddress() {
    }

    /* Check whether the point lies inside the KML polygons */
    private boolean checkLocationIsUnderRect(double lat, double lng) {
        boolean isInArea = false;
        if (kmlLayer != null) {
            LatLng latLng = new LatLng(lat, lng);
            List<KmlPolygon> result = Functions.getPolygons(kmlLayer.getContainers());
            isInArea = Functions.liesOnPolygon(result, latLng);
        }
        return isInArea;
    }

    /* Check for KML download or not */
    private void checkForKMLDownload() {
        // Resetting the flag sends onClick and MapZoomToCenter down the radius and city-centre
        // paths. A position is fetched only if none is set yet.
        isKMLAvail = false;
        if (userLocationLat == 0 && userLocationLong == 0) {
            setUserLocationitNeeded(checkUserLocation());
        }
    }

    /* Return user current location */
    private boolean checkUserLocation() {
        // Tries the map's my-location first, then the GPS tracker, and falls back to the first
        // cityInfo point. It returns false for the fallback and for a 0,0 reading.
        boolean isLatLongaAvilable = true;
        if (googleMap != null && googleMap.getMyLocation() != null) {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();
            if (userLocationLat == 0 && userLocationLong == 0) {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                isLatLongaAvilable = false;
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
                    isLatLongaAvilable = false;
                }
            } else {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                isLatLongaAvilable = false;
            }
        }
        return isLatLongaAvilable;
    }

    /*Check location is valid or not*/
    private void setUserLocationitNeeded(boolean isLatLongaAvilable) {
        // A false result discards the fallback coordinates at once, so the fields end at 0,0 and
        // the camera shows the default area.
        if (isLatLongaAvilable) {
            setLocationDependOnZone(true);
        } else {
            userLocationLat = 0;
            userLocationLong = 0;
            lastSelectedLat = 0;
            lastSelectedLong = 0;
            Functions.showToast(getActivity(), getActivity().getString(R.string.not_determin_location));
            MapZoomToCenter();
        }
    }

    /* check location is within the city radius or not */
    private void setLocationDependOnZone(boolean inCountryFlag) {
        // Moves the camera to any non-zero point. A point outside the limit also clears the street
        // text, so onClick will ask for a location again.
        Location loc1 = new Location("");
        loc1.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
        loc1.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));

        Location loc2 = new Location("");
        loc2.setLatitude(userLocationLat);
        loc2.setLongitude(userLocationLong);
        double distanceInCountry = Functions.getDistanceinMile(loc1, loc2);

        if (!(userLocationLat != 0 && userLocationLong != 0 && distanceInCountry <= cityRadious)) {
            Street_Edt.setText("");
            if (userLocationLat != 0 && userLocationLong != 0) {
                setMarkerForZoom();
            }
        } else {
            setMarkerForZoom();
        }
    }

    /* Move camera to the user location */
    private void setMarkerForZoom() {
        // Zoom 16 is used here, in MapZoomToCenter and for suggestions, so every jump lands at
        // street level.
        if (googleMap == null) {
            return;
        }
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(userLocationLat, userLocationLong))
                .zoom(16.0f).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /* Move to default location */
    private void MapZoomToCenter() {
        // With KML, it fits the polygon bounds with 50 px padding; otherwise it centres on the
        // first cityInfo point.
        if (googleMap == null) {
            return;
        }
        if (isKMLAvail) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()),
                            Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude())))
                    .zoom(16.0f).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Empty because suggestion lookups depend only on the final text handled in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Reverse-geocodes one point into the first address line of the first Geocoder result.
     */
    private class FetchAddress extends AsyncTask<LatLng, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            String addressText = "";
            try {
                List<Address> addresses;
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                addresses = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                // No results make get(0) throw IndexOutOfBoundsException, which the catch absorbs,
                // so the field is set to an empty string.
                addressText = (addresses.get(0).getAddressLine(0) == null) ? "" : addresses.get(0).getAddressLine(0);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {
            super.onPostExecute(addressText);
            MainActivity.dismissProgressDialog();
            nextBT.setEnabled(true);
            // Detaching selfRef stops this text from starting a suggestion request; it is
            // reattached right after.
            Street_Edt.removeTextChangedListener(selfRef);
            Street_Edt.setText(addressText);
            Street_Edt.addTextChangedListener(selfRef);
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Texts shorter than three characters cancel nothing. Typing "Mai" then "Main" within 500
        // ms sends one request, and editable.toString() is read when the task fires.
        if (editable.length() >= 3) {
            if (timer != null) {
                timer.cancel();
            }
            if (searchAddressTextAPI != null) {
                searchAddressTextAPI.cancel(true);
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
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

    /**
     * Posts the typed text to Utils.GETGOOGLESUGGESTION. On response_code 0 it replaces the
     * suggestion list from response_data, which sits inside response_status. Other codes leave the
     * old suggestions in place.
     */
    private void call_getSuggestionAddress(final String address) {
        /* address suggestion API */
        MultipartEntity parameters = new MultipartEntity();
        try {
            // Errors while adding parts are swallowed, so the request can go out with only the
            // parts added before the failure.
            parameters.addPart("api_version", new StringBody("3.7"));
            parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
            parameters.addPart("city_id", new StringBody(Utils.city_UDID));
            parameters.addPart("menu_id", new StringBody(Constants.parent_id));
            parameters.addPart("address", new StringBody(address));
        } catch (Exception e) {
        }

        searchAddressTextAPI = new Connection(Utils.GETGOOGLESUGGESTION, parameters) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonResponseStatus = jsonObject.getJSONObject("response_status");
                        int responseCode = jsonResponseStatus.getInt("response_code");

                        if (responseCode == 0) {
                            JSONArray jsonArray = jsonResponseStatus.getJSONArray("response_data");
                            addressModelArrayList.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AddressModel model = new AddressModel();
                                    JSONObject address = jsonArray.getJSONObject(i);
                                    model.setFormatted_address(address.optString("formatted_address", ""));
                                    // Missing coordinates default to 0, which onClick later treats
                                    // as no location.
                                    model.setLatitude(address.optDouble("latitude", 0));
                                    model.setLongitude(address.optDouble("longitude", 0));
                                    addressModelArrayList.add(model);
                                }
                            }
                            autocompleteAddressAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                super.onPostExecute(result);
            }
        };
        // The request object is stored even when offline, so the next keystroke's cancel call
        // still has a target.
        if (Constants.isOnline(getActivity())) {
            searchAddressTextAPI.execute();
        } else {
            Functions.showToast(getActivity(), getString(R.string.no_internet));
        }
    }

    /**
     * Anonymous listeners cannot use this to refer to the fragment, so they attach and detach the
     * watcher through this field.
     */
    OnpLocation_Fr selfRef = this;

    /**
     * Binds the adapter to the shared list, moves the camera on a picked suggestion and geocodes
     * on done. The done listener handles only IME_ACTION_DONE, and reloadLocalData may replace or
     * remove it later.
     */
    private void setAutoCompleteText() {
        autocompleteAddressAdapter = new AutocompleteAddressAdapter(getActivity(), addressModelArrayList);
        Street_Edt.setAdapter(autocompleteAddressAdapter);
        Street_Edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // The watcher is detached while the formatted address is written; the catch
                    // absorbs any exception raised while applying the choice.
                    if (addressModelArrayList.get(pos) != null && Street_Edt != null && pos < addressModelArrayList.size()) {
                        Street_Edt.removeTextChangedListener(selfRef);
                        Street_Edt.setText(addressModelArrayList.get(pos).getFormatted_address());
                        moveCameraToSelectedLocation(addressModelArrayList.get(pos));
                        Street_Edt.addTextChangedListener(selfRef);
                    }
                } catch (Exception e) {
                }
            }
        });
        Street_Edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getLocationFromAddress();
                    Functions.hideKeyboard(getActivity(), v);
                    handled = true;
                }
                return handled;
            }
        });

        Street_Edt.addTextChangedListener(this);
    }

    /**
     * Sets ignoredCameraMove before moving the camera. The debounced camera callback then takes
     * the coordinates from the new target but keeps the suggestion's text instead of
     * reverse-geocoding.
     */
    private void moveCameraToSelectedLocation(AddressModel googleAddress) {
        try {
            double lat = googleAddress.getLatitude();
            double lang = googleAddress.getLongitude();
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lang))
                    .zoom(16.0f).build();
            ignoredCameraMove = true;
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
        }
    }
}
