/*
 * Builds the pages of a view pager for whichever menu section is active. The page fragment is
 * chosen from the shared static Constants.menuType together with which list fields were supplied.
 * The constructors fill sub-categories, categories, HTML tabs or notice categories. getCount,
 * getItem and getPageTitle then test those fields in a matching order, sub-categories first. For a
 * category with exactly one city hall or place, the local database is read to decide whether to
 * open its detail screen directly. Each getItem call also writes the parent name into
 * MainActivity's action bar title.
 */
package com.my.city.app.pageradapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.my.city.app.CalendarFragment;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.CityHallPageFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.CommonPageFragment;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;

public class CommonViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Category> categories;
    /**
     * When set, this list takes priority over every other source in getItem, getCount and
     * getPageTitle.
     */
    private List<SubCategory> subCategories;
    private List<HtmlTab> htmlTabs;
    private List<NoticeCategory> noticeCategories;
    /**
     * Text passed to each page fragment and written into the action bar title by getItem.
     */
    private String mParentName = "";

    /**
     * Takes an untyped object so one constructor serves both HTML tabs and notice categories. A
     * non-List value, or a list whose first element is neither type, leaves all list fields null.
     */
    public CommonViewpagerFragmentAdapter(FragmentManager fm, String mParentName, Object objects) {
        super(fm);
        this.mParentName = mParentName;

        // the list type is decided by its first element
        if (objects != null && objects instanceof List) {
            int i = 0;

            List list =  (List) objects;
            // An empty list sets neither field, so getCount reports no pages for the list-based menu types.
            if (list.size() > 0){
                if (list.get(i) instanceof HtmlTab) {
                    this.htmlTabs = (List<HtmlTab>) objects;
                } else if (list.get(i) instanceof NoticeCategory) {
                    this.noticeCategories = (List<NoticeCategory>) objects;
                }
            }

        }


    }

    /**
     * With only categories set, getCount returns categories.size() for menu types that have no
     * fixed count.
     */
    public CommonViewpagerFragmentAdapter(FragmentManager fm, List<Category> categories, String mParentName) {
        super(fm);
        this.categories = categories;
        this.mParentName = mParentName;

    }

    /**
     * With sub-categories present, every page is built from subCategories.get(i), and only the
     * exact "cityhall" menu type changes the fragment class.
     */
    public CommonViewpagerFragmentAdapter(FragmentManager fm, List<Category> categories, List<SubCategory> subCategories, String mParentName) {
        super(fm);
        this.categories = categories;
        this.subCategories = subCategories;
        this.mParentName = mParentName;

    }


    @Override
    public Fragment getItem(int i) {
        // Stays null when no branch applies, for example a menu type that none of the branches
        // name, with no categories.
        Fragment fragment = null;

        if (subCategories != null) {

            if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
                fragment = CityHallPageFragment.newInstance(i, subCategories.get(i), mParentName);
            } else {
                fragment = CommonPageFragment.newInstance(i, subCategories.get(i), mParentName);
            }

        }
        else if (categories != null && categories.size() > i || Functions.Trim(Constants.menuType.toLowerCase()).
                equalsIgnoreCase(Functions.Trim("HTMLTABBED".toLowerCase()))

                ||
                Functions.Trim(Constants.menuType.toLowerCase()).
                        equalsIgnoreCase(Functions.Trim("noticebulletin".toLowerCase()))
                ) {
            // Reached when categories holds index i, or when the menu type is HTML-tabbed or
            // notice bulletin; because && binds tighter than ||, those two enter even with null
            // categories. Unlike the sub-category branch, this uses contains, so any menu type
            // containing "cityhall" qualifies.
            if (Functions.Trim(Constants.menuType).toLowerCase().contains(Functions.Trim("cityhall"))) {
                // Reads the city halls filed under category i's id through the getCityHall_Some
                // format string.
                List<CityHall> cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, categories.get(i).getCategory_id()), 0, 50);

                // a single city hall entry opens its detail page directly
                if (cityHallArray != null && cityHallArray.size() == 1) {
                    fragment = new CityHallDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("city_hall_id", cityHallArray.get(0).getCityhall_id());
                    bundle.putString("cityhall_parent_id", cityHallArray.get(0).getCityhall_parent_id());
                    fragment.setArguments(bundle);

                } else {
                    // A null result, no matches, or several matches fall back to the paged
                    // city-hall list for the category.
                    fragment = CityHallPageFragment.newInstance(i, categories.get(i), mParentName);
                }

            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                fragment = new CalendarFragment();
            }
            else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                // Businesses get a single page holding the whole category list, matching the fixed
                // count of 1 in getCount.
                fragment = CommonPageFragment.newInstance(categories, mParentName);
            }  else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {

                // Cancels the pending MainActivity.hideDialog callback before the issue page is
                // built.
                MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
                // enable_all_issues selects RaiListing; otherwise LogIntoIssue is shown.
                if(Constants.enable_all_issues)
                {
                    fragment = new RaiListing();
                }
                else
                {
                    fragment = new LogIntoIssue();
                }
            }

            else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("HTMLTABBED")) && htmlTabs.size() > i) {
                // The size check keeps htmlTabs.get(i) within range.
                fragment = CommonPageFragment.newInstance(i, htmlTabs.get(i), mParentName);
            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("noticebulletin")) && noticeCategories.size() > i) {

                // With show_in_segment the whole notice list goes to one page, and getCount leaves
                // its count at 1. Otherwise each notice category gets its own page.
                if (Constants.show_in_segment)

                    fragment = CommonPageFragment.newInstance(i, noticeCategories, mParentName);

                else

                    fragment = CommonPageFragment.newInstance(i, noticeCategories.get(i), mParentName);

            } else {
                // The default for any other menu type looks at the places in category i. An
                // IndexOutOfBoundsException raised in this block is swallowed, leaving fragment
                // null.
                try {
                    List<Places> mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, categories.get(i).getCategory_id()), 0, 50);

                    // a single place opens its map or detail page directly
                    if (mPlaces_Content != null && mPlaces_Content.size() == 1) {

                        Bundle bundle = new Bundle();
                        bundle.putString("place_id", mPlaces_Content.get(0).getPlace_id());
                        bundle.putString("place_parent_id", mPlaces_Content.get(0).getPlace_category_id());
                        bundle.putString("place_name", mPlaces_Content.get(0).getPlace_title());

                        // The hot-spot map page is used only when the place has a map and
                        // canOpenDirectly also holds for it. Otherwise the detail page receives
                        // the same bundle.
                        if (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).hasPlaceMap(mPlaces_Content.get(0).getPlace_id()) && new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).canOpenDirectly(mPlaces_Content.get(0).getPlace_id())) {
                            fragment = new PlaceHotSpotFragment();
                            fragment.setArguments(bundle);
                        }
                        else
                        {
                            fragment = new PlaceDetailFragment();
                            fragment.setArguments(bundle);
                        }


                    } else {
                        // For example, a category holding three places, or none, opens its common
                        // list page.
                        fragment = CommonPageFragment.newInstance(i, categories.get(i), mParentName);
                    }
                }

                catch(IndexOutOfBoundsException e)
                {}
            }
        } else  if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            // Reached without usable categories; calendar still gets a page because getCount gives
            // it a count of 1.
            fragment = new CalendarFragment();
        }


        else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {

            // Makes the same issue-page choice as in the category branch, for when no categories
            // were supplied.
            MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
            if(Constants.enable_all_issues)
            {
                fragment = new RaiListing();
            }
            else
            {
                fragment = new LogIntoIssue();
            }
        }

        // Runs on every getItem call, so each page the pager creates resets the shared action bar
        // title to the parent name and the configured font colour.
        MainActivity.actionbar_tv_title.setText(mParentName.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        return fragment;
    }

    @Override
    public int getCount() {
        // Defaults to one page; only the branches below change it.
        int number = 1;
        if (subCategories != null) {
            number = subCategories.size();
        } else
        {

            // Calendar, report-issue and businesses each show exactly one page.
            if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                number = 1;

            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {

                number = 1;
            }  else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("businesses"))) {

                number = 1;
            }  else if (Functions.Trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.Trim("HTMLTABBED".toLowerCase()))) {
                // An HTML-tabbed menu with a null or empty tab list yields zero pages.
                if (htmlTabs != null && htmlTabs.size()>0) {
                    number = htmlTabs.size();
                } else {
                    number = 0;
                }
            }
            else if (Functions.Trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.Trim("noticebulletin".toLowerCase()) )) {
                if (noticeCategories == null || noticeCategories.size() == 0) {
                    number = 0;
                } else if(!Constants.show_in_segment ) {
                    number = noticeCategories.size();
                }


            }   else {

                // Any menu type not named above pages through the categories.
                if (categories != null) {
                    // An empty or null categories list reports no pages.
                    number = categories.size();
                }
                else  {
                    number = 0;
                }
            }

        }

        return number;
    }

    /**
     * Picks the title source in the same priority as getItem: sub-categories, then categories,
     * then HTML tabs, then notices. With show_in_segment every notice page is titled
     * Constants.parent_name, and with no list at all the title is empty.
     */
    public CharSequence getPageTitle(int position) {
        return subCategories != null ? subCategories.get(position).getSubCategory_name() :
                categories != null ? categories.get(position).getCategory_name() :
                        htmlTabs != null ? htmlTabs.get(position).getTitle() :
                                noticeCategories != null ? (Constants.show_in_segment) ? Constants.parent_name.toString() : noticeCategories.get(position).getName().toString() : "";


    }

    /**
     * Returns no saved state, so pages are not restored from saved fragment state and are created
     * again through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
