/*
 * Builds the home screen. It inflates the layout, reads the dashboard menus, weather and city rows
 * from the local database, and fills the city and weather header. Once the container has been laid
 * out, it builds a two-column grid of menu tiles whose icons load through Universal Image Loader.
 * Tapping a tile resets shared category and pager positions, then opens an installed app, a
 * browser, or a fragment that replaces the content frame, depending on the menu type. State is
 * shared through static fields on MainActivity, Constants, CommonFragment and Global, and setData
 * has to fill dashboardMenus before the layout listener calls setupMenus.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.ONP.OnpHome_Fr;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the vertical home layout; the lint suppression covers hardcoded left/right gravity
 * warnings.
 */
@SuppressLint("RtlHardcoded")
public class HomeVerticalNewFragment extends Fragment {

    /**
     * Replaced wholesale by setData; a tile's index in this list is stored as its view tag and
     * used again in menuClick.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    /**
     * setData reads only element 0, so an empty result from the database throws
     * IndexOutOfBoundsException when weather is shown.
     */
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    /**
     * Element 0 supplies the city name, so at least one row is required.
     */
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    View v;
    LinearLayout home_v_mainLL;
    private CustomTextView tv_cityName, tv_cityDate, tv_cityTemp, tv_cityDay;

    private ImageView iv_cityTempIcon;

    private LinearLayout ll_cityDetail;
    Typeface tf;

    /**
     * Shared singleton; onCreateView initialises it with a default configuration before any tile
     * requests an image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Either placeholder-aware options from Functions.getDisplayOptions or plain memory-and-disk
     * caching options, picked in onCreateView and possibly upgraded in getMenuView.
     */
    private DisplayImageOptions options;
    /**
     * Makes sure the placeholder options are built only once per fragment instance, whichever of
     * onCreateView or getMenuView sees the placeholder first.
     */
    private boolean hasHolder = false;
    private ImageView home_v_mainiv;

    View[] innerViews;
    View[] view;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local
     * anonymous target could be collected before the icon arrives.
     */
    Target weatherIcon_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            // A downloaded icon is shown and also written to storage, so setData can load the
            // saved file through has_weatherIcon when there is no network.
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                // If MainActivity.instance is null, the save throws and the exception is
                // swallowed, so the icon is still displayed but not cached.
                try {
                    Functions.save_weatherIcon(
                            MainActivity.instance.getBaseContext(), bitmap);
                } catch (NullPointerException e) {

                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.fragment_home_vertical_new, container,
                false);

        imageLoader.init(ImageLoaderConfiguration
                .createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();

        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(),
                "fonts/museosans_300.otf");

        // With a placeholder bitmap available, the options come from Functions.getDisplayOptions;
        // otherwise they only enable memory and disk caching.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance,
                        60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();

        }


        // initComponent only registers a layout listener, which fires after this method returns,
        // so setData has already loaded dashboardMenus when the grid is built.
        initComponent();
        setData();
        return v;
    }

    private void initComponent() {
        home_v_mainLL = (LinearLayout) v.findViewById(R.id.home_v_mainLL);
        home_v_mainiv = (ImageView) v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        // The tile width depends on home_v_mainLL's measured width, which is still 0 during
        // onCreateView, so grid building waits for the first global layout of rl_main.
        ViewTreeObserver vto = v.findViewById(R.id.rl_main).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Build the menu grid once the container width is known
                setupMenus(home_v_mainLL.getWidth());
                // The listener removes itself so the grid is built once; left in place, every
                // later layout pass would append another full set of rows.
                ViewTreeObserver obs = v.findViewById(R.id.rl_main).getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each query opens its own DBParser over a readable database from the application's helper.
     */
    private void setData() {

        dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getDashboardMenu(DBParser.getDashBoard_All);
        weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getWeatherInfo(MainActivity.instance);
        cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .getCityInfo(MainActivity.instance);

        // All four header texts take the shared Constants.font_color so they match the menu
        // labels.
        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);

        tv_cityName.setText(cityInfo.get(0).getName());
        // Utils.showWeather_info toggles the whole weather block; when it is false, only the city
        // name stays visible.
        if (Utils.showWeather_info) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
            // An empty stored day falls back to Utils.getDay(), and an empty stored date to
            // Utils.getCurDate().
            tv_cityDay.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo
                    .get(0).getDay() : Utils.getDay());
            tv_cityDate.setText(!weatherInfo.get(0).getDate()
                    .equalsIgnoreCase("") ? weatherInfo.get(0).getDate() : Utils
                    .getCurDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());

            // Path of a previously saved icon, or an empty string if none; used only as the
            // offline fallback.
            String weatherFile = Functions.has_weatherIcon(MainActivity.instance);
            // Offline with a saved file: the icon is loaded straight from disk.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !(weatherFile.equalsIgnoreCase("")) ){

                Picasso.with(MainActivity.instance)
                        .load(new File(weatherFile))
                        .into(iv_cityTempIcon);
            }

            // A non-empty icon URL goes through the Picasso target, which shows the bitmap and
            // refreshes the saved copy.
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                Picasso.with(MainActivity.instance)
                        .load(weatherInfo.get(0).getTemp_icon())
                        .into(weatherIcon_Target);
            }else if (Tools.isNetworkConnectionAvailable(MainActivity.instance) || weatherFile.equalsIgnoreCase("")){
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
            }
        } else {
            ll_cityDetail.setVisibility(View.GONE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }

        WindowManager wm = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);
        // Usable screen height stored globally, e.g. 1920 px display minus a 144 px soft-button
        // bar gives Global.dh = 1776.
        Global.dh = getResources().getDisplayMetrics().heightPixels - Functions.getSoftbuttonsbarHeight(wm);
    }


    /**
     * Lays tiles out in rows of two, each half the container width. For example, 5 menus in a 1080
     * px container give rows of 2, 2 and 1 tiles, each 540 px wide. With no menus, no rows are
     * added.
     */
    private void setupMenus(int width) {

        LinearLayout subContainer = null;
        int menuSize = dashboardMenus.size();
        int itemW = width / 2;
        int pos = 0;

        // Two menu items per row
        while (pos < menuSize) {
            subContainer = new LinearLayout(MainActivity.instance);
            subContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 2; j++) {
                // Guards the second slot, so with an odd count the last row holds a single
                // half-width tile.
                if (pos < menuSize) {
                    subContainer.addView(getMenuView(pos,
                            new LinearLayout.LayoutParams(itemW,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)));
                    pos++;
                }
            }
            home_v_mainLL.addView(subContainer);
        }
    }

    /**
     * Inflates one tile, sets its label and icon, and wires its click to menuClick with the tile's
     * list index.
     */
    private View getMenuView(final int forPos, LinearLayout.LayoutParams params) {
        final View view = LayoutInflater
                .from(MainActivity.instance).inflate(R.layout.menu_item, null);
        view.setLayoutParams(params);
        CustomTextView menu_item_tv = (CustomTextView) view.findViewById(R.id.menu_item_tv);
        ImageView menu_item_iv = (ImageView) view.findViewById(R.id.menu_item_iv);
        menu_item_tv.setTextColor(Constants.font_color);
        menu_item_tv.setText(dashboardMenus.get(forPos)
                .getmenu_item_name());
        // The launcher icon shows until the placeholder or the loaded image replaces it.
        menu_item_iv.setImageResource(R.drawable.ic_launcher);

        // Repeats the check from onCreateView, so tiles still get the placeholder options if the
        // placeholder bitmap became available after view creation.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance,
                        60, true);
            }
        }

        // An empty icon URL with a placeholder shows the placeholder directly, without a load; an
        // empty URL without a placeholder still goes to the loader.
        if (Constants.urlPlaceholder != null
                && dashboardMenus.get(forPos).getmenu_item_icon()
                .equals("")) {
            menu_item_iv.setImageBitmap(Constants.urlPlaceholder);

        } else {
            imageLoader.displayImage(dashboardMenus.get(forPos).getmenu_item_icon(), menu_item_iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // On failure the placeholder is shown if one exists; otherwise the tile keeps
                    // whatever image it already has.
                    if (view != null && Constants.urlPlaceholder != null)
                        ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    if (view != null && loadedImage != null)
                        ((ImageView) view).setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load is treated like a failure.
                    if (view != null && Constants.urlPlaceholder != null)
                        ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                }
            });
        }
        // The position is kept on the view and parsed back from the tag in onClick, so the
        // listener reads the index from the view itself.
        view.setTag(forPos);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int x = Integer.parseInt(v.getTag().toString());
                menuClick(x);
            }
        });
        return view;
    }

    /**
     * Shows a progress dialog, calls hideHandler(1000), then runs the navigation on the UI thread;
     * because a click already arrives on that thread, the Runnable runs immediately.
     */
    private void menuClick(final int position) {
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(1000);
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Resets the selected category, subcategory and pager positions, so the next
                // screen opens at its first entry.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;

                MainActivity.menuSIndex = position;
                // The branches below read Constants fields such as menuType, android_app_url,
                // android_url, menu_item_url and content_id after this call for the chosen menu.
                MainActivity.identifyData(dashboardMenus.get(position));

                // HTML menus open an installed app when its package is configured and present;
                // otherwise they open a URL.
                if (Constants.menuType.equalsIgnoreCase("html")) {

                    if (!Constants.android_app_url.equalsIgnoreCase("")
                            && Functions.appInstalledOrNot(
                            MainActivity.instance,
                            Constants.android_app_url)) {
                        Functions.openApp(MainActivity.instance,
                                Constants.android_app_url);
                    } else {
                        // canAppend goes to openWebURL and is cleared when android_url overrides
                        // menu_item_url.
                        boolean canAppend = true;
                        if (!Constants.android_url
                                .equalsIgnoreCase("")) {
                            Constants.menu_item_url = Constants.android_url;
                            canAppend = false;
                        }

                        if (dashboardMenus.get(position)
                                .getDevice_id_needed()
                                .equalsIgnoreCase("yes")) {
                            // Appends the device id to whichever URL is now in menu_item_url, e.g.
                            // base "u" and id "42" give "u?device_id:42".
                            Constants.menu_item_url = Constants.menu_item_url
                                    + "?device_id:"
                                    + Constants.android_DeviceId;
                        }

                        if (dashboardMenus.get(position)
                                .getMenu_web_openExternalBrowser()
                                .equalsIgnoreCase("yes")) {
                            // A "yes" external-browser flag sends the URL outside the app;
                            // otherwise the flags below configure the in-app browser first.
                            Functions.openWebURL(MainActivity.instance,
                                    Constants.menu_item_url, canAppend);
                        } else {

                            // The menu's "yes"/"no" strings become booleans and a navigation type
                            // in shared state, which the in-app browser reads.
                            Constants.navigationCatch = dashboardMenus
                                    .get(position).getMenu_webCatch()
                                    .equalsIgnoreCase("yes") ? true
                                    : false;
                            Functions.setWebNavigationType(dashboardMenus
                                    .get(position)
                                    .getMenu_web_navigationType()
                                    .toString());
                            Constants.showAlert = dashboardMenus
                                    .get(position).getShow_alert()
                                    .equalsIgnoreCase("yes") ? true
                                    : false;
                            // Returns to the dashboard before the browser activity starts.
                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance,
                                    Constants.menu_item_url,
                                    Constants.parent_name,
                                    Constants.menu_item_data);
                        }
                    }

                } else {
                    if (Constants.objType == 0) {

                    } else if (Constants.objType == 1) {

                    } else if (Constants.objType == 2) {

                    }

                    // Maps the trimmed, case-insensitive menu type to a category code from 1 to
                    // 11; an unmatched type, including "ONP", leaves the previous code in place.
                    if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("cityhall")) {
                        Constants.current_OpenCategory = 1;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("places")) {
                        Constants.current_OpenCategory = 2;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("news")) {
                        Constants.current_OpenCategory = 3;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("businesses")) {
                        Constants.current_OpenCategory = 4;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("calendar")) {
                        Constants.current_OpenCategory = 5;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase(
                                    Functions.Trim("REPORTISSUE"))) {
                        Constants.current_OpenCategory = 6;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase(
                                    Functions.Trim("MY REPORT"))) {
                        Constants.current_OpenCategory = 7;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("OPINION")) {
                        Constants.current_OpenCategory = 8;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("HTMLTABBED")) {
                        Constants.current_OpenCategory = 9;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("noticebulletin")) {
                        Constants.current_OpenCategory = 10;
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("peopleobject")) {
                        Constants.current_OpenCategory = 11;
                    }


                    FragmentManager fragmentManager = MainActivity.instance
                            .getSupportFragmentManager();

                    // With entries present, pops back to and including the first one, so the new
                    // screen starts on an empty back stack.
                    int entryCount = fragmentManager.getBackStackEntryCount();
                    if (entryCount > 0) {
                        fragmentManager.popBackStack(
                                fragmentManager.getBackStackEntryAt(0)
                                        .getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManager.popBackStack();
                    }

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Clears the pager adapter of every CommonFragment still held by the manager
                    // before the replacement.
                    for (Fragment frRemove : fragmentManager.getFragments()) {
                        if (frRemove != null) {
                            if (frRemove instanceof CommonFragment) {
                                ((CommonFragment) frRemove).mPager.setAdapter(null);
                            }

                        }
                    }

                    Fragment fragment;

                    // Chooses the screen. "MY REPORT", "OPINION" and "ONP" have dedicated
                    // fragments. "cityhall" with a content id opens a detail fragment whose
                    // arguments carry the content and subcategory ids. Every other type gets
                    // CategoryViewerFragment with the common bundle.
                    if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase(
                                    Functions.Trim("MY REPORT"))) {
                        fragment = new MyReports_Fr();
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("OPINION")) {
                        fragment = new OpinionMain_Fr();
                        // Opinion data held by the activity is cleared so the opinion screen
                        // starts empty.
                        MainActivity.instance.clearOpinionData();
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("ONP")) {
                        fragment = new OnpHome_Fr();
                    } else if (Functions.Trim(Constants.menuType)
                            .equalsIgnoreCase("cityhall")
                            && !Constants.content_id
                            .equalsIgnoreCase("")) {
                        fragment = new CityHallDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("city_hall_id", Constants.content_id);
                        args.putString("cityhall_parent_id",
                                Constants.subCategory_id);
                        fragment.setArguments(args);
                    } else {

                        fragment = new CategoryViewerFragment();
                        fragment.setArguments(Functions.getCommonBundle());
                    }

                    // Resets the static cached views and the back-load listener list, so the new
                    // fragment starts without references from the previous screen.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    // Only CommonFragment screens are pushed on the back stack, named after the
                    // class of the fragment currently in content_frame, which the uncommitted
                    // replace has not yet swapped out.
                    if (fragment instanceof CommonFragment) {
                        ft.addToBackStack(fragmentManager
                                .findFragmentById(
                                        R.id.content_frame)
                                .getClass().getName().toString());
                    }
                    ft.commit();
                }
            }
        });
    }
}
