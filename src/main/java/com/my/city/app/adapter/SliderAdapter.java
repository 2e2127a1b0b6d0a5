/*
 * Builds the sectioned side-menu list: each MenuParent becomes a section whose header shows its
 * name, and each Menus entry in its menu2 list becomes a row with a 60dp icon and a title. Headers
 * and rows are both inflated from drawer_layout, and headers hide the icon and restyle the text. A
 * row icon comes from a drawable resource id, the shared placeholder bitmap, or Universal Image
 * Loader, whose display options are built lazily when the first row is drawn. The singleton
 * ImageLoader is initialised with its default configuration when the adapter is constructed,
 * before any row asks it to display an image.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SliderAdapter extends SectionAdapter {
    Activity mActivity;
    ArrayList<MenuParent> menuParents;

    LayoutInflater inflater;
    Parent_ViewHolder parentHolder;
    Child_ViewHolder childHolder;
    /**
     * Process-wide ImageLoader singleton shared with the rest of the app.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Last row item bound by getRowView; it is overwritten on every call.
     */
    Menus childMenu2 = null;
    /**
     * Set once the placeholder-based display options have been built, so they are built at most
     * once.
     */
    boolean hasHolder = false;
    String parentMenu2 = "";

    public SliderAdapter(Activity activity, ArrayList<MenuParent> menuParents) {
        mActivity = activity;
        this.menuParents = menuParents;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialisation must happen before displayImage is called in getRowView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

    }

    @Override
    public int numberOfSections() {
        return menuParents.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A section's row count is the size of its parent's menu2 list.
        return menuParents.get(section).getMenu2Obj().size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return menuParents.get(section).getMenu2Obj().get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        // Two header view types, which getSectionHeaderItemViewType assigns by section parity.
        return 2;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        // Alternates 0, 1, 0, ... so section 0 gets type 0, section 1 gets type 1 and section 2
        // gets type 0.
        return section % 2;
    }

    @Override
    public Object getSectionHeaderItem(int section) {
        return menuParents.get(section);
    }


    @Override
    public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.drawer_layout, null);
            childHolder = new Child_ViewHolder();
        }
        childMenu2 = (Menus) menuParents.get(section).getMenu2Obj().get(row);

        childHolder.sideM_title = (CustomTextView) v.findViewById(R.id.country);
        childHolder.img_flag = (ImageView) v.findViewById(R.id.flag);
        RelativeLayout.LayoutParams profileIMGParams =
                (RelativeLayout.LayoutParams) childHolder.img_flag.getLayoutParams();
        // The icon is forced to 60dp square using the density stored in Global.
        profileIMGParams.height = (int) (60 * Global.density);
        profileIMGParams.width = (int) (60 * Global.density);
        childHolder.img_flag.setLayoutParams(profileIMGParams);
        // Collapses runs of two or more whitespace characters, trims, and pads the title with
        // newlines, so "  City   Hall " becomes "\nCity Hall\n".
        childHolder.sideM_title.setText("\n"
                + childMenu2.getmenu_item_name().replaceAll("\\s{2,}", " ").trim() + "\n");
        childHolder.sideM_title.setTextColor(Constants.font_color);

        // setImage
        if (Constants.urlPlaceholder != null) {
            // If the placeholder bitmap exists, the options are built once with (60, true).
            // Otherwise they are built once with (0, false) while still null, and the first branch
            // replaces them if a placeholder appears later.
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(mActivity, 60, true);
            }
        } else if (options == null) {
            options = Functions.getDisplayOptions(mActivity, 0, false);
        }
        if (childMenu2.isFromDrawable()) {
            // For drawable items the icon string holds a resource id; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            childHolder.img_flag.setImageResource(Integer.parseInt(childMenu2
                    .getmenu_item_icon()));
        } else {
            // The placeholder is set directly only when it exists and the icon is a non-null empty
            // string; any other value, including null, goes to the loader.
            if (Constants.urlPlaceholder != null && childMenu2.getSidemenu_icon() != null &&
                    childMenu2.getSidemenu_icon().equalsIgnoreCase("")) {
                childHolder.img_flag.setImageBitmap(Constants.urlPlaceholder);
            } else {
                imageLoader.displayImage(childMenu2.getSidemenu_icon(),
                        childHolder.img_flag, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Only a completed load sets a bitmap; the started, failed and
                                // cancelled callbacks leave the view as the loader and its options
                                // set it.
                                if (view != null && bitmap != null) {
                                    ((ImageView) view).setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }

                        });
            }
        }
        // Tags the row view with its Menus item so code holding the view can tell which entry it
        // shows.
        v.setTag(childMenu2);
        return v;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.drawer_layout, null);
            parentHolder = new Parent_ViewHolder();
        }
        parentMenu2 = menuParents.get(section).getName();
        parentHolder.sideM_title = (CustomTextView) v.findViewById(R.id.country);
        parentHolder.img_flag = (ImageView) v.findViewById(R.id.flag);
        // GONE removes the icon from the layout, so the header text takes no icon space.
        parentHolder.img_flag.setVisibility(View.GONE);
        RelativeLayout.LayoutParams profileTextParams =
                (RelativeLayout.LayoutParams) parentHolder.sideM_title.getLayoutParams();
        // Headers are 30dp high with a 20dp left margin and use 15sp black text on a white
        // background.
        profileTextParams.height = (int) (30 * Global.density);
        profileTextParams.leftMargin = (int) (20 * Global.density);
        parentHolder.sideM_title.setLayoutParams(profileTextParams);
        parentHolder.sideM_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        parentHolder.sideM_title.setText(parentMenu2);
        parentHolder.sideM_title.setTextColor(Color.BLACK);
        v.setBackgroundColor(Color.WHITE);
        return v;
    }

    class Parent_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;
    }

    class Child_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;
    }
}
