/*
 * Lists either report categories or subcategories in the rai_category_child row, choosing the list
 * by isCategory, which the constructor used sets. Category rows show a name and a Picasso-loaded
 * icon; subcategory rows show only a name. After binding, each row goes to the owning fragment's
 * setSelected or setUnSelected according to selection state kept in Constants: a single index for
 * categories, and for subcategories either a single index or a list matched by id. The plain view
 * tag is set to the position, so the ViewHolder is kept under a separate tag key.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RAI_categoryAdapter extends BaseAdapter {

    Fragment mFragment;
    Context mContext;
    boolean isCategory;
    List<RaiCategory> mRaiCategories;
    private boolean isEnable_custom_bg = false;
    private LayoutInflater inflater;
    List<RaiSubcategory> mRaiSubcategories;

    /**
     * Subcategory mode: isCategory is false and only mRaiSubcategories is set.
     */
    public RAI_categoryAdapter(Context context,
            List<RaiSubcategory> raiSubcategories, Fragment frg,
            boolean isEnable_custom_bg) {
        mContext = context;
        mFragment = frg;
        mRaiSubcategories = raiSubcategories;
        isCategory = false;
        this.isEnable_custom_bg = isEnable_custom_bg;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Callers pass true for category mode; with false, getCount and getView read
     * mRaiSubcategories, which this constructor does not set.
     */
    public RAI_categoryAdapter(Context context,
            List<RaiCategory> raiCategories, Fragment frg,
            boolean _isCategory, boolean isEnable_custom_bg) {
        mContext = context;
        mFragment = frg;
        mRaiCategories = raiCategories;
        isCategory = _isCategory;
        this.isEnable_custom_bg = isEnable_custom_bg;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Both methods index the list that matches the mode.
        return isCategory ? mRaiCategories.size() : mRaiSubcategories.size();
    }

    @Override
    public Object getItem(int position) {
        return isCategory ? mRaiCategories.get(position) : mRaiSubcategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = inflater
                    .inflate(R.layout.rai_category_child, null);
            holder = new ViewHolder();
            holder.tvTitle = (CustomTextView) v
                    .findViewById(R.id.category_title);
            holder.categoryIcon = (ImageView) v
                    .findViewById(R.id.category_imgicon);
            holder.checkMark = (ImageView) v.findViewById(R.id.category_sel);

            // The title colour is set only when a row is first inflated, since it depends on a
            // flag fixed for the adapter's life.
            if (isEnable_custom_bg) {
                holder.tvTitle.setTextColor(Constants.font_color);
            } else {
                holder.tvTitle.setTextColor(Color.BLACK);
            }

            // The holder is stored under the holderTag key because the plain tag is overwritten
            // with the position further down.
            v.setTag(R.string.holderTag, holder);

        } else {
            holder = (ViewHolder) v.getTag(R.string.holderTag);
        }

        if (isCategory) {
            holder.tvTitle.setText(mRaiCategories.get(position).getRai_cat_name());
            boolean hasHolder = false;
            // When Constants.urlPlaceholder holds a bitmap, it replaces the bundled drawables,
            // both while an image loads and when a category has no image URL.
            if (Constants.urlPlaceholder != null) {
                hasHolder = true;
            }
            if (!mRaiCategories.get(position).getRai_cat_image().equals("")) {
                if (hasHolder) {
                    Picasso.with(mContext).load(mRaiCategories.get(position).getRai_cat_image()).placeholder(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder)).into(holder.categoryIcon);
                } else {
                    Picasso.with(mContext).load(mRaiCategories.get(position).getRai_cat_image()).placeholder(R.drawable.no_image).into(holder.categoryIcon);
                }
            } else {
                // With no image URL, any pending Picasso load for this recycled ImageView is
                // cancelled, so an earlier row's image cannot arrive later and overwrite this one.
                Picasso.with(mContext).cancelRequest(holder.categoryIcon);
                if (hasHolder) {
                    holder.categoryIcon.setImageBitmap(Constants.urlPlaceholder);

                } else {
                    holder.categoryIcon.setImageResource(R.drawable.media_play);
                }
            }
            holder.categoryIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setText(mRaiSubcategories.get(position).getRaiSubcat_name());
            holder.categoryIcon.setVisibility(View.GONE);
        }

        // The check mark is reset on every bind; the fragment callbacks below decide selection.
        holder.checkMark.setVisibility(View.INVISIBLE);


        // After binding, the plain tag holds the row position.
        v.setTag(position);

        // A selCategory of -1 or less means no category is chosen, and then no selection call is
        // made. Only LogIntoIssue and RaiListing fragments receive the category callbacks.
        if (isCategory && Constants.selCategory > -1) {
            if (Constants.selCategory == position) {

                if (mFragment instanceof LogIntoIssue) {
                    ((LogIntoIssue) mFragment).setSelected(v, position);
                } else if (mFragment instanceof RaiListing) {
                    ((RaiListing) mFragment).setSelected(v, position);
                }

            } else {
                if (mFragment instanceof LogIntoIssue) {
                    ((LogIntoIssue) mFragment).setUnSelected(v);
                } else if (mFragment instanceof RaiListing) {
                    ((RaiListing) mFragment).setUnSelected(v);
                }
            }
        } else if (!isCategory && Constants.selSubcategory > -1) {

            // In subcategory mode with a selection, mFragment must be a SubCategory_Fr, or the
            // cast throws.
            if (Constants.selSubcategory == position) {
                ((SubCategory_Fr) mFragment).setSelected(v, position);
            } else {
                ((SubCategory_Fr) mFragment).setUnSelected(v, position);
            }

        } else if (!isCategory && Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {

            // The row's id is compared case-insensitively with each chosen subcategory.
            // setUnSelected runs for each non-matching entry until a match calls setSelected and
            // stops, so the row ends selected if any id matches. For example, with chosen ids A
            // and B and a row with id B, the row is unselected once and then selected.
            for (RaiSubcategory subCat : Constants.mSubcategoryList) {
                if (mRaiSubcategories.get(position).getId().equalsIgnoreCase(
                        subCat.getId())) {
                    ((SubCategory_Fr) mFragment).setSelected(v, position);
                    break;
                } else {
                    ((SubCategory_Fr) mFragment).setUnSelected(v, position);
                }
            }
        }
        return v;
    }


    private class ViewHolder {
        CustomTextView tvTitle;
        ImageView categoryIcon, checkMark;
    }

}
