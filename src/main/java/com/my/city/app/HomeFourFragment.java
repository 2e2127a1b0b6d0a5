/*
 * Builds the home dashboard screen: it reads dashboard menus, weather, city and news feed lists
 * from the local database, shows the city name and temperature, and, once the first layout pass
 * has run, fills a paged menu grid, an optional row with the last two menus and an optional news
 * feed pager. Calls must run in the order onCreateView, then onViewCreated, which sets the root
 * view, registers the layout listener, loads the lists and then shows weather data that reads the
 * first list entries. Every menu or feed tap goes through menuClick. It resets the shared category
 * positions in Constants and CommonFragment, passes the item to MainActivity.identifyData, and
 * then either opens web content or replaces the fragment in content_frame.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.util.Log;

import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.adapter.FourDashboardAdapter;
import com.my.city.app.adapter.HomeNewsAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HomeFourFragment extends Fragment {
    /**
     * Root view stored by onViewCreated; initComponent and the layout listener look up every child
     * through it, so it must be assigned before initComponent runs.
     */
    private View v;
    private LayoutInflater inflator;
    /**
     * initList replaces this list outright; positions stored in view tags and passed to menuClick
     * index into whichever list is current at tap time.
     */
    private List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    private List<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();
    private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
    /**
     * Read by setNewsFeed, the arrow controls and menuClick when a tap comes from the feed, so
     * feed positions index this list, not the dashboard list.
     */
    private List<NewsFeedMenu> newsFeeds = new ArrayList<NewsFeedMenu>();
    private LinearLayout.LayoutParams textLayoutparams;
    private ImageView home_h_mainiv;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout linearLayout_parent;
    private LinearLayout llTop_container;
    private LinearLayout ll_cityDetail;
    private CustomTextView tv_cityName, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private LinearLayout ll_newsFeedContainer;
    private ViewPager newsFeedPager;
    private ImageView pagerLeft_img, pagerRight_img;
    private boolean isNewsVisible = false;
    private int parent_h = 0, bottom_h = 0;
    private int column = 3, row = 2;
    private int pos = 0;
    private DisplayImageOptions options;
    private LinearLayout ll_bottomTwoMenu_container;
    private int horiHeigh = 0;
    private int newsFeed_h = 0, detail_h = 0;
    /**
     * Arrow opacity: 0.5 marks the arrow pointing past an end of the feed, 1 marks a usable arrow.
     */
    private float alpha = 0.5f, alphaVisible = 1f;
    private HomeNewsAdapter homeNewsAdapter;
    CirclePageIndicator mCirclePageIndicator;
    ViewPager mPager;
    private int totalMenusInView;
    /**
     * Makes sure Functions.getDisplayOptions runs only once per fragment instance while a
     * placeholder bitmap exists; onCreateView and getBottom_view both check and set it.
     */
    private boolean hasHolder = false;
    private int item_H;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a placeholder bitmap, options are built once and later view creations keep the
        // earlier value; without one, plain memory and disk caching options are rebuilt on every
        // view creation.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .build();
        }

        MainActivity.instance.setHomeHeader();
        return inflater.inflate(R.layout.fragment_home_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before initComponent, whose findViewById calls all go through this field.
        v = view;
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initComponent only registers the layout listener, initList fills the
        // lists, and setData reads index 0 of the city and weather lists, so it must follow
        // initList.
        initComponent();
        initList();
        setData();
    }

    private void initComponent() {
        inflator = LayoutInflater.from(MainActivity.instance);
        home_h_mainiv = (ImageView) v.findViewById(R.id.home_h_mainiv);
        linearLayout_parent = (LinearLayout) v.findViewById(R.id.linearLayout1);
        llTop_container = (LinearLayout) v.findViewById(R.id.llTop_container);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        ll_newsFeedContainer = (LinearLayout) v.findViewById(R.id.ll_newsFeed);
        newsFeedPager = (ViewPager) v.findViewById(R.id.pager);
        pagerLeft_img = (ImageView) v.findViewById(R.id.pagerLeft_iv);
        pagerRight_img = (ImageView) v.findViewById(R.id.pagerRight_iv);

        mPager = (ViewPager) v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.feedIndicator);
        mCirclePageIndicator.setStrokeWidth(0);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);

        ll_bottomTwoMenu_container = (LinearLayout) v.findViewById(R.id.ll_bottomTwoButton);

        // The listener fires after the first layout pass, by which point initList and setData have
        // already run synchronously in onViewCreated, so the lists it reads are populated.
        ViewTreeObserver vto = v.findViewById(R.id.rl_main).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_parent.measure(0, 0);
                // getHeight gives the laid-out height from the finished pass; the measure(0, 0)
                // call above does not change it.
                parent_h = linearLayout_parent.getHeight();

                synchronized (dashboardMenus) {

                    if (dashboardMenus.size() < 0) {
                        initList();
                    }

                    if (Utils.showNewsFeed_info) {
                        setNewsFeed();
                    }

                    // One dashboard item is inflated only to measure its natural height and is
                    // never attached; that height sizes the menu pager below.
                    View view = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                    view.measure(0, 0);
                    // With the bottom row on, the grid uses two rows and the last two menus also
                    // appear in the separate row built by show_bottomTwo_menu.
                    if (Utils.showBottomTwo) {//bottom two item menu
                        ll_bottomTwoMenu_container.setVisibility(View.VISIBLE);
                        show_bottomTwo_menu();
                        mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 2));
                        // The page indicator appears only with more than six menus in the two-row
                        // layout.
                        if (dashboardMenus.size() > 6) {
                            mCirclePageIndicator.setVisibility(View.VISIBLE);
                            mCirclePageIndicator.setViewPager(mPager);
                        } else {
                            mCirclePageIndicator.setVisibility(View.GONE);
                        }
                        // For example, if the item measures 150 px, the pager is 300 px plus the
                        // rating_bar dimension converted to pixels; the three-row branch would
                        // give 450 px plus the same amount.
                        mPager.getLayoutParams().height = view.getMeasuredHeight() * 2 + (int) MainActivity.instance.getResources().getDimension(R.dimen.rating_bar);
                        mPager.requestLayout();
                    } else {
                        ll_bottomTwoMenu_container.setVisibility(View.GONE);

                        mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 3));
                        // The three-row layout needs more than nine menus before the page
                        // indicator is shown.
                        if (dashboardMenus.size() > 9) {
                            mCirclePageIndicator.setVisibility(View.VISIBLE);
                            mCirclePageIndicator.setViewPager(mPager);
                        } else {
                            mCirclePageIndicator.setVisibility(View.GONE);
                        }
                        mPager.getLayoutParams().height = view.getMeasuredHeight() * 3 + (int) MainActivity.instance.getResources().getDimension(R.dimen.rating_bar);
                        mPager.requestLayout();
                    }
                }
                // call this to finally remove the listener as it serves no purpose
                ViewTreeObserver obs = v.findViewById(R.id.rl_main).getViewTreeObserver();
                // The listener removes itself after its first run, so the adapters and pager
                // heights are not rebuilt on every later layout pass.
                obs.removeGlobalOnLayoutListener(this);
            }
        });
        textLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 10 above and 10 below, and are not scaled by screen density.
        textLayoutparams.setMargins(0, 10, 0, 10);
    }

    private synchronized void initList() {
        // Each line opens a fresh DBParser on the readable database, and each result replaces the
        // previous list rather than adding to it.
        dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);
        weatherInfos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        cityInfos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
        newsFeeds = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);
    }

    private synchronized void setData() {
        // With the weather flag on, both cityInfos and weatherInfos must hold at least one entry,
        // because get(0) throws IndexOutOfBoundsException on an empty list.
        if (Utils.showWeather_info) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityName.setText(cityInfos.get(0).getName());
            tv_cityTemp.setText(weatherInfos.get(0).getTemp());
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);
            String weatherFile = Functions.has_weatherIcon(MainActivity.instance);
            // When offline and a saved icon path exists, the icon is shown straight from that
            // file.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase("")) {
                Picasso.with(MainActivity.instance).load(new File(weatherFile)).into(iv_cityTempIcon);
            }
            // A non-empty icon URL is also loaded through weather_Target whatever the connection
            // state; a successful load replaces the icon and saves it again.
            if (!weatherInfos.get(0).getTemp_icon().equalsIgnoreCase("")) {
                Picasso.with(MainActivity.instance).load(weatherInfos.get(0).getTemp_icon()).into(weather_Target);
            }

            // Measuring with unspecified specs records the block's natural height in detail_h.
            ll_cityDetail.measure(0, 0);
            detail_h = ll_cityDetail.getMeasuredHeight();
        } else {
            // INVISIBLE still reserves the block's space in the layout, unlike GONE.
            ll_cityDetail.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Kept in a field so a strong reference outlives the load, since Picasso references its
     * targets weakly.
     */
    Target weather_Target = new Target() {
        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap mBitmap, Picasso.LoadedFrom arg1) {
            // The bitmap is shown first; a NullPointerException raised while saving it is caught,
            // so the icon already on screen stays.
            if (mBitmap != null) {
                iv_cityTempIcon.setImageBitmap(mBitmap);
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), mBitmap);
                } catch (NullPointerException e) {
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
        }
    };

    private synchronized void showMenus(int width) {
    }

    private synchronized void setNewsFeed() {
        if (newsFeeds != null && newsFeeds.size() > 0) {
            isNewsVisible = true;
            ll_newsFeedContainer.setVisibility(View.VISIBLE);
            // The feed pager height is 90 scaled by screen density; at a density of 2.0 it is 180
            // px.
            newsFeedPager.getLayoutParams().height = (int) (Global.density * 90f);
            homeNewsAdapter = new HomeNewsAdapter(HomeFourFragment.this, newsFeeds);
            newsFeedPager.setAdapter(homeNewsAdapter);
            // Arrow behaviour depends on the feed size, so it is set up after the adapter has been
            // attached.
            setFeedController();


            // On press the parent is told not to intercept, so horizontal swipes reach the pager
            // even inside a scrolling parent; release lets the parent intercept again. Every event
            // is passed to the pager and consumed by returning true.
            newsFeedPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });
        } else {
            // A null or empty feed hides the whole container and leaves the pager without an
            // adapter.
            isNewsVisible = false;
            ll_newsFeedContainer.setVisibility(View.GONE);
        }
    }

    private synchronized void show_bottomTwo_menu() {
        // Clearing first stops repeated layout callbacks from stacking duplicate tiles.
        ll_bottomTwoMenu_container.removeAllViews();

        // The row shows the last two menus: with 8 menus it adds positions 6 and 7; with 1 menu
        // only the second check passes and adds position 0; with none, the row stays empty.
        if (dashboardMenus.size() >= 2) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 2, LinearLayout.LayoutParams.MATCH_PARENT, true, true));
        }
        if (dashboardMenus.size() >= 1) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 1, LinearLayout.LayoutParams.MATCH_PARENT, true, true));
        }
    }

    /**
     * Builds one menu tile and returns its inner typeFourMain layout rather than the inflated
     * root. W sets the width, addWeight gives weight 1 so tiles split the row equally, and
     * iconWidth stretches the icon across the tile instead of the fixed 60 dp width. The position
     * indexes dashboardMenus.
     */
    private View getBottom_view(C_gravity gravity, int position, int W, boolean addWeight, boolean iconWidth) {
        View v = inflator.inflate(R.layout.lyt_home_typefour_item, null);

        LinearLayout llMainLayout = (LinearLayout) v.findViewById(R.id.typeFourMain);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(W, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (addWeight) {
            params.weight = 1.0f;
        }
        // Normal and Blank both fall to the default, centered at the bottom.
        switch (gravity) {
            case Left:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case Right:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                params.gravity = Gravity.CENTER | Gravity.BOTTOM;
                break;
        }
        // Padding values are raw pixels, not density-scaled.
        llMainLayout.setPadding(10, 5, 10, 8);
        llMainLayout.setLayoutParams(params);

        ImageView menuIcon = (ImageView) v.findViewById(R.id.iconImg);
        // The icon height is always 60 scaled by density; at density 1.5 that is 90 px.
        menuIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth ? LinearLayout.LayoutParams.MATCH_PARENT : (int) (Global.density * 60), (int) (Global.density * 60)));

        // A Blank tile keeps its size and gravity but gets no icon, title or click handler.
        if (gravity != C_gravity.Blank) {
            if (Constants.urlPlaceholder != null) {
                if (!hasHolder) {
                    hasHolder = true;
                    options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
                }
            }

            // An empty icon URL shows the placeholder directly when one exists; otherwise the
            // image loader fetches the URL and the listener swaps in the placeholder on failure or
            // cancellation.
            if (Constants.urlPlaceholder != null && dashboardMenus.get(position).getSidemenu_icon().equalsIgnoreCase("")) {
                menuIcon.setImageBitmap(Constants.urlPlaceholder);
            } else {
                imageLoader.displayImage(dashboardMenus.get(position).getSidemenu_icon(), menuIcon, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                if (view != null && Constants.urlPlaceholder != null) {
                                    ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (view != null && loadedImage != null) {
                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                if (view != null && Constants.urlPlaceholder != null) {
                                    ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                                }
                            }
                        });
            }
            CustomTextView menuTitle = (CustomTextView) v.findViewById(R.id.titleTxt);
            menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            menuTitle.setText(dashboardMenus.get(position).getmenu_item_name());
            menuTitle.setTextColor(Constants.font_color);

            // The position travels in a tag and is read back on click. Any failure while parsing
            // it or handling the tap is caught and logged.
            llMainLayout.setTag(R.string.positionTag, position);
            llMainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag(R.string.positionTag).toString());
                        // false marks a dashboard tap, so menuClick indexes dashboardMenus with
                        // this position.
                        menuClick(dashboardMenus.get(pos).getmenu_item_name(), pos, false);
                    } catch (Exception e) {
                        Log.e("HomeFourFragment", "Menu tap could not be handled", e);
                    }
                }
            });
        }
        return llMainLayout;
    }


    public enum C_gravity {
        Left, Right, Normal, Blank
    }

    /**
     * isNewsFeed chooses which list position indexes. The work is posted to the UI thread after
     * the progress dialog is shown and MainActivity.hideHandler is called with 1000.
     */
    public void menuClick(final String itemName, final int position, final boolean isNewsFeed) {
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(1000);
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Category, subcategory and pager positions are reset before each navigation, so
                // the opened screen starts at its first entries.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;


                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = position;
                if (!isNewsFeed) {
                    // The branches below read Constants values such as menuType and the URLs only
                    // after identifyData has been given the chosen item.
                    MainActivity.identifyData(dashboardMenus.get(position));
                } else {
                    MainActivity.identifyData(newsFeeds.get(position));
                }

                if (Constants.menuType.equalsIgnoreCase("html")) {

                    // An HTML item with a non-empty app id that is installed opens that app
                    // instead of any URL.
                    if (!Constants.android_app_url.equalsIgnoreCase("")
                            && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) {
                        Functions.openApp(MainActivity.instance, Constants.android_app_url);
                    } else {
                        boolean canAppend = true;
                        // A non-empty android_url overrides menu_item_url and sets canAppend to
                        // false; canAppend is passed only to openWebURL.
                        if (!Constants.android_url.equalsIgnoreCase("")) {
                            Constants.menu_item_url = Constants.android_url;
                            canAppend = false;
                        }

                        // A news feed item carries none of these menu settings, so it opens in the
                        // in-app browser without them.
                        if (!isNewsFeed && dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes")) {
                            // The device id is appended as literal text, for example a URL "page"
                            // becomes "page?device_id:" followed by the id.
                            Constants.menu_item_url += "?device_id:" + Constants.android_DeviceId;
                        }

                        if (!isNewsFeed && dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
                            Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, canAppend);
                        } else {
                            // For a news feed item the cache flag and alert flag become false and
                            // the navigation type is the empty string. gotoDashboard runs before
                            // the browser activity opens.
                            Constants.navigationCatch = !isNewsFeed && dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");
                            Functions.setWebNavigationType(isNewsFeed ? "" : dashboardMenus.get(position).getMenu_web_navigationType().toString());
                            Constants.showAlert = !isNewsFeed && dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");
                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url,
                                    Constants.parent_name, Constants.menu_item_data);
                        }
                    }
                } else {
                    if (Constants.objType == 0) {
                    } else if (Constants.objType == 1) {

                    } else if (Constants.objType == 2) {

                    }

                    // Trimmed, case-insensitive menu types map to category codes 1 to 11; any
                    // other type, ONP included, leaves the previous code unchanged.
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

                    int entryCount = fragmentManager.getBackStackEntryCount();
                    // Popping inclusively to the first entry empties the whole back stack; with no
                    // entries a plain pop is requested instead.
                    if (entryCount > 0) {//clear all fragment behind
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManager.popBackStack();
                    }

                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // Every CommonFragment the manager still holds has its pager adapter cleared
                    // before the content is replaced.
                    for (Fragment frRemove : fragmentManager.getFragments()) {
                        if (frRemove != null && frRemove instanceof CommonFragment) {
                            ((CommonFragment) frRemove).mPager.setAdapter(null);
                        }
                    }

                    Fragment fragment = null;
                    // My Report, Opinion and ONP each get their own fragment, and Opinion also
                    // clears opinion data held in MainActivity. Any other type opens the category
                    // viewer, except a cityhall item with a content id.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                        fragment = new MyReports_Fr();
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                        fragment = new OpinionMain_Fr();

                        MainActivity.instance.clearOpinionData();
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("ONP")) {
                        fragment = new OnpHome_Fr();
                    } else {
                        // A cityhall item with a content id opens its detail screen directly, with
                        // the content id and subcategory id passed as arguments.
                        if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
                            fragment = new CityHallDetailFragment();
                            Bundle args = new Bundle();
                            args.putString("city_hall_id", Constants.content_id);
                            args.putString("cityhall_parent_id", Constants.subCategory_id);
                            fragment.setArguments(args);
                        } else {
                            fragment = new CategoryViewerFragment();
                            fragment.setArguments(Functions.getCommonBundle());
                        }
                    }
                    // These static fields are reset so the next screen does not reuse a view or
                    // back-load listeners left over from an earlier screen.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    if (fragment instanceof CommonFragment) {
                        // Only a CommonFragment adds a back stack entry. Its name is the class of
                        // the fragment still in content_frame, since the replace is not applied
                        // until commit.
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    }
                    ft.commit();

                }

            }
        });
    }

    private void setFeedController() {
        // A single feed item hides both arrows. With two or more, the left arrow starts dimmed and
        // the right one fully visible, matching the first page.
        if (newsFeeds != null && newsFeeds.size() > 0) {
            if (newsFeeds.size() == 1) {
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(false);
                pagerLeft_img.setVisibility(View.GONE);
                pagerRight_img.setVisibility(View.GONE);
            } else {
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);

                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);

                newsFeedPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Arrow state is recomputed on every scroll state change, including the
                        // idle state after a page settles.
                        setFeedControllVisibility();
                    }
                });

                pagerLeft_img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The arrows move one page; ViewPager clamps the target, so a step past
                        // either end stays on that end.
                        setPagerScreen(newsFeedPager.getCurrentItem() - 1);
                    }
                });
                pagerRight_img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setPagerScreen(newsFeedPager.getCurrentItem() + 1);
                    }
                });
            }
        }
    }

    private void setFeedControllVisibility() {
        // With four items, page 0 dims the left arrow and makes it non-clickable, page 3 does the
        // same to the right arrow, and pages 1 and 2 enable both. With one item nothing changes.
        if (newsFeeds.size() > 1) {
            int currPos = newsFeedPager.getCurrentItem();
            int size = newsFeeds.size();

            if (currPos == 0) {
                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(true);
            } else if (currPos == size - 1) {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alpha);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(false);
            } else {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);
            }
        }
    }

    private void setPagerScreen(int pos) {
        // true makes the pager scroll smoothly to the page instead of jumping.
        newsFeedPager.setCurrentItem(pos, true);
    }

}
