package com.my.city.app;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * Dashboard type 5: the dashboard menus as full-width tiles in a single column. Header, background,
 * city name, weather and the opening of a menu are those of HomeSevenFragment.
 */
public class HomeFiveFragment extends HomeSevenFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RecyclerView) view.findViewById(R.id.listView))
                .setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
