/*
 * Shows the disclaimer HTML of the selected menu in a WebView, and its single button clears saved
 * ONP form data and swaps in OnpDetailForm_Fr. The HTML comes from the static
 * Constants.selectedMenu first and falls back to Constants.selectedDashboardMenu, so one of them
 * should be set before this fragment opens.
 */
package com.my.city.app.ONP;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import org.jetbrains.annotations.Nullable;

public class OnpDisclaimer_Fr extends Fragment implements View.OnClickListener {

    private WebView webView;
    private Button btn_save_next;

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root layout parameters are not applied; the
        // view is kept in v so init can look up its children.
        v = inflater.inflate(R.layout.onp_disclaimer, null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        // Like the later steps, it passes the pop on to OnpHome_Fr when a result dialog asked for it.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        init();
        return v;
    }

    private void init() {

        btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);

        webView = (WebView) v.findViewById(R.id.webView);

        try {
            String htmlContent = "";

            // A menu whose data is empty counts as absent, so the dashboard menu is tried next; if
            // both are null or empty, the page loads an empty string.
            if(Constants.selectedMenu!=null && Constants.selectedMenu.getMenu_item_data().length()>0)
            {
                htmlContent = Constants.selectedMenu.getMenu_item_data();
            }
            else if(Constants.selectedDashboardMenu!=null && Constants.selectedDashboardMenu.getMenu_item_data().length()>0)
            {
                htmlContent = Constants.selectedDashboardMenu.getMenu_item_data();
            }

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            String html;

            // The true flag goes to Functions.getHtmlData only when the content holds an iframe
            // and the device runs API level 21 or later; older devices always get false.
            if(htmlContent.contains("iframe")&&Build.VERSION.SDK_INT >= 21) {
                html= Functions.getHtmlData(htmlContent,true);
            }else {
                html = Functions.getHtmlData(htmlContent,false);
            }

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btn_save_next) {

            // Form data is cleared here, as the create button of OnpHome_Fr also does, so both
            // routes into OnpDetailForm_Fr start from the same cleared state.
            AppPreference.getInstance(getActivity()).removeONPFormData();

            performNext();
        }
    }

    private void performNext() {

        Fragment frg = new OnpDetailForm_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // The back-stack entry is named after the class of the fragment now in content_frame, here
        // OnpDisclaimer_Fr; a fragment must already be in that frame, or findFragmentById returns
        // null and this line throws.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();

    }
}
