/*
 * Base RecyclerView holder that carries what a subclass needs outside its own views: activity,
 * fragment, view type, owning adapter and interaction listener. ViewAdapter.onBindViewHolder calls
 * the typed bind method with the item. Subclass factories set the activity, fragment, adapter and
 * view type at creation. The adapter sets the listener and adapter again on every bind.
 */
package com.my.city.app.rviewholder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.my.city.app.radapter.ViewAdapter;

/**
 * Base view item for the adapter implementation
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected FragmentActivity activity;
    protected Fragment fragment;
    /**
     * Null until the first bind, so clicks that come earlier find no listener.
     */
    private ViewAdapter.InteractionListener inerationListener;

    private FrameLayout viewStub;
    private RecyclerView.Adapter<BaseViewHolder> viewAdapter;
    protected int viewType;

    public Fragment getFragment() {
        return fragment;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
    public FragmentActivity getActivity() {
        return activity;
    }
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Prefers the activity and falls back to the fragment's context. It returns null when neither
     * is set; for example, an adapter built with only a fragment yields fragment.getContext().
     */
    public Context getContext() {
        return activity != null ? activity :  (fragment != null ? fragment.getContext() : null);
    }
    public RecyclerView.Adapter<BaseViewHolder> getViewAdapter() {
        return viewAdapter;
    }
    public void setViewAdapter(RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setInerationListener(ViewAdapter.InteractionListener inerationListener) {
        this.inerationListener = inerationListener;
    }

    public ViewAdapter.InteractionListener getInerationListener() {
        return inerationListener;
    }

    /**
     * ViewAdapter passes the holder itself as the first argument, together with the item at that
     * position.
     */
    public abstract void onBindViewHolder(BaseViewHolder holder, int position, T model);
}
