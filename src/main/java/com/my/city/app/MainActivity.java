/*
 * Runs the app's main screen: a right-hand sliding drawer of menus read from the local database, a
 * top bar with phone and menu buttons, and a content frame into which home dashboards and category
 * screens are swapped. At startup onCreate builds the views and either starts from local data at
 * once or waits for the main API call, whose response is parsed elsewhere. proceedFurther then
 * runs act_initializer to apply city settings and show the home fragment chosen by the dashboard
 * type. Navigation state is kept in static Constants fields, written by identifyData and read by
 * showFragment, openSingleDashboardMenu and the back handler onBacked. onBacked picks the previous
 * screen from the current fragment's simple class name. A restricted-access dialog can block the
 * app until a user and password match a list downloaded as JSON.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.CameraPosition;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.ONP.OnpMyReports_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiCommendOfficer_Fr;
import com.my.city.app.RAI.RaiFormDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.adapter.SliderAdapter;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.utils.AppPreference;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class will generate custom slider menu. from whom user can navigate to other
 * fragments
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MainActivity extends SlidingFragmentActivity {
    /**
     * The live activity, set in onCreate and cleared in onDestroy. hideDialog checks it for null
     * before use. showProgressDialog calls it without a check, so that method may only run while
     * an activity exists.
     */
    public static MainActivity instance;
    /**
     * Every drawer menu row read from the database. setSliderAdapter reloads it and addDrawerMenu
     * appends to it. showFragment indexes it by position when no Menus object is passed.
     */
    public static List<Menus> all_MenuS;
    /**
     * The same object as instance, kept as a FragmentActivity and used as the Context for image
     * loading, file helpers and the support fragment manager.
     */
    static FragmentActivity mFragmentActivity;
    static String mTitle = "";
    /**
     * These views are inflated in onCreate from the drawer header and sign-out layouts. They are
     * static, so other code can reach them through the class without an activity reference.
     */
    public static LinearLayout userDetail_Layout, ll_Signout;
    public static ImageView userImage, signout_Icon;
    public static CustomTextView userName, signOut_tv, actionbar_tv_title;
    public static ImageView imgViewLeftSlider;
    public static ImageView actionbar_left_phone;
    /**
     * City rows loaded by act_initializer. Most methods here read only element 0, so they need
     * act_initializer to have run and the query to have returned at least one row.
     */
    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    /**
     * Built when the class is initialized and bound to that thread's Looper. showHandler and
     * hideHandler post the two shared Runnables below onto it with a delay.
     */
    public static Handler handler = new Handler();
    public ImageView main_iv2;
    public static RelativeLayout topbar_rl_bg;
    /**
     * Posted by hideHandler. It reads instance at run time, so if the activity was destroyed
     * during the delay it does nothing instead of touching a dead window.
     */
    public static Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
            final MainActivity activity = instance;
            if (activity == null)
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    };
    /**
     * Posted by showHandler after a delay to open the shared loader.
     */
    public static Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            showProgressDialog();
        }
    };
    /**
     * Position of the selected drawer menu in all_MenuS, or -1 for none. showFragment sets it, and
     * onDestroy, gotoDashboard and the back-to-home path reset it.
     */
    public static int menuSIndex = -1;
    public static String TAG = "";
    /**
     * The one loader dialog used by every static show and dismiss helper. onCreate makes it
     * indeterminate and not cancelable, so only dismissProgressDialog, which hideDialog calls,
     * closes it.
     */
    public static ProgressDialog mDialog;
    public static Button btn_city_no;
    /**
     * Picasso keeps only a weak reference to a Target, so the target is held in a static field to
     * stay alive while the city's default icon downloads.
     */
    public static Target placeHolder_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // A null bitmap is ignored. Otherwise the bitmap becomes the shared default image in
            // Constants.urlPlaceholder and is saved to a file, which the next onCreate reloads
            // through has_placeHolder.
            if (bitmap != null) {
                Constants.urlPlaceholder = bitmap;
                Functions.save_PlaceHolder(mFragmentActivity, bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };
    /**
     * Loads the city default icon into the sign-out row. addUserIcon uses it only when no cached
     * placeholder bitmap exists.
     */
    private static Target signoutTarget = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The icon is replaced only on a non-null bitmap, so a failed load keeps whatever
            // image the layout already shows.
            if (bitmap != null)
                signout_Icon.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };
    /**
     * When this is set, onWindowFocusChanged calls its onAttachedToWindow each time the window
     * gains focus.
     */
    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;
    public boolean mapInitialized = false;
    public Thread thread;
    public ImageView main_iv2_ring;
    public ImageView main_iv;
    /**
     * Built in act_initializer from the city's phone details and shown by phoneDialog.
     */
    PhoneAdapter phAdapter;
    Dialog LoginDialog;
    int mPosition = -1;
    boolean doubleBackToExitPressedOnce = false;
    public View signOutInflatView;
    public View userInflatView;
    private View rightSliderView;
    /**
     * The groups shown in the drawer. setSliderAdapter clears and refills them in this order: MY
     * REPORT, MAIN MENU, OPINION, FAVORITE MENU.
     */
    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<MenuParent>();
    private static ListView mDrawerList;
    private static SliderAdapter sliderAdapter;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Set in act_initializer from the city's list alignment value.
     */
    String menuType = "";
    AlertDialog alertDialog = null;
    /**
     * Set once the remote background bitmap arrives. act_initializer dismisses the loader at its
     * end only if this is already true. Otherwise hideLoaderOn_bgLoad dismisses it when the image
     * comes in.
     */
    private boolean isBgLoaded = false;
    /**
     * A full-screen overlay shown while the drawer is open. Clicking it closes the drawer, and the
     * back handler clicks it first when it is visible.
     */
    public View drawerCloser;
    /**
     * Stays false until a setHomeHeader overload runs. Until then, taps on drawerCloser do not
     * close the drawer.
     */
    private boolean canCallDrawerClose = false;
    public CameraPosition cameraPosition = null;
    /**
     * Set by onPause and consumed by onResume, which then reloads the main API without a loader.
     */
    private boolean onPause = false;
    /**
     * Receives the city's remote background image. This target is an instance field, so the
     * activity holds a strong reference to it during the download.
     */
    Target mainBG_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                // Dashboard type 4 shows the sharp bitmap first and then replaces it with a
                // RenderScript blur of radius 5. Every other type shows the bitmap as is.
                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                    main_iv.setImageBitmap(bitmap);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            main_iv.setImageBitmap(Tools.blurRenderScript(
                                    mFragmentActivity, bitmap, 5));
                        }
                    });
                } else {
                    main_iv.setImageBitmap(bitmap);
                }
                // The file is saved so the next onCreate can decode the background from disk
                // instead of falling back to the splash drawable.
                Functions.save_Background(mFragmentActivity, bitmap);
            }
            // This runs for a null bitmap too, so the loader is released whenever Picasso reports
            // a load.
            hideLoaderOn_bgLoad();
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };
    /**
     * Closes the drawer first, then opens the dialog for editing the saved name, email and phone.
     */
    private OnClickListener userDetailListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            toggle();
            editLoginDialog();

        }
    };


    /**
     * Filled by validateForm from the edit dialog's inputs. The submit click passes them to
     * save_LogInCreadit only after every check passes.
     */
    private String first = "", last = "", email = "", phone = "";
    /**
     * Loads the city default icon into the drawer's user image when a login exists but no
     * placeholder is cached. It also caches the icon and rebuilds the drawer, and any exception
     * from the rebuild is ignored.
     */
    private Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                userImage.setImageBitmap(bitmap);
                Constants.urlPlaceholder = bitmap;

                Functions.save_PlaceHolder(mFragmentActivity, bitmap);
                try {

                    setSliderAdapter();
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }
    };
    /**
     * These views belong to the restricted-access dialog built once in showUnionLogin.
     */
    private EditText edt_bookNumber;
    private EditText edt_ssnNumber;
    private TextView unionLogin_tv;
    /**
     * Stays non-null while the restricted-access dialog exists. onPause checks it, and
     * validateUnionLogin sets it back to null after a successful login.
     */
    private Dialog unionLoginDialog;
    EditText firstName;
    EditText lastName;
    EditText eMail;
    EditText phoneNumber;
    /**
     * These views belong to the dialog built by editLoginDialog and are rebound each time it
     * opens.
     */
    CustomTextView cancelBt, submitBt;
    TextView tvCross, tvsubHeader;
    FrameLayout fm;
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * The three readiness flags must all be true before proceedFurther initializes the screen.
     * isCreated is set at the end of act_initializer.
     */
    public boolean getMain = false, getConetnt = false, getEvents = false, isCreated = false;
    /**
     * Filled by callBookNumber_Api. It maps each user-field value to all downloaded entries with
     * that value, so one user can hold several accepted passwords.
     */
    private HashMap<String, ArrayList<BookNumber>> hashMap = new HashMap<String, ArrayList<BookNumber>>();
    private Display display;
    /**
     * Each visible period of the activity is reported as a Flurry analytics session. onStop ends
     * it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        // A reload on return is armed only when no web activity was launched and no
        // restricted-access dialog is up, so coming back from either does not refetch.
        if (!Constants.isWebActivity_Called)
            if (unionLoginDialog == null)
                onPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the call, so each pause triggers at most one silent reload of
        // the main API.
        if (onPause) {
            onPause = false;
            callNewMain_API(false);
        }
    }

    /**
     * Builds the views, the drawer and the loader, then starts loading data. It shows local data
     * first when a downloaded database exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);
        // A null splashCheck makes the activity wipe app data, start the launcher home screen,
        // finish and kill its own process, so the rest of onCreate does not get to show a screen.
        if (Constants.splashCheck == null) {

            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                finish();
            } else {
                finish();
            }
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);

        }
        // Static helpers depend on this, so it is set before any loader or parsing call below.
        instance = this;

        // The Universal Image Loader must be initialized before displayImage is used, as in
        // phoneDialog.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = Functions.getDisplayOptions(this, 0, false);

        mFragmentActivity = this;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        //</----------------- Density -------------------->
        Global.density = getResources().getDisplayMetrics().density;
        Global.dw = getResources().getDisplayMetrics().widthPixels;
        Global.dh = getResources().getDisplayMetrics().heightPixels;
        Global.dp = Global.density / 2;

        // This view becomes the drawer content through setBehindContentView below. The user and
        // sign-out layouts are inflated separately and added to its list.
        rightSliderView = inflater.inflate(R.layout.menu_frame, null);

        userInflatView = inflater.inflate(R.layout.lyt_userlogin_menu, null);

        userDetail_Layout = (LinearLayout) userInflatView.findViewById(R.id.llUserDetail);
        userImage = (ImageView) userInflatView.findViewById(R.id.userImag);
        userName = (CustomTextView) userInflatView.findViewById(R.id.userName);
        signOutInflatView = inflater.inflate(R.layout.lyt_signout_menu, null);

        ll_Signout = (LinearLayout) signOutInflatView.findViewById(R.id.ll_signout);
        signout_Icon = (ImageView) signOutInflatView.findViewById(R.id.signOut_icon);
        signOut_tv = (CustomTextView) signOutInflatView.findViewById(R.id.tv_SignOut);

        // Sizes the sign-out icon to 65 density units. At a density of 2.0 that is 130 by 130
        // pixels.
        LayoutParams profileIMGParams = (LayoutParams) signout_Icon.getLayoutParams();
        profileIMGParams.height = (int) (65 * Global.density);
        profileIMGParams.width = (int) (65 * Global.density);
        signout_Icon.setLayoutParams(profileIMGParams);
        /*------------ Sign Out Click ---------------------*/
        ll_Signout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Signing out hides the keyboard and closes the drawer first, then calls onLogout,
                // which finishes this activity and opens the city chooser.
                Functions.hideKeyboard(mFragmentActivity, v);
                toggle();
                onLogout(true);
            }
        });
        /*---------------UserDetail Click -----------------*/
        userDetail_Layout.setOnClickListener(userDetailListener);
        // The user header stays hidden until addUserIcon finds saved credentials.
        userDetail_Layout.setVisibility(View.GONE);

        /*---------------- Initialize ListView --------------*/
        mDrawerList = (ListView) rightSliderView.findViewById(R.id.drawer_list);

        slider_MenuParents = new ArrayList<MenuParent>();
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);

        mDrawerList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls back to the first row after the header so the drawer reopens at the top.
                mDrawerList.setSelectionAfterHeaderView();
                // The loader covers the fragment swap and is hidden by hideHandler after 1000 ms,
                // whether or not the new screen has finished.
                showProgressDialog();
                drawerCloser.setVisibility(View.GONE);
                toggle();
                // Passes -1 with the Menus object stored as the clicked row's tag, so showFragment
                // uses that object rather than an index into all_MenuS.
                showFragment(-1, (Menus) view.getTag());
                MainActivity.hideHandler(1000);
            }
        });

        // The header is added before any adapter is set, which older ListView versions require. It
        // is not selectable, so clicks go to userDetailListener instead.
        mDrawerList.addHeaderView(userInflatView, null, false);
        setBehindContentView(rightSliderView);

        actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
        imgViewLeftSlider = (ImageView) findViewById(R.id.actionbar_right_slider);

        drawerCloser = findViewById(R.id.drawerCloser);
        drawerCloser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay closes the drawer only after a setHomeHeader call has enabled this.
                // Before that, taps on it are ignored.
                if (canCallDrawerClose) {
                    drawerCloser.setVisibility(View.GONE);
                    Functions.hideKeyboard(mFragmentActivity, v);
                    showContent();
                }
            }
        });

        // The top bar starts transparent. setHomeHeader with a color later gives it a background.
        topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);

        // Layout has not run yet, so getHeight returns 0 here. onWindowFocusChanged stores the
        // measured height later.
        Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight();
        imgViewLeftSlider.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerCloser.setVisibility(View.VISIBLE);
                Functions.hideKeyboard(mFragmentActivity, v);
                toggle();
            }
        });
        // ---------------------------ActionBar Left Phone-------------------------
        actionbar_left_phone = (ImageView) findViewById(R.id.actionbar_left_phone);

        // Both the phone icon and the city number button open the same phone directory dialog.
        actionbar_left_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneDialog();

            }
        });
        btn_city_no = (Button) findViewById(R.id.btn_city_no);
        btn_city_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneDialog();
            }
        });
		/*---------------- Place Holder ---------------------*/
        String defaultHolder = Functions.has_placeHolder(mFragmentActivity);

        if (!defaultHolder.equalsIgnoreCase(""))
            Picasso.with(mFragmentActivity).load(new File(defaultHolder)).into(Functions.setPlaceHolder);
        // ------------------- Loading Main view
        main_iv = (ImageView) findViewById(R.id.main_iv);
        main_iv2 = (ImageView) findViewById(R.id.main_iv_offline);
        main_iv2_ring = (ImageView) findViewById(R.id.main_iv_offline_ring);

        // The header buttons stay hidden until callHeader_HideShow runs inside act_initializer
        // with the city's settings.
        actionbar_left_phone.setVisibility(View.INVISIBLE);
        btn_city_no.setVisibility(View.GONE);
        imgViewLeftSlider.setVisibility(View.INVISIBLE);

        // With a downloaded database, the screen is built from local data at once and a silent
        // network refresh follows. Without one, the network call shows the loader, and with no
        // network the activity finishes.
        if (UILApplication.application.dbHelper.checkDatabse() && AppPreference.getInstance(instance).getDBDownload_Status()) {
            showProgressDialog();
            populate_4m_LocalData();
            loadAPIs(false);
        } else {
            loadAPIs(true);
        }
        // Shows the last saved city background if one exists. Otherwise it shows the splash
        // drawable until act_initializer loads the remote image.
        String bgFile = Functions.has_BgImage(mFragmentActivity);
        if (bgFile.equalsIgnoreCase("")) {
            main_iv.setImageResource(R.drawable.splash);
        } else
            main_iv.setImageBitmap(BitmapFactory.decodeFile(bgFile));

        Constants.resetAll_API_Caller_Flag();
        // Starts a new map for web views each time the activity is created, so pages from an
        // earlier activity are not reused.
        Fragment_WebView.webViewMap = new HashMap<>();

        // Opens a message dialog if the launching intent carries a message extra. onNewIntent does
        // the same for later intents.
        showNotificationDialog(getIntent());
    }

    /*-------------- Logout Application --------------*/
    private void onLogout(boolean isCityIDChange) {
        /*-------- Delete Data ----------*/
        Functions.removeFile(new File(Functions.has_BgImage(instance)));
        // Deleting the saved placeholder and background files means the next city starts from the
        // splash image instead of this city's images.
        Functions.removeFile(new File(Functions.has_placeHolder(instance)));

        // Resets the open category and the list, map, sort and page state of the business screen
        // so the next city starts fresh.
        Constants.current_OpenCategory = 0;
        BusinessFragment.isMap = false;
        BusinessFragment.isAlphabeticSorting = false;
        BusinessFragment.selectedPage = 0;

        // Opens the city preview activity with its city-list action before this activity finishes.
        Intent showCities = new Intent(MainActivity.this, Preview_Class_Act.class);
        showCities.setAction("com.show.preview.cities");
        startActivity(showCities);

        // Removes the stored API timestamp that callNewMain_API sends and blanks the database
        // version, so the next city's data is not treated as current.
        AppPreference.getInstance(this).removeDB_apiTimestamp();
        AppPreference.getInstance(this).setDBVersion("");

        // Deletes the KML directory used by the place map together with its contents.
        if (PlaceMapFragment.getKmlDirectory().exists()) {
            Functions.deleteDir(PlaceMapFragment.getKmlDirectory());
        }
        // When true, the city identifier that callNewMain_API sends is also cleared. The sign-out
        // click passes true.
        if (isCityIDChange) {// if called from changecity option
            Utils.city_UDID = "";
        }
        System.gc();
        // Clears the saved city and the restricted-access pass, so checkRestriction prompts again
        // for the next city.
        AppPreference.getInstance(this).saveCityId("");
        AppPreference.getInstance(this).setUnionLogin(false);
        // Ends the timed analytics event that identifyData started for the last opened menu, if
        // there was one.
        if (Constants.FlurryEventName.length() > 0) {
            FlurryAgent.endTimedEvent(Constants.FlurryEventName);
        }
        FlurryAgent.onEndSession(this);
        finish();
    }

    /**
     * Focus gain is the first point where the top bar has been measured, so its height is saved
     * here in density units.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The height is stored in dp. For example, 168 pixels at a density of 3.0 gives 56.
            Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight() / Global.density;
        }
        // Forwards focus gain to the registered listener so it can react once the window is
        // attached.
        if (hasFocus && attachStateChangeListener != null) {
            attachStateChangeListener.onAttachedToWindow();
        }
    }


    /**
     * Applies the city's settings from the database and builds the drawer. It shows either the
     * single dashboard menu or the home fragment for the dashboard type, then checks restricted
     * access. Passing false also asks for a location update.
     */
    public void act_initializer(boolean showingAfterUpdate) {
        // The loader opens here and is dismissed at the end only if the background is already
        // loaded. Otherwise hideLoaderOn_bgLoad dismisses it.
        showProgressDialog();
        // cityInfo must be filled before anything below, because almost every later step reads
        // cityInfo.get(0).
        cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(this);
        new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboard_info(this);

        //---------------------------- Navigation Bar Buttons-------------------------------
        callHeader_HideShow();

        // The overlay's opacity and the tint colors come from the dashboard data just loaded, so
        // they are applied only after getDashboard_info has run.
        main_iv2.setAlpha(Constants.overlay_opacity);
        setTintImageView();
        signOut_tv.setTextColor(Constants.font_color);
        userName.setTextColor(Constants.font_color);
        setSliderAdapter();

        // The drawer slides in from the right, leaves the behind-offset width of content visible,
        // fades by 0.35 and opens only by swiping from the screen edge.
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        sm.setBackgroundColor(
                getResources().getColor(R.color.drawer_bg));
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        // The open and close listeners keep drawerCloser in step with the drawer and hide the
        // keyboard on both events.
        sm.setOnOpenedListener(new OnOpenedListener() {

            @Override
            public void onOpened() {
                drawerCloser.setVisibility(View.VISIBLE);
                Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());

            }
        });
        sm.setOnClosedListener(new OnClosedListener() {

            @Override
            public void onClosed() {
                drawerCloser.setVisibility(View.GONE);
                Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());
            }
        });

        // With a saved background, the file is shown at once and the remote image is still loaded
        // on top, which replaces and re-saves it. With no file, the remote image loads with the
        // splash drawable as its placeholder.
        String bgFile = Functions.has_BgImage(mFragmentActivity);
        if (!bgFile.equalsIgnoreCase("")) {

            // Type 4 decodes the file and then swaps in a radius-5 blur of the same bitmap,
            // matching what mainBG_Target does for downloaded images.
            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap smallBitmap = BitmapFactory.decodeFile(bgFile);
                        main_iv.setImageBitmap(smallBitmap);
                        main_iv.setImageBitmap(Tools.blurRenderScript(
                                mFragmentActivity, smallBitmap, 5));
                    }
                });
            } else {
                main_iv.setImageBitmap(
                        BitmapFactory.decodeFile(bgFile));
            }
            if (!cityInfo.get(0).getBg_image().equalsIgnoreCase(""))
                Picasso.with(mFragmentActivity).load(
                        cityInfo.get(0).getBg_image()).into(mainBG_Target);
        } else if (!cityInfo.get(0).getBg_image().equalsIgnoreCase(
                "")) {
            Picasso.with(mFragmentActivity).load(cityInfo.get(0).getBg_image()).placeholder(R.drawable.splash).into(mainBG_Target);
        }
        String de_icon = cityInfo.get(0).getDefault_icon();
        if (de_icon.startsWith("http://")) {
            cityInfo.get(0).setDefault_icon("https://" + de_icon.substring(7));
        }
        // An empty icon URL skips the download, and the existing placeholder stays in use.
        if (!cityInfo.get(0).getDefault_icon().equalsIgnoreCase("")) {
            Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(placeHolder_Target);
        }
        //Set Phone Adapter
        phAdapter = new PhoneAdapter(this, cityInfo.get(0).getCityPhoneDetails());
        // Stores the city's list alignment in the menuType field.
        menuType = cityInfo.get(0).getCi_list_alignment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fragmentManager.beginTransaction();
        List<DashboardMenu> dashboardMenus = new DBParser(
                UILApplication.application.dbHelper
                        .getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_And_Menu_All);
        DashboardMenu dashboardMenu = null;
        // With exactly one dashboard menu, that menu's screen opens directly and no home dashboard
        // is shown. Otherwise the home fragment is picked from the saved dashboard type.
        if (dashboardMenus.size() == 1) {
            dashboardMenu = dashboardMenus.get(0);
            openSingleDashboardMenu(0, dashboardMenu);
        } else {
            Fragment mainFragment = fragmentManager.findFragmentById(R.id.content_frame);
            try {
                // The ring image is hidden by default. Only types 1 and 2 and the default case
                // show it.
                main_iv2_ring.setVisibility(View.GONE);
                int x = AppPreference.getInstance(UILApplication.application).getDashboardType();
                // Maps dashboard types 1 to 7 to their home fragments and overlay images. Any
                // other value is handled like type 1.
                switch (x) {
                    case 1:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        // Popping inclusive by name removes that back-stack entry and everything
                        // above it if it exists, and does nothing if no entry has that name.
                        fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 2:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                        main_iv2.setImageResource(R.drawable.background_second);
                        ft.replace(R.id.content_frame, new HomeVerticalFragment());
                        fragmentManager.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;

                    case 3:
                        main_iv2.setImageResource(R.drawable.full_background);
                        ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                        fragmentManager.popBackStack(HomeVerticalNewFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 4:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFourFragment());
                        fragmentManager.popBackStack(HomeFourFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 5:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFiveFragment());
                        fragmentManager.popBackStack(HomeFiveFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 6:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSixFragment());
                        fragmentManager.popBackStack(HomeSixFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 7:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSevenFragment());
                        fragmentManager.popBackStack(HomeSevenFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                }
                // If the activity state is already saved, commit throws IllegalStateException.
                // That exception is caught and ignored here, and the home fragment is then not
                // shown.
                ft.commit();
            } catch (IllegalStateException e) {
            }
        }
        // Shows the user header when credentials exist and sets the sign-out icon.
        addUserIcon();
        // If the app is set to ask for login on load, this clears the one-time login dialog flag.
        if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad()) {
            // Flow for Login At starting
            AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);
        }

        if (isBgLoaded)
            dismissProgressDialog();
        // Records that local data now exists, which loadAPIs checks when there is no network.
        AppPreference.getInstance(mFragmentActivity).save_LocalData(true);
        // Marks initialization as done, so later calls to proceedFurther do not run this method
        // again.
        isCreated = true;
        //Update Location
        if (!showingAfterUpdate)
            UILApplication.updateLocation(true, this);

        // Shows the restricted-access dialog when the city enables it and the user has not passed
        // it yet.
        checkRestriction(cityInfo.get(0).getEnable_restricted_access());
    }

    /**
     * Shows a full-screen translucent dialog with the city icon, name and street address, and a
     * list of phone numbers from phAdapter.
     */
    private void phoneDialog() {
        final Dialog RootParent = new Dialog(
                mFragmentActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        RootParent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RootParent.setContentView(R.layout.dialog_phone);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(RootParent.getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        RootParent.getWindow().setAttributes(lp);
        CustomTextView view1 = (CustomTextView) RootParent.findViewById(R.id.phone_tv_country);
        CustomTextView view2 = (CustomTextView) RootParent.findViewById(R.id.phone_tv_state);
        CustomTextView view3 = (CustomTextView) RootParent.findViewById(R.id.phone_tv_county);
        CustomTextView phone_tv_city_hall = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city_hall);
        CustomTextView phone_tv_city = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city);
        ImageView phone_iv_icon = (ImageView) RootParent.findViewById(R.id.phone_iv_icon);
        ListView phone_list = (ListView) RootParent.findViewById(R.id.phone_list);
        imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), phone_iv_icon);
        phone_tv_city.setText(cityInfo.get(0).getName());
        //------------ Address-----------
        String cityAddress = "";
        if (cityInfo.get(0).getCi_street().toString().length() > 0) {
            cityAddress += cityInfo.get(0).getCi_street() + "\n";
        }
        if (cityInfo.get(0).getCi_city().toString().length() > 0) {
            cityAddress += cityInfo.get(0).getCi_city() + ", ";
        }
        if (cityInfo.get(0).getCi_state().toString().length() > 0) {
            cityAddress += cityInfo.get(0).getCi_state() + " ";
        }
        if (cityInfo.get(0).getZip().toString().length() > 0) {
            cityAddress += cityInfo.get(0).getZip();
        }
        phone_tv_city_hall.setText(cityAddress);
        //---------- Close Dialog ----------------
        CustomTextView phone_btn_close = (CustomTextView) RootParent.findViewById(R.id.phone_btn_close);
        phone_list.setAdapter(phAdapter);
        phone_btn_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RootParent.dismiss();
            }
        });
        RootParent.show();
    }

    /**
     * Opens a screen for a drawer item, chosen by index or by Menus object. It copies the item
     * into Constants through identifyData, then either opens a web target or swaps in the screen
     * for the menu type.
     */
    public void showFragment(int position, Menus menu2) {
        FragmentManager fragmentManager = mFragmentActivity
                .getSupportFragmentManager();
        Fragment fragment = null;
        // Category and subcategory positions reset to 0, so the new screen opens on its first tab.
        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;

        // An index is used only when no Menus object is given. If both are absent, identifyData is
        // not called and the values already in Constants are used.
        if (position > -1 && menu2 == null) {
            identifyData(all_MenuS.get(position));
            menuSIndex = position;
        } else if (menu2 != null)
            identifyData(menu2);
        // The html branch reads menu2 directly, so callers must pass a Menus object. If an Android
        // app is named and installed it opens. Otherwise the URL opens in an external browser or
        // in the in-app browser after the dashboard is restored.
        if (Constants.menuType.equalsIgnoreCase("html")) {
            if (!Constants.android_app_url.equalsIgnoreCase("")
                    && Functions.appInstalledOrNot(this,
                    Constants.android_app_url)) {
                Functions.openApp(this, Constants.android_app_url);

            } else {
                boolean canAppend = true;
                // A separate Android URL replaces the general one and turns off appending to the
                // URL when it opens.
                if (!Constants.android_url.equalsIgnoreCase("")) {
                    Constants.menu_item_url = Constants.android_url;
                    canAppend = false;
                }

                // Appends the device id after a question mark with a colon, for example
                // url?device_id:abc, when the menu asks for it.
                if (menu2.getDevice_id_needed().equalsIgnoreCase("yes")) {
                    Constants.menu_item_url += "?device_id:"
                            + Constants.android_DeviceId;
                }
                if (menu2.getMenu_web_openExternalBrowser().equalsIgnoreCase(
                        "yes")) {
                    Functions.openWebURL(this, Constants.menu_item_url,
                            canAppend);
                } else {
                    Constants.navigationCatch = menu2.getMenu_webCatch()
                            .equalsIgnoreCase("yes");
                    Functions.setWebNavigationType(menu2
                            .getMenu_web_navigationType().toString());
                    Constants.showAlert = menu2.getShow_alert()
                            .equalsIgnoreCase("yes");
                    gotoDashboard();
                    Functions.openBrowser_Act(this, Constants.menu_item_url,
                            Constants.parent_name, Constants.menu_item_data);
                }
            }

        } else {
            actionbar_tv_title.setText(Constants.parent_name);
            actionbar_tv_title.setTextColor(Constants.font_color);

            if (Constants.objType == 0) {
                // do nothing

            } else if (Constants.objType == 1) {
            } else if (Constants.objType == 2) {

            }
            // Maps the trimmed menu type, ignoring case, to a category code: cityhall 1, places 2,
            // news 3, businesses 4, calendar 5, REPORTISSUE 6, MY REPORT 7, OPINION 8, HTMLTABBED
            // 9, noticebulletin 10, peopleobject 11, MOVETOHOME 12, ONP 13.
            if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "cityhall")) {
                Constants.current_OpenCategory = 1;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "places")) {
                Constants.current_OpenCategory = 2;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "news")) {
                Constants.current_OpenCategory = 3;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "businesses")) {
                Constants.current_OpenCategory = 4;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "calendar")) {
                Constants.current_OpenCategory = 5;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    Functions.Trim("REPORTISSUE"))) {
                Constants.current_OpenCategory = 6;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    Functions.Trim("MY REPORT"))) {
                Constants.current_OpenCategory = 7;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "OPINION")) {
                Constants.current_OpenCategory = 8;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "HTMLTABBED")) {
                Constants.current_OpenCategory = 9;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "noticebulletin")) {
                Constants.current_OpenCategory = 10;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "peopleobject")) {
                Constants.current_OpenCategory = 11;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "MOVETOHOME")) {
                // MOVETOHOME is the drawer's Home row added by setSliderAdapter. It rebuilds the
                // home fragment for the dashboard type and returns early, skipping the common
                // screen-building path below.
                Constants.current_OpenCategory = 12;
                int x = AppPreference.getInstance(UILApplication.application).getDashboardType();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment currentFrag = fragmentManager.findFragmentById(R.id.content_frame);
                // Clears the current pager's adapter before the fragment is replaced, so the pager
                // releases its pages.
                if (currentFrag instanceof CommonFragment)
                    ((CommonFragment) currentFrag).mPager.setAdapter(null);
                switch (x) {
                    case 1:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 2:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                        main_iv2.setImageResource(R.drawable.background_second);
                        ft.replace(R.id.content_frame, new HomeVerticalFragment());
                        fragmentManager.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 3:
                        main_iv2.setImageResource(R.drawable.full_background);
                        ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                        fragmentManager.popBackStack(HomeVerticalNewFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 4:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFourFragment());
                        fragmentManager.popBackStack(HomeFourFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 5:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFiveFragment());
                        fragmentManager.popBackStack(HomeFiveFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 6:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSixFragment());
                        fragmentManager.popBackStack(HomeSixFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 7:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSevenFragment());
                        fragmentManager.popBackStack(HomeSevenFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;

                }
                // Removes the outgoing fragment explicitly in the same transaction, alongside the
                // replace.
                if (currentFrag != null)
                    ft.remove(currentFrag);
                ft.commit();
                return;
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "ONP")) {
                Constants.current_OpenCategory = 13;
            }

            if (!Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    "MOVETOHOME")) {

                // release the pagers of all current fragments
                for (Fragment frRemove : fragmentManager.getFragments()) {
                    if (frRemove != null) {
                        if (frRemove instanceof CommonFragment)
                            ((CommonFragment) frRemove).mPager.setAdapter(null);
                    }
                }
                // Picks the screen: MY REPORT gets the reports list, OPINION the opinion list with
                // cleared opinion tables, ONP its home, and cityhall with a record id the detail
                // with id arguments. Everything else gets the category viewer.
                if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                        Functions.Trim("MY REPORT")))
                    fragment = new MyReports_Fr();
                else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                        "OPINION")) {
                    // Clear Data
                    fragment = new OpinionMain_Fr();
                    clearOpinionData();
                } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                        "ONP"))
                    fragment = new OnpHome_Fr();
                else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                        "cityhall")
                        && !Constants.content_id.equalsIgnoreCase("")) {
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
                // Popping inclusive to the first entry's id empties the back stack. When the stack
                // is already empty, the plain pop does nothing.
                int entryCount = fragmentManager.getBackStackEntryCount();
                if (entryCount > 0) {
                    fragmentManager.popBackStack(fragmentManager
                            .getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    fragmentManager.popBackStack();
                }

                if (fragment != null) {
                    // Clears the static view caches and back-load listeners, so the new screen
                    // does not reuse views or callbacks from the old one.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    // The transaction is not committed yet, so findFragmentById still returns the
                    // outgoing fragment. The back-stack entry is therefore named after the screen
                    // being left.
                    if (fragment instanceof CommonFragment) {
                        ft.addToBackStack(fragmentManager
                                .findFragmentById(R.id.content_frame)
                                .getClass()
                                .getName()
                                .toString());
                    }
                    // commitAllowingStateLoss does not throw after the state is saved, but this
                    // change can then be lost if the activity is recreated.
                    ft.commitAllowingStateLoss();
                } else {
                    Log.e("MainActivity", "Error in creating fragment");
                }
            }
        }
    }

    /**
     * Opens the only dashboard menu directly when a city has exactly one. It follows
     * showFragment's steps for a DashboardMenu, and a menu without a subtype does nothing. The
     * drawer button stays hidden.
     */
    private void openSingleDashboardMenu(final int position, DashboardMenu dashboardmenu) {
        FragmentManager fragmentManager;
        if (dashboardmenu != null) {
            if (dashboardmenu.getmenu_item_subtype() != null) {
                fragmentManager = instance
                        .getSupportFragmentManager();
                imgViewLeftSlider.setVisibility(View.INVISIBLE);
                Fragment fragment = null;
                // Cleared first, then set again only for a REPORTISSUE menu. onKeyDown then asks
                // for confirmation before leaving the report screen.
                Constants.isOnlySingleRAIMenu = false;
                showProgressDialog();
                // The loader shown above is hidden after 1000 ms through the shared handler.
                MainActivity.hideHandler(1000);
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = position;
                // Fills Constants from this menu, and every branch below reads its results.
                identifyData(dashboardmenu);
                if (Constants.menuType.equalsIgnoreCase("html")) {

                    // The web branch matches showFragment: it opens an installed app first, then
                    // the URL with the device id added if asked, externally or in the in-app
                    // browser.
                    if (!Constants.android_app_url.equalsIgnoreCase("")
                            && Functions.appInstalledOrNot(instance,
                            Constants.android_app_url)) {
                        Functions.openApp(instance, Constants.android_app_url);

                    } else {
                        boolean canAppend = true;
                        if (!Constants.android_url.equalsIgnoreCase("")) {
                            Constants.menu_item_url = Constants.android_url;
                            canAppend = false;
                        }

                        if (dashboardmenu.getDevice_id_needed().equalsIgnoreCase("yes")) {
                            Constants.menu_item_url += "?device_id:"
                                    + Constants.android_DeviceId;
                        }
                        if (dashboardmenu.getMenu_web_openExternalBrowser().equalsIgnoreCase(
                                "yes")) {
                            Functions.openWebURL(instance, Constants.menu_item_url,
                                    canAppend);
                        } else {
                            Constants.navigationCatch = dashboardmenu.getMenu_webCatch()
                                    .equalsIgnoreCase("yes");
                            Functions.setWebNavigationType(dashboardmenu
                                    .getMenu_web_navigationType().toString());
                            Constants.showAlert = dashboardmenu.getShow_alert()
                                    .equalsIgnoreCase("yes");
                            instance.gotoDashboard();
                            Functions.openBrowser_Act(instance, Constants.menu_item_url,
                                    Constants.parent_name, Constants.menu_item_data);
                        }
                    }

                } else {

                    if (Constants.objType == 0) {
                        // do nothing

                    } else if (Constants.objType == 1) {
                    } else if (Constants.objType == 2) {

                    }
                    // Uses the same category codes as showFragment, without MOVETOHOME or ONP. An
                    // ONP menu keeps the code 0 set by identifyData.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "cityhall")) {
                        Constants.current_OpenCategory = 1;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "places")) {
                        Constants.current_OpenCategory = 2;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "news")) {
                        Constants.current_OpenCategory = 3;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "businesses")) {
                        Constants.current_OpenCategory = 4;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "calendar")) {
                        Constants.current_OpenCategory = 5;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            Functions.Trim("REPORTISSUE"))) {
                        Constants.isOnlySingleRAIMenu = true;
                        Constants.current_OpenCategory = 6;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            Functions.Trim("MY REPORT"))) {
                        Constants.current_OpenCategory = 7;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "OPINION")) {
                        Constants.current_OpenCategory = 8;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "HTMLTABBED")) {
                        Constants.current_OpenCategory = 9;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "noticebulletin")) {
                        Constants.current_OpenCategory = 10;
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "peopleobject")) {
                        Constants.current_OpenCategory = 11;
                    }


                    // Empties the back stack before the replace, so back from this screen reaches
                    // the top-level branch of onBacked.
                    int entryCount = fragmentManager.getBackStackEntryCount();
                    if (entryCount > 0) {
                        fragmentManager.popBackStack(fragmentManager
                                .getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManager.popBackStack();
                    }
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            Functions.Trim("MY REPORT")))
                        fragment = new MyReports_Fr();
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "OPINION")) {
                        // Clear Data
                        fragment = new OpinionMain_Fr();
                        clearOpinionData();
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "ONP"))
                        fragment = new OnpHome_Fr();
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                            "cityhall")
                            && !Constants.content_id.equalsIgnoreCase("")) {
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

                    // Clears the business view cache and back-load listeners before the new screen
                    // attaches.
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    // Uses a plain commit, so this throws if it runs after the activity state is
                    // saved.
                    ft.commit();
                }
            }

        }
    }

    /**
     * Returns to the configured home dashboard and resets the current menu selection.
     */
    public void gotoDashboard() {

        // Everything runs inside one try block, and any exception, such as no fragment in the
        // frame, is ignored. When a home fragment is already shown, nothing changes.
        try {

            System.gc();

            try {
                // getCurrentFocus returns null when no view has focus. The resulting exception is
                // caught, and the keyboard step is skipped.
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception e) {
            }
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
            // Screens are told apart by simple class name, so a renamed fragment class changes
            // which branch runs.
            String fragName = currentFrag.getClass().getSimpleName();
            if (!Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeFragment.class.getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeHorizontalFragment.class.getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeVerticalFragment.class
                                    .getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeFourFragment.class.getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeFiveFragment.class.getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeSixFragment.class.getSimpleName().toString())
                    && !Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            HomeSevenFragment.class.getSimpleName().toString())) {
                // Clears all category, record, report and opinion selections, so the next menu
                // opens from a clean state.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                Constants.parent_id = "";
                Constants.parent_name = "";
                Constants.show_in_segment = false;
                Constants.subCategory_id = "";
                Constants.subCategory_name = "";
                Constants.content_id = "";
                Constants.content_name = "";
                Constants.show_list_category = true;
                Constants.enable_all_issues = false;
                Constants.selCategory = -1;
                Constants.selSubcategory = -1;
                Constants.selCategory_id = "";
                Constants.isLocation_required = true;
                Constants.selSubcategory_id = "";
                Constants.selSubcat_autoresponse_text = "";
                Constants.RAI_CategoryName = "";
                Constants.subCat_Name = "";
                // The report category type goes back to the first entry of RAI_TYPE, the same
                // value identifyData starts from.
                Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                Constants.current_OpenCategory = 0;
                Constants.needToShowLogIn = true;
                Constants.opinionPos = -1;
                Constants.opinionId = "";
                Constants.canGetOpinions = true;
                MainActivity.menuSIndex = -1;
                FragmentTransaction ft = fm.beginTransaction();
                main_iv2_ring.setVisibility(View.GONE);
                // Chooses the home fragment and overlay with the same type-to-fragment table as
                // act_initializer.
                switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                    case 1:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        fm.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 2:
                        main_iv2.setImageResource(R.drawable.background_second);
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                        ft.replace(R.id.content_frame, new HomeVerticalFragment());
                        fm.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 3:
                        main_iv2.setImageResource(R.drawable.full_background);
                        ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                        fm.popBackStack(HomeVerticalNewFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 4:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFourFragment());
                        fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 5:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeFiveFragment());
                        fm.popBackStack(HomeFiveFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 6:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSixFragment());
                        fm.popBackStack(HomeSixFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    case 7:
                        main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ft.replace(R.id.content_frame, new HomeSevenFragment());
                        fm.popBackStack(HomeSevenFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                    default:
                        main_iv2_ring.setVisibility(View.VISIBLE);
                        main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                        main_iv2.setImageResource(R.drawable.background_first);
                        ft.replace(R.id.content_frame, new HomeFragment());
                        fm.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                }
                // The current fragment is removed along with the replace, and the commit allows
                // state loss so it runs even after the state is saved.
                ft.remove(currentFrag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns false when no location is known or when either coordinate is exactly 0. For example,
     * latitude 0 with longitude 10 gives false.
     */
    public boolean hasUserLocation() {
        Location currLocation = new Location("");

        currLocation.setLatitude(0);
        currLocation.setLongitude(0);
        if (UILApplication.currentLocation != null) {
            currLocation.setLatitude(UILApplication.currentLocation
                    .getLatitude());
            currLocation.setLongitude(UILApplication.currentLocation
                    .getLongitude());
        }
        if (currLocation.getLatitude() == 0 || currLocation.getLongitude() == 0) {
            return false;

        } else {

            return true;

        }
    }

    /**
     * Handle back button event from here
     */
    @Override
    public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a single report menu, only the back key reaches backConfirmation. Otherwise every
        // key goes to onBackClick, which hides drawerCloser even for keys other than back. This
        // method returns false in every case.
        if (Constants.isOnlySingleRAIMenu) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                backConfirmation(keyCode);
        } else {
            onBackClick(keyCode);
        }
        return false;
    }

    /**
     * Dialog for Confirmation Only one RAI Menu is available
     */
    private void backConfirmation(final int keycode) {


        // A failure to hide the keyboard, such as no focused view, is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
        String fragName = currentFrag.getClass().getSimpleName();
        // After shortCutImproved maps names, only a CommonFragment screen asks for confirmation.
        // Every other screen goes back at once.
        fragName = shortCutImproved(fragName);
        if (Functions.Trim(fragName).equalsIgnoreCase(
                CommonFragment.class.getSimpleName().toString())) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only Yes goes back. No and any other button just close the dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            onBackClick(keycode);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        default:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure want to exit?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        } else {
            onBackClick(keycode);

        }
    }

    /**
     * Handles the back key and hides the drawer closer.
     *
     * @param keyCode key code for key event
     */
    private void onBackClick(int keyCode) {
        // Only the back key goes back, but the overlay is hidden for any key that reaches this
        // method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBacked();
        }
        if (drawerCloser != null)
            drawerCloser.setVisibility(View.GONE);
    }

    /**
     * Chooses the screen to return to from the simple class name of the fragment in the content
     * frame. It clears the state that screen leaves behind. Any exception is ignored, and the
     * method returns false on every path.
     */
    private boolean onBacked() {
        System.gc();
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
        try {
            String fragName = currentFrag.getClass().getSimpleName();
            // Detail screens opened straight from a record shortcut are handled as the category
            // viewer, so back leaves them the way it leaves a top-level list.
            fragName = shortCutImproved(fragName);
            // This name is compared as a plain string, with no class reference. Leaving that
            // screen rebuilds the common category screen with the current bundle.
            if (Functions.Trim(fragName).equalsIgnoreCase("WEB_Fragment")) {
                if (MainActivity.menuSIndex > 0) {
                    int menuIndex = MainActivity.menuSIndex;
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();

            } else if (Functions.Trim(fragName).equalsIgnoreCase(
                    FrPeopleObjDetail.class.getSimpleName())) {
                // Leaving a people-object detail returns to a category viewer, which is created
                // without arguments.
                Fragment frg1 = new CategoryViewerFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(
                    PlaceDetailFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    PlaceMapFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    PlaceHotSpotFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    BulletinDetailScreen.class.getSimpleName())) {

                // Leaving a place detail clears the selected record and subcategory and sets
                // objType to 0, so the list reopens at section level.
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        PlaceDetailFragment.class.getSimpleName().toString())) {
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 0;
                    Constants.subCategory_id = "";
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(
                    HotSpotDetailFr.class.getSimpleName().toString())) {
                // Rebuilds the hotspot list from the saved bundle and then clears the bundle. If a
                // fragment tagged with the hotspot class name exists, the back stack is popped
                // instead and the rebuilt one is not used.
                Fragment frg1 = new PlaceHotSpotFragment();
                frg1.setArguments(Constants.hotspotBundle);
                Constants.hotspotBundle = null;
                Fragment fr = fm.findFragmentByTag(frg1.getClass()
                        .getSimpleName());
                FragmentTransaction ft = fm.beginTransaction();
                if (fr != null) {
                    fm.popBackStack();
                } else {
                    ft.replace(R.id.content_frame, frg1);
                    ft.remove(currentFrag);
                    ft.commit();
                }

            } else if (Functions.Trim(fragName).equalsIgnoreCase(
                    SubCategory_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiLocation_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiInspection_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiCarDetail_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiAddNotes_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiOffender_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiVictim_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiWitness_Fr.class.getSimpleName().toString())
                    || Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            RaiCommendOfficer_Fr.class.getSimpleName()
                                    .toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    RaiFormDetail_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    LogIntoIssue.class.getSimpleName().toString())
                    ) {
                // The report flow screens each clear their own saved form and step flag. Leaving
                // the subcategory screen also resets the chosen subcategory and turns location
                // back to required. Each then returns to the common category screen.
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        SubCategory_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory = -1;
                    Constants.subCat_Name = "";
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.performOn_zero = true;
                }
                // The saved location form is dropped when leaving the location screen, or when
                // leaving any report screen whose category does not need a location. RAI_TYPE
                // entries 2 and 4 keep the selected subcategory.
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiLocation_Fr.class.getSimpleName().toString())
                        || !Constants.isLocation_required) {
                    if (!Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
                            Constants.RAI_TYPE[2])
                            && !Constants.CATEGORY_TYPE.toLowerCase()
                            .equalsIgnoreCase(Constants.RAI_TYPE[4])) {
                        Constants.selSubcategory_id = "";
                    }
                    AppPreference.getInstance(this).removeLocationForm();
                    Constants.goto_Location = false;
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiInspection_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.Inspect_street = "";
                    Constants.Inspect_cross = "";
                    AppPreference.getInstance(this).removeInspectionForm();
                    Constants.goto_Inspection = false;
                }
                //Vehicle data
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiCarDetail_Fr.class.getSimpleName().toString())) {
                    // Vehicle screens step back through the vehicles one at a time. With
                    // vehicalIndex at 2, it becomes 1 and the same screen is rebuilt. Only at
                    // index 0 are all vehicle forms cleared.
                    if (Constants.vehicalIndex > 0) {
                        Constants.vehicalIndex--;
                        Fragment frg1 = new RaiCarDetail_Fr();
                        frg1.setArguments(Functions.getCommonBundle());
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, frg1);
                        ft.remove(currentFrag);
                        ft.commit();
                        return false;
                    } else {
                        Constants.selSubcategory_id = "";
                        Constants.goto_Vehicle = false;
                        // The bound is inclusive, so forms 0 to vehicalTotal are removed. A total
                        // of 2 clears three forms.
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this)
                                    .removeVehicleForm(i);
                        }
                    }
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiOffender_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Offender = false;
                    AppPreference.getInstance(this).removeOffender();
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiVictim_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Victim = false;
                    AppPreference.getInstance(this).removeVictim();
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiWitness_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Witness = false;
                    AppPreference.getInstance(this).removeWitness();
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiCommendOfficer_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_CommendOfficer = false;
                    AppPreference.getInstance(this).removeCommender();
                }
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        RaiFormDetail_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeFormData();
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            BusinessDetailFragment.class.getSimpleName()
                                    .toString())
                    || Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            BusinessMapFragment.class.getSimpleName()
                                    .toString())) {
                // Leaving a business detail drops the saved rating for that record and goes back
                // to category level with objType 1. Leaving the business map only clears the map
                // flag.
                if (Functions
                        .Trim(fragName)
                        .equalsIgnoreCase(
                                BusinessDetailFragment.class.getSimpleName()
                                        .toString())) {
                    AppPreference.getInstance(mFragmentActivity).removeSmiley(
                            Constants.content_id);
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 1;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                } else {
                    Constants.isInMap = false;
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(
                    CityHallDetailFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(

                    NewsDetailFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(

                    CalendarDetailFragment.class.getSimpleName().toString())) {
                // Only news detail clears the subcategory. City hall and calendar details return
                // to the category screen with their state kept.
                if (Functions.Trim(fragName).equalsIgnoreCase(
                        NewsDetailFragment.class.getSimpleName().toString())) {
                    Constants.subCategory_id = "";
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();

            } else if (Functions.Trim(fragName).equalsIgnoreCase(

                    BusinessFragment.class.getSimpleName().toString())) {
                // Leaving the business list clears its title, record, list, map and sort state and
                // its cached view before the common screen is rebuilt.
                Constants.RIP_Title = "";
                Constants.content_id = "";
                Constants.objType = 0;
                if (Functions.Trim(fragName).equalsIgnoreCase("BusinessFragment")) {
                    Constants.isInList = false;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                    BusinessFragment.isMap = false;
                    BusinessFragment.isAlphabeticSorting = false;
                    BusinessFragment.v = null;
                }
                Fragment frg1 = new CommonFragment();
                frg1.setArguments(Functions.getCommonBundle());
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(

                    OpinionComment_Fr.class.getSimpleName().toString())) {
                // Returns from comments to the single opinion screen, using the position and id
                // saved in Constants.
                Bundle args = new Bundle();
                args.putInt("selected_position", Constants.opinionPos);
                args.putString("selected_opinion_id", Constants.opinionId);
                Fragment frg1 = new OpinionSingleView_Fr();
                frg1.setArguments(args);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(

                    OpinionSingleView_Fr.class.getSimpleName().toString())) {
                Fragment frg1 = new OpinionMain_Fr();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, frg1);
                ft.remove(currentFrag);
                ft.commit();
            } else if (Functions.Trim(fragName).equalsIgnoreCase(

                    CommonFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(

                    MyReports_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OpinionMain_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    CategoryViewerFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OnpHome_Fr.class.getSimpleName().toString())) {

                // Top-level screens: a CommonFragment with 5 or more categories under the current
                // parent, outside businesses, goes up to the category viewer. Otherwise back
                // either leads toward exit in single-report mode or resets everything and shows
                // home.
                List<Category> categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getCategory(String.format(DBParser.getCategory_Some,
                                Constants.parent_id));

                if (Functions.Trim(fragName).equalsIgnoreCase(

                        CommonFragment.class.getSimpleName().toString())
                        && categories != null && categories.size() >= 5
                        && !Functions.Trim(Constants.menuType).equalsIgnoreCase(
                        "businesses")) {
                    Constants.objType = 0;
                    Fragment frg1 = new CategoryViewerFragment();
                    frg1.setArguments(Functions.getCommonBundle());
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.content_frame, frg1);
                    ft.remove(currentFrag);
                    ft.commit();
                } else {
                    // In single-report mode, back from my reports pops the stack, an open drawer
                    // closes, and otherwise the exit prompt appears.
                    if (Constants.isOnlySingleRAIMenu) {
                        if (Functions.Trim(fragName).equalsIgnoreCase(
                                MyReports_Fr.class.getSimpleName().toString())) {
                            fm.popBackStack();
                        } else if (drawerCloser != null && drawerCloser.getVisibility() == View.VISIBLE) {
                            drawerCloser.callOnClick();
                        } else
                            exit_alt();
                    } else {
                        // Leaving a top-level screen clears every navigation value, report step
                        // flag and saved report form, so the next menu starts clean.
                        CommonFragment.selectedCategory = 0;
                        CommonFragment.selectedSubCategory = 0;
                        Constants.SubCat_Pos = 0;
                        Constants.Cat_Pos = 0;
                        Constants.businessPager_Pos = 0;
                        Constants.parent_id = "";
                        Constants.parent_name = "";
                        Constants.show_in_segment = false;
                        Constants.subCategory_id = "";
                        Constants.subCategory_name = "";
                        Constants.content_id = "";
                        Constants.content_name = "";
                        Constants.show_list_category = true;
                        Constants.enable_all_issues = false;
                        Constants.selCategory = -1;
                        Constants.selSubcategory = -1;
                        Constants.selCategory_id = "";
                        Constants.isLocation_required = true;
                        Constants.selSubcategory_id = "";
                        Constants.selSubcat_autoresponse_text = "";
                        Constants.RAI_CategoryName = "";
                        Constants.subCat_Name = "";
                        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                        Constants.current_OpenCategory = 0;
                        Constants.needToShowLogIn = true;
                        Constants.opinionPos = -1;
                        Constants.opinionId = "";
                        Constants.canGetOpinions = true;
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
                        AppPreference.getInstance(this).removeLocationForm();

                        AppPreference.getInstance(this).removeInspectionForm();
                        // The inclusive bound removes every vehicle form from 0 to vehicalTotal.
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this).removeVehicleForm(i);
                        }

                        AppPreference.getInstance(this).removeOffender();
                        AppPreference.getInstance(this).removeVictim();
                        AppPreference.getInstance(this).removeWitness();
                        AppPreference.getInstance(this).removeCommender();
                        AppPreference.getInstance(this).removeFormData();

                        MainActivity.menuSIndex = -1;
                        FragmentTransaction ft = fm.beginTransaction();
                        main_iv2_ring.setVisibility(View.GONE);
                        // Ends the timed analytics event that identifyData started for the menu
                        // being left.
                        if (Constants.FlurryEventName.length() > 0) {
                            FlurryAgent.endTimedEvent(Constants.FlurryEventName);
                        }
                        switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                            case 1:
                                main_iv2_ring.setVisibility(View.VISIBLE);
                                main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                main_iv2.setImageResource(R.drawable.background_first);
                                ft.replace(R.id.content_frame, new HomeFragment());
                                fm.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 2:
                                main_iv2.setImageResource(R.drawable.background_second);
                                main_iv2_ring.setVisibility(View.VISIBLE);
                                main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                                ft.replace(R.id.content_frame, new HomeVerticalFragment());
                                fm.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 3:
                                main_iv2.setImageResource(R.drawable.full_background);
                                ft.replace(R.id.content_frame, new HomeVerticalNewFragment());
                                fm.popBackStack(HomeVerticalNewFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 4:
                                main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ft.replace(R.id.content_frame, new HomeFourFragment());
                                fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 5:

                                main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ft.replace(R.id.content_frame, new HomeFiveFragment());
                                fm.popBackStack(HomeFiveFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 6:
                                main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ft.replace(R.id.content_frame, new HomeSixFragment());
                                fm.popBackStack(HomeSixFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            case 7:
                                main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                ft.replace(R.id.content_frame, new HomeSevenFragment());
                                fm.popBackStack(HomeSevenFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                            default:
                                main_iv2_ring.setVisibility(View.VISIBLE);
                                main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                main_iv2.setImageResource(R.drawable.background_first);
                                ft.replace(R.id.content_frame, new HomeFragment());
                                fm.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                break;
                        }
                        ft.remove(currentFrag);
                        ft.commitAllowingStateLoss();
                        // Applies any record updates saved to the cache file while the user was
                        // inside the section.
                        refreshAfterDBUpdate();
                    }
                }
            } else if (Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(HomeFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    HomeHorizontalFragment.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    HomeVerticalFragment.class.getSimpleName().toString()) ||
                    Functions.Trim(fragName).equalsIgnoreCase(
                            HomeVerticalNewFragment.class.getSimpleName().toString()) ||
                    Functions.Trim(fragName).equalsIgnoreCase(
                            HomeFourFragment.class.getSimpleName().toString()) ||
                    Functions.Trim(fragName).equalsIgnoreCase(
                            HomeFiveFragment.class.getSimpleName().toString()) ||
                    Functions.Trim(fragName).equalsIgnoreCase(
                            HomeSixFragment.class.getSimpleName().toString()) ||
                    Functions.Trim(fragName).equalsIgnoreCase(
                            HomeSevenFragment.class.getSimpleName().toString())) {

                // On a home screen, back first closes an open drawer. Only then does it offer to
                // exit.
                if (drawerCloser != null && drawerCloser.getVisibility() == View.VISIBLE)
                    drawerCloser.callOnClick();
                else
                    exit_alt();
            }
            /*----------- set fragment back on changing fragment ---------------*/
            else if (Functions.Trim(fragName).equalsIgnoreCase(
                    OnpDetailForm_Fr.class.getSimpleName()
                            .toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OnpDisclaimer_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OnpMyReports_Fr.class.getSimpleName().toString())
                    || Functions
                    .Trim(fragName)
                    .equalsIgnoreCase(
                            OnpMyReportDetail_Fr.class.getSimpleName()
                                    .toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OnpLocation_Fr.class.getSimpleName().toString())
                    || Functions.Trim(fragName).equalsIgnoreCase(
                    OnpAddNotes_Fr.class.getSimpleName()
                            .toString())) {

                // The ONP flow screens go back by popping the fragment back stack.
                fm.popBackStack();
            } else if (!Functions.Trim(fragName).equalsIgnoreCase(
                    HomeFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeHorizontalFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeVerticalFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeVerticalNewFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeFourFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeSixFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeSevenFragment.class.getSimpleName().toString()) &&
                    !Functions.Trim(fragName).equalsIgnoreCase(
                            HomeFiveFragment.class.getSimpleName().toString())) {
                // Any other non-home screen pops the back stack and also removes the fragment
                // still in the frame.
                fm.popBackStack();
                removeCurrentFragment();
            }

        } catch (Exception e) {
        }

        return false;

    }

    /**
     * Maps a detail fragment's name to the category viewer's name when the last menu opened a
     * record directly, with shortCutType 2 set by identifyData for a Record subtype. For example,
     * BusinessDetailFragment becomes CategoryViewerFragment, so onBacked resets and returns home.
     */
    private String shortCutImproved(String fragmentName) {
        String newFragmentName = fragmentName;
        if (Constants.shortCutType == 2) {
            if (fragmentName.equalsIgnoreCase(BusinessDetailFragment.class
                    .getSimpleName().toString())
                    || fragmentName.equalsIgnoreCase(CalendarDetailFragment.class
                    .getSimpleName().toString())
                    || fragmentName.equalsIgnoreCase(CityHallDetailFragment.class
                    .getSimpleName().toString())
                    || fragmentName.equalsIgnoreCase(NewsDetailFragment.class
                    .getSimpleName().toString())
                    || fragmentName.equalsIgnoreCase(PlaceDetailFragment.class
                    .getSimpleName().toString())
                    ) {

                newFragmentName = CategoryViewerFragment.class.getSimpleName()
                        .toString();

            }
        }

        return newFragmentName;

    }

	/*----- Remove Current Fragment ---------------*/

    public void removeCurrentFragment() {
        // Removes the fragment in the content frame if there is one. The back-stack count check
        // that follows has no effect.
        Fragment currentFrag = mFragmentActivity
                .getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        FragmentTransaction transaction = mFragmentActivity
                .getSupportFragmentManager().beginTransaction();
        String className = "";
        if (currentFrag != null)
            className = currentFrag.getClass().getSimpleName();

        if (currentFrag != null)
            transaction.remove(currentFrag);
        transaction.commit();

        android.support.v4.app.FragmentManager fragmentManager = mFragmentActivity
                .getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() <= 1) {

        } else {

        }
    }

    /**
     * Asks before exiting. Yes ends the analytics session, wipes app data, finishes and kills the
     * process. No only closes the dialog.
     */
    private void exit_alt() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Are you sure you want to exit?");

        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.onEndSession(MainActivity.this);
                Functions.clearApplicationData(getApplicationContext());
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

	/**
	 * @param object- Handle DashboardMenu and {@link Menus} object here
	 */

    public static synchronized void identifyData(Object object) {
        // Resets every navigation value in Constants, then copies one DashboardMenu, Menus or
        // NewsFeedMenu into them and sets objType from the subtype. Any other object leaves
        // everything cleared. It is static and synchronized, so calls run one at a time.
        Constants.parent_id = "";
        Constants.parent_name = "";
        Constants.show_in_segment = false;
        Constants.subCategory_id = "";
        Constants.subCategory_name = "";
        Constants.content_id = "";
        Constants.menu_item_url = "";
        Constants.android_url = "";
        Constants.android_app_url = "";
        Constants.menu_item_data = "";
        Constants.objType = 0;
        Constants.shortCutType = 0;
        Constants.menuType = "";
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
        Constants.current_OpenCategory = 0;
        Constants.Calendar_DatePos = -1;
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
        Constants.opinionPos = -1;
        Constants.opinionId = "";
        Constants.rai_kml_url = "";
        Constants.show_list_category = true;
        Constants.enable_all_issues = false;
        Constants.restrict_user_location_by_kml = "";
        Constants.location_in_city_mandatory = "";
        Constants.selectedMenu = null;
        // The order of this array matches objType: SECTION 0, CATEGORY 1, Record 2.
        String[] OBJ_TYPE = {"SECTION", "CATEGORY", "Record"};

        String obj_id = "";
        String obj_name = "";
        String menuType = "";
        String submenuType = "";
        String content_id = "";
        String subCategory_id = "";
        String rootParent_id = "";
        String business_category_bg = "";

        if (object instanceof DashboardMenu) {
            DashboardMenu dashboardMenu = (DashboardMenu) object;
            obj_id = dashboardMenu.getmenu_item_id();
            // A parent id other than "0" replaces the item's own id. For example, item 42 with
            // parent 7 gives an obj_id of 7.
            if (!dashboardMenu.getmenu_item_parent_id()
                    .equalsIgnoreCase("0"))
                obj_id = dashboardMenu.getmenu_item_parent_id();
            obj_name = dashboardMenu.getmenu_item_name();
            menuType = dashboardMenu.getmenu_item_type();
            submenuType = dashboardMenu.getmenu_item_subtype();
            Constants.selectedDashboardMenu = dashboardMenu;
            Constants.menu_item_url = dashboardMenu.getMenu_item_url();
            Constants.android_url = dashboardMenu.getAndroid_url();
            Constants.android_app_url = dashboardMenu.getAndroid_app_url();
            Constants.menu_item_data = dashboardMenu.getMenu_item_data();
            content_id = dashboardMenu.getmenu_item_detail_id();
            rootParent_id = dashboardMenu.getmenu_item_parent_id();
            subCategory_id = dashboardMenu.getMenu_item_category_id();
            Constants.rai_kml_url = dashboardMenu.getRai_kml_url();
            // The comment options are saved only while an activity exists.
            if (instance != null) {
                AppPreference
                        .getInstance(instance)
                        .setShowPost_comments(
                                dashboardMenu.getShow_post_comments()
                                        .equalsIgnoreCase("yes"));
                AppPreference
                        .getInstance(instance)
                        .setShowView_comments(
                                dashboardMenu.getShow_view_comments()
                                        .equalsIgnoreCase("yes"));
            }
            Constants.show_list_category = dashboardMenu
                    .getShow_list_category().equalsIgnoreCase("yes");
            Constants.enable_all_issues = dashboardMenu.getEnable_all_issues()
                    .equalsIgnoreCase("yes");
            Constants.rai_default_screen = dashboardMenu
                    .getRai_default_screen();
            Constants.restrict_user_location_by_kml =
                    dashboardMenu.getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory =
                    dashboardMenu.getLocation_in_city_mandatory();
            business_category_bg = dashboardMenu.getBusiness_category_bg();

            Constants.menuCatDisplayType = dashboardMenu.getMenu_cat_display_type();

        } else if (object instanceof Menus) {
            Menus menu = (Menus) object;
            obj_id = menu.getmenu_item_id();
            if (!menu.getmenu_item_parent_id().equalsIgnoreCase("0"))
                obj_id = menu.getmenu_item_parent_id();
            obj_name = menu.getmenu_item_name();
            menuType = menu.getmenu_item_type();
            submenuType = menu.getmenu_item_subtype();
            Constants.selectedMenu = menu;
            Constants.menu_item_url = menu.getMenu_item_url();
            Constants.android_url = menu.getAndroid_url();
            Constants.android_app_url = menu.getAndroid_app_url();
            Constants.menu_item_data = menu.getMenu_item_data();
            content_id = menu.getmenu_item_detail_id();
            rootParent_id = menu.getmenu_item_parent_id();
            subCategory_id = menu.getMenu_item_category_id();
            Constants.rai_kml_url = menu.getRai_kml_url();
            try {
                if (instance != null) {
                    AppPreference
                            .getInstance(instance)
                            .setShowPost_comments(
                                    menu.getShow_post_comments().equalsIgnoreCase(
                                            "yes"));
                    AppPreference
                            .getInstance(instance)
                            .setShowView_comments(
                                    menu.getShow_view_comments().equalsIgnoreCase(
                                            "yes"));
                }
            } catch (Exception e) {
            }

            Constants.show_list_category = menu.getShow_list_category()
                    .equalsIgnoreCase("yes");
            Constants.enable_all_issues = menu.getEnable_all_issues()
                    .equalsIgnoreCase("yes");
            Constants.restrict_user_location_by_kml =
                    menu.getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory =
                    menu.getLocation_in_city_mandatory();
            business_category_bg = menu.getBusiness_category_bg();

            Constants.menuCatDisplayType = menu.getMenu_cat_display_type();
        } else if (object instanceof NewsFeedMenu) {
            NewsFeedMenu feedMenu = (NewsFeedMenu) object;
            obj_id = feedMenu.getmenu_item_id();
            obj_name = feedMenu.getmenu_item_name();
            menuType = feedMenu.getmenu_item_type();
            // A news feed item is always treated as a Record, so it opens as a detail screen.
            submenuType = "Record";
            content_id = feedMenu.getmenu_item_id();
            rootParent_id = feedMenu.getmenu_item_parent_id();
            subCategory_id = feedMenu.getmenu_item_detail_id();
            new DBParser(UILApplication.application.dbHelper
                    .getReadableDatabase()).getNews(
                    DBParser.getNews_Specific, 0, 0);
            // Looks up the subcategory by the item's detail id, and the first match's category id
            // becomes the subcategory id used below.
            List<SubCategory> subCategories = new DBParser(UILApplication.application.dbHelper
                    .getReadableDatabase())
                    .getSubCategory(String.format(
                            DBParser.getSubCategory_Some,
                            subCategory_id));
            if (subCategories != null && subCategories.size() > 0) {
                subCategory_id = subCategories.get(0).getSubCategory_cat_id();
            }
            if (instance != null) {
                AppPreference.getInstance(instance).setShowPost_comments(true);
                AppPreference.getInstance(instance).setShowView_comments(true);
            }
        }
        // Saves the business background for every call, including an empty value when the object
        // type does not set one.
        AppPreference.getInstance(instance).save_business_category_bg(business_category_bg);


        if (submenuType != null) {
            // Any subtype containing "valet" marks a valet menu and is treated as SECTION. Only an
            // exact "valet_num" also sets the number flag, and a valet subtype leaves an earlier
            // number flag unchanged.
            if (submenuType.toLowerCase().contains("valet")) {
                Utils.isValet_Menu = true;
                if (submenuType
                        .equalsIgnoreCase("valet_num")) {
                    Utils.isValet_number = true;
                }
                submenuType = OBJ_TYPE[0];
            } else {
                Utils.isValet_Menu = false;
                Utils.isValet_number = false;
            }

            // A SECTION opens at the top level with no subcategory or record, so parent is the
            // item itself.
            if (submenuType.equalsIgnoreCase(OBJ_TYPE[0])) {
                Constants.parent_id = obj_id;
                Constants.parent_name = obj_name;
                Constants.subCategory_id = "";
                Constants.subCategory_name = "";
                Constants.content_id = "";
                Constants.content_name = "";
                Constants.objType = 0;
                Constants.shortCutType = 0;
                Constants.menuType = menuType;

            } else if (submenuType.equalsIgnoreCase(OBJ_TYPE[1])) {

                // A CATEGORY takes its parent name from the database by root parent id. If that
                // name is empty, the menu type is used instead.
                Constants.parent_id = rootParent_id;
                String parent = new DBParser(UILApplication.application.dbHelper
                        .getReadableDatabase()).getMenuName(rootParent_id);
                if (parent.equalsIgnoreCase(""))
                    parent = menuType;
                Constants.parent_name = parent;
                Constants.subCategory_id = subCategory_id;
                Constants.subCategory_name = obj_name;
                Constants.content_id = "";
                Constants.content_name = "";
                Constants.objType = 1;
                Constants.shortCutType = 1;
                Constants.menuType = menuType;

                // Business categories use the subcategory name as the screen title.
                if (Constants.menuType.equalsIgnoreCase("Businesses")) {
                    Constants.RIP_Title = Constants.subCategory_name;
                }

            } else if (submenuType.equalsIgnoreCase(OBJ_TYPE[2])) {
                Constants.parent_id = rootParent_id;
                String parent = new DBParser(UILApplication.application.dbHelper
                        .getReadableDatabase()).getMenuName(rootParent_id);
                if (parent.equalsIgnoreCase(""))
                    parent = menuType;
                Constants.parent_name = parent;
                Constants.subCategory_id = subCategory_id;
                Constants.subCategory_name = submenuType;
                Constants.content_id = content_id;
                Constants.content_name = obj_name;
                Constants.objType = 2;
                Constants.shortCutType = 2;
                Constants.menuType = menuType;

                // Business records use the record name as the screen title.
                if (Constants.menuType.equalsIgnoreCase("Businesses")) {

                    Constants.RIP_Title = Constants.content_name;

                }
            }
            // Trims the parent name and collapses runs of spaces. For example, "City   Hall "
            // becomes "City Hall".
            Constants.parent_name = Constants.parent_name.trim()
                    .replaceAll(" +", " ");
            // Starts a timed analytics event named after the item. Its name is kept so onLogout
            // and onBacked can end it.
            FlurryAgent.logEvent(obj_name, true);
            Constants.FlurryEventName = obj_name;

        }
    }

    //----------------------------- Slider Menu----------------------------
    public void addDrawerMenu(Menus object) {
        // Appends a menu and files it into every group whose name matches its header, ignoring
        // case, but only when there are at least two groups. With one group or no match, the whole
        // drawer is rebuilt from the database.
        all_MenuS.add(object);
        boolean gotParent = false;
        if (slider_MenuParents != null && slider_MenuParents.size() > 1) {
            for (int i = 0; i < slider_MenuParents.size(); i++) {
                if (object
                        .getMenu_HeaderName()
                        .equalsIgnoreCase(
                                slider_MenuParents.get(i).getName())) {
                    slider_MenuParents.get(i).getMenu2Obj().add(
                            object);
                    gotParent = true;
                }
            }
            if (!gotParent) {
                setSliderAdapter();
            }
        } else
            setSliderAdapter();
        // Needs sliderAdapter to exist already. setSliderAdapter creates it through runOnUiThread,
        // which runs at once when already on the UI thread.
        sliderAdapter.notifyDataSetChanged();
    }

    public void setSliderAdapter() {
        // Each rebuild reloads the full menu list from the database, so any rows added with
        // addDrawerMenu that are not in the database are dropped.
        all_MenuS = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase()).getMenu(DBParser.getMenu_All);
        List<Menus> main_MenuS = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase())
                .getMenu(String.format(DBParser.getMenu_ByHeader,
                        "MAIN MENU','"));
        if (cityInfo.size() > 0) {
            if (cityInfo.get(0).getCi_enable_home() != null) {
                // When the city enables Home, a copy of the first main menu is renamed Home, typed
                // MOVETOHOME and given the home drawable id as its icon text, then put at the top.
                // showFragment handles that type.
                if (cityInfo.get(0).getCi_enable_home().equalsIgnoreCase("yes")) {
                    if (main_MenuS.size() > 0) {
                        Menus menus = new Menus();

                        try {
                            menus = (Menus) main_MenuS.get(0).clone();
                            menus.setmenu_item_name("Home");
                            menus.setmenu_item_type("MOVETOHOME");
                            menus.setmenu_item_icon(String.valueOf(R.drawable.home_icon));
                            menus.setFromDrawable(true);
                            main_MenuS.add(0, menus);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }


        List<Menus> favorite_MenuS = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase())
                .getMenu(String.format(DBParser.getMenu_ByHeader,
                        "FAVORITE MENU"));
        List<Menus> MyReport_MenuS = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase())
                .getMenu(String.format(DBParser.getMenu_ByHeader,
                        "MY REPORT"));
        List<Menus> opinionMenu = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase())
                .getMenu(String.format(DBParser.getMenu_ByHeader,
                        "OPINION"));
        // Clearing the list here means a rebuild never duplicates groups. Only groups with at
        // least one row are added back.
        slider_MenuParents.clear();
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            MenuParent menuParent = new MenuParent();
            menuParent.setName("MY REPORT");
            // Only the first MY REPORT row is shown, even when more rows exist.
            menuParent.setMenu2Obj(MyReport_MenuS.subList(0, 1));
            slider_MenuParents.add(menuParent);

        }
        if (main_MenuS != null && main_MenuS.size() > 0) {
            MenuParent main_menuParent = new MenuParent();
            main_menuParent.setName("MAIN MENU");
            main_menuParent.setMenu2Obj(main_MenuS);
            slider_MenuParents.add(main_menuParent);

        }
        if (opinionMenu != null && opinionMenu.size() > 0) {
            MenuParent menuParent = new MenuParent();
            menuParent.setName("OPINION");
            menuParent.setMenu2Obj(opinionMenu);
            slider_MenuParents.add(menuParent);

        }

        if (favorite_MenuS != null && favorite_MenuS.size() > 0) {
            MenuParent menuParent = new MenuParent();
            menuParent
                    .setName("FAVORITE MENU");
            menuParent.setMenu2Obj(favorite_MenuS);
            slider_MenuParents.add(menuParent);

        }

        // The adapter is created and attached on the UI thread, because the ListView must be
        // changed there.
        mFragmentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sliderAdapter = new SliderAdapter(
                        mFragmentActivity, slider_MenuParents);
                mDrawerList.setAdapter(sliderAdapter);
            }
        });
        mDrawerList.setBackgroundColor(Constants.topBar_Color);
    }


    /**
     * Shows the user header with a 65-unit image and the saved first and last name when
     * credentials exist. The sign-out icon is set in every case, from the cached placeholder or by
     * downloading the city icon.
     */
    public void addUserIcon() {
        if (AppPreference.getInstance(mFragmentActivity).haveCredential()) {
            if (userDetail_Layout != null && userImage != null && userName != null) {
                userDetail_Layout.setVisibility(View.VISIBLE);
                LayoutParams profileIMGParams = (LayoutParams) userImage.getLayoutParams();
                profileIMGParams.height = (int) (65 * Global.density);
                profileIMGParams.width = (int) (65 * Global.density);
                userImage.setLayoutParams(profileIMGParams);
                if (Constants.urlPlaceholder != null) {
                    userImage.setImageBitmap(Constants.urlPlaceholder);
                } else {
                    if (cityInfo.get(0).getDefault_icon() != null && cityInfo.get(0).getDefault_icon().length() > 0)
                        Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(target);
                }

                userName.setText(AppPreference.getInstance(mFragmentActivity).getFirstName() + " "
                        + AppPreference.getInstance(mFragmentActivity).getLastName());
            }
        }

        if (Constants.urlPlaceholder != null) {
            signout_Icon.setImageBitmap(Constants.urlPlaceholder);
        } else {
            if (cityInfo.get(0).getDefault_icon() != null && cityInfo.get(0).getDefault_icon().length() > 0)
                Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(signoutTarget);
        }

    }

    /**
     * Opens the profile dialog prefilled from preferences. Submit saves only after validateForm
     * passes and then refreshes the header. The cross and Cancel buttons close it without saving.
     */
    public void editLoginDialog() {

        LoginDialog = new Dialog(mFragmentActivity);
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvsubHeader = (TextView) LoginDialog.findViewById(R.id.dialogTitle);
        //Edittexts
        firstName = (EditText) LoginDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) LoginDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) LoginDialog.findViewById(R.id.tvCross);
        firstName.setText(AppPreference.getInstance(mFragmentActivity).getFirstName());
        lastName.setText(AppPreference.getInstance(mFragmentActivity).getLastName());
        eMail.setText(AppPreference.getInstance(mFragmentActivity).getEmail());
        phoneNumber.setText(AppPreference.getInstance(mFragmentActivity).getPhoneNumber());
        cancelBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_submit);

        // Valet cities collapse the subtitle to zero height and zero top margin.
        if (Utils.isValet_CityInfo) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }

        // Set Hints with color
        Spannable firstNameSpann = new SpannableString(firstName.getHint().toString());
        // Colors the last character of each hint red. For example, in "First Name*" only the "*"
        // is red. An empty hint would give an invalid span start, so the layout hints must not be
        // empty.
        firstNameSpann.setSpan(new ForegroundColorSpan(Color.RED), firstNameSpann.length() - 1,
                firstNameSpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(firstNameSpann);

        Spannable lastNameSpann = new SpannableString(lastName.getHint().toString());
        lastNameSpann.setSpan(new ForegroundColorSpan(Color.RED), lastNameSpann.length() - 1,
                lastNameSpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(lastNameSpann);

        Spannable eMailSpann = new SpannableString(eMail.getHint().toString());
        eMailSpann.setSpan(new ForegroundColorSpan(Color.RED), eMailSpann.length() - 1,
                eMailSpann.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(eMailSpann);
        //***********  Click Listners  ****************//
        tvCross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LoginDialog.dismiss();
            }
        });
        cancelBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LoginDialog.dismiss();
            }
        });
        submitBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (validateForm(mFragmentActivity)) {

                    AppPreference.getInstance(mFragmentActivity).save_LogInCreadit(first, last, email, phone);
                    addUserIcon();
                    LoginDialog.dismiss();
                }
            }
        });


        LoginDialog.show();
    }

    /**
     * Checks first name, last name, email and phone in that order. The first failure shows its
     * toast and returns false. The raw text is kept in the fields for the submit click.
     */
    private boolean validateForm(Context context) {
        boolean isAllOK = false;
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        if (Functions.Trim(first).length() > 0) {
            if (Functions.Trim(last).length() > 0) {
                if (Functions.Trim(email).length() > 0 && Functions.validateEmail(email)) {
                    if (Functions.Trim(phone).length() > 0 && Functions.validatePhoneNumber(phone)) {
                        isAllOK = true;
                    } else {
                        Functions.showToast(context,
                                "Please enter correct Phone number.");
                    }
                } else {
                    Functions.showToast(context,
                            "Please enter a valid email address.");
                }
            } else
                Functions.showToast(context, "Please enter last name.");
        } else
            Functions.showToast(context, "Please enter first name.");

        return isAllOK;
    }

    @Override
    protected void onDestroy() {
        // Clears the same state as the bail-out in onCreate, so static helpers see no activity
        // after this.
        menuSIndex = -1;
        Functions.clearApplicationData(getApplicationContext());
        instance = null;
        super.onDestroy();
    }

    public static void showProgressDialog() {
        // Skips the call when the dialog is already showing, so repeated calls do not stack
        // loaders.
        if (mDialog == null || !mDialog.isShowing()) {
            instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mDialog.show();
                    // The custom loader layout is set after show, because show creates the
                    // dialog's default content, which would otherwise replace it.
                    mDialog.setContentView(R.layout.loader_dialog);
                }
            });
        }
    }

    public static void dismissProgressDialog() {
        // Dismissal is started from a new thread. Dialog.dismiss called off its own thread posts
        // the work to the dialog's handler, so the dialog closes on the UI thread shortly after.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }
        }).start();
    }

    /**
     * Shows the loader and schedules hideDialog after hideDelay milliseconds, whatever the screen
     * is doing by then.
     */
    public void showProgressDialog(int hideDelay) {
        showProgressDialog();
        hideHandler(hideDelay);
    }

    /*------------ Hide Loader- ---------------------*/
    private void hideLoaderOn_bgLoad() {
        // Records that the background arrived, so act_initializer knows it may dismiss the loader
        // itself.
        isBgLoaded = true;
        dismissProgressDialog();
    }


    /**
     * Both helpers post the shared static Runnables. Several posts of the same Runnable each run.
     */
    public static void showHandler(int delayTime) {
        handler.postDelayed(showDialog, delayTime);
    }

    public static void hideHandler(int delayTime) {
        handler.postDelayed(hideDialog, delayTime);
    }

    /**
     * With network, the main API call starts on a new thread. Offline with no local data and a
     * visible loader, a toast appears and the activity finishes. Offline with local data, nothing
     * happens.
     */
    private void loadAPIs(final boolean showProgressBar) {
        if (Tools.isNetworkConnectionAvailable(this)) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            callNewMain_API(showProgressBar);
                        }
                    }
            ).start();
        } else {
            if (!AppPreference.getInstance(mFragmentActivity).has_LocalData()) {
                if (showProgressBar) {
                    Toast.makeText(this, "MyCity needs active internet connection!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * This method is used in order to stop multiple calling of
     * act_initializer()
     */
    private void proceedFurther() {
        // All three data flags must be true. refreshAfterDBUpdate applies pending record updates
        // before the screen reads the database. A failure dismisses the loader and shows a retry
        // toast.
        if (getConetnt && getMain && getEvents) {
            // Refresh Data Again
            if (!isCreated) {
                refreshAfterDBUpdate();
                try {
                    act_initializer(false);
                } catch (Exception e) {
                    dismissProgressDialog();
                    Log.e("MainActivity", "Initialization failed", e);
                    Functions.showToast(this, "please try again!");
                }
            }
        }
    }

    /**
     * Local data counts as already fetched, so setting all three flags lets proceedFurther build
     * the screen at once.
     */
    public void populate_4m_LocalData() {
        getConetnt = true;
        getMain = true;
        getEvents = true;
        proceedFurther();
    }

    /**
     * Shows the phone button according to Utils.showCall_bt. The menu button and drawer swiping
     * are turned on or off together according to Utils.showMenu_bt, so a hidden menu button also
     * blocks opening the drawer by swipe.
     */
    public void callHeader_HideShow() {
        if (actionbar_left_phone != null)
            if (Utils.showCall_bt) {
                actionbar_left_phone.setVisibility(View.VISIBLE);
            } else {
                actionbar_left_phone.setVisibility(View.INVISIBLE);
            }

        Utils.setCityNumber(btn_city_no);
        if (imgViewLeftSlider != null)
            if (Utils.showMenu_bt) {
                imgViewLeftSlider.setVisibility(View.VISIBLE);
                getSlidingMenu().setSlidingEnabled(true);
            } else {
                imgViewLeftSlider.setVisibility(View.INVISIBLE);
                getSlidingMenu().setSlidingEnabled(false);
            }
    }

    // New API
    private void callNewMain_API(final boolean showProgressDialog) {

        // Posts a multipart form with the city id, the fixed api_version value, the device id
        // under two names and the stored timestamp. An encoding error dismisses the loader but the
        // request is still built and sent.
        if (showProgressDialog)
            showProgressDialog();
        MultipartEntity parameters = new MultipartEntity();

        try {
            parameters.addPart("city_id",
                    new StringBody(Utils.city_UDID));
            parameters.addPart("api_version",
                    new StringBody("3.7"));
            parameters.addPart("deviceuid",
                    new StringBody(Constants.android_DeviceId));
            parameters.addPart("device_id",
                    new StringBody(Constants.android_DeviceId));
            parameters.addPart("timestamp",
                    new StringBody(AppPreference.getInstance(
                            instance).getDbApi_timestamp()));

        } catch (UnsupportedEncodingException e1) {
            dismissProgressDialog();
        }
        Connection httpRequest = new Connection(Utils.NEW_BASE_API, parameters) {

            @Override
            protected void onPostExecute(final String content) {
                // A non-empty response goes to the shared parser with this activity. Errors and
                // empty responses close the loader and show a toast only when this call opened the
                // loader, so silent refreshes fail without any message.
                if (content != null && content.length() > 0) {
                    try {
                        System.out.println("Response is coming");
                        UILApplication.application.responseParser.parse_NewBaseAPI(
                                instance, content);
                    } catch (Exception e) {
                        if (showProgressDialog)
                            dismissProgressDialog();
                    }
                } else {

                    if (showProgressDialog) {
                        Functions.showToast(instance, "please try again!");
                        dismissProgressDialog();
                    }
                }
                super.onPostExecute(content);
            }

        };
        // Network is checked again at send time. Offline, the loader is closed and the message
        // shown only for calls that opened the loader.
        if (Tools.isNetworkConnectionAvailable(instance)) {
            httpRequest.execute();
        } else {
            if (showProgressDialog)
                dismissProgressDialog();
            if (showProgressDialog)
                Toast.makeText(this, "MyCity needs active internet connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a full-screen, non-cancelable white dialog with a single Retry button. The button has
     * 8-unit padding, which is 16 pixels at a density of 2.0. Retry closes the dialog and repeats
     * the main API call with the loader.
     */
    public void showReCall_DBDialog() {
        final Dialog retryDialog = new Dialog(this);
        retryDialog.setCancelable(false);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        retryDialog.getWindow().setGravity(Gravity.CENTER);
        retryDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView retryButton = new TextView(instance);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setBackgroundColor(getResources().getColor(R.color.blue));
        retryButton.setPadding((int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density));
        retryButton.setText("Retry");
        retryButton.setTextColor(Color.WHITE);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                retryDialog.dismiss();
                callNewMain_API(true);
            }
        });
        retryDialog.setContentView(retryButton);
        retryDialog.show();

    }

    /**
     * Reuses the login dialog layout with its inputs hidden to offer an update. Update Now opens
     * the given URL and Later closes the dialog. A null or empty URL shows nothing.
     */
    public void showAppUpdateDialog(final String playStoreUrl) {
        if (playStoreUrl != null && playStoreUrl.length() > 0) {

            final Dialog logInDialog = new Dialog(this);
            logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logInDialog.setContentView(R.layout.rai_login_dialog);
            logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //Edittexts
            logInDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
            logInDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
            logInDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
            logInDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
            logInDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
            logInDialog.findViewById(R.id.seprator).setVisibility(View.GONE);

            ((TextView) logInDialog.findViewById(R.id.headerTitle)).setText("Update your App");
            ((TextView) logInDialog.findViewById(R.id.dialogTitle))
                    .setText("A New version has been updated on store. Please download latest version");
            CustomTextView submitBt = (CustomTextView) logInDialog
                    .findViewById(R.id.rai_login_submit);
            submitBt.setText("Update Now");
            submitBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Functions.openWebURL(MainActivity.this, playStoreUrl, false);
                    logInDialog.dismiss();
                }
            });
            CustomTextView cancelBt = (CustomTextView) logInDialog
                    .findViewById(R.id.rai_login_cancel);
            cancelBt.setText("Later");
            cancelBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logInDialog.dismiss();
                }
            });


            logInDialog.setCancelable(false);
            logInDialog.show();
        }


    }

    /**
     * If the cache file recordsToUpdate exists, its JSON array is passed with the pending database
     * stamp to the parser's record update. Any failure is ignored and the file stays as it is.
     */
    private void refreshAfterDBUpdate() {
        File dirFile = new File(getExternalCacheDir(),
                "mycity_responses");
        File file = new File(dirFile, "recordsToUpdate");
        if (file.exists()) {
            try {
                UILApplication.application.responseParser
                        .updateDatabase_record(
                                instance.getApplicationContext(),
                                AppPreference.getInstance(instance)
                                        .getDB_pendingStamp().toString(),
                                new JSONArray(Functions
                                        .getStringFromFile(file
                                                .getAbsolutePath()
                                                .toString())));
            } catch (Exception e) {
            }
        }

    }


    /**
     * Resets the header for a home screen: transparent bar, empty title, phone button shown. It
     * also lets the overlay close the drawer and dismisses the loader.
     */
    public void setHomeHeader() {
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        topbar_rl_bg.setAlpha(1f);
        actionbar_left_phone.setVisibility(View.VISIBLE);
        Utils.setCityNumber(btn_city_no, true);
        actionbar_tv_title.setText("");
        canCallDrawerClose = true;
        callHeader_HideShow();
        dismissProgressDialog();
    }

    /**
     * Sets the header for a section, with the given bar color and a trimmed title. It also lets
     * the overlay close the drawer and dismisses the loader.
     */
    public void setHomeHeader(String title, int color) {

        topbar_rl_bg.setBackgroundColor(color);
        actionbar_left_phone.setVisibility(View.VISIBLE);
        Utils.setCityNumber(btn_city_no, true);
        actionbar_tv_title.setText(""
                + title.trim());
        canCallDrawerClose = true;
        callHeader_HideShow();
        dismissProgressDialog();
    }

    /*-----Set Tint on Images------*/
    public void setTintImageView() {
        // Multiplies the phone icon, menu icon and overlay image by the city font color, so white
        // parts take that color. Views not yet bound are skipped.
        if (actionbar_left_phone != null)
            actionbar_left_phone.setColorFilter(Constants.font_color, Mode.MULTIPLY);
        if (imgViewLeftSlider != null)
            imgViewLeftSlider.setColorFilter(Constants.font_color, Mode.MULTIPLY);
        if (main_iv2 != null)
            main_iv2.setColorFilter(Constants.font_color, Mode.MULTIPLY);
    }

    /**
     * Empties the two opinion tables, so OpinionMain_Fr loads fresh opinions.
     */
    public void clearOpinionData() {
        UILApplication.application.dbHelper.clearTable(DBParser.tableName[9]);
        UILApplication.application.dbHelper.clearTable(DBParser.tableName[10]);

    }

    /**
     * Runs only until the user passes restricted access once. It then needs both a restriction row
     * in the database and the city flag set to "yes".
     */
    private void checkRestriction(String enable_restricted_access) {
        if (!AppPreference.getInstance(this).getUnionLogin()) {
            RestrictedAccess restrictedAccess = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRestriction();
            if (restrictedAccess != null && enable_restricted_access.equalsIgnoreCase("yes")) {
                showUnionLogin(restrictedAccess);
            }
        }

    }

    /**
     * Builds the blocking login dialog only once and reuses it while it exists. The user list is
     * downloaded again on every call. Back in the dialog finishes the activity.
     */
    private void showUnionLogin(final RestrictedAccess restrictedAccess) {
        if (unionLoginDialog == null) {
            unionLoginDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            unionLoginDialog.setCancelable(false);
            unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
            unionLoginDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ImageView imageView = (ImageView) unionLoginDialog.findViewById(R.id.ivLoginDialog);
            edt_bookNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_bookNumber);
            edt_ssnNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_ssnNumber);
            unionLogin_tv = (TextView) unionLoginDialog.findViewById(R.id.submit_bt);
            edt_bookNumber.setHint(restrictedAccess.getUserName());
            edt_ssnNumber.setHint(restrictedAccess.getPassword());
            // A phone keyboard setting also sets a digits-only filter, which replaces any filters
            // already on the field.
            if (restrictedAccess.getUserNameKeyBoard().equalsIgnoreCase("phone")) {
                edt_bookNumber.setFilters(new InputFilter[]{numberListener});
                edt_bookNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            if (restrictedAccess.getPasswordKeyBoard().equalsIgnoreCase("phone")) {
                edt_ssnNumber.setFilters(new InputFilter[]{numberListener});
                edt_ssnNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            unionLogin_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateUnionLogin(restrictedAccess);
                }
            });
            unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The key listener runs for both key down and key up, so back finishes the
                    // activity even though the method returns false.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return false;
                }
            });
            // Set Background Image here
            if (!restrictedAccess.getBgImage().equalsIgnoreCase("")) {
                Picasso.with(instance)
                        .load(restrictedAccess.getBgImage())
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // If the custom background fails to load, a bundled image is shown
                                // instead. An empty URL leaves the layout's own image.
                                imageView.setImageResource(R.drawable.union_login_bg);
                            }
                        });
            }
            unionLoginDialog.getWindow().setLayout(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            unionLoginDialog.show();
        }
        callBookNumber_Api(restrictedAccess);

    }

    /**
     * Downloads the list of accepted users and passwords with a 60-second timeout. Each JSON
     * object gives one entry through the field names in the restriction. A failure leaves the
     * previous map in place and shows a toast.
     */
    private void callBookNumber_Api(final RestrictedAccess restrictedAccess) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        showProgressDialog();
        client.post(restrictedAccess.getCsvJsonPath(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                dismissProgressDialog();
                Functions.showToast(instance, "Please try again later!");
            }

            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                JSONObject jsonObject;
                if (response != null && response.length() > 0) {
                    int responseSize = response.length();
                    // The map is replaced only when the response has items, so an empty array
                    // keeps the users from any earlier download.
                    hashMap = new HashMap<String, ArrayList<BookNumber>>();
                    for (int i = 0; i < responseSize; i++) {
                        jsonObject = response.optJSONObject(i);
                        if (jsonObject != null) {
                            BookNumber bookNumber = new BookNumber();
                            bookNumber.setUserField(jsonObject.optString(restrictedAccess.getCsvUserField(), ""));
                            bookNumber.setPassField(jsonObject.optString(restrictedAccess.getCsvPassField(), ""));

                            // Entries with an empty user value are skipped. Entries with the same
                            // user value collect in one list.
                            if (!bookNumber.getUserField().equalsIgnoreCase("")) {
                                ArrayList<BookNumber> tempList = hashMap.get(bookNumber.getUserField());
                                if (tempList != null && (tempList == null || tempList.size() != 0)) {
                                    tempList.add(bookNumber);
                                } else {
                                    tempList = new ArrayList<BookNumber>();
                                    tempList.add(bookNumber);
                                }
                                hashMap.put(bookNumber.getUserField(), tempList);
                            }
                        }
                    }
                }
                super.onSuccess(statusCode, response);
                dismissProgressDialog();
            }
        });

    }

    /**
     * Both fields must be non-empty. The typed user text must match a key exactly, untrimmed and
     * case-sensitive. The password is compared ignoring case. An empty map means no list has been
     * downloaded, and a retry message is shown.
     */
    private void validateUnionLogin(final RestrictedAccess restrictedAccess) {
        String userNumber = edt_bookNumber.getText().toString();
        String passNumber = edt_ssnNumber.getText().toString();

        if (userNumber.trim().length() == 0)
            Functions.showToast(this, "Please enter " + restrictedAccess.getUserName() + "!");
        else if (passNumber.trim().length() == 0)
            Functions.showToast(this, "Please enter " + restrictedAccess.getPassword() + "!");
        else if (hashMap != null && hashMap.size() > 0) {
            ArrayList<BookNumber> tempList = hashMap.get(userNumber);
            boolean flag = false;

            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (tempList.get(i).getPassField().equalsIgnoreCase(passNumber)) {
                        flag = true;
                        break;
                    }
                }
                // A match records the pass and closes the dialog. Setting it to null lets onPause
                // arm reloads again.
                if (flag) {
                    AppPreference.getInstance(this).setUnionLogin(true);
                    unionLoginDialog.hide();
                    unionLoginDialog.dismiss();
                    unionLoginDialog = null;
                } else {
                    Functions.showToast(this, "Invalid Login");
                }

            } else
                Functions.showToast(this, "Invalid Login");

        } else {
            Functions.showToast(this, "Please Try Again.");
        }
    }

    /**
     * Rejects a whole inserted chunk if any character is not a letter, by returning an empty
     * string. Returning null keeps the input as typed.
     */
    private InputFilter characterListner =
            new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (!Character.isLetter(c)) {
                            // Add any characters you want to permit here
                            return "";
                        }
                    }
                    return null;
                }
            };

    /**
     * Rejects a whole inserted chunk if any character is not a digit. For example, pasting "12a4"
     * inserts nothing. Deletions pass because their source range is empty.
     */
    private InputFilter numberListener =
            new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (!Character.isDigit(c)) {
                            // Add any characters you want to permit here
                            return "";
                        }
                    }
                    return null;
                }
            };

    /**
     * A notification that arrives while the activity already exists comes here instead of
     * onCreate, so the same message dialog is shown for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        showNotificationDialog(intent);

    }

    /**
     * Shows an intent's message extra in a dialog, titled with the title extra or "Alert". The
     * message view is looked up after show, when it exists, and is limited to five visible lines
     * with scrolling for longer text.
     */
    private void showNotificationDialog(Intent intent) {
        if (intent != null) {
            if (intent.getStringExtra("message") != null) {
                final String message = intent.getStringExtra("message");
                final String s = intent.getStringExtra("title") != null ? intent
                        .getStringExtra("title") : "Alert";
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(message);
                alert.setTitle(s);
                alert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                TextView textView = (TextView) alert.show().findViewById(android.R.id.message);
                textView.setMaxLines(5);
                textView.setScroller(new Scroller(this));
                textView.setVerticalScrollBarEnabled(true);
                textView.setMovementMethod(new ScrollingMovementMethod());
            }
        }
    }

    /**
     * Opens the single dashboard menu again when the database holds exactly one. Any exception
     * while reading or opening it is ignored.
     */
    public void openSingleDashboardMenu() {
        DashboardMenu dashboardMenu = null;
        List<DashboardMenu> dashboardMenus = null;
        try {
            dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                    .getDashboardMenu(DBParser.getDashBoard_And_Menu_All);
            if (dashboardMenus.size() == 1) {
                dashboardMenu = dashboardMenus.get(0);
                openSingleDashboardMenu(0, dashboardMenu);
            }
        } catch (Exception e) {

        }

    }
}
