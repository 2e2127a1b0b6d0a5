/*
 * Builds the home screen: a circular dashboard menu filled from database rows, plus the city name
 * and optional weather details. onCreateView inflates the layout, registers the fragment in
 * Constants.homeFrg, sets the header, binds views in initComponent and then loads data in setData,
 * which relies on those bound views. onViewCreated posts a runnable that runs after layout, once
 * the frame height is known, to size the menu items and attach the adapter. A tap copies the
 * chosen menu row into shared static state, then either opens a web target or app, or replaces the
 * content frame with a fragment picked by menu type. Weather icons load through Picasso into a
 * Target that also caches the bitmap for offline display.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.util.Log;

import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.CircleListView;
import com.my.city.app.circularlist.CircularViewModifier;
import com.my.city.app.circularlist.PackageAdapter;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HomeFragment extends Fragment {

    private static final boolean DEBUG = false;

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Root view inflated in onCreateView; initComponent and setData look up every child view
     * through it. Inside the click listener, the parameter named v hides this field.
     */
    View v;

    private LinearLayout ll_cityDetail;

    ImageView iv_cityTempIcon, actionbar_left_phone;

    /**
     * Replaced in setData with the database rows. The empty initial list gives a size of zero, so
     * the posted runnable in onViewCreated does nothing if setData threw before assigning it.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;

    /**
     * Process-wide loader singleton, configured in onCreateView before any displayImage call in
     * setData.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public static final int REQUEST_CODE_UNINSTALL = 1;
    public int pos = 0;

    private PackageAdapter mPackageAdapter;
    private CircleListView mCircleListView;

    private FrameLayout mainlayout;

    private int mLastPosition;
    private long mHoverStartTime;
    private static final long HOVER_TIME_TRIGGER = 500;
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated with a null parent so it stays detached. It is used only to measure the natural
        // height of one menu item.
        final View dummyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.circle_list_item, null);


        // Posting defers the sizing until after layout, when mainlayout reports its real measured
        // height. mainlayout is bound in initComponent, which runs from onCreateView before
        // onViewCreated.
        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                int menuSize = dashboardMenus.size();
                // The guard avoids dividing by zero below, and leaves the list without an adapter
                // when there are no menu rows.
                if (menuSize > 0) {

                    // A spec of 0 is MeasureSpec.UNSPECIFIED, so the item reports its wrap-content
                    // height.
                    dummyView.measure(0, 0);
                    int childHeight = dummyView.getMeasuredHeight();

                    int ListHeight = mainlayout.getMeasuredHeight();

                    // stretch items so the menu fills the layout height
                    int estimatedH = ListHeight / menuSize;
                    // Items only grow, never shrink. With a 1200 px frame and 5 items the estimate
                    // is 240; a natural height of 180 becomes 240, so the five items fill the
                    // frame. With 10 items the estimate is 120, which is less than 180, so 180 is
                    // kept and the list scrolls.
                    if (estimatedH > childHeight) {
                        childHeight = estimatedH;
                    }

                    mPackageAdapter.setItemHeight(childHeight);
                    // The adapter is attached only after the item height is set, so the first
                    // layout already uses the computed height.
                    mCircleListView.setAdapter(mPackageAdapter);
                    mCircleListView.setViewModifier(new CircularViewModifier());
                    // Requests that position 1 be placed at the top edge with zero offset once the
                    // circular modifier is in place.
                    mCircleListView.setSelectionFromTop(1, 0);
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any exception raised in this block is caught and dropped, and v is returned as it
        // stands. That is null if inflation itself threw on the first creation.
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            v = inflater.inflate(R.layout.fragment_home, container, false);

            // Static reference through which other code can reach this instance.
            Constants.homeFrg = this;

            imageLoader.init(ImageLoaderConfiguration
                    .createDefault(MainActivity.instance));


            // initialize header
            MainActivity.instance.setHomeHeader();

            // initialize all fragment components
            initComponent();

            // set all data and components
            setData();

        } catch (Exception e) {
        }

        return v;
    }

    /**
     * Binds the city-detail views and the frame used for sizing. It must run before setData and
     * before the runnable posted in onViewCreated, since both dereference these fields.
     */
    private void initComponent() {

        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);

        mainlayout = (FrameLayout) v.findViewById(R.id.mainlayout);
    }

    /**
     * Loads the menu, weather and city rows, and wires the menu tap handling. It then fills the
     * city header. Any exception is logged, and work after the failing step is skipped.
     */
    public void setData() {

        try {

            // Each query opens its own DBParser over a readable database from the application's
            // helper.
            dashboardMenus = new DBParser(UILApplication.application.dbHelper
                    .getReadableDatabase())
                    .getDashboardMenu(DBParser.getDashBoard_All);

            // Rebuilt from scratch on each call, so menuName and menuIcon line up index for index
            // with dashboardMenus.
            Constants.menuName = new ArrayList<String>();
            Constants.menuIcon = new ArrayList<String>();

            for (int i = 0; i < dashboardMenus.size(); i++) {

                Constants.menuName.add(dashboardMenus.get(i).getmenu_item_name());
                Constants.menuIcon.add(dashboardMenus.get(i).getmenu_item_icon());
            }

            weatherInfo = new DBParser(UILApplication.application.dbHelper
                    .getReadableDatabase())
                    .getWeatherInfo(MainActivity.instance);

            cityInfo = new DBParser(UILApplication.application.dbHelper
                    .getReadableDatabase())
                    .getCityInfo(MainActivity.instance);

            mCircleListView = (CircleListView) v.findViewById(R.id.circle_list);
            // The adapter receives the same list that the click handler indexes by position, so
            // adapter items and dashboardMenus entries match.
            mPackageAdapter = new PackageAdapter(MainActivity.instance, dashboardMenus);

            mPackageAdapter
                    .setOnCircleItemClickListener(new PackageAdapter.OnCircleItemClickListener() {
                        @Override
                        public void onClick(View v, final BaseAdapter adapter) {

                            // The tapped view carries its list position under R.id.key_position.
                            // That position indexes both the adapter and dashboardMenus.
                            int position = (Integer) v.getTag(R.id.key_position);
                            DashboardMenu dashboardmenu = (DashboardMenu) mPackageAdapter.getItem(position);

                            // Rows with no subtype ignore the tap entirely: no dialog opens and no
                            // state is reset.
                            if (dashboardmenu != null && dashboardmenu.getmenu_item_subtype() != null) {

                                MainActivity.showProgressDialog();
                                MainActivity.hideHandler(1000);
                                // Clears the shared selection indices left by a previous screen
                                // before a new one is opened.
                                CommonFragment.selectedCategory = 0;
                                CommonFragment.selectedSubCategory = 0;
                                Constants.SubCat_Pos = 0;
                                Constants.Cat_Pos = 0;
                                Constants.businessPager_Pos = 0;


                                MainActivity.menuSIndex = position;
                                // Copies the selected row into Constants fields such as menuType
                                // and the URLs. All branches below read those statics, so this
                                // call must come first.
                                MainActivity.identifyData(dashboardMenus.get(position));

                                if (Constants.menuType.equalsIgnoreCase("html")) {

                                    // open the android app if it is installed
                                    // on the phone
                                    if (!Constants.android_app_url
                                            .equalsIgnoreCase("")
                                            && Functions.appInstalledOrNot(
                                            MainActivity.instance,
                                            Constants.android_app_url)) {
                                        // An installed app named by android_app_url takes priority
                                        // over any web URL.
                                        Functions.openApp(MainActivity.instance,
                                                Constants.android_app_url);

                                    } else {
                                        // Passed to openWebURL. It becomes false when android_url
                                        // replaces menu_item_url.
                                        boolean canAppend = true;

                                        if (!Constants.android_url
                                                .equalsIgnoreCase("")) {
                                            Constants.menu_item_url = Constants.android_url;

                                            canAppend = false;
                                        }

                                        if (dashboardMenus
                                                .get(position)
                                                .getDevice_id_needed()
                                                .equalsIgnoreCase("yes")) {

                                            // Appends the device id with a literal colon
                                            // separator. For example, "x" with device id "abc"
                                            // becomes "x?device_id:abc".
                                            Constants.menu_item_url = Constants.menu_item_url
                                                    + "?device_id:"
                                                    + Constants.android_DeviceId;
                                        }

                                        // Open the url in new Activity or new
                                        // Browser.
                                        if (dashboardMenus
                                                .get(position)
                                                .getMenu_web_openExternalBrowser()
                                                .equalsIgnoreCase("yes")) {
                                            // External browser path; the in-app flags below are
                                            // not touched.
                                            Functions.openWebURL(MainActivity.instance,
                                                    Constants.menu_item_url,
                                                    canAppend);

                                        } else {
                                            // The navigation-catch, navigation-type and alert
                                            // flags are set before the dashboard is shown and the
                                            // in-app browser is opened with the resulting URL.
                                            Constants.navigationCatch = dashboardMenus
                                                    .get(position).getMenu_webCatch()
                                                    .equalsIgnoreCase("yes");

                                            Functions.setWebNavigationType(dashboardMenus
                                                    .get(position)
                                                    .getMenu_web_navigationType()
                                                    .toString());
                                            Constants.showAlert = dashboardMenus
                                                    .get(position).getShow_alert()
                                                    .equalsIgnoreCase("yes");
                                            MainActivity.instance
                                                    .gotoDashboard();

                                            Functions
                                                    .openBrowser_Act(
                                                            MainActivity.instance,
                                                            Constants.menu_item_url, Constants.parent_name,
                                                            Constants.menu_item_data);

                                        }
                                    }

                                } else {

                                    if (Constants.objType == 0) {

                                    } else if (Constants.objType == 1) {

                                    } else if (Constants.objType == 2) {

                                    }

                                    // Maps the trimmed menuType, ignoring case, to a category
                                    // code. For example, "Places" gives 2 and "NoticeBulletin"
                                    // gives 10. Any type not listed, such as ONP, leaves
                                    // current_OpenCategory unchanged.
                                    if (Functions.Trim(Constants.menuType)
                                            .equalsIgnoreCase(
                                                    "cityhall"))
                                        Constants.current_OpenCategory = 1;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("places"))
                                        Constants.current_OpenCategory = 2;
                                    else if (Functions.Trim(Constants.menuType)
                                            .equalsIgnoreCase("news"))
                                        Constants.current_OpenCategory = 3;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase(
                                                    "businesses"))
                                        Constants.current_OpenCategory = 4;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("calendar"))
                                        Constants.current_OpenCategory = 5;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase(
                                                    Functions.Trim("REPORTISSUE")))
                                        Constants.current_OpenCategory = 6;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase(
                                                    Functions.Trim("MY REPORT")))
                                        Constants.current_OpenCategory = 7;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("OPINION"))
                                        Constants.current_OpenCategory = 8;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("HTMLTABBED"))
                                        Constants.current_OpenCategory = 9;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("noticebulletin"))
                                        Constants.current_OpenCategory = 10;
                                    else if (Functions
                                            .Trim(Constants.menuType)
                                            .equalsIgnoreCase("peopleobject"))
                                        Constants.current_OpenCategory = 11;

                                    // Empties the back stack. With entries, popping inclusively to
                                    // the first entry's id removes all of them; for example, 3
                                    // entries become 0.
                                    FragmentManager fragmentManager = MainActivity.instance
                                            .getSupportFragmentManager();
                                    int entryCount = fragmentManager.getBackStackEntryCount();
                                    if (entryCount > 0) {
                                        fragmentManager.popBackStack(fragmentManager
                                                .getBackStackEntryAt(0).getId(),
                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    } else {
                                        fragmentManager.popBackStack();
                                    }

                                    FragmentTransaction ft = fragmentManager
                                            .beginTransaction();

                                    // Detaches the pager adapter of every CommonFragment still
                                    // held by the manager before the content is replaced. The list
                                    // from getFragments can contain nulls, hence the null check.
                                    for (Fragment frRemove : fragmentManager.getFragments()) {
                                        if (frRemove != null) {
                                            if (frRemove instanceof CommonFragment) {
                                                ((CommonFragment) frRemove).mPager
                                                        .setAdapter(null);
                                            }
                                        }
                                    }

                                    // MY REPORT, OPINION and ONP each get their own screen.
                                    // cityhall with a non-empty content_id opens the detail view
                                    // with its ids as arguments. Every other type falls back to
                                    // CategoryViewerFragment with the common bundle.
                                    Fragment fragment = null;
                                    if (Functions.Trim(Constants.menuType)
                                            .equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                                        fragment = new MyReports_Fr();
                                    } else if (Functions.Trim(Constants.menuType)
                                            .equalsIgnoreCase("OPINION")) {
                                        fragment = new OpinionMain_Fr();

                                        // Opinion data held by the activity is cleared before the
                                        // opinion screen is shown.
                                        MainActivity.instance.clearOpinionData();

                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("ONP")) {
                                        fragment = new OnpHome_Fr();
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {

                                        fragment = new CityHallDetailFragment();

                                        Bundle args = new Bundle();
                                        args.putString("city_hall_id", Constants.content_id);
                                        args.putString("cityhall_parent_id", Constants.subCategory_id);
                                        fragment.setArguments(args);

                                    } else {
                                        fragment = new CategoryViewerFragment();
                                        fragment.setArguments(Functions.getCommonBundle());
                                    }

                                    // Read before the replace, so the back-stack entry is named
                                    // after the fragment being left.
                                    Fragment currentFrag = fragmentManager
                                            .findFragmentById(R.id.content_frame);

                                    // Static view references and the back-load listener list are
                                    // reset, so the next screens start without state from earlier
                                    // ones.
                                    CommonFragment.v = null;
                                    BusinessFragment.v = null;

                                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();

                                    ft.replace(R.id.content_frame, fragment);

                                    // Only CommonFragment screens are put on the back stack; other
                                    // screens replace the content without an entry.
                                    if (fragment instanceof CommonFragment)
                                        ft.addToBackStack(currentFrag.getClass().getName().toString());


                                    // commit schedules the transaction; it runs on the main thread
                                    // afterwards, not during this call.
                                    ft.commit();
                                }
                            }
                        }
                    });





            // The header text colors come from the shared font color.
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityDay.setTextColor(Constants.font_color);
            tv_cityDate.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            // Only the first city row is used. An empty list throws here, and the outer catch logs
            // it, leaving the weather block unset.
            tv_cityName.setText(cityInfo.get(0).getName());

            // The whole city-detail block is shown only when weather display is enabled; otherwise
            // it is hidden with GONE.
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);

                // An empty day or date from the database falls back to the current day or date.
                tv_cityDay.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo
                        .get(0).getDay() : Utils.getDay());
                tv_cityDate
                        .setText(!weatherInfo.get(0).getDate().equalsIgnoreCase("") ? weatherInfo
                                .get(0).getDate() : Utils.getCurDate());
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());

                // A non-empty result is treated as the path of a cached icon file.
                String weatherFile = Functions.has_weatherIcon(MainActivity.instance);

                // offline: show the cached weather icon
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)
                        && !weatherFile.equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance).load(new File(weatherFile))
                            .into(iv_cityTempIcon);
                }

                // A non-empty icon URL goes through Picasso into the Target, which both displays
                // and caches the bitmap.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance)
                            .load(weatherInfo.get(0).getTemp_icon())
                            .into(weatherIcon_Target);
                } else if (Tools.isNetworkConnectionAvailable(MainActivity.instance)
                        || weatherFile.equalsIgnoreCase("")) {
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }

            } else {
                ll_cityDetail.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e(TAG, "Home screen setup failed", e);
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to targets, so a local instance
     * could be collected before the load completes.
     */
    Target weatherIcon_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

            // On success the icon is shown and saved, so later offline starts can load it through
            // has_weatherIcon. A NullPointerException from the save is ignored, and the displayed
            // icon stays.
            if (bitmap != null) {

                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    Functions.save_weatherIcon(
                            MainActivity.instance.getApplicationContext(), bitmap);
                } catch (NullPointerException e) {
                }
            }
        }

        // On failure the image view keeps whatever was set before, such as the cached file loaded
        // while offline.
        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
