/*
 * Builds the vertical home dashboard from the local database. It fills a city header with name,
 * day, date, temperature and a weather icon, then lays the dashboard menu items into a paged grid
 * whose row count is worked out once the layout has been measured. A tap ends in menuClick, which
 * resets shared positions and lets MainActivity.identifyData load the chosen menu's settings into
 * static Constants fields. It then opens an installed app or a web page, or replaces the content
 * frame with a new fragment. onCreateView must call initComponent before setData, because setData
 * writes to the views that initComponent binds.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.adapter.VerticalDashboardAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class HomeVerticalFragment extends Fragment {
    View v;
    /**
     * Starts empty and is filled by the layout listener only while still empty; menuClick indexes
     * this list by the adapter position it is given.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    private ImageView home_v_mainiv;
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    private CustomTextView tv_cityName;
    private CustomTextView tv_cityDay;
    private CustomTextView tv_cityDate;
    private CustomTextView tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private LinearLayout ll_cityDetail;

    ViewPager mPager;
    CirclePageIndicator mCirclePageIndicator;

    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set the first time placeholder options are built, so onCreateView and setData build them at
     * most once per fragment instance.
     */
    private boolean hasHolder = false;

    Typeface tf;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_vertical, container, false);
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(), "fonts/museosans_300.otf");
        // With a placeholder URL configured, options come from Functions.getDisplayOptions;
        // otherwise a plain set that caches in memory and on disk is used.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(
                        MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();
        }
        initComponent();
        setData();
        return v;
    }

    private void initComponent() {
        home_v_mainiv = (ImageView) v.findViewById(R.id.home_v_mainiv);

        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);

        mPager = (ViewPager) v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.feedIndicator);

        mCirclePageIndicator.setStrokeWidth(0);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);

        // The pager's parent has no height until layout has run, so the grid is sized from a
        // global layout callback on rl_main rather than here.
        final ViewTreeObserver vto = v.findViewById(R.id.rl_main).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                try {

                    // A list kept from an earlier view of this same fragment is reused instead of
                    // being read again.
                    if (dashboardMenus.size() <= 0)
                        dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);



                    ViewTreeObserver obs = v.findViewById(R.id.rl_main).getViewTreeObserver();
                    // The listener removes itself before it changes the pager height, so the
                    // requestLayout below cannot start the sizing over and loop; sizing runs once
                    // per created view.
                    obs.removeGlobalOnLayoutListener(this);

                    // One item view is inflated without a parent and measured with unspecified
                    // specs, which yields its natural height; that height is used as the height of
                    // one grid row.
                    View view = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                    view.measure(0, 0);

                    // Space for the rows is the parent height minus the rating_bar dimension, e.g.
                    // 1000 px minus 40 px gives 960 px.
                    int pagerH = (int)(((RelativeLayout)mPager.getParent()).getMeasuredHeight() - getActivity().getResources().getDimension(R.dimen.rating_bar));

                    // number of item rows that fit into the pager
                    row = Math.max(1, (int)Math.floor(pagerH/view.getMeasuredHeight()));

                    mPager.setAdapter(new VerticalDashboardAdapter(HomeVerticalFragment.this, dashboardMenus, row));

                    // Each page holds row * 3 items, so with 20 menus and 3 rows, 20 / 9 = 2.22
                    // rounds up to 3 pages; the indicator is shown and bound only when there is
                    // more than one page.
                    double d = (double) dashboardMenus.size() / ((double) row * 3);
                    int frag_size = (int) Math.ceil(d);

                    if (frag_size > 1) {
                        mCirclePageIndicator.setVisibility(View.VISIBLE);
                        mCirclePageIndicator.setViewPager(mPager);
                    } else {
                        mCirclePageIndicator.setVisibility(View.GONE);
                    }

                    // The pager shrinks to whole rows plus the reserved dimension, e.g. 3 * 250 +
                    // 40 = 790 px, and requestLayout applies the new height.
                    mPager.getLayoutParams().height = (view.getMeasuredHeight()*row) + (int)getActivity().getResources().getDimension(R.dimen.rating_bar);
                    mPager.requestLayout();

                } catch (Exception e) {
                    // Any failure here, including getActivity returning null, is only logged and
                    // leaves the pager without its final setup.
                    Log.e("HomeVerticalFragment", "Dashboard layout failed", e);
                }
            }

        });


    }

    /**
     * Reads weather and city rows fresh on each call. cityInfo must hold at least one entry, and
     * so must weatherInfo when weather is shown, because get(0) throws on an empty list.
     */
    private void setData() {
        weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);

        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);
        tv_cityName.setText(cityInfo.get(0).getName());
        if (Utils.showWeather_info) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
            // An empty day or date stored in the database falls back to the current day or date
            // from Utils.
            tv_cityDay.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo.get(0).getDay() : Utils.getDay());
            tv_cityDate.setText(!weatherInfo.get(0).getDate().equalsIgnoreCase("") ? weatherInfo.get(0).getDate() : Utils.getCurDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());

            // The result is compared against an empty string below: empty means no saved icon
            // file, otherwise it is a file path.
            String weatherFile = Functions.has_weatherIcon(MainActivity.instance);

            // When offline with a saved icon, that file is shown at once from disk.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase(""))
                Picasso.with(MainActivity.instance).load(new File(weatherFile)).into(iv_cityTempIcon);

            // A non-empty icon URL goes through weatherIcon_Target, which shows the bitmap and
            // saves it for the offline path above. With no URL, the image loader gets the empty
            // URL when online or when no file is saved.
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase(""))
                Picasso.with(MainActivity.instance).load(weatherInfo.get(0).getTemp_icon()).into(weatherIcon_Target);
            else if (Tools.isNetworkConnectionAvailable(MainActivity.instance) || weatherFile.equalsIgnoreCase(""))
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
        } else {
            // INVISIBLE keeps the header's space in the layout, while day and date collapse fully.
            ll_cityDetail.setVisibility(View.INVISIBLE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }

        WindowManager wm = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stores the usable screen height, which is the display height minus the soft buttons bar,
        // in the shared Global.dh field.
        Global.dh = metrics.heightPixels - Functions.getSoftbuttonsbarHeight(wm);


        LinearLayout.LayoutParams textLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutparams.setMargins(0, 10, 0, 10);

        // Repeats the once-only placeholder setup; hasHolder is normally already true from
        // onCreateView.
        if (Constants.urlPlaceholder != null) {

            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }

        }
    }

    View[] view;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a Target
     * created inline could be collected before its callback runs.
     */
    Target weatherIcon_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    // A NullPointerException while saving is ignored, so the icon already set
                    // above stays on screen.
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bitmap);
                } catch (NullPointerException ignored) {
                }
            }

        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };

    View[] innerViews;

    /**
     * Default row count; the layout listener overwrites it before it creates the adapter.
     */
    private int row = 3;

    /**
     * Called with the adapter position of the tapped item. The progress dialog is shown first, and
     * the work runs through runOnUiThread, which runs it at once when already on the UI thread and
     * posts it otherwise.
     */
    public void menuClick(final String name, final int position) {
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(1000);
        MainActivity.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Resets the static category, subcategory and pager positions so the screen being
                // opened starts at its first entries.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;

                MainActivity.menuSIndex = position;
                // Must run before the Constants reads below, because menuType, the URLs and
                // content_id all come from the chosen menu.
                MainActivity.identifyData(dashboardMenus.get(position));

                if (Constants.menuType.equalsIgnoreCase("html")) {
                    // For html menus, an installed app named by android_app_url takes priority
                    // over any web page.
                    if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) {
                        Functions.openApp(MainActivity.instance,
                                Constants.android_app_url);
                    } else {

                        // canAppend is passed to openWebURL and becomes false when android_url
                        // replaces menu_item_url.
                        boolean canAppend = true;

                        if (!Constants.android_url.equalsIgnoreCase("")) {
                            Constants.menu_item_url = Constants.android_url;
                            canAppend = false;
                        }
                        // The device id is added as a literal suffix, e.g. a URL "…/page" becomes
                        // "…/page?device_id:" followed by the id.
                        if (dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes"))
                            Constants.menu_item_url += "?device_id:" + Constants.android_DeviceId;

                        if (dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes"))
                            Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, canAppend);
                        else {
                            // For the in-app browser, the caching, navigation type and alert flags
                            // are set before gotoDashboard and openBrowser_Act read the shared
                            // state.
                            Constants.navigationCatch = dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");

                            Functions.setWebNavigationType(dashboardMenus.get(position).getMenu_web_navigationType().toString());
                            Constants.showAlert = dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");

                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
                        }
                    }
                } else {
                    switch (Constants.objType) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:

                            break;

                        default:
                            break;
                    }
                    // Maps the trimmed, case-insensitive menu type to a category number from 1 to
                    // 11; a type that matches none of them leaves the previous value in place.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall"))// cityhall
                        Constants.current_OpenCategory = 1;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places"))// places
                        Constants.current_OpenCategory = 2;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news"))// news
                        Constants.current_OpenCategory = 3;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses"))// businesses
                        Constants.current_OpenCategory = 4;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar"))// calendar
                        Constants.current_OpenCategory = 5;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE")))// REPORTISSUE
                        Constants.current_OpenCategory = 6;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT")))// MY REPORT
                        Constants.current_OpenCategory = 7;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION"))// OPINION
                        Constants.current_OpenCategory = 8;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED"))// HTMLTABBED
                        Constants.current_OpenCategory = 9;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("noticebulletin"))// noticebulletin
                        Constants.current_OpenCategory = 10;
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("peopleobject"))// peopleobject
                        Constants.current_OpenCategory = 11;

                    FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();

                    int entryCount = fragmentManager.getBackStackEntryCount();

                    // Pops back to and including the first back stack entry, which empties the
                    // stack; with no entries, popBackStack has nothing to pop. Both pops are
                    // queued and run before the commit below.
                    if (entryCount > 0) {
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManager.popBackStack();
                    }
                    FragmentTransaction ft = fragmentManager.beginTransaction();


                    // Clears the pager adapter of every live CommonFragment before the content
                    // frame is replaced.
                    for (Fragment frRemove : fragmentManager.getFragments()) {
                        if (frRemove != null && frRemove instanceof CommonFragment) {
                            CommonFragment cFragment = (CommonFragment) frRemove;
                            cFragment.mPager.setAdapter(null);
                        }
                    }
                    Fragment fragment;
                    // My Report, Opinion and ONP each get their own screen. City hall with a
                    // content id opens a detail screen that receives the ids as arguments, and
                    // every other type opens CategoryViewerFragment with the common bundle.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT")))// Reported Issue
                        fragment = new MyReports_Fr();
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {// Opinion Survey
                        fragment = new OpinionMain_Fr();
                        MainActivity.instance.clearOpinionData();
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("ONP"))
                        fragment = new OnpHome_Fr();
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
                        fragment = new CityHallDetailFragment();

                        Bundle args = new Bundle();
                        args.putString("city_hall_id", Constants.content_id);
                        args.putString("cityhall_parent_id", Constants.subCategory_id);
                        fragment.setArguments(args);
                    } else {
                        fragment = new CategoryViewerFragment();
                        fragment.setArguments(Functions.getCommonBundle());
                    }
                    // The static views and back-load listeners are reset so the incoming fragment
                    // does not reuse those of the screen being replaced.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);

                    if (fragment instanceof CommonFragment) {
                        // The transaction is not yet executed at this point, so findFragmentById
                        // still returns the fragment currently in content_frame, and its class
                        // name becomes the back stack entry name.
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    }
                    ft.commit();

                }
            }

        });

    }
}
