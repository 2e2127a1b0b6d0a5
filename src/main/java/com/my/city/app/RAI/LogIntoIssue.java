/*
 * Shows the report categories from the local database, can first ask for the user's contact
 * details, and passes the chosen category on to SubCategory_Fr. onCreateView either resumes an
 * earlier choice held in Constants.selCategory and Constants.selCategory_id by going straight to
 * the subcategory screen, or clears every saved form and step flag and then lists the categories.
 * A tap goes through onItemClick, then an optional disclaimer alert, then onCategoryClick, which
 * writes the choice into static Constants fields that later screens read; showNextSubCategory then
 * replaces the content frame. Most state is shared through static fields on Constants,
 * MainActivity and UILApplication, so the order of these assignments matters. The login dialog
 * saves the entered details to AppPreference and rebuilds the list.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.CommonFragment.FragmentBackLoadListener;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AlertDialogManager.AlertListener;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LogIntoIssue extends Fragment implements OnClickListener, OnItemClickListener, FragmentBackLoadListener {

    /**
     * Root view inflated in onCreateView; showCategories later sets its background, so it must be
     * assigned before any list is loaded.
     */
    View v;
    ListView listView;

    /**
     * Dialog For Login
     */

    Dialog logInDialog;

    TextView tvsubHeader;

    EditText firstName;
    EditText lastName;
    EditText eMail;
    EditText phoneNumber;
    TextView tvCross;
    CustomTextView cancelBt;
    CustomTextView submitBt;

    String first = "";
    String last = "";
    String email = "";
    String phone = "";

    /**
     * Categories currently listed. ListView positions and the stored Constants.selCategory both
     * index into this list, so it must come from the same menu-filtered query that fills the
     * adapter.
     */
    List<RaiCategory> mRaiCategories;
    AlertDialogManager alertManager;

    /**
     * cancelAlert for Cancel Button Clicked.
     */
    Dialog cancelAlert;
    boolean performing = false;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so a local target
     * could be collected before the image arrives.
     */
    Target categoryListBG = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, LoadedFrom arg1) {
            // The download can finish after the fragment has been detached, when getActivity()
            // returns null.
            if (bitmap != null && getActivity() != null) {
                // setBackground exists only from API 16. Older releases need the deprecated call,
                // and with this condition API 16 itself also takes the older path.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                    listView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                else
                    listView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        v = inflater.inflate(R.layout.rai_login_fr, container, false);
        listView = (ListView) v.findViewById(R.id.listview);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        Utils.setCityNumber(MainActivity.btn_city_no, false);

        // The login prompt appears unless the user has already chosen to stay anonymous. It
        // appears when a prompt was requested or no credentials are saved, and clearing
        // needToShowLogIn makes a requested prompt appear only once.
        if (!Constants.isReportIssueAnonymously) {
            if (Constants.needToShowLogIn || !AppPreference.getInstance(getActivity()).hasLogInCredit()) {
                Constants.needToShowLogIn = false;
                Constants.isReportIssueAnonymously = false;
                showLoginDialog();
            }
        }
        // This progress dialog is dismissed at the end of showCategories, which runs on both paths
        // below.
        MainActivity.showProgressDialog();

        // A stored index above -1 together with a non-empty id means the user is returning into a
        // report already started. selCategory_id must not be null here, since equalsIgnoreCase is
        // called on it.
        if(Constants.selCategory>-1&& Constants.selCategory_id.equalsIgnoreCase("") == false){
            performing  = true;
            // mRaiCategories is still null on a fresh view, so showNextSubCategory loads the
            // menu-filtered list that the stored position indexes.
            showNextSubCategory(Constants.selCategory);
        }
        else {
            // Fresh start: every step flag is cleared and every saved form is erased, so a new
            // report does not inherit input from the last one.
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
            // The loop bound is inclusive. With vehicalTotal 2 it clears vehicle forms 0, 1 and 2.
            for(int i=0;i<=Constants.vehicalTotal;i++){
                AppPreference.getInstance(MainActivity.instance).removeVehicleForm(i);
            }
            AppPreference.getInstance(MainActivity.instance).removeOffender();
            AppPreference.getInstance(MainActivity.instance).removeVictim();
            AppPreference.getInstance(MainActivity.instance).removeWitness();
            AppPreference.getInstance(MainActivity.instance).removeCommender();
            AppPreference.getInstance(MainActivity.instance).removeFormData();

            // When the app has only this one report menu, the sliding menu is locked and the left
            // toolbar button opens the user's reports instead.
            if(Constants.isOnlySingleRAIMenu){
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
                MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
                MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);

                MainActivity.imgViewLeftSlider.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();;
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Fragment fragment = new MyReports_Fr();
                        ft.replace(R.id.content_frame, fragment);
                        // The back-stack entry is named after the class of the fragment now in
                        // content_frame, so a fragment must be present there when the button is
                        // tapped.
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName()
                                .toString());
                        ft.commit();
                    }
                });
                
            }
            
        }

        // This also runs on the resume path. The replacement committed by showNextSubCategory is
        // carried out later, so this view is still filled first.
        listView.setVisibility(View.VISIBLE);
        v.setBackgroundColor(Color.WHITE);
        listView.setBackgroundColor(Color.WHITE);
        reallyshowCategory();
        // The location update is requested once per application instance, guarded by the
        // isShown_rai flag.
        if (!UILApplication.application.isShown_rai) {
            UILApplication.updateLocation(true, getActivity());
            UILApplication.application.isShown_rai = true;
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers this fragment so CommonFragment can call onFragmentVisible when it is shown
        // again.
        CommonFragment.registerChildLoadListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Login Dialog to ask for Login.
     */

    private void showLoginDialog() {

        // A new dialog is built on each call, and the fields are overwritten, so onClick and
        // validateLogin always act on the most recent dialog.
        logInDialog = new Dialog(getActivity());
        logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logInDialog.setContentView(R.layout.rai_login_dialog);
        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tvsubHeader = (TextView) logInDialog.findViewById(R.id.dialogTitle);
        firstName = (EditText) logInDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) logInDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) logInDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) logInDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) logInDialog.findViewById(R.id.tvCross);
        cancelBt = (CustomTextView) logInDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) logInDialog.findViewById(R.id.rai_login_submit);
        // A zero top margin and height collapse the subheader for this city mode.
        if(Utils.isValet_CityInfo){
            ((LinearLayout.LayoutParams)tvsubHeader.getLayoutParams()).topMargin=0;
            ((LinearLayout.LayoutParams)tvsubHeader.getLayoutParams()).height=0;
        }

        cancelBt.setText("Stay Anonymous");
        submitBt.setText("Save & Use");

        // When the user's details are required, the anonymous option is hidden and only the cross
        // button can close the dialog without saving.
        if(AppPreference.getInstance(MainActivity.instance).isUser_info_required()){
            cancelBt.setVisibility(View.GONE);
        }

        // Colours the last character of the hint red to mark a required field. The hint must be
        // non-empty, because the span starts at length minus one.
        Spannable s1 = new SpannableString(firstName.getHint().toString());
        s1.setSpan(new ForegroundColorSpan(Color.RED), s1.length() - 1, s1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(s1);

        s1 = new SpannableString(lastName.getHint().toString());
        s1.setSpan(new ForegroundColorSpan(Color.RED), s1.length() - 1, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(s1);

        s1 = new SpannableString(eMail.getHint().toString());
        s1.setSpan(new ForegroundColorSpan(Color.RED), s1.length() - 1, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(s1);

        firstName.setText(AppPreference.getInstance(getActivity()).getFirstName());
        lastName.setText(AppPreference.getInstance(getActivity()).getLastName());
        eMail.setText(AppPreference.getInstance(getActivity()).getEmail());
        // The formatter is attached before the stored number is set, so the saved value passes
        // through it as it is placed in the field.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(
                phoneNumber));
        phoneNumber.addTextChangedListener(addLineNumberFormatter);
        phoneNumber.setText(AppPreference.getInstance(getActivity()).getPhoneNumber());

        tvCross.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        submitBt.setOnClickListener(this);

        // The dialog cannot be cancelled with the back key or by touching outside it, so the user
        // must press one of its buttons.
        logInDialog.setCancelable(false);

        logInDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cross and the cancel button share this handling.
            case R.id.tvCross:
            case R.id.rai_login_cancel:
                logInDialog.dismiss();
                // When the details are required, closing the dialog backs out of the screen with a
                // synthetic back key press. Otherwise the user goes on anonymously, and the login
                // checks in onCreateView and onItemClick are skipped from then on.
                if(AppPreference.getInstance(getActivity()).isUser_info_required()){
                    Constants.isReportIssueAnonymously = false;
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }else{
                    Constants.isReportIssueAnonymously = true;

                }
                break;
            case R.id.rai_login_submit:
                // The flag is cleared before validation, so a failed check leaves the dialog open
                // with the user still treated as not anonymous.
                Constants.isReportIssueAnonymously = false;
                validateLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the four fields and checks each one only if the first cityInfo entry requires it. The
     * first failure shows a toast and returns, leaving the dialog open.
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

        boolean firstTrue = false;
        boolean lastTrue = false;
        boolean emailTrue = false;
        boolean phoneTrue = false;

        if (MainActivity.cityInfo.get(0).isFirstNameRequired()) {
            // Functions.Trim is applied before the length check, so a field of only spaces counts
            // as empty.
            if (Functions.Trim(first).length() <= 0) {
                Functions.showToast(getActivity(), "Please enter first name.");
                return;
            } else {
                firstTrue = true;
            }
        } else {
            firstTrue = true;
        }

        if (MainActivity.cityInfo.get(0).isLastNameRequired()) {
            if (Functions.Trim(last).length() <= 0) {
                Functions.showToast(getActivity(), "Please enter last name.");
                return;
            } else {
                lastTrue = true;
            }
        } else {
            lastTrue = true;
        }
        if (MainActivity.cityInfo.get(0).isEmailRequired()) {
            if ((Functions.Trim(email).length() <= 0) || Functions.validateEmail(email) == false) {
                Functions.showToast(getActivity(), "Please enter a valid email address.");
                return;
            } else {
                emailTrue = true;
            }
        } else {
            emailTrue = true;
        }

        if (MainActivity.cityInfo.get(0).isPhoneRequired()) {
            // This counts every character in the field, not only digits. A value of 13 characters
            // or fewer, or more than 20, is rejected.
            if (phone.length() < 14 || phone.length() > 20) {
                Functions.showToast(getActivity(), "Phone number length should be inbetween 10 to 20 digit.");
                return;
            } else {
                phoneTrue = true;
            }
        } else {
            phoneTrue = true;
        }

        // Every path that reaches this point has set all four flags to true, so the details are
        // saved and the user icon is added.
        if (firstTrue || lastTrue || emailTrue || phoneTrue) {
            if (firstTrue && lastTrue && emailTrue ) {
                callAuthenticationApi();
                MainActivity.instance.addUserIcon();
            }
        }
    }

    private void showCancelAlert() {
        // A translucent full-screen dialog asking the user to confirm leaving the screen.
        cancelAlert = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        cancelAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelAlert.setContentView(R.layout.rai_confirmation_dialog);

        CustomTextView message_Title = (CustomTextView) cancelAlert.findViewById(R.id.message_Title);
        CustomTextView message_body = (CustomTextView) cancelAlert.findViewById(R.id.message_body);
        CustomTextView close = (CustomTextView) cancelAlert.findViewById(R.id.rai_cancel_Bt);
        CustomTextView ok = (CustomTextView) cancelAlert.findViewById(R.id.rai_new_report);

        message_Title.setVisibility(View.GONE);
        message_body.setText("Are you sure you want to exit?");
        close.setText("CLOSE");
        ok.setText("OK");

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelAlert.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK closes both this alert and any login dialog, then leaves the screen with a
                // synthetic back key press.
                cancelAlert.dismiss();
                if (logInDialog != null)
                    logInDialog.dismiss();
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        cancelAlert.show();

    }

    /**
     * RAI_Category Listings
     */

    private void showCategories() {
        DBParser parser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        // The menu query is built by formatting Constants.parent_id into
        // DBParser.getRaiCategory_Menu, so only categories under the current parent are listed.
        mRaiCategories = parser.getRaiCategories(String.format(DBParser.getRaiCategory_Menu, Constants.parent_id));
        listView.setVisibility(View.VISIBLE);
        v.setBackgroundColor(Color.WHITE);
        try {
            boolean isEnable_custom_bg = false;
            // A custom background is used if either the dashboard menu or the side menu has it
            // enabled. Until the image loads, the list shows the top bar colour.
            if ((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getEnable_custom_bg()
                    .equalsIgnoreCase("yes")) || (Constants.selectedMenu != null && Constants.selectedMenu
                    .getEnable_custom_bg().equalsIgnoreCase("yes"))) {
                String url = AppPreference.getInstance(getActivity()).get_business_category_bg();

                if (url.startsWith("http://"))
                    url = "https://" + url.substring(7);
                listView.setBackgroundColor(Constants.topBar_Color);
                isEnable_custom_bg = true;
                // With an empty URL nothing is downloaded and the top bar colour remains.
                if (!url.equalsIgnoreCase(""))
                    Picasso.with(getActivity()).load(url).into(categoryListBG);
            } else {
                listView.setBackgroundColor(Color.WHITE);
            }

            // The custom background flag is passed to the adapter along with the list and this
            // fragment.
            RAI_categoryAdapter categoryAdapter = new RAI_categoryAdapter(getActivity(), mRaiCategories, this, true, isEnable_custom_bg);
            listView.setAdapter(categoryAdapter);
            listView.setOnItemClickListener(this);
        } catch (Exception exp) {

        }
        // Runs even if the adapter setup threw an exception, so the progress dialog from
        // onCreateView is always closed.
        MainActivity.dismissProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // Same login check as in onCreateView. The tap is still handled below, so the dialog can
        // stay open over the next screen.
        if (!Constants.isReportIssueAnonymously) {
            if (Constants.needToShowLogIn || !AppPreference.getInstance(getActivity()).hasLogInCredit()) {
                Constants.needToShowLogIn = false;

                Constants.isReportIssueAnonymously = false;

                showLoginDialog();
            }
        }

        final RaiCategory raiCategory = mRaiCategories.get(position);

        // The positive button label depends on the disclaimer: "call" if a number is set, else
        // "open" if a URL is set, else "continue".
        if (raiCategory.getDisclaimer_enabled().equalsIgnoreCase("yes")) {
            int positiveBT = R.string.alert_continue;
            if (!raiCategory.getDisclaimer_number().equalsIgnoreCase("")) {
                positiveBT = R.string.alert_call;
            } else if (!raiCategory.getDisclaimer_url().equalsIgnoreCase("")) {
                positiveBT = R.string.alert_open;
            }
            alertManager = new AlertDialogManager(getActivity(), false, raiCategory.getDisclaimer_title()
                    .toString(), raiCategory.getDisclaimer_text(), getString(positiveBT),
                    getString(R.string.alert_cancel), new AlertListener() {

                @Override
                public void onAlertClick(int buttonClicked) {
                    if (buttonClicked == Dialog.BUTTON_POSITIVE) {
                        // Only the "continue" case goes on to the category. Calling or opening the
                        // URL leaves the user on this list.
                        if (!raiCategory.getDisclaimer_number().equalsIgnoreCase("")) {
                            Functions.callPerson(getActivity(), raiCategory.getDisclaimer_number());
                        } else if (!raiCategory.getDisclaimer_url().equalsIgnoreCase("")) {
                            Functions.openWebURL(getActivity(), raiCategory.getDisclaimer_url(), true);
                        } else {
                            onCategoryClick(view, position);
                        }

                        alertManager.hide();

                    } else if (buttonClicked == Dialog.BUTTON_NEGATIVE) {
                        alertManager.hide();
                    }

                }
            }, true);
            alertManager.show();

        } else {
            // The subcategory list is reset only on the path without a disclaimer; a category
            // reached through a disclaimer keeps the previous list.
            Constants.mSubcategoryList = new ArrayList<>();
            onCategoryClick(view, position);
        }

    }

    /**
     * Marks the tapped row and stores the choice in Constants. Because selCategory and
     * selCategory_id are set, later visits to this fragment skip straight to the subcategories.
     */
    private void onCategoryClick(View view, int position) {

        setSelected(view, position);

        Constants.selCategory = position;
        Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
        Constants.selRaiCategory = mRaiCategories.get(position);

        Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();
        Constants.CATEGORY_TYPE_ID = mRaiCategories.get(position).getRai_cat_id();
        Constants.ISSUE_CAT_ID = mRaiCategories.get(position).getServer_id();
        Constants.CATEGORY_NAME = mRaiCategories.get(position).getRai_cat_name();

        showNextSubCategory(position);
    }

    /**
     * Row view last marked as selected, so the next selection can hide its marker.
     */
    View oldSelected = null;

    /**
     * Hides the marker on the previous row, if any, and shows it on the new one. A null view
     * leaves the previous row unmarked and the reference unchanged.
     */
    public void setSelected(View currSelected, int pos) {
        if (oldSelected != null) {
            ((ImageView)oldSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
        if (currSelected != null) {
            oldSelected = currSelected;
            ((ImageView)currSelected.findViewById(R.id.category_sel)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the marker on the given row without changing oldSelected.
     */
    public void setUnSelected(View currSelected) {
        if (currSelected != null) {
            ((ImageView)currSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the category at the given position into Constants, then replaces the content frame
     * with SubCategory_Fr. The position must be valid for mRaiCategories, or get throws.
     */
    private void showNextSubCategory(int position) {
        if(Constants.isOnlySingleRAIMenu) {
            ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
        }
        // When no list is loaded yet, the menu-filtered category list is loaded, so position must
        // be an index into that list.
        if(mRaiCategories==null||mRaiCategories.size()<=0) {
            DBParser parser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
            mRaiCategories = parser.getRaiCategories(String.format(DBParser.getRaiCategory_Menu, Constants.parent_id));
        }

        Constants.selRaiCategory = mRaiCategories.get(position);
        Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();

        Constants.RAI_CategoryName = mRaiCategories.get(position).getRai_cat_name();
        Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();

        Constants.CATEGORY_TYPE_ID = mRaiCategories.get(position).getRai_cat_id();
        Constants.ISSUE_CAT_ID = mRaiCategories.get(position).getServer_id();

        // Location is required unless the category says "no" or the valet menu is active.
        if (mRaiCategories.get(position).getLocation_required().equalsIgnoreCase("no")||Utils.isValet_Menu)
            Constants.isLocation_required = false;
        else
            Constants.isLocation_required = true;

        Bundle args = new Bundle();
        args.putString("RAI_CAT_ID", mRaiCategories.get(position).getRai_cat_id());
        args.putString("RAI_CAT_TYPE", mRaiCategories.get(position).getRai_cat_type());
        // getMenu_id() must not be null, since toString is called on it.
        args.putString("RAI_MENU_ID", mRaiCategories.get(position).getMenu_id().toString());
        Constants.desclosure = mRaiCategories.get(position).getRai_cat_disclosure();
        Fragment frg = null;
        frg = new SubCategory_Fr();
        frg.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // "RAI_LIST" serves both as the fragment tag and as the back-stack name, so popping back
        // to that name returns to this list.
        ft.replace(R.id.content_frame, frg, "RAI_LIST");
        ft.addToBackStack("RAI_LIST");
        ft.commit();

    }

    private void callAuthenticationApi() {
        // Saves the entered details to AppPreference, which is what hasLogInCredit checks before
        // asking again. Then it closes the dialog and rebuilds the list.
        AppPreference.getInstance(getActivity()).save_LogInCreadit(first, last, email, phone);
        if (logInDialog != null)
            logInDialog.dismiss();
        reallyshowCategory();
    }

    private void reallyshowCategory() {
        showCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentVisible() {
        if(Constants.selCategory>-1&& Constants.selCategory_id.equalsIgnoreCase("") == false){
            performing = true;
            showNextSubCategory(Constants.selCategory);
        }else if(Constants.isOnlySingleRAIMenu) {
            ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.imgViewLeftSlider.setImageResource(R.drawable.my_report_icon);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        }
    }
}
