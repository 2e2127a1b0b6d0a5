/*
 * Supplies a view pager with one BusinessPagerFragment per entry of the category list and titles
 * each page with that category's name. getCount, getItem and getPageTitle all index the same list,
 * so it must be set before the pager asks for pages.
 */
package com.my.city.app.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.my.city.app.beans.Category;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.fragment.BusinessPagerFragment;

import java.util.List;

/**
 * Pager adapter showing one business page per category.
 */
public class BusinessViewpagerFragmentAdapter extends FragmentStatePagerAdapter {
    List<Category> categories;
    List<SubCategory> subCategories;

    /**
     * With this constructor categories stays null, and getCount, getItem and getPageTitle all read
     * it.
     */
    public BusinessViewpagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BusinessViewpagerFragmentAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    public BusinessViewpagerFragmentAdapter(FragmentManager fm, List<Category> categories,List<SubCategory> subCategories) {
        super(fm);
        this.categories = categories;
        this.subCategories = subCategories;
    }


    @Override
    public Fragment getItem(int i) {
        // The page position i is also passed to the fragment, next to the category at that
        // position.
        return BusinessPagerFragment.newInstance(i, categories.get(i));
    }

    @Override
    public int getCount() {

        return categories.size();

    }

    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory_name();
    }
}
