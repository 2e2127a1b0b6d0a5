/*
 * Binds a list of DashboardMenu entries to rows inflated from circle_list_item. Each row shows the
 * menu's name in Constants.font_color and its icon, loaded by the Universal Image Loader with
 * memory and disk caching. A row is reused when the list passes one back, and each bind rewrites
 * its height, text, icon, position tag and click listener. Taps go through the one
 * OnCircleItemClickListener set on the adapter, which receives the row and the adapter and can
 * read the position from the tag.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Rows of the circular dashboard: one icon and name per dashboard menu. Each row carries its
 * position under R.id.key_position and reports taps to the OnCircleItemClickListener.
 */
public class PackageAdapter extends BaseAdapter {

    public interface OnCircleItemClickListener {
        void onClick(View v, BaseAdapter adapter);
    }

    private final Context mContext;
    private final List<DashboardMenu> mMenus;
    /**
     * One loader and one option set serve every row. Caching in memory and on disk lets a row
     * scrolled back into view show its icon without a new download.
     */
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Zero until setItemHeight is called, so until then rows keep the height of the inflated
     * layout.
     */
    private int mItemHeight;
    private OnCircleItemClickListener mListener;

    public PackageAdapter(Context context, List<DashboardMenu> menus) {
        mContext = context;
        mMenus = menus;
    }

    /**
     * Height of every row in pixels; 0 or less keeps the row's own height.
     */
    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        // Rebinds the visible rows so they pick up the new height at once.
        notifyDataSetChanged();
    }

    public void setOnCircleItemClickListener(OnCircleItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the list order, not the menu entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.circle_list_item, parent, false);
        // Only a positive height replaces the layout params. With 0, a reused row keeps the params
        // it already had, including an earlier fixed height.
        if (mItemHeight > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        DashboardMenu menu = mMenus.get(position);

        TextView title = (TextView) view.findViewById(R.id.circle_item_title);
        title.setText(menu.getmenu_item_name());
        title.setTextColor(Constants.font_color);

        ImageView icon = (ImageView) view.findViewById(R.id.circle_item_icon);
        // Same rule as the other dashboards: an empty icon URL shows the placeholder, and a failed
        // or cancelled load falls back to it.
        if (Constants.urlPlaceholder != null && menu.getmenu_item_icon().equalsIgnoreCase("")) {
            icon.setImageBitmap(Constants.urlPlaceholder);
        } else {
            imageLoader.displayImage(menu.getmenu_item_icon(), icon, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (view != null && Constants.urlPlaceholder != null) {
                        ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (view != null && Constants.urlPlaceholder != null) {
                        ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                    }
                }
            });
        }

        // Rewritten on every bind because rows are reused; without it, a recycled row would report
        // the position it had before.
        view.setTag(R.id.key_position, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after the rows were bound
                // still gets the tap. With none set, a tap does nothing.
                if (mListener != null) {
                    mListener.onClick(v, PackageAdapter.this);
                }
            }
        });
        return view;
    }
}
