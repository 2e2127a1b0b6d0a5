/*
 * Builds the home dashboard screen. It reads menu items, city info and weather info from the local
 * database, shows the menu items in a three-column grid and fills a header with the city name, the
 * temperature and an icon. onCreateView inflates the layout, then initComponent looks up the
 * views, and only then can setData fill them, because setData uses those view fields. A tap on a
 * menu item sets shared static state in Constants, CommonFragment and MainActivity. It then opens
 * an installed app or a web page, or replaces the fragment in R.id.content_frame with the screen
 * for that menu type.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.my.city.app.radapter.HomeSevenMenuAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.ItemDecorationAlbumColumns;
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

public class HomeSevenFragment extends Fragment {
    ImageView actionbar_left_phone;

    /**
     * Menu items in database order. The tap handler looks up entries here by the adapter position
     * it receives, so this list and the adapter's data must stay in the same order.
     */
    ArrayList<DashboardMenu> dashboardMenus=new ArrayList<>();
    List<WeatherInfo> weatherInfo=new ArrayList<>();
    List<CityInfo>  cityInfo=new ArrayList<>();
    View v;
    private LinearLayout ll_cityDetail;
    private TextView divider1;
    private TextView divider2;
    CustomTextView tv_cityName,tv_cityTemp;
    ImageView iv_cityTempIcon;
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final boolean DEBUG = false;


    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final long HOVER_TIME_TRIGGER = 500;

    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    public static final int REQUEST_CODE_UNINSTALL = 1;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    public int pos=0;
    private FrameLayout mainlayout;

    private RecyclerView dashBoardMenuList;
    private long mHoverStartTime;
    private int mLastPosition;

    /**
     * Picasso keeps only a weak reference to a Target, so it is held in a field to stay alive
     * until the load finishes. A loaded bitmap is shown in the header and also saved through
     * Functions.save_weatherIcon, so it can be shown later from the cached file.
     */
    Target weatherIcon_Target = new Target() {
        @Override
        public void onPrepareLoad(Drawable arg0) { }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                // A NullPointerException here, for example when MainActivity.instance is null, is
                // ignored; the icon is already on screen and only the saved copy is skipped.
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                }catch (NullPointerException e){

                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) { }

    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item,null);
        // Posting the runnable defers it until after the layout pass, when getMeasuredHeight
        // returns real sizes instead of 0.
        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                int menuSize=dashboardMenus.size();
                // The guard prevents division by zero when there are no menu items; for example, a
                // 900 px layout with 9 items gives an estimated height of 100 px.
                if(menuSize > 0)
                {
                    dummyView.measure(0, 0);
                    int ItemHeight=dummyView.getMeasuredHeight();
                    int ListHeight=mainlayout.getMeasuredHeight();
                    int estimatedH=ListHeight/menuSize;
                }
            }
        });
    }

    /**
     * Any exception during inflation or setup is swallowed here, so the fragment can still be
     * shown with a partly filled view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.layout_fragment_home_seven, container, false);
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
            MainActivity.instance.setHomeHeader();

            initComponent();
            setData();

        }catch (Exception e){

        }
        return v;
    }

    /**
     * Must run before setData, which writes to every view field looked up here.
     */
    private void initComponent(){
        ll_cityDetail=(LinearLayout)v.findViewById(R.id.ll_cityDetail);
        tv_cityName=(CustomTextView)v.findViewById(R.id.tv_cityName);
        tv_cityTemp=(CustomTextView)v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon=(ImageView)v.findViewById(R.id.iv_cityTempIcon);

        mainlayout=(FrameLayout) v.findViewById(R.id.mainlayout);
        divider1=(TextView) v.findViewById(R.id.divider1);
        divider2=(TextView) v.findViewById(R.id.divider2);
        dashBoardMenuList=(RecyclerView) v.findViewById(R.id.listView);

        // The grid always has three columns; the item decoration takes its spacing and column
        // count from resources.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        dashBoardMenuList.setLayoutManager(gridLayoutManager);
        dashBoardMenuList.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                getResources().getInteger(R.integer.photo_list_preview_columns)));
    }

    /**
     * A failure anywhere in here, such as an empty city or weather list, is logged and skips the
     * remaining steps. Anything attached before the failure, like the adapter, stays in place.
     */
    public void setData() {
        try {
            // The list is cleared before it is refilled, so calling setData again does not
            // duplicate the items.
            dashboardMenus.clear();
            dashboardMenus.addAll(new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All));

            // The two lists are rebuilt in parallel with dashboardMenus, so index i in each of
            // them describes the same menu item.
            Constants.menuName = new ArrayList<String>();
            Constants.menuIcon = new ArrayList<String>();

            for (int i = 0; i < dashboardMenus.size(); i++) {
                Constants.menuName.add(dashboardMenus.get(i).getmenu_item_name());
                Constants.menuIcon.add(dashboardMenus.get(i).getmenu_item_icon());
            }
            // City and weather data come from the same database helper as the menu; the header
            // code below reads only element 0 of each list.
            weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
            cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
            HomeSevenMenuAdapter homeSevenMenuAdapter=new HomeSevenMenuAdapter(getActivity());
            // Each tap arrives as a Bundle holding the adapter position under "position" and the
            // DashboardMenu under "data".
            homeSevenMenuAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter viewAdapter, Bundle bundle) {
                    try{
                            int position = bundle.getInt("position");
                            DashboardMenu dashboardmenu = (DashboardMenu) bundle.getSerializable("data");

                            if (dashboardmenu != null){
                                // Items without a subtype do nothing when tapped.
                                if(dashboardmenu.getmenu_item_subtype() != null) {

                                    MainActivity.showProgressDialog();
                                    MainActivity.hideHandler(1000);
                                    // These resets put the new screen's category, subcategory and
                                    // pager selections back at the first entry.
                                    CommonFragment.selectedCategory = 0;
                                    CommonFragment.selectedSubCategory = 0;
                                    Constants.SubCat_Pos = 0;
                                    Constants.Cat_Pos = 0;
                                    Constants.businessPager_Pos = 0;
                                    MainActivity.menuSIndex = position;
                                    // The Constants values tested below (menuType, the URLs,
                                    // content_id) are read only after identifyData has been given
                                    // the tapped item.
                                    MainActivity.identifyData(dashboardMenus.get(position));


                                    // The "html" type opens either an installed app or a web page;
                                    // every other type replaces the content fragment.
                                    if (Constants.menuType.equalsIgnoreCase("html")) {

                                        // The app is launched only when an app identifier is set
                                        // and Functions.appInstalledOrNot reports it as installed;
                                        // otherwise the web page is opened.
                                        if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) {
                                            Functions.openApp(MainActivity.instance, Constants.android_app_url);
                                        } else {
                                            // When android_url is set, it replaces menu_item_url
                                            // and appendBase becomes false. appendBase is passed
                                            // only to the external browser call.
                                            boolean appendBase = true;
                                            if (!Constants.android_url.equalsIgnoreCase("")) {
                                                Constants.menu_item_url = Constants.android_url;
                                                appendBase = false;
                                            }
                                            // For example, a URL u becomes u + "?device_id:" + the
                                            // device id.
                                            if (dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes")) {
                                                Constants.menu_item_url = Constants.menu_item_url + "?device_id:" + Constants.android_DeviceId;
                                            }

                                            // External items go to openWebURL. In-app items first
                                            // copy the item's catch, navigation-type and alert
                                            // settings into shared state, return to the dashboard,
                                            // and then open the in-app browser.
                                            if (dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
                                                Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, appendBase);
                                            } else {
                                                Constants.navigationCatch = dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");
                                                Functions.setWebNavigationType(dashboardMenus.get(position).getMenu_web_navigationType().toString());
                                                Constants.showAlert = dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");
                                                MainActivity.instance.gotoDashboard();
                                                Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
                                            }
                                        }

                                    } else {

                                        if (Constants.objType == 0 || Constants.objType == 1 || Constants.objType != 2) {
                                        }

                                        // menuType is compared case-insensitively after
                                        // Functions.Trim; for example, "news" or "NEWS" gives 3.
                                        // Types not listed, such as "ONP", leave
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
                                        } else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")){
                                            Constants.current_OpenCategory=9;
                                        } else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("noticebulletin")){
                                            Constants.current_OpenCategory=10;
                                        } else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("peopleobject")){
                                            Constants.current_OpenCategory=11;
                                        }

                                        Fragment fragment = null;
                                        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                                        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                                        if (backStackEntryCount > 0) {
                                            // When there are back-stack entries, popping the first
                                            // entry inclusively clears the whole back stack, so
                                            // the new screen starts from a fresh stack.
                                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        } else {
                                            fragmentManager.popBackStack();
                                        }
                                        FragmentTransaction ft = fragmentManager.beginTransaction();

                                        // Release pager adapters of the fragments being replaced
                                        for (Fragment frRemove : fragmentManager.getFragments()) {
                                            if (frRemove != null && frRemove instanceof CommonFragment) {
                                                ((CommonFragment) frRemove).mPager.setAdapter(null);
                                            }
                                        }

                                        // The checks run in order: MY REPORT, OPINION, ONP,
                                        // cityhall with a content_id, and then the
                                        // CategoryViewerFragment fallback for everything else.
                                        if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                                            fragment = new MyReports_Fr();
                                        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                                            fragment = new OpinionMain_Fr();
                                            MainActivity.instance.clearOpinionData();
                                        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("ONP")) {
                                            fragment = new OnpHome_Fr();
                                        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {

                                            fragment = new CityHallDetailFragment();
                                            Bundle bundle1=new Bundle();
                                            bundle1.putString("city_hall_id",Constants.content_id);
                                            bundle1.putString("cityhall_parent_id",Constants.subCategory_id);
                                            fragment.setArguments(bundle1);
                                        } else {

                                            fragment = new CategoryViewerFragment();
                                            fragment.setArguments(Functions.getCommonBundle());
                                        }
                                        Fragment currentFrag = fragmentManager.findFragmentById(R.id.content_frame);
                                        // These shared static views and listeners are reset before
                                        // the replace, so the new fragment does not pick up the
                                        // ones left by the fragment it replaces.
                                        CommonFragment.v = null;
                                        BusinessFragment.v = null;
                                        CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                                        ft.replace(R.id.content_frame, fragment);
                                        // Only CommonFragment screens are added to the back stack,
                                        // under the class name of the fragment currently in
                                        // content_frame.
                                        if (fragment instanceof CommonFragment) {
                                            ft.addToBackStack(currentFrag.getClass().getName().toString());
                                        }
                                        ft.commit();
                                    }
                                }
                            }
                    }catch (Exception e){
                        Log.e(TAG, "Menu tap could not be handled", e);
                    }
                }
            });
            // The adapter receives the same list that the tap handler indexes by position.
            homeSevenMenuAdapter.setData(dashboardMenus);
            dashBoardMenuList.setAdapter(homeSevenMenuAdapter);
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            // The city name is also copied into both divider views.
            tv_cityName.setText(cityInfo.get(0).getName());
            divider1.setText(tv_cityName.getText());
            divider2.setText(tv_cityName.getText());
            // The whole city and weather block is hidden unless Utils.showWeather_info is set.
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());
                String weatherFile=Functions.has_weatherIcon(MainActivity.instance);
                // Offline: show the cached weather icon first
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance).load(new File(weatherFile)).into(iv_cityTempIcon);
                }

                // When the weather data has an icon URL, Picasso loads it into weatherIcon_Target,
                // which replaces any cached icon shown above and saves the new bitmap.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                    Picasso.with(MainActivity.instance).load(weatherInfo.get(0).getTemp_icon()).into(weatherIcon_Target);
                } else if (Tools.isNetworkConnectionAvailable(MainActivity.instance) || weatherFile.equalsIgnoreCase("")) {
                    String url = weatherInfo.get(0).getTemp_icon();
                    imageLoader.displayImage(url, iv_cityTempIcon);
                }
            }else{
                ll_cityDetail.setVisibility(View.GONE);
            }

        }catch (Exception e){
            Log.e(TAG, "Home screen setup failed", e);
        }
    }


    /**
     * No data is reloaded here; menus and weather are read only in onCreateView, so database
     * changes appear only when the view is created again.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
