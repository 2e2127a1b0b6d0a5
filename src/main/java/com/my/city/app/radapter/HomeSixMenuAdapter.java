/*
 * Dashboard menu adapter whose onCreateViewHolder builds every row through
 * HomeSixViewHolder.getInstance, passing it the parent, the view type, the activity and fragment
 * that ViewAdapter holds, and this adapter.
 */
package com.my.city.app.radapter;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSixViewHolder;

/**
 * Dashboard menu adapter that lays out every row as a HomeSixViewHolder.
 */
public class HomeSixMenuAdapter extends ViewAdapter<DashboardMenu> {

    public HomeSixMenuAdapter(FragmentActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HomeSixViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        // The same fixed tag is returned for every instance.
        return "HomeSixMenuAdapter";
    }
}
