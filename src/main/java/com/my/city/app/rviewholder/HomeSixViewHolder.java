/*
 * Holder for a dashboard tile in the "home six" layout, showing the item name over a background
 * image. Binding always cancels any pending Picasso load and clears the image first. It then loads
 * the item's URL with a topBar_Color rectangle as placeholder and error image, or shows only that
 * color when there is no URL. A click sends the adapter position and the bound item to the
 * adapter's listener. As an ItemTouchHelperViewHolder, it tints the whole tile light gray while
 * selected and removes the tint when cleared.
 */
package com.my.city.app.rviewholder;

import android.graphics.Color;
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
import com.my.city.helper.ItemTouchHelperViewHolder;
import com.squareup.picasso.Picasso;

public class HomeSixViewHolder extends BaseViewHolder<DashboardMenu> implements View.OnClickListener, ItemTouchHelperViewHolder {
    private CustomTextView title;
    private ImageView backgroundView;
    /**
     * Built once per holder and reused as placeholder and error drawable on every bind.
     */
    private final GradientDrawable gradientDrawable;
    private DashboardMenu data;
    public HomeSixViewHolder(View itemView) {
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
            // Cancelling and clearing before branching means a recycled view never keeps the
            // previous item's picture, whether or not the new item has a URL.
            Picasso.with(getContext()).cancelRequest(backgroundView);
            backgroundView.setImageDrawable(null);
            if (model.getIconBackgroundImage().length() > 0) {
                Picasso.with(getContext()).load(model.getIconBackgroundImage()).placeholder(gradientDrawable)
                        .error(gradientDrawable).into(backgroundView);
            } else {
                // The background color sits behind the ImageView's drawable; with the image
                // cleared, only the color shows.
                backgroundView.setBackgroundColor(Constants.topBar_Color);
            }
        } catch (Exception e) {
            // With a null URL the image was already cleared above, so the tile shows just the
            // color.
            backgroundView.setBackgroundColor(Constants.topBar_Color);
        }
    }

    public static HomeSixViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_holder_home_six, parent, false);
        HomeSixViewHolder vh = new HomeSixViewHolder(v);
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
                // Sends the item stored by the last bind; putSerializable requires DashboardMenu
                // to be Serializable.
                bundle.putSerializable("data", data);
                getInerationListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            // A failing listener is printed, and the click itself does not throw.
            e.printStackTrace();
        }
    }


    @Override
    public void onItemSelected() {
        // Tints the whole item view, not just the image, while it is selected.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        // Color 0 is fully transparent, so the gray is removed and the layout's own look returns.
        itemView.setBackgroundColor(0);
    }
}
