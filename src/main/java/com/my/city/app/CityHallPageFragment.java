/*
 * newInstance builds a page from a pager index and either a SubCategory or a Category.
 * onCreateView loads the CityHall rows of that category and picks the layout from the first row's
 * display type. A tap on a list row goes to openDetail. That method records the page index in a
 * shared Constants position, then replaces the content frame with CityHallDetailFragment on the
 * back stack.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.my.city.app.adapter.CityHallAdapter;
import com.my.city.app.adapter.CityHallGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;

import java.util.List;

/**
 * One pager page of a city hall section: the entries of one category or sub-category. Display
 * type "5" shows them as a photo grid (CityHallGridAdapter, which opens the detail itself); any
 * other type shows the list (CityHallAdapter), where a row with a description, or any row of the
 * web-page type "6", opens CityHallDetailFragment.
 */
public class CityHallPageFragment extends Fragment {

	/**
	 * Compared only against the first row's display type.
	 */
	private static final String GRID_DISPLAY_TYPE = "5";

	/**
	 * The pager index of this page. openDetail stores it in Cat_Pos or SubCat_Pos.
	 */
	private int mContent = 0;
	private Category category;
	private SubCategory subCategory;
	private List<CityHall> cityHalls;

	/**
	 * Values are kept in fields, not in an arguments bundle. Any object that is neither a
	 * SubCategory nor a Category leaves both null, and the page then queries with an empty id.
	 */
	public static CityHallPageFragment newInstance(int content, Object object, String parentName) {
		CityHallPageFragment fragment = new CityHallPageFragment();
		fragment.mContent = content;
		if (object instanceof SubCategory) {
			fragment.subCategory = (SubCategory) object;
		} else if (object instanceof Category) {
			fragment.category = (Category) object;
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The sub-category id takes precedence over the category id. With neither one, the id is
		// "".
		String categoryId = subCategory != null ? subCategory.getSubCategory_id()
				: category != null ? category.getCategory_id() : "";
		cityHalls = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
				.getCityHall(String.format(DBParser.getCityHall_Some, categoryId), 0, 0);
		// The whole page takes its type from the first row. An empty result gives "", which picks
		// the list layout.
		String displayType = cityHalls.size() > 0 ? cityHalls.get(0).getCityhall_category_display_type() : "";

		View v;
		if (GRID_DISPLAY_TYPE.equals(displayType)) {
			v = inflater.inflate(R.layout.grid_view, container, false);
			GridView gridView = (GridView) v.findViewById(R.id.gridView);
			gridView.setNumColumns(2);
			gridView.setBackgroundColor(Color.WHITE);
			gridView.setAdapter(new CityHallGridAdapter(getActivity(), mContent, cityHalls, this));
		} else {
			v = inflater.inflate(R.layout.list_view, container, false);
			final ListView listView = (ListView) v.findViewById(R.id.listview);
			listView.setAdapter(new CityHallAdapter(getActivity(), cityHalls, this, displayType));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header rows shift the positions, so the header count is subtracted and the
					// result range-checked. A tap on a header gives a negative index and is
					// ignored.
					int index = position - listView.getHeaderViewsCount();
					if (index >= 0 && index < cityHalls.size()) {
						CityHall cityHall = cityHalls.get(index);
						// Only a row with a non-blank description, or with display type "6",
						// opens; other rows ignore the tap. getCityhall_description must not
						// return null.
						if (cityHall.getCityhall_description().trim().length() > 0
								|| cityHall.getCityhall_category_display_type().equals("6")) {
							openDetail(cityHall);
						}
					}
				}
			});
		}

		View noResult = v.findViewById(R.id.ll_noResult);
		((CustomTextView) noResult.findViewById(R.id.noResult_Tv)).setText(getString(R.string.noDataAvailable));
		// The no-result message is shown on either layout when the query returned no rows.
		noResult.setVisibility(cityHalls.size() > 0 ? View.GONE : View.VISIBLE);
		return v;
	}

	private void openDetail(CityHall cityHall) {
		// The page index is kept so that back from the detail returns to this page.
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;

		Bundle args = new Bundle();
		// The detail receives the entry id and its parent id.
		args.putString("city_hall_id", cityHall.getCityhall_id());
		args.putString("cityhall_parent_id", cityHall.getCityhall_parent_id());
		CityHallDetailFragment detail = new CityHallDetailFragment();
		detail.setArguments(args);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, detail);
		// The back-stack entry is named after the fragment now in the content frame, so back
		// returns to this pager.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();
	}
}
