/*
 * Shows a swipeable set of business category pages read from the local database for the configured
 * parent id. Above the pages sit a title indicator, a search bar and a sort toggle. The inflated
 * view is kept in a static field, so a later onCreateView only rebinds the widget fields to the
 * cached view and makes this instance the page listener again. Search text, sort mode and the
 * current page index reach the child page through the static listener registered by
 * setCurrChildListener. Each page change clears the search and re-sends the sort mode. The flags
 * isMap, isAlphabeticSorting and selectedPage are public and static, so any class can read or
 * change them.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.BusinessViewpagerFragmentAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

public class BusinessFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private String contentId = "", parentId = "", title = "";
	ViewPager mPager;
	private BusinessViewpagerFragmentAdapter mAdapter;
	private List<Category> categories;
	/**
	 * The view is static and cached, so it is inflated once and then reused by later instances.
	 * onDestroyView does not clear it; onDestroy does once its activity goes away.
	 */
	public static View v;
	private TitlePageIndicator indicator;
	private GradientDrawable searchbarGradient;
	private CustomAutoCompleteTextView tvSearchbar;
	public static boolean isMap = false, isAlphabeticSorting = true;
	private static ImageView ivAlphabetSorting;
	public static int selectedPage = 0;
	static BusinessListener.SearchListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		UILApplication.application.updateLocation();
		// The reuse path skips initComponent and setData, so the adapter, indicator and click
		// handlers set up on first inflation stay in place; only the page listener is bound to
		// this instance again.
		if (v != null) {
			// Reuse the cached view: detach it from its previous parent first
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null)
				parent.removeView(v);
			initUI();
			indicator.setOnPageChangeListener(this);
			setdecidedFragment(mPager);

		} else {
			// Inflated without a parent so the view can be cached and later added under whatever
			// container the next instance returns it to.
			v = inflater.inflate(R.layout.fragment_business, null);
			initUI();
			initComponent();
			setData();
		}

		v.setBackgroundColor(Constants.topBar_Color);
		if (CommonFragment.standAloneTitle != null) {
			CommonFragment.standAloneTitle.setVisibility(View.GONE);
		}
		return v;
	}

	private void initUI() {

		// Runs on both the fresh and the reuse path. It rebinds every widget field to the cached
		// view and reloads the arguments and the category list each time the fragment is shown.
		searchbarGradient = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_trans_black_shape);
		searchbarGradient.setStroke(2, Constants.font_color);

		v.findViewById(R.id.busi_divider_1).setBackgroundColor(Constants.font_color);
		v.findViewById(R.id.busi_divider_2).setBackgroundColor(Constants.font_color);

		tvSearchbar = (CustomAutoCompleteTextView) v.findViewById(R.id.tv_business_searchbar);

		ivAlphabetSorting = (ImageView) v.findViewById(R.id.iv_busi_AlphaSorting);

		mPager = (ViewPager) v.findViewById(R.id.business_pager);
		indicator = (TitlePageIndicator) v.findViewById(R.id.business_indicator);

		Bundle args = getArguments();

		if (args != null) {
			contentId = args.getString("content_id");
			title = args.getString("content_parent_name");
		}

		DBParser parser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
		// The category query is filtered by Constants.parent_id; the contentId and title read from
		// the arguments above are only stored here.
		categories = parser.getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));

		// Starts from the stored pager position; setdecidedFragment may overwrite it when a
		// subcategory id is set.
		selectedPage = Constants.businessPager_Pos;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initComponent() {
		mAdapter = new BusinessViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), categories);
		mPager.setAdapter(mAdapter);

		if (categories != null && categories.size() > 0) {
			// A limit equal to the category count keeps every page alive. With 5 categories,
			// swiping across them never destroys and rebuilds a page.
			mPager.setOffscreenPageLimit(categories.size());
		}

		if (Build.VERSION.SDK_INT <= 19) {
		}
		// Called after setAdapter because setCurrentItem needs the adapter's pages to exist.
		setdecidedFragment(mPager);

		indicator.setBackgroundColor(Constants.topBar_Color);
		indicator.setViewPager(mPager);
		indicator.setSelectedColor(Color.WHITE);
		indicator.setTextColor(Constants.font_color);
		indicator.setSelectedColor(Constants.font_color);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setFooterColor(Constants.font_color);
		indicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/gotham_light.ttf"));
		// The listener is set on the indicator rather than on the pager, so page events reach this
		// fragment through the indicator it is bound to.
		indicator.setOnPageChangeListener(this);

	}

	/**
	 * Toggles between alphabetic and distance sorting; distance sorting is only
	 * available when the user location is known.
	 */
	private void setSortingImages(View view) {
		// A tap switches to distance sorting only when sorting is alphabetic and a location is
		// known; any other tap sets alphabetic. Without a location, every tap leaves
		// isAlphabeticSorting true and re-notifies the listener.
		if (MainActivity.instance.hasUserLocation() && isAlphabeticSorting) {
			ivAlphabetSorting.setImageResource(R.drawable.button_sort_business_unselect);
			isAlphabeticSorting = false;
			alertSorting();
		} else {
			ivAlphabetSorting.setImageResource(R.drawable.button_sort_business_select);
			isAlphabeticSorting = true;
			alertSorting();
		}
	}

	private View.OnClickListener sortingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSortingImages(v);
		}
	};

	/**
	 * ivAlphabetSorting is null between onDestroyView and the next initUI, so a call in that
	 * window does nothing. Map mode hides the toggle.
	 */
	public static void changeSorterVisibility() {
		if (ivAlphabetSorting != null) {
			if (isMap) {
				ivAlphabetSorting.setVisibility(View.GONE);

			} else {
				ivAlphabetSorting.setVisibility(View.VISIBLE);

			}
		}
	}

	private void alertSorting() {
		if (listener != null) {
			// The current page index is passed so the child can tell which tab the sort applies
			// to.
			listener.setQuerySorting(isAlphabeticSorting, mPager.getCurrentItem());

		}
	}

	/**
	 * Only one listener is held, and the last one registered receives every search and sort call.
	 */
	public static void setCurrChildListener(BusinessListener.SearchListener mListener) {
		listener = mListener;
	}

	private void setData() {
		tvSearchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The editor action is consumed even without a listener, but the keyboard is then
				// left open.
				if (listener != null) {
					listener.setSearch(v.getText().toString(), mPager.getCurrentItem());
					Functions.hideKeyboard(v.getContext(), v);
					v.clearFocus();
					v.setCursorVisible(false);
				}
				return true;
			}
		});

		tvSearchbar.imgCloseButton = getResources().getDrawable(R.drawable.ximage);

		ivAlphabetSorting.setOnClickListener(sortingListener);
		// The simulated click runs the toggle once at first inflation. With the default true flag
		// and a known location, the screen opens in distance sorting. Without a location, it stays
		// alphabetic.
		ivAlphabetSorting.performClick();
	}

	private void setdecidedFragment(ViewPager mPager) {
		if (mPager != null) {
			// A non-empty subcategory id selects the page whose category id matches and stores
			// that index as the pager position. Otherwise the saved position is restored.
			if (!Constants.subCategory_id.equalsIgnoreCase("")) {
				for (int i = 0; i < categories.size(); i++) {
					selectedPage = getIndexByProperty_Cat(Constants.subCategory_id);
					mPager.setCurrentItem(selectedPage, true);
					Constants.businessPager_Pos = selectedPage;
				}

			} else {
				mPager.setCurrentItem(Constants.businessPager_Pos, true);
			}
		}
	}

	/**
	 * Returns the index of the first category whose id equals strName, or -1 when none matches or
	 * the list is null.
	 */
	private int getIndexByProperty_Cat(String strName) {
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				if (categories != null) {
					if (categories.get(i).getCategory_id().equals(strName)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ivAlphabetSorting = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache is dropped when the activity is missing, finishing or changing configuration,
		// so after a rotation the layout is inflated again.
		if (getActivity() == null || getActivity().isFinishing() || getActivity().isChangingConfigurations())
			v = null;
	}

	public interface onSearchList {
		public void filterList(String query, int curTab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a swipe settles, the search text is cleared and the keyboard hidden, so a query
		// typed on one tab does not carry over to the next.
		if (state == ViewPager.SCROLL_STATE_IDLE) {

			tvSearchbar.setText("");
			Functions.hideKeyboard(getActivity(), v);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset > 0.6) {
			if (listener != null) {
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			// An empty search resets the newly selected page's filter before the current sort mode
			// is sent to it.
			listener.setSearch("", mPager.getCurrentItem());
		}

		alertSorting();
	}

}
