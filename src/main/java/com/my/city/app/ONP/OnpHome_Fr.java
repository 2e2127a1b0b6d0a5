/*
 * Acts as the landing screen of the ONP section: it themes a header with the city logo, name and
 * menu HTML, and its three buttons lead to the detail form, the disclaimer or the report list by
 * replacing content_frame. Static flags in Constants steer it on arrival: needToShowLogIn opens a
 * modal contact dialog once, and goto_OnpMyReport sends the user straight on to OnpMyReports_Fr
 * without building the page. The dialog's buttons share onClick with the page buttons. Submit runs
 * validateLogin, which checks the fields the city marks as required and saves them through
 * AppPreference, while cancel or the cross mark the report anonymous instead.
 */
package com.my.city.app.ONP;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public class OnpHome_Fr extends Fragment implements View.OnClickListener {

    private View v;

    private LinearLayout ll_topLayout;

    private CustomTextView btn_create_request, btn_information, btn_my_request, txt_CityName;
    private ImageView img_CityLogo;

    private WebView webView;

    /**
     * logInDialog and the dialog's EditText fields are assigned only in showLoginDialog, so
     * validateLogin and the dialog click branches depend on that method having run first.
     */
    private Dialog logInDialog, cancelAlert;
    private EditText firstName, lastName, eMail, phoneNumber;
    private TextView tvsubHeader, tvCross;
    private CustomTextView cancelBt, submitBt;


    /**
     * Hold the last submitted contact values; validateLogin overwrites all four before checking
     * them.
     */
    private String first = "", last = "", email = "", phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // View setup waits for onViewCreated, which receives this inflated view.
        return inflater.inflate(R.layout.onp_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        v = view;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        // The flag is cleared before the dialog opens, so the dialog shows once per request, and
        // the report counts as not anonymous until the user picks a dialog button.
        if (Constants.needToShowLogIn) {
            Constants.needToShowLogIn = false;
            Constants.isReportIssueAnonymously = false;
            showLoginDialog();
        }

        // With goto_OnpMyReport set, the page is never built here; the flag is cleared first, so
        // when this view is created again the else branch builds it. goto_OnpHome is cleared only
        // on the else path.
        if (Constants.goto_OnpMyReport) {
            Constants.goto_OnpMyReport = false;
            performMyReportClick();
        } else {
            Constants.goto_OnpMyReport = false;
            Constants.goto_OnpHome = false;
            init();
        }
    }

    private void init() {

        // Colors and title come from static Constants and are applied both to MainActivity's
        // shared top bar and to this page.
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);

        btn_create_request = (CustomTextView) v.findViewById(R.id.btn_create_request);
        btn_create_request.setOnClickListener(this);

        btn_information = (CustomTextView) v.findViewById(R.id.btn_information);
        btn_information.setOnClickListener(this);

        btn_my_request = (CustomTextView) v.findViewById(R.id.btn_my_request);
        btn_my_request.setOnClickListener(this);

        img_CityLogo = (ImageView) v.findViewById(R.id.img_CityLogo);
        txt_CityName = (CustomTextView) v.findViewById(R.id.txt_CityName);
        webView = (WebView) v.findViewById(R.id.webView);
        ll_topLayout = (LinearLayout) v.findViewById(R.id.ll_topLayout);

        // Only the first city info entry is used; with a null or empty list, the logo and name
        // stay as laid out.
        if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {

            String cityIconURL = MainActivity.cityInfo.get(0).getDefault_icon();

            Picasso.with(getActivity()).load(cityIconURL).into(img_CityLogo);

            txt_CityName.setText(MainActivity.cityInfo.get(0).getName());
        }

        ll_topLayout.setBackgroundColor(Constants.topBar_Color);
        txt_CityName.setTextColor(Constants.font_color);

        btn_create_request.setTextColor(Constants.font_color);
        btn_information.setTextColor(Constants.topBar_Color);
        btn_my_request.setTextColor(Constants.topBar_Color);

        // The casts assume each button background is a GradientDrawable: the create button is
        // filled with the top-bar color, and the other two get a 4-pixel outline in that color on
        // white.
        GradientDrawable myGrad = (GradientDrawable) btn_create_request.getBackground();
        myGrad.setColor(Constants.topBar_Color);

        GradientDrawable myGrad1 = (GradientDrawable) btn_information.getBackground();
        myGrad1.setStroke(4, Constants.topBar_Color);
        myGrad1.setColor(Color.WHITE);

        GradientDrawable myGrad2 = (GradientDrawable) btn_my_request.getBackground();
        myGrad2.setStroke(4, Constants.topBar_Color);
        myGrad2.setColor(Color.WHITE);

        try {

            String htmlContent = "";

            // Here the text comes from menu_item_details, not the menu_item_data that
            // OnpDisclaimer_Fr shows; an empty value on the selected menu falls through to the
            // dashboard menu.
            if(Constants.selectedMenu!=null && Constants.selectedMenu.getmenu_item_details().length()>0)
            {
                htmlContent = Constants.selectedMenu.getmenu_item_details();
            }
            else if(Constants.selectedDashboardMenu!=null && Constants.selectedDashboardMenu.getmenu_item_details().length()>0)
            {
                htmlContent = Constants.selectedDashboardMenu.getmenu_item_details();
            }

            // The mask drops the alpha byte and prints the RGB part as six hex digits, so a
            // font_color of 0xFF1A2B3C becomes "#1A2B3C" and 0x80000000 becomes "#000000".
            String color = String.format("#%06X", (0xFFFFFF & Constants.font_color));

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // The WebView takes the top-bar color so its background matches ll_topLayout.
            webView.setBackgroundColor(Constants.topBar_Color);

            String html;

            // The same iframe and API level 21 rule as in the disclaimer applies, with the font
            // color passed as a third argument.
            if(htmlContent.contains("iframe")&&Build.VERSION.SDK_INT >= 21) {
                html= Functions.getHtmlData(htmlContent,true,color);
            }else {
                html = Functions.getHtmlData(htmlContent,false,color);
            }

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Page buttons are matched by reference and dialog views by id; any exception thrown while
        // handling a click is caught and dropped with nothing logged.
        try {
            if (v == btn_create_request) {

                AppPreference.getInstance(getActivity()).removeONPFormData();

                performCreateRequestClick();

            } else if (v == btn_information) {

                performDisclaimerClick();

            } else if (v == btn_my_request) {

                performMyReportClick();

            } else if (v.getId() == R.id.rai_login_cancel) {
                // The cancel button closes the dialog and marks the user anonymous
                logInDialog.dismiss();
                Constants.isReportIssueAnonymously = true;
            } else if (v.getId() == R.id.tvCross) {

                // When user info is required, the cross also dispatches a back key-down event to
                // the activity, whose handling of it decides where the user ends up.
                logInDialog.dismiss();
                Constants.isReportIssueAnonymously = true;
                if(AppPreference.getInstance(getActivity()).isUser_info_required()) {
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            } else if (v.getId() == R.id.rai_login_submit) {
                // The flag is reset to not anonymous before validation; if a check fails, the
                // dialog stays open and the flag stays false.
                Constants.isReportIssueAnonymously = false;
                validateLogin();
            }

        } catch (Exception e) {
        }
    }

    //-----------------Log IN Dialog----------------------//

    private void showLoginDialog() {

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


        // In this city setup the subtitle's height and top margin are set to zero so it takes no
        // space; the cast assumes its parent is a LinearLayout.
        if (Utils.isValet_CityInfo) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }

        cancelBt.setText("Stay Anonymous");
        submitBt.setText("Save & Use");

        // When user info is required, the cancel button is hidden, which leaves only the cross and
        // submit to close the dialog.
        if(AppPreference.getInstance(MainActivity.instance).isUser_info_required())
        {
            cancelBt.setVisibility(View.GONE);
        }

        // Each of the first name, last name and email hints is rebuilt with its last character in
        // red; for example, a 12-character hint gets the span over index 11 to 12. The phone hint
        // is left unchanged.
        Spannable firstNameSpann = new SpannableString(firstName.getHint().toString());
        firstNameSpann.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), firstNameSpann.length() - 1, firstNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(firstNameSpann);

        Spannable lastNameSpann = new SpannableString(lastName.getHint().toString());
        lastNameSpann.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), lastNameSpann.length() - 1, lastNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(lastNameSpann);

        Spannable eMailSpann = new SpannableString(eMail.getHint().toString());
        eMailSpann.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), eMailSpann.length() - 1, eMailSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(eMailSpann);

        firstName.setText(AppPreference.getInstance(getActivity()).getFirstName());
        lastName.setText(AppPreference.getInstance(getActivity()).getLastName());
        eMail.setText(AppPreference.getInstance(getActivity()).getEmail());

        // The formatter watcher holds the field through a WeakReference and is attached before the
        // stored number is set, so the restored value passes through it just as typed input does.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(addLineNumberFormatter);
        phoneNumber.setText(AppPreference.getInstance(getActivity()).getPhoneNumber());

        tvCross.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        submitBt.setOnClickListener(this);

        // The dialog is not cancelable, so back and outside taps don't close it; only cancel, the
        // cross or a successful submit do.
        logInDialog.setCancelable(false);
        logInDialog.show();
    }

    private void validateLogin() {

        // Each is-flag and chk-flag pair is set together, either when a required field passes its
        // check or when the field is not required.
        boolean isfirst = false, islast = false, isemail = false, isphone = false,
                firstchk = false, lastchk = false, emailchk = false, phonechk = false;

        first = "";
        last = "";
        email = "";
        phone = "";

        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        // The checks run in order: first name, last name, email, phone. The first failure shows a
        // toast and returns, which leaves the dialog open. Every check reads
        // MainActivity.cityInfo.get(0), so that list must hold at least one entry here.
        if (MainActivity.cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.Trim(first).length() <= 0) {

                Functions.showToast(getActivity(), "Please enter first name.");
                return;

            } else {
                isfirst = firstchk = true;
            }
        } else isfirst = firstchk = true;

        if (MainActivity.cityInfo.get(0).isLastNameRequired()) {
            if (Functions.Trim(last).length() <= 0) {

                Functions.showToast(getActivity(), "Please enter last name.");
                return;

            } else {
                islast = lastchk = true;
            }
        } else islast = lastchk = true;

        if (MainActivity.cityInfo.get(0).isEmailRequired()) {
            if (Functions.Trim(email).length() <= 0 || !Functions.validateEmail(email)) {

                Functions.showToast(getActivity(), "Please enter a valid email address.");
                return;

            } else {
                isemail = emailchk = true;
            }
        } else isemail = emailchk = true;

        if (MainActivity.cityInfo.get(0).isPhoneRequired()) {
            // The length counts every character of the field text as it stands, untrimmed, so
            // lengths of 14 to 20 pass while 13 or 21 fail.
            if(phone.length()>=14 && phone.length() <=20) {
                isphone = phonechk = true;
            }
            else {
                Functions.showToast(getActivity(), "Phone number length should be inbetween 10 to 20 digit.");
                return;
            }
        } else isphone = phonechk = true;


        // Every failed check has already returned, so all flags are true by this point and the
        // save always runs; the raw, untrimmed strings are what get stored.
        if (isfirst || islast || isemail || isphone) {
            if (firstchk && lastchk && emailchk) {

                AppPreference.getInstance(getActivity()).save_LogInCreadit(first, last, email, phone);

                if (logInDialog != null)
                    logInDialog.dismiss();

                // After saving, addUserIcon is called on the shared MainActivity instance.
                MainActivity.instance.addUserIcon();
            }
        }
    }

    /**
     * Each perform method replaces content_frame with a new fragment and names the back-stack
     * entry after the current fragment's class, here OnpHome_Fr, so popping the stack brings this
     * page back. content_frame must hold a fragment, or findFragmentById returns null and the call
     * throws.
     */
    private void performCreateRequestClick() {

        Fragment frg = new OnpDetailForm_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }

    private void performDisclaimerClick() {

        Fragment frg = new OnpDisclaimer_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }

    /**
     * This method is also called from onViewCreated before init has bound any view fields; it uses
     * only the fragment manager, so it does not touch them.
     */
    private void performMyReportClick() {

        Fragment frg = new OnpMyReports_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }
}
