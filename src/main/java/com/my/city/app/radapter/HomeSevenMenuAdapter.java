/*
 * Adapter for DashboardMenu tiles in the "home seven" layout. ViewAdapter keeps the list and does
 * the binding, and this class only chooses the holder and supplies a tag.
 */
package com.my.city.app.radapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSevenViewHolder;

public class HomeSevenMenuAdapter extends ViewAdapter<DashboardMenu> {

    public HomeSevenMenuAdapter(FragmentActivity baseActivity) {
        super(baseActivity);
    }

    public HomeSevenMenuAdapter(Fragment baseFragment) {
        super(baseFragment);
    }

    public HomeSevenMenuAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        super(baseActivity, baseFragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Every view type gets a HomeSevenViewHolder. It receives this adapter so its clicks can be
      // reported to the adapter's interaction listener.
      return HomeSevenViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "HomeSevenMenuAdapter";
    }
}
