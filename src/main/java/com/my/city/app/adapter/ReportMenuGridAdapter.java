/*
 * Feeds a grid of report categories, where each cell shows a category's name and a 60dp icon
 * loaded with Picasso from the category's image URL. getView inflates a cell only when no recycled
 * view is offered, fills it from the category at that position, and falls back to the shared
 * placeholder bitmap from Constants, or the launcher icon when that bitmap is null.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReportMenuGridAdapter extends BaseAdapter {
    /**
     * Display density used to turn the 60dp icon size into pixels; the constructor replaces the
     * default of 1 with the device value.
     */
    float density = 1;
    Holder holder;
    Fragment frg;

    /**
     * Held by reference, so the cell count and each cell's text and icon are read straight from
     * the caller's list.
     */
    List<Category> mCategories;
    private LayoutInflater inflator;
    private Context context;


    public ReportMenuGridAdapter(Context context, List<Category> menus, int mContent, Fragment frg) {
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
        // The fragment is used only for its Resources, which wrap the placeholder bitmap into a
        // BitmapDrawable.
        this.frg = frg;
        this.mCategories = menus;
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Category at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.round_menu_item, null);
            holder = new Holder();
        }
        holder.iconView = (ImageView) convertView.findViewById(R.id.business_icon_img);
        holder.customTextView = (CustomTextView) convertView.findViewById(R.id.rnd_tv);
        holder.customTextView.setText(mCategories.get(position).getCategory_name().toString());
        holder.customTextView.setTextColor(Constants.font_color);

        // Square icon of 60dp; at density 2.0 this is (int)(60 * 2.0) = 120 px on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (60 * density), (int) (60 * density));
        // The top padding of 8 is in raw pixels, unlike the dp-based sizes around it.
        holder.customTextView.setPadding(0, 8, 0, 0);
        holder.customTextView.setBackgroundColor(0);
        holder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        holder.customTextView.setTypeFace("gotham_medium.ttf");
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setLayoutParams(layoutParams);

        String catImg = mCategories.get(position).getCategory_image_url();
        // A null or empty URL skips Picasso and shows the placeholder directly.
        if (catImg != null && !catImg.equalsIgnoreCase("")) {
            if (Constants.urlPlaceholder != null)
                Picasso.with(context).load(catImg)
                        .placeholder(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder))
                        .into(holder.iconView);
            else
                Picasso.with(context).load(catImg).placeholder(R.drawable.ic_launcher)
                        .into(holder.iconView);
        } else {
            // Cancelling first keeps a request started earlier for this recycled ImageView from
            // later replacing the placeholder.
            Picasso.with(context).cancelRequest(holder.iconView);
            if (Constants.urlPlaceholder != null)
                holder.iconView.setImageDrawable(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder));
            else
                holder.iconView.setImageResource(R.drawable.ic_launcher);
        }

        return convertView;
    }

    private class Holder {
        ImageView iconView;
        CustomTextView customTextView;
    }

}
