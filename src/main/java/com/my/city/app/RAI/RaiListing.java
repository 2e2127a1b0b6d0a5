/*
 * Shows a city's issue-reporting menu as a fragment with three tabs: a category list that starts a
 * new report, a Google map of reported issues grouped into clusters over an optional KML boundary,
 * and a paged list of reported issues sorted newest first. Issues are fetched page by page from
 * the server with status and issue-type filters. The pages build up in arrReportedIssueClone and
 * are copied or filtered into arrReportedIssue, which the list adapter, the cluster items and the
 * detail screen all index. Much of the state is shared through static fields of Constants,
 * MainActivity and this class. The order of setup matters: onCreate builds the tab drawables, then
 * onViewCreated runs initUI (which creates the map), then initComponent (which builds the tabs and
 * clicks the default one), and only then sends the first request.
 */
package com.my.city.app.RAI;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPolygon;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_ListingIssueTypeAlertAdapter;
import com.my.city.app.adapter.RAI_ListingNewAdapter;
import com.my.city.app.adapter.RAI_ListingStatusAlertAdapter;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.beans.RAIListing_Status;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns both the map and the list views. It acts as click, pull-to-refresh, load-more
 * and back-load listener for itself, so most user actions come back through the methods of this
 * one class.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RaiListing extends Fragment implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener,
        LoadMoreListView.OnRefreshListener, CommonFragment.FragmentBackLoadListener {
    /** to show map **/
    private static int ZOOM_LEVEL = 14;
    /**
     * Filled with exactly tabCount tab views by initComponent; tabButtonClick walks it to restyle
     * every tab after a click.
     */
    private List<LinearLayout> tab_Buttons;
    private MapView mMapView;

    /**
     * Index of the current tab: 0 is the new-report category list, 1 the map and 2 the issue list.
     * It is static, so it outlives a recreated fragment, and initComponent uses it to choose which
     * tab is drawn as selected.
     */
    public static int selectedCategory = 0;
    /**
     * True while a KML URL is configured and its layer has not failed to load; MapZoomToCenter and
     * setLocationDependOnZone use it to choose between the KML bounds and the city centre.
     */
    public static boolean isKMLAvail = false;
    private GoogleMap googleMap;
    private LoadMoreListView listView;
    private FrameLayout frameLayout;
    private LinearLayout ll_bottom, ll_bottomContent, ll_main;
    private LinearLayout menuTab_Container;
    private GradientDrawable leftCorner_light, rightcorner_light, leftCorner_dark,
            rightcorner_dark, tabContainerDrawable;
    private TextView txt_filter, txt_status, txt_issuetype, txt_close,
            txt_label_status, txt_label_issuetype;
    private String CatId = "", parentName = "", parentId = "";
    /**
     * Root view of the fragment, set in onViewCreated; initUI looks up every child view through
     * it, so it must be assigned before initUI runs.
     */
    public static View v;
    /**
     * Issues currently shown in the list and used for map markers. Cluster item indexes and list
     * positions point into this list, so any change to it must be followed by an adapter notify or
     * populateClusterManager.
     */
    private ArrayList<ReportedIssue> arrReportedIssue = new ArrayList<ReportedIssue>();
    /**
     * Status choices for the filter dialog, built once from the first successful response and kept
     * afterwards along with their selected flags.
     */
    private ArrayList<RAIListing_Status> arrStatus = new ArrayList<RAIListing_Status>();
    /**
     * Issue-type choices for the filter dialog; each item's selected flag drives both the server
     * filter and getFilteredData.
     */
    private List<RaiCategory> arrIssueTypeCategories = new ArrayList<RaiCategory>();
    private RAI_ListingNewAdapter newAdapter;
    /**
     * offset is the index of the first issue requested and count is the page size sent as "limit",
     * so with 50 the second page starts at index 50.
     */
    private int offset = 0, count = 50;
    private AlertDialog alertDialog = null;
    private ClusterItemBean clickedClusterItem;
    private ClusterManager<ClusterItemBean> clusterManager;
    /**
     * Marker items rebuilt from arrReportedIssue each time populateClusterManager runs.
     */
    private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Set just before a request is executed and cleared in its onPostExecute; refresh, load-more
     * and the filter dialogs only start a new request while it is false.
     */
    private boolean isApiCalling = false;
    /**
     * Categories of the current menu read from the local database; the new-report tab lists them
     * and the position of a tapped row indexes into them.
     */
    private  List<RaiCategory> mRaiCategories = new ArrayList<>();
    /**
     * Raw "has_more" value from the last response. It stays empty until the first response
     * arrives, and onLoadMore treats empty the same as "yes".
     */
    private String hasMore = "";

    Dialog logInDialog;
    public double userLocationLong;
    /**
     * Bounds of the loaded KML shapes; MapZoomToCenter fits the camera to them with 50 pixels of
     * padding.
     */
    private LatLngBounds bounds;
    private KmlLayer kmlLayer;
    private GetKml getKml;
    TextView tvCross, tvsubHeader;
    CustomTextView cancelBt, submitBt;
    EditText firstName, lastName, eMail, phoneNumber;
    AlertDialogManager alertManager;
    private MapWrapperLayout mapWrapperLayout;
    /**
     * Last camera target and zoom recorded by setCameraChangeListener; MapZoomToCenter returns to
     * them when no KML is available.
     */
    private LatLng lastTarget = null;
    private float lastZoomLevel = ZOOM_LEVEL;
    /**
     * Builds the tinted tab drawables here so they exist before onViewCreated calls initComponent,
     * which assigns them to the tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDrawable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the shared menu title and colours to the activity's action bar and hides the
        // phone button before inflating the layout.
        MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.fragment_rai_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for CommonFragment's back-load callback, which arrives in onFragmentVisible.
        CommonFragment.registerChildLoadListener(this);
        try
        {
            v = view;
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            // If a category was already chosen in an earlier visit, the fragment goes straight to
            // that category's subcategory screen. Otherwise every report-draft navigation flag and
            // all saved draft forms are reset, so a new report starts empty.
            if (Constants.selCategory > -1 && !Constants.selCategory_id.equalsIgnoreCase("")) {
                performing = true;
                showNextSubCategory(Constants.selCategory);
            } else {
                Constants.performOn_zero = true;
                Constants.goto_Location = false;
                Constants.goto_Inspection = false;
                Constants.goto_Vehicle = false;
                Constants.goto_Addnotes = false;
                Constants.goto_Offender = false;
                Constants.goto_Victim = false;
                Constants.goto_Witness = false;
                Constants.goto_CommendOfficer = false;
                Constants.goto_FormData = false;
                Constants.selRaiCategory = null;
                Constants.mSubcategoryList = new ArrayList<>();
                AppPreference.getInstance(MainActivity.instance).removeLocationForm();
                AppPreference.getInstance(MainActivity.instance).removeInspectionForm();
                // The bound is inclusive, so vehicle forms 0 through vehicalTotal are removed;
                // with vehicalTotal of 2 that is three forms.
                for (int i = 0; i <= Constants.vehicalTotal; i++) {
                    AppPreference.getInstance(MainActivity.instance).removeVehicleForm(i);
                }
                AppPreference.getInstance(MainActivity.instance).removeOffender();
                AppPreference.getInstance(MainActivity.instance).removeVictim();
                AppPreference.getInstance(MainActivity.instance).removeWitness();
                AppPreference.getInstance(MainActivity.instance).removeCommender();
                AppPreference.getInstance(MainActivity.instance).removeFormData();
            }
            UILApplication.gpsTracker.getLocation();
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            if (MainActivity.instance != null) {
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
            }
            // initUI must come first: it sets mapWrapperLayout and mMapView, which the default tab
            // click fired inside initComponent uses.
            initUI(savedInstanceState);
            initComponent();
            offset = 0;
            // Loads the first page; the response handler clears both issue lists because the index
            // is 0.
            call_getReportedIssue(offset);

            // With only one report menu, the sliding menu is disabled and the left slider icon
            // becomes a shortcut that opens MyReports_Fr.
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);
                MainActivity.imgViewLeftSlider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Fragment fragment = new MyReports_Fr();
                        ft.replace(R.id.content_frame, fragment);
                        // The back-stack entry is named after the class of the fragment being
                        // replaced.
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                        ft.commit();
                    }
                });
            }
        } catch (InflateException e) {
        }
    }
    /**
     * Looks up the views, wires the filter bar and creates the map. runOnUiThread runs its
     * Runnable at once when called on the UI thread, as it is from onViewCreated, so the map
     * fields are set before this method returns.
     */
    private void initUI(final Bundle savedInstanceState) {
        parentId = Constants.parent_id;
        parentName = Constants.parent_name;
        tab_Buttons = new ArrayList<LinearLayout>();
        v.findViewById(R.id.nws_dvdr1).setBackgroundColor(Constants.font_color);
        v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
        v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);
        v.findViewById(R.id.nws_dvdr4).setBackgroundColor(Constants.font_color);
        v.findViewById(R.id.nws_dvdr5).setBackgroundColor(Constants.font_color);
        listView = (LoadMoreListView) v.findViewById(R.id.listView);

        ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        frameLayout = (FrameLayout) v.findViewById(R.id.frame_news);
        ll_bottomContent = (LinearLayout) v.findViewById(R.id.ll_bottomContent);
        menuTab_Container = (LinearLayout) v.findViewById(R.id.ll_tab_container);
        txt_filter = (TextView) v.findViewById(R.id.txt_filter);
        txt_status = (TextView) v.findViewById(R.id.txt_status);
        txt_issuetype = (TextView) v.findViewById(R.id.txt_issuetype);
        txt_label_issuetype = (TextView) v.findViewById(R.id.txt_label_issuetype);
        txt_close = (TextView) v.findViewById(R.id.txt_close);
        txt_label_status = (TextView) v.findViewById(R.id.txt_label_status);

        txt_filter.setOnClickListener(this);
        txt_close.setOnClickListener(this);
        txt_status.setOnClickListener(this);
        txt_issuetype.setOnClickListener(this);
        // Image display options for the info-window thumbnail, sized at 84 density-independent
        // pixels.
        options = Functions.getDisplayOptions(MainActivity.instance,
                (int)(84 * Global.density), true);
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                // MapsInitializer must run before any map objects such as camera updates are
                // created.
                MapsInitializer.initialize(getActivity());
                mMapView = (MapView) v.findViewById(R.id.map);
                mapWrapperLayout = (MapWrapperLayout) v.findViewById(R.id.map_relative_layout);
                mapWrapperLayout.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
                // A MapView must receive the fragment's lifecycle calls itself; onCreate is
                // forwarded here, and onResume, onPause and onDestroy are forwarded in the
                // matching methods below.
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();// needed to get the map to display immediately
                // getMap can return null, for example when map services are unavailable, so all
                // map setup below is skipped in that case.
                googleMap = mMapView.getMap();

                if (googleMap != null) {
                    // The return value is ignored; the call sets the static dirFile, which
                    // GetKml.doInBackground reads, so it must happen before any KML download.
                    getKmlDirectory();
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    clusterManager = new ClusterManager<ClusterItemBean>(MainActivity.instance, googleMap);
                    // Forwards camera moves to the cluster manager so clusters are recomputed at
                    // the new zoom. populateClusterManager later replaces this with
                    // setCameraChangeListener.
                    googleMap.setOnCameraChangeListener(getCameraChangeListener());
                    // Marker taps are routed to the cluster manager, which then calls the
                    // item-click listener set in setting_MapInfo_Window.
                    googleMap.setOnMarkerClickListener(clusterManager);
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    // The markers are built only after the map has finished loading.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            populateClusterManager();
                        }
                    });
                }
                mapWrapperLayout.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Replaces the camera listener with one that also remembers the target and zoom in lastTarget
     * and lastZoomLevel, so MapZoomToCenter can return to the same view. Any exception, such as a
     * null map, is swallowed.
     */
    public void setCameraChangeListener()
    {
        try {
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    lastTarget = cameraPosition.target;
                    lastZoomLevel = cameraPosition.zoom;
                    clusterManager.onCameraIdle();
                }
            });
        } catch (Exception e)
        {
        }
    }
    /**
     * Picasso target that sets the downloaded category background image on the list. SDK versions
     * up to and including JELLY_BEAN use the deprecated setBackgroundDrawable, and later versions
     * use setBackground.
     */
    Target categoryListBG = new Target() {
        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
            if (arg0 != null && getActivity() != null)
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    listView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), arg0));
                } else {
                    listView.setBackground(new BitmapDrawable(getActivity().getResources(), arg0));
                }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
        }
    };
    /**
     * True when the category list uses the custom background; it is passed to RAI_categoryAdapter.
     */
    private boolean isEnable_custom_bg = false;
    /**
     * Handles taps on the three tab buttons. It reads the tab index from the button's tag,
     * reconfigures the list, map and filter bar for that tab, and then restyles every tab so only
     * the tapped one looks selected.
     */
    View.OnClickListener tabButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            int tb_cnt = 0;
            LinearLayout temp;
            // Only the LinearLayout tab buttons carry the integer tag read below; the inner text
            // view's tag is not used here.
            if (arg0 instanceof LinearLayout) {
                if (tabCount > 0) {
                    // The tag is the index set in initComponent: 0 is the new-report category
                    // list, 1 the map and 2 the issue list.
                    selectedCategory = Integer.parseInt(arg0.getTag().toString());
                    if (selectedCategory == 0) {
                        // The login dialog opens when reporting anonymously has not been chosen
                        // and either a login is forced or no stored credentials exist. The
                        // category list is still set up behind the dialog.
                        if (!Constants.isReportIssueAnonymously) {
                            if (Constants.needToShowLogIn || !AppPreference.getInstance(getActivity()).hasLogInCredit()) {
                                Constants.needToShowLogIn = false;
                                Constants.isReportIssueAnonymously = false;
                                showLoginDialog();
                            }
                        }
                        // Removes the bottom margin because the filter bar is hidden on this tab.
                        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) ll_main.getLayoutParams();
                        lParam.bottomMargin = 0;
                        ll_bottom.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // A custom background is used when either the selected dashboard menu or
                        // the selected menu has enable_custom_bg set to "yes".
                        if ((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getEnable_custom_bg().equalsIgnoreCase("yes")) || (Constants.selectedMenu != null && Constants.selectedMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))) {
                            String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
                            if (url.startsWith("http://")) {
                                url = "https://" + url.substring(7);
                            }
                            // The top-bar colour shows behind the list until the image arrives in
                            // categoryListBG.
                            listView.setBackgroundColor(Constants.topBar_Color);
                            isEnable_custom_bg = true;
                            // An empty stored URL skips the download and leaves the plain colour.
                            if (!url.equalsIgnoreCase(""))
                                Picasso.with(getActivity()).load(url).into(categoryListBG);
                        } else {
                            listView.setBackgroundColor(Color.WHITE);
                            isEnable_custom_bg = false;
                        }
                        // The category list has no pull-to-refresh or paging, so both listeners
                        // are removed.
                        listView.blockOnRefresh(true);
                        listView.setOnRefreshListener(null);
                        listView.setOnLoadMoreListener(null);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                                // The login check runs again on every row tap, so a user who
                                // closed the dialog without saving is asked again unless anonymity
                                // was chosen.
                                if (!Constants.isReportIssueAnonymously
                                        && (Constants.needToShowLogIn || !AppPreference.getInstance(getActivity()).hasLogInCredit())) {
                                    Constants.needToShowLogIn = false;
                                    Constants.isReportIssueAnonymously=false;
                                    showLoginDialog();
                                } else {
                                    // Row positions are one greater than mRaiCategories indexes,
                                    // so row 1 opens category 0.
                                    final RaiCategory raiCategory = mRaiCategories.get(position - 1);
                                    // When the category has a disclaimer, the positive button's
                                    // label follows a fixed precedence: call when a disclaimer
                                    // number exists, else open when a URL exists, else continue.
                                    if (raiCategory.getDisclaimer_enabled().equalsIgnoreCase("yes")) {
                                        int positiveBT;
                                        if(!raiCategory.getDisclaimer_number().equalsIgnoreCase("")){
                                            positiveBT=R.string.alert_call;
                                        } else {
                                            if(!raiCategory.getDisclaimer_url().equalsIgnoreCase("")){
                                                positiveBT =R.string.alert_open;
                                            }else{
                                                positiveBT =R.string.alert_continue;
                                            }

                                        }
                                        alertManager = new AlertDialogManager(getActivity(), false, raiCategory.getDisclaimer_title().toString(), raiCategory.getDisclaimer_text(), getString(positiveBT), getString(R.string.alert_cancel), new AlertDialogManager.AlertListener() {

                                            @Override
                                            public void onAlertClick(int buttonClicked) {
                                                // The positive action follows the same precedence as
                                                // the label: it dials the number, else opens the
                                                // URL, and only when neither exists does it move on
                                                // to the category. Both buttons hide the dialog.
                                                if (buttonClicked == DialogInterface.BUTTON_POSITIVE) {
                                                    if(!raiCategory.getDisclaimer_number().equalsIgnoreCase("")){
                                                        Functions.callPerson(getActivity(),  raiCategory.getDisclaimer_number());
                                                    }
                                                    else {
                                                        if(!raiCategory.getDisclaimer_url().equalsIgnoreCase("")){
                                                            Functions.openWebURL(getActivity(), raiCategory.getDisclaimer_url(),true);
                                                        }else{
                                                            onCategoryClick(view, position - 1);
                                                        }
                                                    }
                                                    alertManager.hide();
                                                } else if (buttonClicked == DialogInterface.BUTTON_NEGATIVE) {
                                                    alertManager.hide();
                                                }
                                            }
                                        }, true);
                                        alertManager.show();
                                    } else {
                                        // Clears any subcategory selection left from an earlier
                                        // category before moving on.
                                        Constants.mSubcategoryList = new ArrayList<>();
                                        onCategoryClick(view, position - 1);
                                    }
                                }
                            }
                        });
                        mapWrapperLayout.setVisibility(View.GONE);
                        // showCategories reads the categories if needed and sets the category
                        // adapter on the list.
                        showCategories();
                    }
                    else if (selectedCategory == 1)
                    {
                        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) ll_main.getLayoutParams();
                        // Leaves room for the filter bar: 36 dp is converted to pixels, so a
                        // density of 2 gives a 72-pixel margin.
                        lParam.bottomMargin = (int) (36 * Global.density);
                        ll_bottom.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        mapWrapperLayout.setVisibility(View.VISIBLE);
                        mMapView.setVisibility(View.VISIBLE);
                        // Rebuilds the markers from the current arrReportedIssue.
                        populateClusterManager();
                    }
                    else
                    {
                        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) ll_main.getLayoutParams();
                        lParam.bottomMargin = (int) (36 * Global.density);
                        ll_bottom.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        // The issue list is the only tab with pull-to-refresh and paging, so it
                        // re-attaches this fragment as both listeners.
                        listView.blockOnRefresh(false);
                        listView.setOnRefreshListener(RaiListing.this);
                        listView.setOnLoadMoreListener(RaiListing.this);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Subtracts one from the row position, in the same way as the
                                // category list, to index arrReportedIssue.
                                moveToRaiDetail(position - 1);
                            }
                        });
                        mapWrapperLayout.setVisibility(View.GONE);
                        mMapView.setVisibility(View.VISIBLE);
                        // Sorts in descending order of submitted date: for dates 100 and 200 the
                        // comparator returns 1, so the issue dated 200 comes first.
                        Collections.sort(arrReportedIssue, new Comparator<ReportedIssue>() {
                            @Override
                            public int compare(ReportedIssue first,
                                               ReportedIssue second) {
                                // newest first; equal dates compare as equal
                                if (first.getIssue_submitted_date() < second.getIssue_submitted_date()) {
                                    return 1;
                                }
                                return (first.getIssue_submitted_date() > second.getIssue_submitted_date()) ? -1 : 0;
                            }
                        });
                        // A new adapter is made over arrReportedIssue itself, so later changes to
                        // that list need only notifyDataSetChanged.
                        newAdapter = new RAI_ListingNewAdapter(getActivity(),arrReportedIssue);
                        listView.setAdapter(newAdapter);
                    }
                    // Restyles each tab. The selected tab gets the dark left-corner, dark
                    // right-corner or light-calendar fill by position, and the others get the
                    // light corners or the top-bar colour.
                    while (tb_cnt < tab_Buttons.size()) {
                        temp = tab_Buttons.get(tb_cnt);
                        CustomTextView tab_text = (CustomTextView) temp.findViewById(R.id.tv_tab_button);
                        if (selectedCategory == tb_cnt) {
                            tab_text.setTextColor(Constants.font_color);
                            if (tb_cnt == 0) {
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    tab_text.setBackgroundDrawable(leftCorner_dark);
                                } else {
                                    tab_text.setBackground(leftCorner_dark);
                                }
                            } else if (tb_cnt == tabCount - 1) {
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    tab_text.setBackgroundDrawable(rightcorner_dark);
                                } else {
                                    tab_text.setBackground(rightcorner_dark);
                                }
                            } else {
                                tab_text.setBackgroundColor(Constants.calendar_Light);
                            }
                        } else {
                            tab_text.setTextColor(Constants.font_color);
                            if (tb_cnt == 0) {
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    tab_text.setBackgroundDrawable(leftCorner_light);
                                } else {
                                    tab_text.setBackground(leftCorner_light);
                                }
                            } else if (tb_cnt == tab_Buttons.size() - 1) {
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    tab_text.setBackgroundDrawable(rightcorner_light);
                                } else {
                                    tab_text.setBackground(rightcorner_light);
                                }
                            } else {
                                tab_text.setBackgroundColor(Constants.topBar_Color);
                            }
                        }
                        tb_cnt++;
                    }
                }
            }
        }
    };

    /**
     * Number of tabs built by initComponent; tabButtonClick uses it to find the last tab for the
     * right-corner drawable.
     */
    private int tabCount = 3;

    /**
     * Colours the filter bar and tab container, builds the tab buttons, and finally clicks the
     * default tab so its content is set up.
     */
    private void initComponent() {
        frameLayout.setBackgroundColor(Constants.topBar_Color);
        ll_bottom.setBackgroundColor(Constants.topBar_Color);

        txt_filter.setTextColor(Constants.font_color);
        txt_status.setTextColor(Constants.font_color);
        txt_issuetype.setTextColor(Constants.font_color);
        txt_label_status.setTextColor(Constants.font_color);
        txt_label_issuetype.setTextColor(Constants.font_color);

        // setBackground exists only from JELLY_BEAN, so older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            menuTab_Container.setBackgroundDrawable(tabContainerDrawable);
        } else {
            menuTab_Container.setBackground(tabContainerDrawable);
        }

        menuTab_Container.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        // Removes tabs from an earlier view before new ones are added.
        menuTab_Container.removeAllViewsInLayout();
        // Categories are loaded before the default tab is clicked, because the category tab shows
        // them straight away.
        setRAICategoriesDataIfRequired();
        for (int tab_cnt = 0; tab_cnt < tabCount; tab_cnt++) {
            LinearLayout tab_button = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.tab_button, null);
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights give each tab the same share of the container's width.
            tabLayoutParams.weight = 1;
            CustomTextView tab_text = (CustomTextView) tab_button.findViewById(R.id.tv_tab_button);
            if (tab_cnt == 0) {
                tab_text.setText(R.string.rai_new_listing);
            } else if (tab_cnt == 1) {
                tab_text.setText(R.string.rai_map_listing);
            } else if (tab_cnt == 2) {
                tab_text.setText(R.string.rai_list_listing);
            }
            // The text's tag is not read by the click handler; the handler reads the button's tag
            // set below.
            tab_text.setTag(tab_cnt);
            // The selected tab uses the dark drawables and the others the light ones, matching
            // tabButtonClick.
            if (tab_cnt == selectedCategory) {
                tab_text.setTextColor(Constants.font_color);
                if (tab_cnt == 0) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        tab_text.setBackgroundDrawable(leftCorner_dark);
                    } else {
                        tab_text.setBackground(leftCorner_dark);
                    }
                } else if (tab_cnt == tabCount - 1) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        tab_text.setBackgroundDrawable(rightcorner_dark);
                    } else {
                        tab_text.setBackground(rightcorner_dark);
                    }
                } else {
                    tab_text.setBackgroundColor(Constants.calendar_Light);
                }
                // A lone tab would be both the first and the last, so it gets a copy of the
                // drawable with a 6-pixel corner radius.
                if (tabCount == 1) {
                    GradientDrawable cornered = (GradientDrawable) getResources()
                            .getDrawable(R.drawable.left_corner_slate).mutate();
                    cornered.setColorFilter(Constants.calendar_Light,
                            PorterDuff.Mode.SRC_ATOP);
                    cornered.setCornerRadius(6.0F);
                    tab_text.setBackgroundDrawable(cornered);
                }
            } else {
                tab_text.setTextColor(Constants.font_color);
                if (tab_cnt == 0) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        tab_text.setBackgroundDrawable(leftCorner_light);
                    } else {
                        tab_text.setBackground(leftCorner_light);
                    }
                } else if (tab_cnt == tabCount - 1) {
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        tab_text.setBackgroundDrawable(rightcorner_light);
                    } else {
                        tab_text.setBackground(rightcorner_light);
                    }
                } else {
                    tab_text.setBackgroundColor(Constants.topBar_Color);
                }
            }
            // The click handler parses this tag back into selectedCategory.
            tab_button.setTag(tab_cnt);
            tab_button.setOnClickListener(tabButtonClick);
            menuTab_Container.addView(tab_button, tabLayoutParams);
            tab_Buttons.add(tab_button);
        }
        // Picks the starting tab from the configured default screen: "new" clicks tab 0, "map" tab
        // 1, and any other value the list tab 2. performClick runs tabButtonClick at once.
        if (Constants.rai_default_screen.equalsIgnoreCase("new")) {
            menuTab_Container.getChildAt(0).performClick();
        } else if (Constants.rai_default_screen.equalsIgnoreCase("map")) {
            menuTab_Container.getChildAt(1).performClick();
        } else {
            menuTab_Container.getChildAt(2).performClick();
        }
    }

    /**
     * Queries the database only when the category list is null or empty, so a list already loaded
     * is reused. Any exception leaves the current list in place.
     */
    private void setRAICategoriesDataIfRequired() {
        try {
            if (mRaiCategories == null || (mRaiCategories != null && mRaiCategories.size() == 0)) {
                // The query is DBParser.getRaiCategory_Menu formatted with the current menu's
                // parent id.
                mRaiCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiCategory_Menu, Constants.parent_id));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes the tab background drawables: the light variants are tinted with the top-bar colour,
     * the dark variants with calendar_Light, and the container with the font colour.
     */
    private void initDrawable() {
        leftCorner_light = (GradientDrawable) getResources().getDrawable(
                R.drawable.left_corner_slate);
        leftCorner_dark = (GradientDrawable) getResources().getDrawable(
                R.drawable.left_corner_slate);
        leftCorner_light.setColorFilter(
                Constants.topBar_Color,
                PorterDuff.Mode.SRC_ATOP);
        leftCorner_dark.setColorFilter(Constants.calendar_Light,
                PorterDuff.Mode.SRC_ATOP);
        rightcorner_light = (GradientDrawable) getResources().getDrawable(
                R.drawable.right_corner_slate);
        rightcorner_dark = (GradientDrawable) getResources().getDrawable(
                R.drawable.right_corner_slate);
        rightcorner_light.setColorFilter(
                Constants.topBar_Color,
                PorterDuff.Mode.SRC_ATOP);
        rightcorner_dark.setColorFilter(Constants.calendar_Light,
                PorterDuff.Mode.SRC_ATOP);

        // The container drawable is what shows between the tab buttons when initComponent sets it
        // as the container's background.
        tabContainerDrawable = (GradientDrawable) getResources()
                .getDrawable(R.drawable.rounded_slate_shape);
        tabContainerDrawable.setColorFilter(
                Constants.font_color,
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMapView is null before initUI runs and after onDestroyView, so the forwarding is
        // guarded.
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
            // Nulling the field after destroying the map stops onResume and onPause from
            // forwarding to a destroyed view.
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the activity's shared worker thread when this fragment is destroyed, and clears
        // the reference.
        if (MainActivity.instance != null && MainActivity.instance.thread != null) {
            MainActivity.instance.thread.interrupt();
            MainActivity.instance.thread = null;
        }
    }

    /**
     * Shared handler for the filter-bar texts and the login dialog's buttons, which
     * showLoginDialog registers on this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_filter:
                // The filter panel expands only when hidden and collapses only when visible, so
                // repeated taps do nothing.
                if (ll_bottomContent.getVisibility() == View.GONE) {
                    Functions.expand(ll_bottomContent);
                }
                break;
            case R.id.txt_status:
                showStatusAlert();
                break;
            case R.id.txt_issuetype:
                showIssueTypeAlert();
                break;
            case R.id.txt_close:
                if (ll_bottomContent.getVisibility() == View.VISIBLE) {
                    Functions.collapse(ll_bottomContent);
                }
                break;
            // Closing the login dialog leaves the screen through a simulated back key when user
            // information is required; otherwise it turns on anonymous reporting.
            case R.id.tvCross:
            case R.id.rai_login_cancel:
                logInDialog.dismiss();
                if (AppPreference.getInstance(getActivity()).isUser_info_required())
                {
                    Constants.isReportIssueAnonymously=false;
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                else
                    Constants.isReportIssueAnonymously=true;
                break;
            // Submit turns anonymous reporting off before validating, so a failed validation still
            // leaves it off.
            case R.id.rai_login_submit:
                Constants.isReportIssueAnonymously=false;
                validateLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads from the first page unless a request is already running. The refresh indicator is
     * ended either way, and again when the response arrives.
     */
    @Override
    public void onRefresh()
    {
        if (!isApiCalling)
        {
            offset = 0;
            call_getReportedIssue(offset);
        }
        listView.onRefreshComplete();
    }

    /**
     * Requests the next page while the server said "yes" or has not answered yet.
     */
    @Override
    public void onLoadMore()
    {
        if (!isApiCalling && (hasMore.equalsIgnoreCase("yes") || hasMore.trim().length() == 0))
        {
            // The next page starts after the issues already fetched, so 50 fetched issues give an
            // offset of 50. With none fetched, the offset is left unchanged.
            if (arrReportedIssueClone != null && arrReportedIssueClone.size() > 0) {
                offset = arrReportedIssueClone.size();
            }
            call_getReportedIssue(offset);
        }
        listView.onLoadMoreComplete();
    }

    /**
     * Every issue fetched across pages, before client-side filtering; getFilteredData and paging
     * work from this list.
     */
    private ArrayList<ReportedIssue> arrReportedIssueClone = new ArrayList<ReportedIssue>();

    /**
     * Posts a paged multipart request for reported issues of the current menu, with status and
     * issue-type filters packed as JSON. The response replaces or extends both issue lists and
     * refreshes whichever tab is showing.
     */
    private void call_getReportedIssue(final int index)
    {
        Connection httpRequest = null;
        MultipartEntity parameters = new MultipartEntity();
        try
        {
            parameters.addPart("api_version", new StringBody("3.7"));
            parameters.addPart("device_id", new StringBody(
                    Constants.android_DeviceId));
            parameters.addPart("city_id", new StringBody(Utils.city_UDID));
            parameters.addPart("menu_id", new StringBody(Constants.parent_id));
            // index is the offset of the first issue wanted and limit the page size, so index 50
            // with limit 50 asks for issues 50 to 99.
            parameters.addPart("index", new StringBody(index + ""));
            parameters.addPart("limit", new StringBody(count + ""));

            JSONObject jsonObject = new JSONObject();
            String status = getSelectedStatusCSV();
            // When every status is selected the server is sent "all". Splitting an empty string
            // gives one element, so with no statuses loaded yet the empty string is sent as it is.
            if (arrStatus.size() == status.toString().split(",").length) {
                status = "all";
            }
            jsonObject.put("status", status);
            // Issue types are sent as the comma-joined names of the selected categories.
            jsonObject.put("issue_type", getSelectedIssueTypeCSV());
            parameters.addPart("FilterOptions", new StringBody(jsonObject
                    .toString()));
            parameters.addPart("api_version", new StringBody("3.7"));
        }
        catch (Exception e1) {
        }

        // Connection is given the endpoint and parameters; onPostExecute runs with the response
        // text on the UI thread.
        httpRequest = new Connection(Utils.GETRAI, parameters)
        {
            @Override
            protected void onPostExecute(String result)
            {
                // An empty or null result skips parsing, but the flags and dialogs are still reset
                // below.
                if (result != null && result.length() > 0)
                {
                    try
                    {
                        JSONObject json = new JSONObject(result);
                        JSONObject jsonResponseStatus = json.getJSONObject("response_status");
                        // Load-more is only attached while the server reports more pages;
                        // onLoadMore also reads hasMore.
                        hasMore = jsonResponseStatus.optString("has_more", "");
                        if (jsonResponseStatus.optString("has_more", "").equalsIgnoreCase("yes")) {
                            listView.setOnLoadMoreListener(RaiListing.this);
                        }
                        else {
                            listView.setOnLoadMoreListener(null);
                        }
                        // A response_code of 0 is success; any other code clears both lists and
                        // shows the server's message.
                        if (jsonResponseStatus.optInt("response_code", -1) == 0) {
                            // The first page replaces the data, so a refresh or a new filter does
                            // not mix old and new issues.
                            if (index == 0)
                            {
                                arrReportedIssue.clear();
                                arrReportedIssueClone.clear();
                            }
                            ArrayList<ReportedIssue> tempArray = UILApplication.application.responseParser.parse_ReportedIssues(jsonResponseStatus.getJSONArray("response_data"));
                            // Statuses are built once from the first successful response; later
                            // responses keep the existing objects and their selected flags.
                            if (arrStatus == null || (arrStatus != null && arrStatus.size() == 0))
                            {
                                arrStatus = getStatusFromJSON(jsonResponseStatus.getJSONObject("status"), jsonResponseStatus.getJSONObject("status_color"));
                            }
                            // When the server lists filtered issue-type ids, the choices are the
                            // matching categories from the database, loaded once. Otherwise they
                            // are all categories of the menu.
                            if (jsonResponseStatus.has("filtered_issue_type_ids"))
                            {
                                if (arrIssueTypeCategories == null || (arrIssueTypeCategories != null && arrIssueTypeCategories.size() == 0))
                                {
                                    String filtered_issue_type_ids = "";
                                    if (jsonResponseStatus.getString("filtered_issue_type_ids").length() > 0)
                                    {
                                        // Turns the pipe-separated ids into the comma list the
                                        // query expects, so "3|7" becomes "3,7".
                                        filtered_issue_type_ids = jsonResponseStatus.getString("filtered_issue_type_ids").replace("|", ",");
                                        arrIssueTypeCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiIssueTypeCategory, Constants.parent_id, filtered_issue_type_ids));
                                    }
                                    else
                                    {
                                        arrIssueTypeCategories = new ArrayList<RaiCategory>();
                                    }
                                }
                            }
                            else
                            {
                                // addAll copies references, so the selected flags on these choices
                                // are stored on the same objects as mRaiCategories.
                                arrIssueTypeCategories = new ArrayList<RaiCategory>();
                                arrIssueTypeCategories.addAll(mRaiCategories);
                            }

                            // Appends the page to the full list, then rebuilds the displayed list
                            // from it. A client-side filter applied earlier is therefore replaced
                            // by the server's filtered result.
                            arrReportedIssueClone.addAll(tempArray);
                            arrReportedIssue.clear();
                            arrReportedIssue.addAll(arrReportedIssueClone);
                        }
                        else
                        {
                            arrReportedIssueClone.clear();
                            arrReportedIssue.clear();
                            Toast.makeText(getActivity(), jsonResponseStatus.optString("response_message", ""), Toast.LENGTH_SHORT).show();
                        }

                        // Updates whichever tab is showing: the map rebuilds its markers, and the
                        // list re-sorts newest first and notifies its adapter. The category tab
                        // needs nothing.
                        if (selectedCategory != 0) {
                            if (selectedCategory == 1) {
                                populateClusterManager();
                            }
                            else
                            {
                                Collections.sort(arrReportedIssue, new Comparator<ReportedIssue>() {
                                    @Override
                                    public int compare(ReportedIssue first,
                                                       ReportedIssue second) {
                                        // newest first; equal dates compare as equal
                                        if (first.getIssue_submitted_date() < second.getIssue_submitted_date()) {
                                            return 1;
                                        }
                                        return (first.getIssue_submitted_date() > second.getIssue_submitted_date()) ? -1 : 0;
                                    }
                                });
                                newAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse errors are only printed; the cleanup below still runs.
                        System.out.println(e.getMessage());
                    }
                }
                // Runs for every response, including empty ones, so the next refresh or page can
                // start and the indicators and progress dialog are cleared.
                isApiCalling = false;
                listView.onLoadMoreComplete();
                listView.onRefreshComplete();
                super.onPostExecute(result);
                MainActivity.dismissProgressDialog();
            }
        };

        // Offline, the request is never executed, isApiCalling stays false and a toast is shown
        // instead.
        if (Constants.isOnline(getActivity()))
        {
            // The blocking progress dialog is shown only for the first page; later pages rely on
            // the list's load-more indicator.
            if (index == 0) {
                MainActivity.showProgressDialog();
            }
            isApiCalling = true;
            httpRequest.execute();
        }
        else
        {
            isApiCalling = false;
            Functions.showToast(getActivity(), getString(R.string.no_internet));
        }
    }

    /**
     * Joins the trimmed values of the selected statuses with commas, so selecting "Open" and
     * "Closed" gives "Open,Closed"; with none selected it returns an empty string.
     */
    private String getSelectedStatusCSV() {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < arrStatus.size(); i++) {
            if (arrStatus.get(i).isSelected()) {
                if (selected.length() == 0) {
                    selected.append(arrStatus.get(i).getStatusValue().trim());
                } else {
                    selected.append(",").append(arrStatus.get(i).getStatusValue().trim());
                }
            }
        }
        return selected.toString();
    }

    /**
     * Same join as getSelectedStatusCSV, over the selected issue-type category names.
     */
    private String getSelectedIssueTypeCSV() {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < arrIssueTypeCategories.size(); i++) {
            if (arrIssueTypeCategories.get(i).isSelected()) {
                if (selected.length() == 0) {
                    selected.append(arrIssueTypeCategories.get(i).getRai_cat_name().trim());
                } else {
                    selected.append(",").append(arrIssueTypeCategories.get(i).getRai_cat_name().trim());
                }
            }
        }
        return selected.toString();
    }

    /**
     * Turns the server's status object into filter choices. Each key becomes the status key, its
     * string value the status value, and the colour is taken from the same key in the colour
     * object. A key that throws JSONException is skipped.
     */
    private ArrayList<RAIListing_Status> getStatusFromJSON(JSONObject jsonObjectStatus, JSONObject jsonObjectStatusColor)
    {
        ArrayList<RAIListing_Status> arr = new ArrayList<>();
        @SuppressWarnings("unchecked")
        Iterator<String> iter = jsonObjectStatus.keys();
        while (iter.hasNext())
        {
            try {
                String key = iter.next();
                Object value = jsonObjectStatus.get(key);
                RAIListing_Status rs = new RAIListing_Status();
                rs.setStatusKey(key);
                rs.setStatusValue((String)value);
                rs.setStatusColor(getColorFromJSON(key, jsonObjectStatusColor));
                arr.add(rs);
            } catch (JSONException e) {}
        }
        return arr;
    }

    /**
     * Returns the colour whose key matches KEY, ignoring case, parsed with Color.parseColor. It
     * returns transparent when no key matches.
     */
    private int getColorFromJSON(String KEY, JSONObject jsonObjectStatusColor)
    {
        int color = Color.TRANSPARENT;
        @SuppressWarnings("unchecked")
        Iterator<String> iter = jsonObjectStatusColor.keys();
        while (iter.hasNext())
        {
            try {
                String key = iter.next();
                Object value = jsonObjectStatusColor.get(key);
                if(KEY.equalsIgnoreCase(key))
                {
                    color = Color.parseColor((String)value);
                    break;
                }
            } catch (JSONException e) {}
        }
        return color;
    }

    /**
     * Opens the status filter dialog. Its checkbox selects or clears every status, and Finish
     * applies the filter locally at once, updates the label and refetches the first page with the
     * new server filter.
     */
    private void showStatusAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.TranslucentDialog);
        // The dialog cannot be cancelled, so Finish is the only way out and always applies the
        // current selection.
        builder.setCancelable(false);
        View convertView = (View) LayoutInflater.from(getActivity()).inflate(R.layout.rai_listing_status_dialog, null);
        builder.setView(convertView);
        TextView view1 = (TextView)convertView.findViewById(R.id.txt_selectall);
        TextView txt_finish = (TextView)convertView.findViewById(R.id.txt_finish);
        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
        ListView listView = (ListView)convertView.findViewById(R.id.listView);

        // The adapter works on arrStatus directly, so toggling rows changes the selected flags
        // that the filters read.
        final RAI_ListingStatusAlertAdapter adapter = new RAI_ListingStatusAlertAdapter(getActivity(), arrStatus);
        listView.setAdapter(adapter);

        txt_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // alertDialog is the most recently shown filter dialog, which is the one this
                // button belongs to.
                if(alertDialog!=null){
                    if(ll_bottomContent.getVisibility()==View.VISIBLE)
                        Functions.collapse(ll_bottomContent);

                    // Filters the full list locally so the list and map update before the new
                    // server page arrives.
                    ArrayList<ReportedIssue> arrTemp = getFilteredData();
                    arrReportedIssue.clear();
                    arrReportedIssue.addAll(arrTemp);
                    if (newAdapter != null) {
                        newAdapter.notifyDataSetChanged();
                    }
                    if (selectedCategory == 1) {
                        populateClusterManager();
                    }
                    // Shows the selected statuses as a comma list, or blank when none are
                    // selected.
                    txt_status.setText(getSelectedStatusCSV());
                    // When a request is already running, no new one starts and its response
                    // overwrites the local filter.
                    if (!isApiCalling)
                    {
                        offset = 0;
                        call_getReportedIssue(offset);
                    }
                    alertDialog.dismiss();
                }
            }
        });

        // The select-all checkbox overwrites every status flag and redraws the rows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(int i=0;i<arrStatus.size();i++)
                    arrStatus.get(i).setSelected(isChecked);

                adapter.notifyDataSetChanged();
            }
        });
        alertDialog = builder.show();
    }

    /**
     * Issue-type counterpart of showStatusAlert. It uses the same dialog layout over
     * arrIssueTypeCategories and updates the issue-type label on Finish.
     */
    private void showIssueTypeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.TranslucentDialog);
        builder.setCancelable(false);
        View convertView = (View) LayoutInflater.from(getActivity()).inflate(R.layout.rai_listing_status_dialog, null);
        builder.setView(convertView);
        TextView view1 = (TextView)convertView.findViewById(R.id.txt_selectall);
        TextView txt_finish = (TextView)convertView.findViewById(R.id.txt_finish);
        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
        ListView listView = (ListView)convertView.findViewById(R.id.listView);

        // The adapter works on arrIssueTypeCategories directly, so selections land on the category
        // objects the filters read.
        final RAI_ListingIssueTypeAlertAdapter adapter = new RAI_ListingIssueTypeAlertAdapter(getActivity(), arrIssueTypeCategories);
        listView.setAdapter(adapter);

        txt_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(alertDialog!=null){
                    if(ll_bottomContent.getVisibility()==View.VISIBLE)
                        Functions.collapse(ll_bottomContent);

                    // Same immediate local filter and page refetch as the status dialog.
                    ArrayList<ReportedIssue> arrTemp = getFilteredData();
                    arrReportedIssue.clear();
                    arrReportedIssue.addAll(arrTemp);
                    if (newAdapter != null) {
                        newAdapter.notifyDataSetChanged();
                    }
                    if (selectedCategory == 1) {
                        populateClusterManager();
                    }
                    txt_issuetype.setText(getSelectedIssueTypeCSV());
                    if (!isApiCalling)
                    {
                        offset = 0;
                        call_getReportedIssue(offset);
                    }
                    alertDialog.dismiss();
                }
            }
        });

        // Selects or clears every issue type at once.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(int i=0;i<arrIssueTypeCategories.size();i++)
                    arrIssueTypeCategories.get(i).setSelected(isChecked);

                adapter.notifyDataSetChanged();
            }
        });
        alertDialog = builder.show();
    }

    /**
     * Filters the fetched issues in two stages: by the selected statuses, then by the selected
     * issue types, each compared without regard to case. A stage with nothing selected passes
     * everything through. For example, with only "Open" selected and no issue types, every open
     * issue is returned.
     */
    private ArrayList<ReportedIssue> getFilteredData() {
        ArrayList<ReportedIssue> arrSelectedIssue = new ArrayList<>();
        ArrayList<ReportedIssue> arrSelectedStatus = new ArrayList<>();

        boolean flag = false;
        for (int i = 0; i < arrStatus.size(); i++) {
            if (arrStatus.get(i).isSelected()) {
                flag = true;
                // An issue is added once for each selected status whose value matches it, so two
                // selected statuses with the same value would add it twice.
                for (int j = 0; j < arrReportedIssueClone.size(); j++) {
                    if (arrStatus.get(i).getStatusValue().toLowerCase() .equalsIgnoreCase(arrReportedIssueClone.get(j) .getIssue_status().toLowerCase())) {
                        arrSelectedStatus.add(arrReportedIssueClone.get(j));
                    }
                }
            }
        }
        if (!flag) {
            arrSelectedStatus.addAll(arrReportedIssueClone);
        }

        flag = false;
        for (int i = 0; i < arrIssueTypeCategories.size(); i++) {
            if (arrIssueTypeCategories.get(i).isSelected()) {
                flag = true;
                for (int j = 0; j < arrSelectedStatus.size(); j++) {
                    // Issue types are matched against the issue's name, not an id.
                    if (arrIssueTypeCategories.get(i).getRai_cat_name() .toLowerCase() .equalsIgnoreCase(arrSelectedStatus.get(j).getIssue_name() .toLowerCase())) {
                        arrSelectedIssue.add(arrSelectedStatus.get(j));
                    }
                }
            }
        }
        if (!flag) {
            arrSelectedIssue.addAll(arrSelectedStatus);
        }

        return arrSelectedIssue;
    }

    boolean performing=false;
    /**
     * Rebuilds the map: it makes one cluster item per displayed issue with a usable position,
     * clears the map, reclusters, reloads the KML layer, and rewires the info windows and camera
     * listener.
     */
    private void populateClusterManager()
    {
        mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
        for (int i = 0; i < arrReportedIssue.size(); i++) {
            ReportedIssue reportedIssue = arrReportedIssue.get(i);
            double latitude = 0, longitude = 0;
            // A latitude or longitude of 0 is treated as missing, so an issue at latitude 0 and
            // longitude 5 gets no marker.
            if(reportedIssue.getIssue_latitude()!=0)
                latitude = (double) reportedIssue.getIssue_latitude();
            if(reportedIssue.getIssue_longitude()!=0)
                longitude = (double) reportedIssue.getIssue_longitude();
            if(latitude!=0 && longitude!=0){
                // Stores the index into arrReportedIssue so the info window and detail screen can
                // find the issue again.
                ClusterItemBean bean = new ClusterItemBean(latitude, longitude, i);
                mClusterItemBeans.add(bean);
            }
        }

        // clear also removes any KML layer already on the map, which is why checkForKMLDownload
        // runs again below.
        googleMap.clear();
        clusterManager.clearItems();
        clusterManager.addItems(mClusterItemBeans);
        mapWrapperLayout.init(googleMap, 39);
        // Draws the clusters for the current zoom level.
        clusterManager.cluster();
        // Reloads the KML layer or, without one, moves the camera to its default focus.
        checkForKMLDownload();
        setting_MapInfo_Window();
        // Replaces the listener set in initUI with one that also remembers the camera position.
        setCameraChangeListener();
    }

    /**
     * Camera listener that only asks the cluster manager to recluster; initUI installs it before
     * the first populateClusterManager call.
     */
    public GoogleMap.OnCameraChangeListener getCameraChangeListener()
    {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                clusterManager.onCameraIdle();
            }
        };
    }

    /**
     * Loads the boundary KML. A URL configured for this menu takes precedence over the city-wide
     * one, and any running download is cancelled first. Without either URL, the camera goes
     * straight to its default focus.
     */
    private void checkForKMLDownload() {
        if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
            isKMLAvail = true;
            if (getKml != null)
            {
                getKml.cancel(true);
                getKml = null;
            }
            // The cache file name is city id, menu id and the URL's last path segment, so
            // ".../zones.kml" is cached per city and menu as "<city>_<menu>_zones.kml".
            int index = Constants.rai_kml_url.lastIndexOf("/");
            String fileNameFromPath = Constants.rai_kml_url.substring(index + 1);
            String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + fileNameFromPath;
            String rai_kml_url = Constants.rai_kml_url;
            getKml = new GetKml(fileName, rai_kml_url);
            getKml.execute();
        }
        else if (!MainActivity.cityInfo.get(0).getCity_Map_Kml().equalsIgnoreCase("")) {
            // Falls back to the city's own map KML, using the same cache-name scheme.
            isKMLAvail = true;
            if (getKml != null)
            {
                getKml.cancel(true);
                getKml = null;
            }
            String rai_kml_url = MainActivity.cityInfo.get(0).getCity_Map_Kml();
            int index = rai_kml_url.lastIndexOf("/");
            String fileNameFromPath = rai_kml_url.substring(index + 1);
            String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" + fileNameFromPath;
            getKml = new GetKml(fileName, rai_kml_url);
            getKml.execute();
        }
        else
        {
            // No layer will be loaded, so the camera is placed now instead of after loading.
            isKMLAvail = false;
            ChangeMapFocus();
        }
    }

    /**
     * Wires the cluster manager's marker manager as the info-window source and sets up the custom
     * info window and its click action. The info window reads clickedClusterItem, so a marker tap
     * must record the item before the window is built.
     */
    private synchronized void setting_MapInfo_Window()
    {
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
        googleMap.setOnInfoWindowClickListener(clusterManager);
        // Clicking a cluster's info window only prints the cluster's position.
        clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
            public void onClusterInfoWindowClick(Cluster<ClusterItemBean> cluster)
            {
                System.out.println("" + cluster.getPosition());
            }
        });

        // Records the tapped item for the info window. Returning false leaves the click
        // unconsumed, so the map still shows the info window and centres on the marker.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
            @Override
            public boolean onClusterItemClick(ClusterItemBean item)
            {
                clickedClusterItem = item;
                return false;
            }
        });

        // Builds a full custom window, so getInfoContents is never needed and returns null.
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker mrk)
            {
                LayoutInflater inflater = (LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.rai_listing_info_window, null);
                // Without a recorded item the inflated layout is returned empty.
                if (clickedClusterItem != null)
                {
                    TextView txt_title = (TextView)v.findViewById(R.id.txt_title);
                    ImageView imageView = (ImageView)v.findViewById(R.id.imageView);
                    TextView txt_address = (TextView)v.findViewById(R.id.txt_address);
                    TextView txt_submited = (TextView)v.findViewById(R.id.txt_submited);
                    TextView txt_comment = (TextView)v.findViewById(R.id.txt_comment);
                    TextView txt_status = (TextView)v.findViewById(R.id.txt_status);

                    RelativeLayout rl_root = (RelativeLayout)v.findViewById(R.id.rl_root);
                    RelativeLayout rl_root_child = (RelativeLayout)rl_root.findViewById(R.id.rl_root_child);
                    // Measures the root at the screen size, then sets margins from its measured
                    // width: 8% left and right and 6% on top, so a width of 1000 pixels gives 80,
                    // 80 and 60.
                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                    int width = size.x;
                    int height = size.y;
                    rl_root.measure(width, height);
                    RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) rl_root_child.getLayoutParams();
                    lParam.leftMargin = (int) (rl_root.getMeasuredWidth() * 0.08);
                    lParam.rightMargin = (int) (rl_root.getMeasuredWidth() * 0.08);
                    lParam.topMargin = (int) (rl_root.getMeasuredWidth() * 0.06);
                    rl_root_child.setLayoutParams(lParam);
                    rl_root_child.requestLayout();

                    // The index points into arrReportedIssue as it was when the markers were
                    // built.
                    int pos = clickedClusterItem.getIndex();
                    txt_title.setText(arrReportedIssue.get(pos).getIssue_name());
                    txt_title.setText(arrReportedIssue.get(pos).getIssue_name());

                    txt_address.setText(arrReportedIssue.get(pos).getIssue_address().trim());

                    txt_status.setText(arrReportedIssue.get(pos).getIssue_status().toUpperCase());
                    // Colours the status text from the issue's colour code, or transparent when it
                    // cannot be parsed.
                    txt_status.setTextColor(Functions.getParseColor(arrReportedIssue.get(pos).getIssue_status_colorcode(), Color.TRANSPARENT));

                    // An empty description shows a placeholder instead.
                    if (arrReportedIssue.get(pos).getIssue_description().length() > 0) {
                        txt_comment.setText(arrReportedIssue.get(pos).getIssue_description());
                    }
                    else {
                        txt_comment.setText("- No Comments -");
                    }

                    // The submitted date is in seconds, so it is multiplied by 1000 to get
                    // milliseconds and shown as day/month/year.
                    txt_submited.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date((long)arrReportedIssue.get(pos).getIssue_submitted_date()*1000)));

                    // Only the first image is shown; with none, the image view is hidden.
                    if (arrReportedIssue.get(pos).getIssue_image() != null && arrReportedIssue.get(pos).getIssue_image().size() > 0)
                    {
                        imageLoader.displayImage(arrReportedIssue.get(pos).getIssue_image().get(0), imageView, options);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imageView.setVisibility(View.GONE);
                    }

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Hands the marker and view to the wrapper layout used by the map.
                    mapWrapperLayout.setMarkerWithInfoWindow(mrk, v);
                }

                return v;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                return null;
            }
        });
        // Replaces the cluster manager as the info-window click listener, so a click opens the
        // detail screen of the last tapped item.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker mrker)
            {
                moveToRaiDetail(clickedClusterItem.getIndex());
            }
        });
    }

    /**
     * Cache directory for downloaded KML files, shared by all instances; it is null until
     * getKmlDirectory runs.
     */
    private static File dirFile;
    /**
     * Creates the File object on first use under the app's external cache directory, without
     * creating the folder; GetKml makes it when needed.
     */
    public static File getKmlDirectory()
    {
        if (dirFile == null)
        {

            dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
        }
        return dirFile;
    }

    /**
     * Parses the KML stream into a layer, adds it to the map and fits the camera to it. Any
     * failure turns KML off and uses the default camera focus. The stream is closed on every path.
     */
    private void loadLayer(InputStream inputStream)
    {
        // Drops the reference to the previous layer; its shapes were already removed by
        // googleMap.clear in populateClusterManager.
        if (kmlLayer != null)
        {
            kmlLayer = null;
        }

        try
        {
            kmlLayer = new KmlLayer(googleMap, inputStream, MainActivity.instance);
            kmlLayer.addLayerToMap();
            moveCameraToKml(kmlLayer);
        } catch (Exception e) {
            isKMLAvail = false;
            ChangeMapFocus();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) { }
        }
    }

    /**
     * Gathers every point of the layer's containers into a bounds builder. build throws when no
     * point was added, and that exception is swallowed, so the camera is left unchanged.
     */
    private void moveCameraToKml(KmlLayer kmlLayer)
    {
        try
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            Functions.accessContainers(kmlLayer.getContainers(), builder);
            bounds = builder.build();
            ChangeMapFocus();
        } catch (Exception e) {}
    }

    /**
     * Chooses the camera view in order of preference: the KML bounds with 50 pixels of padding,
     * then the last camera position recorded here, then the city centre at ZOOM_LEVEL 14.
     */
    private void MapZoomToCenter() {
        if (isKMLAvail) {
            if (googleMap != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        } else if (lastTarget != null) {
            // Returns to the view recorded by setCameraChangeListener, so a rebuild does not move
            // a map the user has panned.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(lastTarget)
                    .zoom(lastZoomLevel)
                    .build();
            googleMap.moveCamera(
                    CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()), Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude())))
                    .zoom(ZOOM_LEVEL)
                    .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * A camera position saved in MainActivity, set by the detail navigation, is restored first;
     * otherwise the view is chosen from the user's location.
     */
    private void ChangeMapFocus() {
        if (MainActivity.instance.cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(MainActivity.instance.cameraPosition));
        } else {
            setUserLocationitNeeded(checkUserLocation());

        }
    }

    /**
     * Latitude and longitude found by checkUserLocation; setUserLocationitNeeded sets both to 0
     * when no real location was found.
     */
    public double userLocationLat = 0.0;
    /**
     * Maximum distance from the city centre, as returned by Functions.getDistanceinMile, at which
     * the camera still zooms to the user.
     */
    int cityRadious = 25;

    /**
     * Reads the user's location, first from the map's my-location layer and otherwise from the GPS
     * tracker. It returns true only when one of them gives a position other than (0, 0); in every
     * other case it stores the city centre and returns false.
     */
    private boolean checkUserLocation()
    {
        boolean flag = true;
        if (googleMap != null && googleMap.getMyLocation() != null)
        {
            userLocationLat = googleMap.getMyLocation().getLatitude();
            userLocationLong = googleMap.getMyLocation().getLongitude();
            if (userLocationLat == 0 && userLocationLong == 0)
            {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                flag = false;
            }
        }
        else
        {
            UILApplication.gpsTracker.getLocation();
            // When the tracker cannot get a location at all, the city centre is used and false is
            // returned.
            if (UILApplication.gpsTracker.canGetLocation())
            {
                UILApplication.gpsTracker.updateGPSCoordinates();
                userLocationLat = UILApplication.gpsTracker.latitude;
                userLocationLong = UILApplication.gpsTracker.longitude;
                if (userLocationLat == 0 && userLocationLong == 0)
                {
                    userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                    userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                    flag = false;
                }
            } else {
                userLocationLat = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
                userLocationLong = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
                flag = false;
            }
        }
        return flag;
    }

    /**
     * With a real location, the zoom decision goes to setLocationDependOnZone. Otherwise the
     * coordinates are zeroed and the camera uses MapZoomToCenter.
     */
    private void setUserLocationitNeeded(boolean flag)
    {
        if (flag)
        {
            setLocationDependOnZone(flag);
        }
        else
        {
            userLocationLat = 0.0;
            userLocationLong = 0.0;
            MapZoomToCenter();
        }
    }

    /**
     * Zooms to level 18 on the user only when they are inside the city area. With KML that area is
     * the layer's polygons; without it, the user must be no farther than cityRadious from the city
     * centre, so a distance of 10 zooms in and 30 falls back to MapZoomToCenter.
     */
    private void setLocationDependOnZone(boolean flag) {
        if (isKMLAvail)
        {
            if (checkLocationIsUnderRect(userLocationLat, userLocationLong))
            {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)).zoom(18).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                MapZoomToCenter();
            }
        } else {
            Location source = new Location("");
            source.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
            source.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
            Location destination = new Location("");
            destination.setLatitude(userLocationLat);
            destination.setLongitude(userLocationLong);
            double distance = Functions.getDistanceinMile(source, destination);
            // The (0, 0) check keeps a cleared location from counting as being near the city.
            if (userLocationLat != 0 && userLocationLong != 0 && distance <= cityRadious) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(userLocationLat, userLocationLong)).zoom(18).build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                MapZoomToCenter();
            }
        }
    }

    /**
     * Tests the point against every polygon in kmlLayer, so a layer must already be loaded.
     */
    private boolean checkLocationIsUnderRect(double tempLat, double tempLong) {
        LatLng latLngTest = new LatLng(tempLat, tempLong);
        List<KmlPolygon> polygonsInLayer = Functions.getPolygons(kmlLayer.getContainers());
        return Functions.liesOnPolygon(polygonsInLayer, latLngTest);
    }

    /**
     * Background task that gets a KML stream. It reads the cached file when present; otherwise it
     * downloads the URL into memory, saves it to the cache and returns a stream. A progress dialog
     * shows for the task's duration.
     */
    private class GetKml extends AsyncTask<Void, Void, InputStream> {
        private String fileName;
        private String link;

        public GetKml(String _fileName, String _link) {
            this.fileName = _fileName;
            this.link = _link;
        }

        @Override
        protected void onPreExecute() {

            MainActivity.showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(Void... arg0) {
            // Relies on dirFile having been set by getKmlDirectory, which initUI calls before any
            // map content loads.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile, fileName);
            // A cached file is reused, so a changed file at the same URL name is not downloaded
            // again.
            if (file.exists()) {
                try {
                    InputStream inputStream = new FileInputStream(file);
                    return inputStream;
                } catch (FileNotFoundException e) {

                }
            } else {
                try {
                    URL url = new URL(link);

                    InputStream inputStream = url.openStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    // Reads the download in 16 KB chunks into an in-memory buffer.
                    byte[] data = new byte[16384];

                    try {
                        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                            buffer.write(data, 0, nRead);
                        }
                    } finally {
                        inputStream.close();
                    }

                    buffer.flush();
                    // When the save did not produce the file, the bytes already in memory are
                    // returned so the layer still loads.
                    Functions.saveKml(dirFile, buffer.toByteArray(), fileName);
                    if (!file.exists()) {
                        return new ByteArrayInputStream(buffer.toByteArray());
                    }
                    return new FileInputStream(file);
                } catch (IOException e) {

                }
            }
            // Any I/O failure returns null; onPostExecute then loads nothing and the camera stays
            // where it is.
            return null;
        }

        @Override
        protected void onPostExecute(InputStream result) {

            // A stream that arrives after the task was cancelled is not loaded.
            if (result != null && !isCancelled()) {
                loadLayer(result);
            }
            super.onPostExecute(result);
            MainActivity.dismissProgressDialog();
        }
    }

    /**
     * Shows the menu's categories with this fragment as the adapter's callback, which calls
     * setSelected and setUnSelected. The progress dialog is dismissed even if the adapter throws.
     */
    private void showCategories() {
        try {
            setRAICategoriesDataIfRequired();
            RAI_categoryAdapter categoryAdapter = new RAI_categoryAdapter(getActivity(), mRaiCategories, RaiListing.this, true,isEnable_custom_bg);
            listView.setAdapter(categoryAdapter);
        } catch (Exception e) {
        }
        MainActivity.dismissProgressDialog();
    }

    /**
     * Row whose selection marker is shown, so the next setSelected call can hide it.
     */
    View oldSelected = null;

    /**
     * Keeps a single selection marker: it hides the category_sel image of the previous row and
     * shows the one in the new row. pos is not used.
     */
    public void setSelected(View currSelected, int pos) {
        if (oldSelected != null) {
            ImageView img = (ImageView) oldSelected.findViewById(R.id.category_sel);
            img.setVisibility(View.INVISIBLE);
        }
        if (currSelected != null) {
            oldSelected = currSelected;
            ImageView img = (ImageView) currSelected.findViewById(R.id.category_sel);
            img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the selection marker in the given row without changing oldSelected.
     */
    public void setUnSelected(View currSelected) {
        if (currSelected != null) {
            ImageView img = (ImageView) currSelected.findViewById(R.id.category_sel);
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Login values read from the dialog by validateLogin and saved by callAuthenticationApi.
     */
    String first = "", last = "", email = "", phone = "";

    /**
     * Builds the non-cancellable login dialog, prefilled from saved preferences. Its buttons
     * report to this fragment's onClick.
     */
    private void showLoginDialog() {
        logInDialog = new Dialog(getActivity());
        logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logInDialog.setContentView(R.layout.rai_login_dialog);
        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        tvsubHeader=(TextView)logInDialog.findViewById(R.id.dialogTitle);
        firstName = (EditText)logInDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText)logInDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText)logInDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText)logInDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView)logInDialog.findViewById(R.id.tvCross);
        cancelBt = (CustomTextView)logInDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView)logInDialog.findViewById(R.id.rai_login_submit);

        // For valet cities the header text above the form is collapsed to zero height.
        if(Utils.isValet_CityInfo) {
            ((LinearLayout.LayoutParams)tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams)tvsubHeader.getLayoutParams()).height = 0;
        }
        cancelBt.setText("Stay Anonymous");
        submitBt.setText("Save & Use");

        // When user information is required, there is no "Stay Anonymous" button, so the cross is
        // the only other way out.
        if(AppPreference.getInstance(MainActivity.instance).isUser_info_required())
        {
            cancelBt.setVisibility(View.GONE);
        }
        // Colours the last character of each hint red; each hint must be non-empty or the span
        // range would be negative.
        Spannable firstNameSpann = new SpannableString(firstName.getHint().toString());
        firstNameSpann.setSpan(new ForegroundColorSpan(Color.RED), firstNameSpann.length() - 1, firstNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(firstNameSpann);

        Spannable lastNameSpann = new SpannableString(lastName.getHint().toString());
        lastNameSpann.setSpan(new ForegroundColorSpan(Color.RED), lastNameSpann.length() - 1, lastNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(lastNameSpann);

        Spannable eMailSpann = new SpannableString(eMail.getHint().toString());
        eMailSpann.setSpan(new ForegroundColorSpan(Color.RED), eMailSpann.length() - 1, eMailSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(eMailSpann);

        firstName.setText(AppPreference.getInstance(getActivity()).getFirstName());
        lastName.setText(AppPreference.getInstance(getActivity()).getLastName());
        eMail.setText(AppPreference.getInstance(getActivity()).getEmail());

        // The formatter is attached before the saved number is set, so the saved number is
        // formatted as it is loaded.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(addLineNumberFormatter);
        phoneNumber.setText(AppPreference.getInstance(getActivity()).getPhoneNumber());
        tvCross.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        submitBt.setOnClickListener(this);
        logInDialog.setCancelable(false);
        logInDialog.show();
    }

    /**
     * Checks each field the city marks as required, in order: first name, last name, email, then
     * phone. The first failure shows a toast and returns. When all checks pass, the details are
     * saved and the user icon is added.
     */
    private void validateLogin() {
        first = "";
        last = "";
        email = "";
        phone = "";

        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        boolean firstTrue=true, lastTrue=true, emailTrue=true, phoneTrue=true;
        // Required text fields are checked after Functions.Trim, so a value of only spaces fails.
        if (MainActivity.cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.Trim(first).length() <= 0)
            {
                firstTrue=false;
                Functions.showToast(getActivity(), "Please enter first name.");
                return;
            }
        }

        if (MainActivity.cityInfo.get(0).isLastNameRequired()) {
            if (Functions.Trim(last).length() <= 0)
            {
                lastTrue=false;
                Functions.showToast(getActivity(), "Please enter last name.");
                return;
            }
        }

        if (MainActivity.cityInfo.get(0).isEmailRequired()) {
            if (Functions.Trim(email).length() <= 0 ||(!Functions.validateEmail(email)))
            {
                emailTrue=false;
                Functions.showToast(getActivity(), "Please enter a valid email address.");
                return;
            }
        }

        if (MainActivity.cityInfo.get(0).isPhoneRequired()) {
            // The length check counts the text as displayed, including the formatter's
            // punctuation, and accepts 14 to 20 characters.
            if (phone.length() < 14 || phone.length() > 20)
            {
                phoneTrue=false;
                Functions.showToast(getActivity(), "Phone number length should be inbetween 10 to 20 digit.");
                return;
            }
        }

        // Every failed check returns before this point, so all flags are true here and the
        // credentials are always saved.
        if (!(firstTrue||lastTrue||emailTrue||phoneTrue)) {
            return;
        }
        else if (firstTrue && lastTrue && emailTrue){
            callAuthenticationApi();
            MainActivity.instance.addUserIcon();
            return;
        }
    }

    /**
     * Saves the entered details as the stored login, closes the dialog and shows the category list
     * again.
     */
    private void callAuthenticationApi()
    {
        AppPreference appPreference = AppPreference.getInstance(getActivity());
        appPreference.save_LogInCreadit(first, last, email, phone);
        if (logInDialog != null) {
            logInDialog.dismiss();
        }
        showCategories();
    }
    /**
     * Opens the detail screen for the issue at the given index of arrReportedIssue. The list
     * passes its row position minus one, and the map passes the cluster item's index.
     */
    private void moveToRaiDetail(int position)
    {
        // Saving the camera lets ChangeMapFocus restore this view when the user returns to the
        // map.
        MainActivity.instance.cameraPosition = googleMap.getCameraPosition();
        RaiListingDetail frg = new RaiListingDetail();
        Bundle args = new Bundle();
        // The issue is passed to the detail fragment in its arguments Bundle as a Serializable.
        args.putSerializable("reportedIssue", (ReportedIssue)arrReportedIssue.get(position));
        frg.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Opens the issue-logging screen, saving the camera position first in the same way as
     * moveToRaiDetail.
     */
    private void moveToLogInIssue() {
        MainActivity.instance.cameraPosition = googleMap.getCameraPosition();
        LogIntoIssue frg = new LogIntoIssue();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                .getClass().getName().toString());
        ft.commit();
    }

    /**
     * Marks the tapped row and records the chosen category in Constants before opening its
     * subcategories. selCategory remembers the choice so returning to this fragment reopens that
     * category.
     */
    private void onCategoryClick(View view, int position) {
        setSelected(view, position);
        Constants.selCategory = position;
        Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
        Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();
        Constants.CATEGORY_TYPE_ID= mRaiCategories.get(position).getRai_cat_id();
        Constants.ISSUE_CAT_ID= mRaiCategories.get(position).getServer_id();
        Constants.CATEGORY_NAME = mRaiCategories.get(position).getRai_cat_name();
        // showNextSubCategory sets several of the same Constants fields again from the same
        // category.
        showNextSubCategory(position);
    }

    /**
     * Publishes the chosen category to Constants and replaces the content with its subcategory
     * screen. It reloads the categories first when the list is empty, because this method is also
     * reached from onViewCreated before any tab has loaded them.
     */
    private void showNextSubCategory(int position) {
        if (mRaiCategories == null || mRaiCategories.size() <= 0) {
            mRaiCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiCategory_Menu, Constants.parent_id));
        }
        Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
        Constants.RAI_CategoryName = mRaiCategories.get(position).getRai_cat_name();
        Constants.selRaiCategory = mRaiCategories.get(position);
        Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();
        Constants.CATEGORY_TYPE_ID= mRaiCategories.get(position).getRai_cat_id();
        Constants.ISSUE_CAT_ID= mRaiCategories.get(position).getServer_id();
        // A location is not required when the category says "no" or when the menu is a valet menu.
        if (mRaiCategories.get(position).getLocation_required().equalsIgnoreCase("no")||Utils.isValet_Menu) {
            Constants.isLocation_required = false;
        } else {
            Constants.isLocation_required = true;
        }

        // The subcategory screen gets the category id, type and menu id as string arguments.
        Bundle args = new Bundle();
        args.putString("RAI_CAT_ID", mRaiCategories.get(position).getRai_cat_id());
        args.putString("RAI_CAT_TYPE", mRaiCategories.get(position).getRai_cat_type());
        args.putString("RAI_MENU_ID", mRaiCategories.get(position).getMenu_id().toString());
        Constants.desclosure = mRaiCategories.get(position).getRai_cat_disclosure();
        SubCategory_Fr frg = new SubCategory_Fr();
        frg.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction and its back-stack entry are both tagged "RAI_LIST".
        ft.replace(R.id.content_frame, frg, "RAI_LIST");
        ft.addToBackStack("RAI_LIST");
        ft.commit();
    }

    /**
     * Runs when CommonFragment reports that this fragment is visible again. A remembered category
     * reopens its subcategories; otherwise, in single-menu mode, the slider shortcut and the title
     * are restored.
     */
    @Override
    public void onFragmentVisible() {
        if (Constants.selCategory > -1 && !Constants.selCategory_id.equalsIgnoreCase("")) {
            performing = true;
            showNextSubCategory(Constants.selCategory);
        } else if (Constants.isOnlySingleRAIMenu) {
            ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        }
    }
}
