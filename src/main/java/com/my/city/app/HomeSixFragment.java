/*
 * Builds a home dashboard screen that shows the city name, optional weather and a grid of menu
 * tiles, with all data read from the local database through DBParser. onCreateView inflates the
 * layout and then calls initComponent, which binds the views and installs a three-column spanned
 * grid, and then setData, which needs those bound views. setData loads the menu, weather and city
 * rows, fills the adapter and attaches drag support. A tile tap is routed through
 * MainActivity.identifyData and then branches on the shared Constants fields: web items open an
 * installed app, an external browser or the in-app browser, and other items clear the back stack
 * and swap a new fragment into content_frame. State passes through static fields on Constants,
 * CommonFragment, BusinessFragment and the MainActivity.instance singleton instead of through
 * arguments.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.radapter.HomeSixMenuAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.SpannedGridLayoutManager;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.helper.SimpleItemTouchHelperCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Fragment for the six-tile home layout; it holds the loaded menu, weather and city lists and
 * reads and writes the static Constants state that the screens it opens depend on.
 */
public class HomeSixFragment extends Fragment {
    public static final int REQUEST_CODE_UNINSTALL = 1;
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final long HOVER_TIME_TRIGGER = 500;
    private static final boolean DEBUG = false;
    ImageView actionbar_left_phone;
    private FrameLayout mainlayout;
    private RecyclerView dashBoardMenuList;
    private TextView divider1, divider2;
    /**
     * The tap handler looks up entries here by the position the adapter reports, so it assumes the
     * adapter shows this list in the same order; setData hands this same list to the adapter.
     */
    ArrayList<DashboardMenu> dashboardMenus = new ArrayList<>();
    /**
     * Replaced wholesale in setData, and only index 0 is read; an empty result makes get(0) throw,
     * and the enclosing catch stops the rest of the header setup.
     */
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    /**
     * Replaced in setData; index 0 supplies the city name for the header, the title text and both
     * dividers.
     */
    List<CityInfo> cityInfo = new ArrayList<>();
    View v;
    CustomTextView tv_cityName, tv_cityTemp;
    private LinearLayout ll_cityDetail;
    ImageView iv_cityTempIcon;
    private DisplayImageOptions options;
    /**
     * Process-wide loader singleton; onCreateView initialises it with a default configuration
     * before setData uses it for the weather icon.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Kept as a field so the helper attached to the grid in setData stays referenced for the
     * fragment's lifetime.
     */
    private ItemTouchHelper mItemTouchHelper;
    public int pos = 0;
    private int mLastPosition;
    private long mHoverStartTime;

    /**
     * Runs after onCreateView, so mainlayout is already bound unless inflating or initComponent
     * failed before reaching it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
        if (mainlayout != null) {
            // Posting defers the measurement until after the frame's layout pass, when
            // getMeasuredHeight reports the real size instead of 0.
            mainlayout.post(new Runnable() {
                @Override
                public void run() {
                    int rowsToFill = dashboardMenus.size();
                    if (rowsToFill > 0) {
                        int estimatedItemHeight = 0;
                        dummyView.measure(0, 0);
                        estimatedItemHeight = dummyView.getMeasuredHeight();
                        int ListHeight = mainlayout.getMeasuredHeight();
                        estimatedItemHeight = ListHeight / rowsToFill;
                    }
                }
            });
        }
    }

    /**
     * Order matters here: the view must be inflated before initComponent binds children from it,
     * and initComponent must finish before setData writes into those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.layout_fragment_home_six, container,
                    false);
            // createDefault needs a context, which is taken from the activity singleton rather
            // than from this fragment.
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
            initComponent();
            setData();
            // The header colour is ARGB: alpha 0xC0 (192 of 255, about 75% opacity) over white; an
            // exception anywhere in this block is caught and v is returned as far as it was set.
            MainActivity.instance.setHomeHeader(cityInfo.get(0).getName(), Color.parseColor("#C0ffffff"));
        } catch (Exception ex) {
        }
        return v;
    }

    /**
     * Binds every view setData writes to and installs the grid layout manager, so it must run once
     * per inflated view and before setData.
     */
    private void initComponent() {
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        mainlayout = (FrameLayout) v.findViewById(R.id.mainlayout);
        divider1 = (TextView) v.findViewById(R.id.divider1);
        divider2 = (TextView) v.findViewById(R.id.divider2);
        dashBoardMenuList = (RecyclerView) v.findViewById(R.id.listView);
        // In every group of six items, the first and fifth take a 2x2 cell
        SpannedGridLayoutManager manager = new SpannedGridLayoutManager(
                new SpannedGridLayoutManager.GridSpanLookup() {
                    @Override
                    public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                        // Only the remainder matters, so the pattern repeats every six items:
                        // position 10 gives 10 % 6 = 4 and takes 2x2, while position 7 gives 1 and
                        // takes 1x1.
                        if (position % 6 == 0 || position % 6 == 4) {
                            return new SpannedGridLayoutManager.SpanInfo(2, 2);
                        }
                        return new SpannedGridLayoutManager.SpanInfo(1, 1);
                    }
                },
                3,
                1f);
        dashBoardMenuList.setLayoutManager(manager);
    }

    /**
     * Public so the menu can be reloaded; each call rebuilds the lists and adapter and attaches a
     * new touch helper to the same RecyclerView.
     */
    public void setData() {
        try {
            // Clearing before addAll keeps a repeated call from duplicating tiles.
            dashboardMenus.clear();
            dashboardMenus.addAll(new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All));
            // Fresh parallel lists are built so that index i in menuName and menuIcon matches
            // entry i of dashboardMenus.
            Constants.menuName = new ArrayList<>();
            Constants.menuIcon = new ArrayList<>();
            for (int i = 0; i < dashboardMenus.size(); i++) {
                Constants.menuName.add(dashboardMenus.get(i).getmenu_item_name());
                Constants.menuIcon.add(dashboardMenus.get(i).getmenu_item_icon());
            }
            // Each query builds its own DBParser over a readable database handle from the
            // application's helper.
            weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
            cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
            HomeSixMenuAdapter homeSevenMenuAdapter = new HomeSixMenuAdapter(getActivity());
            homeSevenMenuAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter viewAdapter, Bundle bundle) {
                    try {
                        int position = bundle.getInt("position");
                        DashboardMenu dashboardmenu = (DashboardMenu) bundle
                                .getSerializable("data");
                        if (dashboardmenu != null) {
                            // Only entries with a non-null subtype are acted on; a null entry or
                            // null subtype makes the tap do nothing.
                            if (dashboardmenu.getmenu_item_subtype()!= null) {
                                MainActivity.showProgressDialog();
                                // The progress dialog is shown and then handed to hideHandler with
                                // 1000, which ties its dismissal to a one-second delay.
                                MainActivity.hideHandler(1000);
                                // Resets the shared category, subcategory and pager indexes so the
                                // opened screen starts at its first page instead of one left over
                                // from an earlier menu.
                                CommonFragment.selectedCategory = 0;
                                CommonFragment.selectedSubCategory = 0;
                                Constants.SubCat_Pos = 0;
                                Constants.Cat_Pos = 0;
                                Constants.businessPager_Pos = 0;
                                MainActivity.menuSIndex = position;
                                // Everything below reads Constants fields such as menuType,
                                // android_app_url, android_url and menu_item_url after this call,
                                // so it must run first.
                                MainActivity.identifyData(dashboardMenus.get(position));
                                if (Constants.menuType.equalsIgnoreCase("html")) {
                                    // canAppend is passed on to openWebURL and turned off once
                                    // android_url replaces menu_item_url.
                                    boolean canAppend = true;
                                    // When an app package is configured and installed, that app is
                                    // opened and no URL handling happens at all.
                                    if (!Constants.android_app_url.equalsIgnoreCase("")
                                            && Functions.appInstalledOrNot(
                                            MainActivity.instance,
                                            Constants.android_app_url)) {
                                        Functions.openApp(MainActivity.instance,
                                                Constants.android_app_url);
                                    } else {
                                        if (!Constants.android_url
                                                .equalsIgnoreCase("")) {
                                            Constants.menu_item_url = Constants.android_url;
                                            canAppend = false;
                                        }
                                        if (dashboardMenus.get(position)
                                                .getDevice_id_needed()
                                                .equalsIgnoreCase("yes")) {
                                            // The device id is appended with a literal
                                            // "?device_id:" separator, so ".../page" becomes
                                            // ".../page?device_id:" followed by the id.
                                            Constants.menu_item_url = Constants.menu_item_url
                                                    + "?device_id:"
                                                    + Constants.android_DeviceId;
                                        }
                                        // "yes" sends the URL to an external browser; any other
                                        // value sets the in-app browser flags from the entry and
                                        // then opens the in-app browser.
                                        if (dashboardMenus.get(position)
                                                .getMenu_web_openExternalBrowser()
                                                .equalsIgnoreCase("yes")) {
                                            Functions.openWebURL(
                                                    MainActivity.instance,
                                                    Constants.menu_item_url,
                                                    canAppend);
                                        } else {
                                            Constants.navigationCatch = (dashboardMenus
                                                    .get(position).getMenu_webCatch()
                                                    .equalsIgnoreCase("yes"));
                                            Functions.setWebNavigationType(dashboardMenus
                                                    .get(position)
                                                    .getMenu_web_navigationType()
                                                    .toString());
                                            Constants.showAlert = (dashboardMenus
                                                    .get(position).getShow_alert()
                                                    .equalsIgnoreCase("yes"));
                                            // The dashboard is restored before the in-app browser
                                            // activity is started on top of it.
                                            MainActivity.instance.gotoDashboard();
                                            Functions.openBrowser_Act(
                                                    MainActivity.instance,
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
                                    // The comparison trims and ignores case, so " News " maps to
                                    // 3; a type matching none of the eleven names leaves
                                    // current_OpenCategory at its previous value.
                                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
                                        Constants.current_OpenCategory = 1;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places")) {
                                        Constants.current_OpenCategory = 2;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news")) {
                                        Constants.current_OpenCategory = 3;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                                        Constants.current_OpenCategory = 4;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                                        Constants.current_OpenCategory = 5;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
                                        Constants.current_OpenCategory = 6;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                                        Constants.current_OpenCategory = 7;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                                        Constants.current_OpenCategory = 8;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
                                        Constants.current_OpenCategory = 9;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
                                        Constants.current_OpenCategory = 10;
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
                                        Constants.current_OpenCategory = 11;
                                    }
                                    FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                                    int count = fragmentManager.getBackStackEntryCount();
                                    // With entries present, popping to the first entry inclusively
                                    // empties the whole back stack; with none, popBackStack has
                                    // nothing to remove.
                                    if (count > 0) {
                                        FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                                        fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    } else {
                                        fragmentManager.popBackStack();
                                    }
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    List<Fragment> currentFrags = fragmentManager.getFragments();
                                    // Clearing each CommonFragment pager's adapter detaches its
                                    // pages before the content frame is replaced.
                                    for (Fragment frRemove : currentFrags) {
                                        if (frRemove != null && frRemove instanceof CommonFragment) {
                                            ((CommonFragment) frRemove).mPager.setAdapter(null);
                                        }
                                    }
                                    Fragment fragment = null;
                                    // Picks the destination from the trimmed type: report, opinion
                                    // and ONP screens have their own fragments, cityhall with a
                                    // content id opens its detail page with the id and parent id
                                    // as arguments, and every other type opens the category viewer
                                    // with the shared bundle.
                                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                                        fragment = new MyReports_Fr();
                                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                                        fragment = new OpinionMain_Fr();
                                        // Opinion data held by the activity is cleared so the
                                        // opinion screen starts empty.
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
                                    Fragment currentFrag = fragmentManager.findFragmentById(R.id.content_frame);
                                    // Static view references and the back-load listener list are
                                    // reset so the next screen does not reuse state from the one
                                    // being replaced.
                                    CommonFragment.v = null;
                                    BusinessFragment.v = null;
                                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                                    ft.replace(R.id.content_frame, fragment);
                                    // Only CommonFragment destinations get a back-stack entry,
                                    // named after the class of the fragment currently in
                                    // content_frame; all other destinations replace it with no way
                                    // back.
                                    if (fragment instanceof CommonFragment) {
                                        ft.addToBackStack(currentFrag.getClass().getName().toString());
                                    }
                                    ft.commit();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Menu tap handling failed", e);
                    }
                }
            });
            homeSevenMenuAdapter.setData(dashboardMenus);
            dashBoardMenuList.setAdapter(homeSevenMenuAdapter);
            // The callback wraps the adapter so that drag gestures on the grid are reported to it.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(homeSevenMenuAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(dashBoardMenuList);
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);
            tv_cityName.setText(cityInfo.get(0).getName());
            // Both dividers repeat the city name exactly as set on tv_cityName.
            divider1.setText(tv_cityName.getText());
            divider2.setText(tv_cityName.getText());
            // The weather row is hidden entirely unless the shared flag is set.
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());
                String weatherFile = Functions.has_weatherIcon(MainActivity.instance);
                // Offline with a cached icon file, the file is shown first; the remote load below
                // can still replace it when an icon URL exists.
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance)
                            .load(new File(weatherFile))
                            .into(iv_cityTempIcon);
                }
                // A non-empty icon URL goes through Picasso into weatherIcon_Target, which also
                // saves the bitmap for later offline display.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance)
                            .load(weatherInfo.get(0).getTemp_icon())
                            .into(weatherIcon_Target);
                } else if (Tools.isNetworkConnectionAvailable(MainActivity.instance) || weatherFile.equalsIgnoreCase("")) {
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }
            } else {
                ll_cityDetail.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Home screen setup failed", ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a target
     * without a strong reference can be collected before the load finishes.
     */
    Target weatherIcon_Target = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is shown first and then saved; a NullPointerException while saving is
            // swallowed, so the icon stays on screen even if nothing is cached.
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                } catch (NullPointerException e) {
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
