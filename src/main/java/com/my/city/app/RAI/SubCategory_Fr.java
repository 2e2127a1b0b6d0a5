/*
 * Shows the subcategories of the selected report category, read from the local database, and then
 * opens the next report screen that matches the category type. All state passes through static
 * fields in Constants: the chosen index and id, the multi-select list, performOn_zero and the
 * goto_* flags. onCreateView reads the arguments and queries the subcategories, then does one of
 * three things. It forwards at once if a selection or a goto flag is already set, shows the
 * disclosure view first for one category type, or else shows the list. performClickListener
 * records the choice, sets the goto flag for the screen it opens, and replaces content_frame with
 * a back stack entry, so a recreated view sees that flag and forwards again.
 */
package com.my.city.app.RAI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.city.app.R;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SubCategory_Fr extends Fragment
{
    /**
     * Root view inflated in onCreateView; the other view fields are looked up from it.
     */
    View v;
    CustomTextView webTitle;
    CustomTextView web_Message;
    ListView listView;
    LinearLayout ll_CrimeWeb;
    ImageView nextBt;
    ImageView rai_nextBt;
    List<RaiSubcategory> mSubcategories;
    /**
     * Defaults apply only when there are no arguments; when a Bundle is present, its values
     * replace them, even with null.
     */
    String catId = "0", catType = "";
    String menuId = "-1";
    boolean performing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_login_fr, container, false);
        v.setBackgroundColor(Color.WHITE);
        Bundle b = getArguments();
        if (b != null) {
            catId = b.getString("RAI_CAT_ID");
            catType = b.getString("RAI_CAT_TYPE");
            menuId = b.getString("RAI_MENU_ID");
            // Only a non-empty category id runs the query; otherwise mSubcategories stays null.
            if (catId != null && !catId.equalsIgnoreCase("")) {
                // Check subcategory is available or not...
                mSubcategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some, catId, menuId));
                // With two or more subcategories the user must choose, so auto-forwarding to index
                // 0 is turned off; with zero or one the flag is left as it was.
                if (mSubcategories != null && mSubcategories.size() > 1) {
                    Constants.performOn_zero = false;
                }
            }
        }
        listView = (ListView)v.findViewById(R.id.listview);
        ll_CrimeWeb = (LinearLayout)v.findViewById(R.id.ll_CrimeContainer);
        webTitle = (CustomTextView)v.findViewById(R.id.descri_Title);
        web_Message = (CustomTextView)v.findViewById(R.id.descri_message);
        nextBt = (ImageView)v.findViewById(R.id.rai_crimenextBt);
        rai_nextBt = (ImageView)v.findViewById(R.id.rai_nextBt);
        // Forwards without showing the list when a subcategory is already chosen (index above -1
        // and a non-empty id) or when any goto flag is still true from an earlier
        // performClickListener call.
        if ((Constants.selSubcategory > -1 && !Constants.selSubcategory_id.equalsIgnoreCase("")) || Constants.goto_Inspection ||
                Constants.goto_Location || Constants.goto_Vehicle || Constants.goto_Offender ||
                Constants.goto_Victim || Constants.goto_Witness || Constants.goto_CommendOfficer ||
                Constants.goto_FormData) {
            performing = true;
            // performOn_zero picks index 0 instead of the stored selection.
            if (Constants.performOn_zero) {
                performClickListener(0);
            } else {
                performClickListener(Constants.selSubcategory);
            }
        } else {
            // For the category type at RAI_TYPE[1], with nothing selected yet, the disclosure text
            // comes first, and its next button then calls hideCrimeView and showSubcategory.
            if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[1]) && Constants.selSubcategory == -1) {
                showCrimeView();
            } else {
                hideCrimeView();
                showSubcategory();
            }
        }
        return v;
    }

    /**
     * Switches from the disclosure layout to the list.
     */
    private void hideCrimeView() {
        ll_CrimeWeb.setVisibility(View.GONE);
        webTitle.setVisibility(View.GONE);
        web_Message.setVisibility(View.GONE);
        nextBt.setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
        // In multi-select mode the choices are collected in Constants.mSubcategoryList, so the
        // extra next button forwards with -1 instead of one index.
        if (Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes")) {
            rai_nextBt.setVisibility(View.VISIBLE);
            rai_nextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickListener(-1);
                }
            });
        }
    }

    private void showCrimeView() {
        ll_CrimeWeb.setVisibility(View.VISIBLE);
        webTitle.setVisibility(View.VISIBLE);
        web_Message.setVisibility(View.VISIBLE);
        // The disclosure text is stored as HTML and rendered as styled text.
        web_Message.setText(Html.fromHtml(Constants.desclosure.toString()));
        nextBt.setVisibility(View.VISIBLE);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCrimeView();
                showSubcategory();
            }
        });
        listView.setVisibility(View.GONE);
        rai_nextBt.setVisibility(View.GONE);
    }

    /**
     * Fills the list, sets its background and wires taps, and may leave the screen at once when
     * there is nothing to choose.
     */
    private void showSubcategory() {
        boolean isEnable_custom_bg = false;
        if ((Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getEnable_custom_bg().equalsIgnoreCase("yes")) ||
                (Constants.selectedMenu != null && Constants.selectedMenu.getEnable_custom_bg().equalsIgnoreCase("yes"))) {
            String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
            if (url.startsWith("http://"))
                url = "https://" + url.substring(7);
            // The top bar colour shows until the Picasso load, if any, replaces it through
            // categoryListBG.
            listView.setBackgroundColor(Constants.topBar_Color);
            isEnable_custom_bg = true;
            // An empty stored URL starts no load, so the top bar colour stays as the background.
            if (!url.equalsIgnoreCase(""))
                Picasso.with(getActivity()).load(url).into(categoryListBG);
        } else
            listView.setBackgroundColor(Color.WHITE);
        RAI_categoryAdapter categoryAdapter = new RAI_categoryAdapter(getActivity(), mSubcategories, this, isEnable_custom_bg);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes")) {
                    // The check mark's visibility before the toggle decides the action: visible
                    // means remove, hidden means add, and the contains check keeps duplicates out
                    // of the list.
                    if (((ImageView) view.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE) {
                        Constants.mSubcategoryList.remove(mSubcategories.get(position));
                    } else {
                        if (!Constants.mSubcategoryList.contains(mSubcategories.get(position)))
                            Constants.mSubcategoryList.add(mSubcategories.get(position));
                    }

                    // Flips the check mark after the list is updated, so the mark and the list
                    // stay in step.
                    setSelected(view, position);
                } else {
                    setSelected(view, position);
                    Constants.selSubcategory = position;
                    Constants.selSubcategory_id = mSubcategories.get(position).getRaiSubcat_id();
                    performClickListener(position);
                }
            }
        });
        // With one subcategory and performOn_zero true, the flag is cleared and index 0 is opened
        // directly. With zero subcategories the same path uses the "0" and "" defaults in
        // performClickListener. With performOn_zero false, a back key press is sent to leave this
        // screen.
        if (mSubcategories.size() <= 1) {
            if (Constants.performOn_zero) {
                Constants.performOn_zero = false;
                performClickListener(0);
            } else {
                // Only ACTION_DOWN is sent.
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
    }

    /**
     * Kept in a field so a strong reference exists while the image loads, because Picasso holds
     * targets weakly.
     */
    Target categoryListBG = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The activity check skips the update when the load finishes after the fragment is
            // detached.
            if (bitmap != null && getActivity() != null) {
                // Uses setBackgroundDrawable up to Jelly Bean and setBackground above it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                    listView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
                else
                    listView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };

    /**
     * Row whose check mark was toggled last; single-select mode hides its mark when another row is
     * tapped.
     */
    public View oldSelected = null;

    /**
     * In single-select mode it hides the previous row's mark, then flips the current row's mark.
     * Tapping the same row twice therefore leaves it marked: the first hide makes it INVISIBLE and
     * the flip makes it VISIBLE again. In multi-select mode each tap flips the mark between
     * VISIBLE and GONE.
     */
    public void setSelected(View currSelected, int pos) {
        if (!Constants.selRaiCategory.getallow_multiple_subtypes().equalsIgnoreCase("yes")) {
            if (oldSelected != null)
                ((ImageView) oldSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
        if (currSelected != null) {
            oldSelected = currSelected;
            if (((ImageView) currSelected.findViewById(R.id.category_sel)).getVisibility() == View.VISIBLE)
                ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.GONE);
            else
                ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.VISIBLE);
        }
    }
    public void setUnSelected(View currSelected, int pos) {
        if (currSelected != null)
            ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
    }

    /**
     * A pos of -1 means a multi-select submit: only the auto-response text is cleared, and the
     * index and id stay as they were. Any other pos stores the index, id, name and auto-response
     * text. An empty list gives "0" and "" instead.
     */
    public void performClickListener(int pos) {
        if (pos == -1) {
            Constants.selSubcat_autoresponse_text = "";
        } else {
            Constants.selSubcategory = pos;
            Constants.selSubcategory_id = mSubcategories.size() == 0 ? "0" : mSubcategories.get(pos).getRaiSubcat_id();
            Constants.subCat_Name = mSubcategories.size() == 0 ? "" : mSubcategories.get(pos).getRaiSubcat_name();
            Constants.selSubcat_autoresponse_text = mSubcategories.size() == 0 ? "" : mSubcategories.get(pos).getRaiSubcat_autoresponse_text();
        }

        Bundle args = new Bundle();
        Fragment frg = null;
        // Picks the next screen from the category type and sets its goto flag. RAI_TYPE[7] and [8]
        // both open the form screen, and any other type opens the location screen.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {
            frg = new RaiInspection_Fr();
            Constants.goto_Inspection = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {
            frg = new RaiCarDetail_Fr();
            Constants.goto_Vehicle = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[5])) {
            frg = new RaiOffender_Fr();
            Constants.goto_Offender = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[6])) {
            frg = new RaiCommendOfficer_Fr();
            Constants.goto_CommendOfficer = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[7]) || Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[8])) {
            frg = new RaiFormDetail_Fr();
            Constants.goto_FormData = true;
        } else {
            frg = new RaiLocation_Fr();
            Constants.goto_Location = true;
        }
        frg.setArguments(args);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // Names the back stack entry after the class of the fragment in content_frame before the
        // replace takes effect.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Runs the same query as onCreateView into a local list and reports whether it returned at
     * least one row; null counts as none.
     */
    private boolean hasSubCat(String catId) {
        List<RaiSubcategory> mSubcategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some, catId, menuId));
        if (mSubcategories == null || mSubcategories.size() == 0) {
            return false;
        }
        return true;
    }
}
