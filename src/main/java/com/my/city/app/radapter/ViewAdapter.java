/*
 * Generic RecyclerView adapter base that keeps items of type T in a list and binds each position
 * by handing its item to a BaseViewHolder. On each bind it also gives the holder the shared
 * interaction listener and a reference to this adapter. Subclasses create holders and name a tag.
 * The activity and fragment are handed to holders through getActivity and getFragment, and one of
 * them stays null under the single-argument constructors.
 */
package com.my.city.app.radapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.my.city.app.rviewholder.BaseViewHolder;

import java.util.ArrayList;

public abstract class ViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private ArrayList<T> data;
    private Fragment baseFragment;
    private FragmentActivity baseActivity;
    private InteractionListener interactionListener;
    private RecyclerView.LayoutManager layoutManager;
    public ViewAdapter(Fragment baseFragment) {
        data = new ArrayList<>();
        this.baseFragment = baseFragment;
    }

    public ViewAdapter(FragmentActivity baseActivity) {
        data = new ArrayList<>();
        this.baseActivity = baseActivity;
    }
    public ViewAdapter(FragmentActivity baseActivity, Fragment baseFragment) {
        data = new ArrayList<>();
        this.baseFragment = baseFragment;
        this.baseActivity = baseActivity;

    }

    public FragmentActivity getActivity() {
        return baseActivity;
    }

    public Fragment getFragment() {
        return baseFragment;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
            // The holder receives the item at this position; position stays below getItemCount,
            // which is the list size.
            holder.onBindViewHolder(holder, position, data.get(position));
            // The listener and adapter are set on every bind rather than at creation, so a
            // listener set later reaches each holder at its next bind.
            holder.setInerationListener(interactionListener);
            holder.setViewAdapter(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stores the given list reference itself, without copying and without notifying the
     * RecyclerView. Callers must trigger a refresh themselves.
     */
    public void setData(ArrayList<T> data) throws Exception {
        this.data = data;
    }

    public ArrayList<T> getData() {
        return data;
    }


    protected InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Appends a single item rather than replacing the list, creating the list if it was set to
     * null. It does not notify the RecyclerView.
     */
    public void setData(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    abstract public String getTag();

    /**
     * Holders call this to report a user action, passing the adapter and a Bundle. For example,
     * the home holders send "position" and "data".
     */
    public interface InteractionListener {
        void onInteraction(ViewAdapter viewAdapter, Bundle bundle);
    }
}
