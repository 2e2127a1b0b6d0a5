/*
 * Pages a dashboard menu into tables of ROWS by three cells for a ViewPager. The constructor fixes
 * the page count from the list size, and instantiateItem builds a new TableLayout for one page,
 * filling every cell through getCell. The returned table is the page key that isViewFromObject
 * compares and destroyItem removes. On the last page a single leftover item is centred, and a
 * leftover pair is split around a blank cell. Clicking a cell reports its name and list index to
 * HomeVerticalFragment.menuClick.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class VerticalDashboardAdapter extends PagerAdapter {
    private Context mContext;
    private List<DashboardMenu> arr_DashboardMenu;
    /**
     * The constructor replaces this default; COLS stays fixed at 3.
     */
    private int ROWS = 3;
    private int COLS = 3;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private int pageCount;
    private HomeVerticalFragment fragment;

    public VerticalDashboardAdapter(HomeVerticalFragment fragment, List<DashboardMenu> _arr_DashboardMenu, int _rows) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.arr_DashboardMenu = _arr_DashboardMenu;
        this.ROWS = _rows;
        // Loaded icons are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true).build();
        // Pages needed at ROWS * COLS cells each: 10 items with 3 rows gives 10 / 9 ≈ 1.11,
        // rounded up to 2 pages; 9 items gives exactly 1; an empty list gives 0.
        double ratio = (double) _arr_DashboardMenu.size() / (double) (ROWS * COLS);
        pageCount = (int) Math.ceil(ratio);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the TableLayout itself, so identity
        // comparison is enough.
        return view == (TableLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int cols = COLS;
        final int rows = ROWS;
        TableLayout table = new TableLayout(mContext);
        table.setStretchAllColumns(true);
        table.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //CACULATE START AND END INDEX OF TABLE
        final int start = position * rows * cols;
        // Clamped to the list size: for 10 items at 9 per page, page 1 has start 9 and end min(18,
        // 10) = 10.
        final int end = Math.min((rows * cols) + start, arr_DashboardMenu.size());
        for (int i = 0; i < rows; i++) {
            TableRow row = new TableRow(mContext);
            row.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            row.setGravity(Gravity.CENTER);
            for (int j = 0; j < cols; j++) {
                // Flat list index of this cell, counted row by row within the page.
                final int pos = start + (i * cols) + j;
                if (pos < end) {
                    // Each page holds a multiple of COLS cells, so a single leftover item starts
                    // its row. It is placed as blank, item, blank, and break ends the row. With 10
                    // items, page 1 row 0 shows item 9 centred, and later rows have pos >= end and
                    // get blanks.
                    if (position == (pageCount - 1) && (arr_DashboardMenu.size() % COLS) == 1 && pos == (arr_DashboardMenu.size() - 1)) {  //THIS IS LAST PAGE AND LAST ROW
                        row.addView(getCell(mContext, null));
                        row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));
                        row.addView(getCell(mContext, null));
                        break;
                    } else if (position == (pageCount - 1) && (arr_DashboardMenu.size() % COLS) == 2 && pos == (arr_DashboardMenu.size() - 2)) {  //THIS IS LAST ROW with TWO ITEMS
                        row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));
                        row.addView(getCell(mContext, null));
                        row.addView(getCell(mContext, arr_DashboardMenu.get(pos + 1)));
                        break;
                    } else {
                        row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));
                    }
                } else {
                    // Blank cells past the end keep every row at COLS cells so the stretched
                    // column widths stay even.
                    row.addView(getCell(mContext, null));
                }
            }
            table.addView(row);
        }
        container.addView(table);
        return table;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A null menu yields an INVISIBLE cell, which keeps its space in the row, unlike GONE.
     */
    private View getCell(Context context, final DashboardMenu dashboardMenu) {
        View vItem = LayoutInflater.from(context).inflate(
                R.layout.lyt_home_typefour_item, null);
        if (dashboardMenu != null) {
            CustomTextView menuTitle = (CustomTextView) vItem.findViewById(R.id.titleTxt);
            menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            menuTitle.setText(dashboardMenu.getmenu_item_name());
            menuTitle.setTextColor(Constants.font_color);
            ImageView menuIcon = (ImageView) vItem.findViewById(R.id.iconImg);
            // The placeholder is set directly only when it exists and the icon string is empty.
            // Otherwise the loader runs, and the failed and cancelled callbacks fall back to the
            // placeholder when it exists.
            if (Constants.urlPlaceholder != null && dashboardMenu.getmenu_item_icon().equalsIgnoreCase("")) {
                menuIcon.setImageBitmap(Constants.urlPlaceholder);
            } else {
                imageLoader.displayImage(dashboardMenu.getmenu_item_icon(), menuIcon, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (view != null && bitmap != null) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }
                });
            }
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from indexOf, i.e. the first element equal to this menu in
                    // the full list, not the position within the page.
                    fragment.menuClick(dashboardMenu.getmenu_item_name(), arr_DashboardMenu.indexOf(dashboardMenu));
                }
            });
            vItem.setVisibility(View.VISIBLE);
        } else {
            vItem.setVisibility(View.INVISIBLE);
        }

        return vItem;
    }
}
