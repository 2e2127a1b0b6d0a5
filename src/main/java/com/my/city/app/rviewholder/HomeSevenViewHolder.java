/*
 * Holder for a dashboard menu tile that shows the item name over a background image. Binding loads
 * the item's image URL with Picasso, using a rectangle in Constants.topBar_Color as placeholder
 * and error image. When there is no URL, it clears the image and paints that color instead. A
 * click sends the adapter position and the bound item to the adapter's interaction listener.
 * getInstance inflates the layout and sets the context, adapter and view type.
 */
package com.my.city.app.rviewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

public class HomeSevenViewHolder extends BaseViewHolder<DashboardMenu> implements View.OnClickListener {
    private CustomTextView title;
    private ImageView backgroundView;
    /**
     * Shared by all binds as placeholder and error drawable. Its color is read from
     * Constants.topBar_Color once, when the holder is built.
     */
    private final GradientDrawable gradientDrawable;
    /**
     * Remembers the last bound item so onClick can send it.
     */
    private DashboardMenu data;
    public HomeSevenViewHolder(View itemView) {
        super(itemView);
        initUI(itemView);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Constants.topBar_Color);
    }
    private void initUI(View convertView) {
        backgroundView = (ImageView) convertView.findViewById(R.id.background);
        title = (CustomTextView) convertView.findViewById(R.id.title);
        // The whole tile is the click target.
        convertView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, DashboardMenu model) {

        try {
            data = model;
            title.setText(model.getmenu_item_name());
            // An empty URL takes the else branch. A null URL throws here and ends in the catch,
            // which applies the same fallback.
            if (model.getIconBackgroundImage().length() > 0) {
                Picasso.with(getContext()).load(model.getIconBackgroundImage()).placeholder(gradientDrawable)
                        .error(gradientDrawable).into(backgroundView);
            } else {
                // Cancels any load still running for this recycled view, so an earlier item's
                // image cannot land on top of the fallback color.
                Picasso.with(getContext()).cancelRequest(backgroundView);
                backgroundView.setImageDrawable(null);
                backgroundView.setBackgroundColor(Constants.topBar_Color);
            }
        } catch (Exception e) {
            // Any failure during binding, such as a null model or a null URL, gets the plain
            // colored tile.
            Picasso.with(getContext()).cancelRequest(backgroundView);
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundColor(Constants.topBar_Color);
        }
    }

    public static HomeSevenViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_holder_home_seven, parent, false);
        HomeSevenViewHolder vh = new HomeSevenViewHolder(v);
        vh.setActivity(activity);
        vh.setFragment(fragment);
        vh.setViewAdapter(viewAdapter);
        vh.setViewType(viewType);
        return vh;
    }

    @Override
    public void onClick(View v) {
        try {
            if (getInerationListener() != null) {
                Bundle bundle = new Bundle();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item is no
                // longer in the adapter.
                bundle.putInt("position", getAdapterPosition());
                // putSerializable requires DashboardMenu to be Serializable.
                bundle.putSerializable("data", data);
                getInerationListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener are printed and not passed on to the click
            // dispatch.
            e.printStackTrace();
        }
    }
}
