/*
 * Pages dashboard menu items through a ViewPager. Each page is a TableLayout grid of ROWS by COLS
 * cells. The constructor copies the menu list, drops its last two items when two rows are
 * requested, and computes the page count by ceiling division. instantiateItem fills each page from
 * its slice of the list, pads empty slots with invisible cells, and centres a short final row.
 * Each filled cell loads its icon through ImageLoader, falls back to Constants.urlPlaceholder, and
 * on click calls HomeFourFragment.menuClick with the item's name and index.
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

import com.my.city.app.HomeFourFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FourDashboardAdapter extends PagerAdapter {
	private Context mContext;

	private HomeFourFragment fragment;

	/**
	 * The default is replaced by the constructor's _rows argument; COLS stays 3.
	 */
	private int ROWS = 3;
	private int COLS = 3;
	private int pageCount;

	/**
	 * The adapter keeps its own copy, so trimming never changes the caller's list.
	 */
	private List<DashboardMenu> arr_DashboardMenu = new ArrayList<DashboardMenu>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public FourDashboardAdapter(HomeFourFragment fragment,
			List<DashboardMenu> _arr_DashboardMenu, int _rows) {
		this.fragment = fragment;
		mContext = fragment.getActivity();

		arr_DashboardMenu.addAll(_arr_DashboardMenu);
		ROWS = _rows;

		// With two rows, the last two items are removed. This needs at least two items, or remove
		// is called with a negative index and throws.
		if (_rows == 2) {
			arr_DashboardMenu.remove(arr_DashboardMenu.size() - 1);
			arr_DashboardMenu.remove(arr_DashboardMenu.size() - 1);
		}

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisk(true).build();
		// Ceiling division gives whole pages. For example, 10 items / 9 slots ≈ 1.11, which
		// becomes 2 pages; an empty list gives 0 pages.
		double ratio = (double) arr_DashboardMenu.size() / (ROWS * COLS);
		pageCount = (int) Math.ceil(ratio);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the table itself as the page key, so identity comparison is
		// enough.
		return view == ((TableLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		int cols = COLS;
		int rows = ROWS;

		// Create a TableLayout
		TableLayout table = new TableLayout(mContext);
		table.setStretchAllColumns(true);
		table.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// compute the start and end position for the current page
		final int start = position * rows * cols;
		final int end = Math.min(rows * cols + start, arr_DashboardMenu.size());

		// Set up rows and columns
		for (int i = 0; i < rows; i++) {
			TableRow row = new TableRow(mContext);
			row.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			row.setGravity(Gravity.CENTER);

			for (int j = 0; j < cols; j++) {
				// List index of the cell at row i, column j of this page.
				int pos = i * cols + start + j;
				if (pos < end) {

					// A single leftover item (size % 3 == 1) always lands in column 0 of the last
					// page, because each page holds a multiple of 3 slots. It is placed between
					// two blanks, and the break ends that row. For example, 10 items puts item 9
					// in the middle column.
					if (position == pageCount - 1
							&& arr_DashboardMenu.size() % COLS == 1
							&& pos == arr_DashboardMenu.size() - 1) {
						row.addView(getCell(mContext, null));

						row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));
						row.addView(getCell(mContext, null));

						break;
					} else if (position == pageCount - 1
							&& arr_DashboardMenu.size() % COLS == 2
							&& pos == arr_DashboardMenu.size() - 2) {
						// With two leftovers (size % 3 == 2), the pair sits in the outer columns
						// with a blank between them. For example, 11 items gives item 9, blank,
						// item 10.
						row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));
						row.addView(getCell(mContext, null));

						row.addView(getCell(mContext,
								arr_DashboardMenu.get(pos + 1)));

						break;
					} else {

						row.addView(getCell(mContext, arr_DashboardMenu.get(pos)));

					}
				} else {
					// Slots past the slice get invisible cells, so every row keeps COLS
					// equal-width columns.
					row.addView(getCell(mContext, null));
				}

			}

			table.addView(row);
		}
		// The table must be added to the container before it is returned as the page key.
		container.addView(table);
		return table;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Inflates a new cell on every call, with no recycling. A null item yields an INVISIBLE cell
	 * that still takes up space.
	 */
	private View getCell(Context context, final DashboardMenu dashboardMenu) {

		View vItem = LayoutInflater.from(context).inflate(
				R.layout.lyt_home_typefour_item, null);

		if (dashboardMenu != null) {

			CustomTextView menuTitle = (CustomTextView) vItem
					.findViewById(R.id.titleTxt);

			menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			menuTitle.setText(dashboardMenu.getmenu_item_name());

			menuTitle.setTextColor(Constants.font_color);

			ImageView menuIcon = (ImageView) vItem.findViewById(R.id.iconImg);

			// When a placeholder exists and the icon URL is empty, the placeholder is shown
			// without calling the loader. With no placeholder, the empty URL is still passed to
			// ImageLoader.
			if (Constants.urlPlaceholder != null
					&& dashboardMenu.getmenu_item_icon().equalsIgnoreCase("")) {
				menuIcon.setImageBitmap(Constants.urlPlaceholder);
			} else {

				imageLoader.displayImage(dashboardMenu.getmenu_item_icon(),
						menuIcon, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// On a failed or cancelled load, the placeholder is shown only if
								// one exists; otherwise the view is left as it is.
								if (view != null
										&& Constants.urlPlaceholder != null) {
									((ImageView) view)
											.setImageBitmap(Constants.urlPlaceholder);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (view != null && loadedImage != null) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								if (view != null
										&& Constants.urlPlaceholder != null) {
									((ImageView) view)
											.setImageBitmap(Constants.urlPlaceholder);
								}
							}
						});
			}

			vItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The index comes from indexOf on the adapter's trimmed copy. Because indexOf
					// uses equals, two equal items both resolve to the first one.
					fragment.menuClick(dashboardMenu.getmenu_item_name(),
							arr_DashboardMenu.indexOf(dashboardMenu), false);

				}
			});
			vItem.setVisibility(View.VISIBLE);

		} else {

			vItem.setVisibility(View.INVISIBLE);

		}

		return vItem;
	}
}
