/*
 * Builds a category screen for the menu whose id, name and type are held in Constants. When a view
 * is created, the code reads that menu's categories from the local database, along with HTML tabs
 * or notice categories for some menu types, and works out whether any category has subcategories.
 * It then shows either a single pager of categories or tabs, or a row of category tab buttons
 * whose selection refills the pager with that category's subcategories. onCreateView binds the
 * views and loads data at once, then defers initComponent to a main-thread runnable, which picks
 * the adapter, builds the tabs and chooses the first page. Selection is shared across instances
 * through static fields here and in Constants (Cat_Pos, SubCat_Pos, subCategory_id).
 */
package com.my.city.app.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.CommonViewpagerFragmentAdapter;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Its setup comes from static fields on Constants rather than from fragment arguments, so those
 * fields must be set before the fragment is shown.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CommonFragment extends Fragment {

	public interface FragmentBackLoadListener {
		public void onFragmentVisible();
	}


	/**
	 * Static, so registrations outlive any single fragment instance and are shared by all of them.
	 */
	public static List<FragmentBackLoadListener> fragmentBackLoadListeners = new ArrayList<>();
	/**
	 * Scratch value in initConstu; after the loop it holds the id of the last category checked.
	 */
	private String CatId = "";

	// Declare Variables
	private List<Category> categories;
	/**
	 * Filled only for the noticebulletin menu type, with an extra locally built entry at index 0.
	 */
	private List<NoticeCategory> noticeCategories;
	/**
	 * Filled only for the HTMLTABBED menu type; when non-empty it takes priority over the other
	 * adapter sources.
	 */
	private List<HtmlTab> htmlTabs;
	public ViewPager mPager;

	/**
	 * Static, so each new view's title overwrites the one bound by an earlier instance.
	 */
	public static CustomTextView standAloneTitle;
	/**
	 * Root view of the most recently inflated instance; the business background target paints onto
	 * it.
	 */
	public static View v;

	private TitlePageIndicator indicator;
	private CommonViewpagerFragmentAdapter mAdapter;
	/**
	 * True when at least one category of the current parent has subcategories. It is reset in
	 * initConstu and chooses between the flat pager and the tabs plus subcategory pager.
	 */
	public static boolean HAS_SUB = false;
	/**
	 * Index into categories of the highlighted tab, mirrored into Constants.Cat_Pos.
	 */
	public static int selectedCategory = 0;
	/**
	 * Index into the subcategory list; -1 when the requested subcategory was not found.
	 */
	public static int selectedSubCategory = 0;
	private LinearLayout menuTab_Container;

	private FrameLayout frameLayout;
	/**
	 * One button per category, in category order, so a button's list index equals the position
	 * stored in its tag.
	 */
	private List<LinearLayout> tab_Buttons;
	private List<CityHall> cityHallArray;
	private List<Places> mPlaces_Content;

	/**
	 * The "dark" drawables are tinted calendar_Light and mark the selected tab; the "light" ones
	 * are tinted topBar_Color and mark the others.
	 */
	private GradientDrawable leftCorner_dark, leftCorner_light, rightcorner_dark, rightcorner_light, tabContainerDrawable;

	private String parentName = "";
	private String parentId = "";
	private boolean showInSegment = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drawables are prepared before any view exists because initComponent and the tab click
		// handler read them.
		initDrawable();
		Constants.manageContent_ApiCall();
	}

	/**
	 * SRC_ATOP draws the tint only where the shape is opaque, so each rounded outline keeps its
	 * form but takes the theme color.
	 */
	private void initDrawable() {
		leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
		leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
		leftCorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
		leftCorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

		rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
		rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
		rightcorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
		rightcorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

		tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape);
		tabContainerDrawable.setColorFilter(Constants.font_color, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Must run after Constants.parent_id, parent_name and menuType are set. It runs on each view
	 * creation, so HAS_SUB and the lists reflect the latest menu.
	 */
	private void initConstu() {
		getArguments();
		HAS_SUB = false;

		parentId = Constants.parent_id;
		parentName = Constants.parent_name;

		categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Some, parentId));

		// Menu types are compared after lowercasing and Functions.Trim on both sides, so spacing
		// or case differences in the stored type still match.
		if (!Functions.Trim(Constants.menuType.toLowerCase()).equals(Functions.Trim("HTMLTABBED".toLowerCase()))) {
		}else{
			htmlTabs = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getHtmlTabs(String.format(DBParser.getHtmlTabs_internalOnly, parentId));
		}


		if (Functions.Trim(Constants.menuType.toLowerCase()).equals(Functions.Trim("noticebulletin".toLowerCase()))) {
			noticeCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, parentId));
			if(noticeCategories!=null && noticeCategories.size()>0)
			{
				// Prepends the entry built by Functions.getLocalNoti_CatObj, using the menu id of
				// the first loaded entry, so it becomes the pager's first page. The size check
				// keeps get(0) from running on an empty list.
				noticeCategories.add(0,Functions.getLocalNoti_CatObj(noticeCategories.get(0).getMenu_id()));
			}
		}

		// There is no early exit, so every category is queried. Example: with three categories
		// where only the second has subcategories, HAS_SUB ends true.
		for (int i = 0; i < categories.size(); i++) {
			CatId = categories.get(i).getCategory_id();

			if (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).hasSubCat(String.format(DBParser.hasSubCategory, CatId, parentId))) {
				HAS_SUB = true;
			}
		}

		// Recreated here so buttons bound to an earlier view are dropped before initComponent adds
		// new ones.
		tab_Buttons = new ArrayList<LinearLayout>();
	}

	/**
	 * The action bar and top bar on MainActivity are restyled first. initUI then binds views and
	 * loads data synchronously, and initComponent is deferred to the main thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = null;

		MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

		if (false) {

			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
			initUI(v);

			if (categories != null && categories.size() > 0) {
				if (Constants.Cat_Pos < categories.size()) {
					cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, categories.get(Constants.Cat_Pos).getCategory_id()), 0, 50);
					mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, categories.get(Constants.Cat_Pos).getCategory_id()), 0, 50);
				}

			}
			if ((cityHallArray != null && cityHallArray.size() == 1) || (mPlaces_Content != null && mPlaces_Content.size() == 1)) {
				getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				setdecidedFragment(mPager);
				if(fragmentBackLoadListeners!=null) {
					for (FragmentBackLoadListener listener : fragmentBackLoadListeners) {
						listener.onFragmentVisible();
					}
				}


			}

		} else {
			try {
				// attachToRoot is false, so the caller adds the returned view to the container.
				v = inflater.inflate(R.layout.fragment_news, container, false);
				CommonFragment.v = v;
				MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
				v.findViewById(R.id.nws_dvdr1).setBackgroundColor(Constants.font_color);
				v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
				v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

				MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
				Utils.setCityNumber(MainActivity.btn_city_no, false);

				// The sliding menu is enabled only when MainActivity.instance exists. The thread
				// set-up below dereferences instance without this check.
				if (MainActivity.instance != null) {
					MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
					MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
				}

				// Must run before the thread starts because initComponent reads the fields it
				// binds and the data it loads.
				initUI(v);
				final View finalV = v;
				// Kept on MainActivity so onDestroy can reach it. The thread only posts
				// initComponent to the UI thread, so that work runs after this method returns. If
				// the fragment is detached first, getActivity() returns null and the outer catch
				// swallows the exception, so initComponent does not run.
				MainActivity.instance.thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										// An exception here is printed and not rethrown, which
										// leaves the pager without an adapter.
										initComponent(finalV);
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
						}
					}
				});
				MainActivity.instance.thread.start();
			} catch (InflateException e) {
			}
		}
		// Runs now with the views bound in initUI; enableNavigationView applies it again once the
		// pager is ready.
		setStandAloneHeaders(v);
		// Non-null here only when this instance kept an adapter from an earlier view, which is
		// then refreshed.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		// Clears the static view only while it still points to this instance's view, so a newer
		// instance's view is left alone.
		if (CommonFragment.v == getView()) {
			CommonFragment.v = null;
		}
		super.onDestroyView();
	}

	/**
	 * Data loading is tied to view binding: initConstu runs each time views are bound.
	 */
	private void initUI(View v) {
		standAloneTitle = (CustomTextView) v.findViewById(R.id.standAloneTitle);
		frameLayout = (FrameLayout) v.findViewById(R.id.frame_news);
		menuTab_Container = (LinearLayout) v.findViewById(R.id.ll_tab_container);
		mPager = (ViewPager) v.findViewById(R.id.news_pager);
		indicator = (TitlePageIndicator) v.findViewById(R.id.news_indicator);
		initConstu();
	}

	/**
	 * Picks one of three layouts. Without subcategories, the tab row is hidden and the adapter
	 * comes from htmlTabs, else noticeCategories, else categories. With subcategories under
	 * REPORTISSUE or businesses, it is a flat category pager. Otherwise one tab is built per
	 * category over a subcategory pager.
	 */
	private void initComponent(View v) {
		standAloneTitle.setVisibility(View.GONE);
		standAloneTitle.setBackgroundColor(Constants.topBar_Color);
		v.findViewById(R.id.nws_dvdr3).setVisibility(View.GONE);

		frameLayout.setBackgroundColor(Constants.topBar_Color);
		menuTab_Container.setBackgroundDrawable(tabContainerDrawable);

		if (!HAS_SUB) {
			frameLayout.setVisibility(View.GONE);
			menuTab_Container.setVisibility(View.GONE);
			v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
			if (htmlTabs != null && htmlTabs.size() > 0) {
				mAdapter = new CommonViewpagerFragmentAdapter(MainActivity.instance.getSupportFragmentManager(), parentName, htmlTabs);
			}else
			if(noticeCategories!=null && noticeCategories.size()>0)
			{
				mAdapter = new CommonViewpagerFragmentAdapter(MainActivity.instance.getSupportFragmentManager(), parentName,noticeCategories);
			}
			else {
				mAdapter = new CommonViewpagerFragmentAdapter(MainActivity.instance.getSupportFragmentManager(),categories,parentName);
			}
		} else {

			if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))
					|| Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
				frameLayout.setVisibility(View.GONE);
				menuTab_Container.setVisibility(View.GONE);
				v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
				mAdapter = new CommonViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), categories, parentName);
			} else {
				frameLayout.setVisibility(View.VISIBLE);
				menuTab_Container.setVisibility(View.VISIBLE);
				v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);

				// A requested subCategory_id is first looked up as a subcategory, whose parent
				// category id is used. If that lookup throws, for example on an empty result, the
				// id is tried as a category id. If both fail, the selection is left unchanged.
				if (!Constants.subCategory_id.equalsIgnoreCase("")) {
					String catId = "";
					try {
						catId = ((SubCategory) new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Specific, Constants.subCategory_id)).get(0)).getSubCategory_cat_id();
					} catch (Exception e) {

						try {
							catId = ((Category) new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Specific, Constants.subCategory_id)).get(0)).getCategory_id();
						} catch (Exception e2) {
							catId = "";
						}
					}
					if (!catId.equals("")) {
						selectedCategory = getIndexByProperty_Cat(catId);
						Constants.Cat_Pos = selectedCategory;
					}
				}

				// Drops buttons from a previous build without requesting layout; the new ones are
				// added right after.
				menuTab_Container.removeAllViewsInLayout();
				for (int tab_cnt = 0; tab_cnt < categories.size(); tab_cnt++) {
					LinearLayout tab_button = (LinearLayout) (getActivity()).getLayoutInflater().inflate(R.layout.tab_button, null);
					LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Weight 1 on every tab with MATCH_PARENT width makes the tabs share the row's
					// width equally.
					tabLayoutParams.weight = 1;

					CustomTextView tab_text = (CustomTextView) tab_button.findViewById(R.id.tv_tab_button);
					tab_text.setText(categories.get(tab_cnt).getCategory_name());
					// The text view's tag holds the category id, while the button's tag holds its
					// position for the click handler.
					tab_text.setTag(categories.get(tab_cnt).getCategory_id());

					// Example with four categories and selectedCategory 2: tab 0 gets
					// leftCorner_light, tab 1 the topBar_Color fill, tab 2 the calendar_Light
					// fill, and tab 3 rightcorner_light.
					if (tab_cnt == selectedCategory) {
						tab_text.setTextColor(Constants.font_color);
						if (tab_cnt == 0) {
							tab_text.setBackgroundDrawable(leftCorner_dark);
						} else if (tab_cnt == (categories.size() - 1)) {
							tab_text.setBackgroundDrawable(rightcorner_dark);
						} else {
							tab_text.setBackgroundColor(Constants.calendar_Light);
						}

						// A single tab gets rounded corners on both sides
						if (categories.size() == 1) {
							// mutate() gives this drawable its own state, so setting the radius to
							// 6 on all corners does not alter other drawables loaded from the same
							// resource.
							GradientDrawable cornered = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate).mutate();
							cornered.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);
							cornered.setCornerRadius(6);
							tab_text.setBackgroundDrawable(cornered);

						}

					} else {
						tab_text.setTextColor(Constants.font_color);
						if (tab_cnt == 0) {
							tab_text.setBackgroundDrawable(leftCorner_light);
						} else if (tab_cnt == (categories.size() - 1)) {
							tab_text.setBackgroundDrawable(rightcorner_light);
						} else {
							tab_text.setBackgroundColor(Constants.topBar_Color);
						}

					}

					tab_button.setTag(tab_cnt);
					tab_button.setOnClickListener(tabButtonClick);
					menuTab_Container.addView(tab_button, tabLayoutParams);

					tab_Buttons.add(tab_button);
				}

				// The pager shows the subcategories of the tab at selectedCategory.
				mAdapter = new CommonViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), categories, new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Some, categories
						.get(selectedCategory).getCategory_id())), parentName);

			}

		}

		if (mAdapter != null && mAdapter.getCount() > 0) {

		}

		// The no-result panel appears when there are no categories, except for the menu types
		// listed, which do not depend on categories.
		if (categories.size() <= 0
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("calendar"))
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("HTMLTABBED"))
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("noticebulletin"))) {
			if (getActivity() != null) {
				v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			}
		} else {

			// The single-item check runs only after a category click and when Cat_Pos is within
			// range. If the selected menu has a non-empty detail id other than "0", the city hall
			// list comes from that id; otherwise it comes from the category at Cat_Pos.
			if (categories != null && categories.size() > 0 && Constants.isCategoryClicked) {
				if (Constants.Cat_Pos < categories.size()) {
					if (Constants.selectedMenu != null && (Constants.selectedMenu.getmenu_item_detail_id().length() > 0 && !Constants.selectedMenu.getmenu_item_detail_id().equalsIgnoreCase("0"))) {
						cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Content, Constants.selectedMenu.getmenu_item_detail_id()), 0, 0);
					} else {
						cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, categories.get(Constants.Cat_Pos).getCategory_id()), 0, 50);
					}

					mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, categories.get(Constants.Cat_Pos).getCategory_id()), 0, 50);

				}

			}

			// A single place opens that place's detail and skips the pager, unless there is also
			// exactly one city hall. Every other case shows the pager.
			if (cityHallArray != null && cityHallArray.size() == 1) {
				enableNavigationView(v);

			} else if (mPlaces_Content != null && mPlaces_Content.size() == 1) {
				performPlacesClick(mPlaces_Content.get(0).getPlace_id(), mPlaces_Content.get(0).getPlace_category_id(), mPlaces_Content.get(0).getPlace_title());

			} else {
				enableNavigationView(v);

			}
		}

	}

	/**
	 * The adapter is attached before setdecidedFragment so the requested page exists when it is
	 * selected. The indicator is bound to the pager last.
	 */
	private void enableNavigationView(View v) {
		mPager.setAdapter(mAdapter);

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
		}

		setdecidedFragment(mPager);

		indicator.setBackgroundColor(Constants.topBar_Color);
		indicator.setVisibility(View.VISIBLE);
		indicator.setTextColor(Constants.font_color);
		indicator.setSelectedColor(Constants.font_color);
		indicator.setViewPager(mPager);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setFooterColor(Constants.font_color);

		// The typeface is read from the asset file on each call.
		indicator.setTypeface(Typeface.createFromAsset(MainActivity.instance.getAssets(), "fonts/gotham_light.ttf"));

		setStandAloneHeaders(v);
		v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
	}

	/**
	 * Replaces the content frame without adding a back stack entry, so Back does not return to
	 * this screen.
	 */
	private void performCityHallClick(String cityHallID, String cityHallParentID) {
		Bundle args = new Bundle();
		args.putString("city_hall_id", cityHallID);
		args.putString("cityhall_parent_id", cityHallParentID);

		Fragment frg1 = new CityHallDetailFragment();
		// Single DetailFragment Class Instance
		frg1.setArguments(args);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		ft.commit();
	}

	/**
	 * A place with a map that canOpenDirectly allows gets a PlaceHotSpotFragment added on top of
	 * this screen. Any other place replaces the content with PlaceDetailFragment.
	 */
	private void performPlacesClick(String contentId, String parentId, String title) {
		Bundle args = new Bundle();
		args.putString("place_id", contentId);
		args.putString("place_parent_id", parentId);
		args.putString("place_name", title);

		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).hasPlaceMap(contentId)
				&& new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).canOpenDirectly(contentId)) {
			Fragment frg1 = new PlaceHotSpotFragment();
			frg1.setArguments(args);
			ft.add(R.id.content_frame, frg1, (frg1.getClass().getSimpleName()));
			ft.addToBackStack(frg1.getClass().getSimpleName());
		} else {
			Fragment frg1 = new PlaceDetailFragment();
			frg1.setArguments(args);
			ft.replace(R.id.content_frame, frg1);
			// The back stack entry is named after the fragment now in content_frame, so
			// findFragmentById must return a fragment here, before commit replaces it.
			ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		}
		ft.commit();
	}

	/**
	 * give the headers titles
	 *
	 */

	private void setStandAloneHeaders(View v) {
		// Menu types are checked in order, and only the first match is styled.
		if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
			standAloneTitle.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
			standAloneTitle.setBackgroundColor(Constants.topBar_Color);
			standAloneTitle.setTextColor(Constants.font_color);
			v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);

			v.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);

			// The root is painted topBar_Color first; bussinBG replaces that background once the
			// image loads.
			String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
			if (!url.equalsIgnoreCase("")) {
				v.setBackgroundColor(Constants.topBar_Color);
				// Picasso holds its Target weakly, so the target is kept in a field to stay alive
				// for the fragment's lifetime.
				Picasso.with(getActivity()).load(url).into(bussinBG);
			}

			if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
				standAloneTitle.setText("Please choose an Issue to begin");
			} else {
				standAloneTitle.setText("Please choose a category to begin");
			}
		} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
			v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);

		} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			indicator.setVisibility(View.GONE);
			v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
		}
		else if(Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("noticebulletin")))
		{
			// In segment mode the notice pages are shown without the title indicator and divider.
			if(Constants.show_in_segment)
			{
				v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Paints the loaded bitmap onto the static root view and clears the title background so the
	 * image shows through. If loading fails, the topBar_Color background stays.
	 */
	Target bussinBG = new Target() {

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}

		@Override
		public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
			if (arg0 != null && getActivity() != null) {
				if (v != null) {
					// setBackground is used above JELLY_BEAN; at or below it, the deprecated
					// setBackgroundDrawable is used.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), arg0));
					} else {
						v.setBackground(new BitmapDrawable(getActivity().getResources(), arg0));
					}
					standAloneTitle.setBackgroundColor(Color.TRANSPARENT);
				}

			}
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {

		}
	};

	/**
	 * Set in onPause unless the pause came from the image gallery or a phone call, and reset in
	 * onResume.
	 */
	boolean isPaused = false;

	/**
	 * With a requested subCategory_id and subcategories, each category's list is searched in turn
	 * and the search stops at the first hit. Example: with categories A and B and the id at index
	 * 3 of B, A yields -1 and ViewPager clamps that to page 0, then B yields 3, which is selected
	 * and stored in SubCat_Pos. With no request, the stored SubCat_Pos or Cat_Pos is restored.
	 */
	private void setdecidedFragment(ViewPager pager) {
		if (pager != null) {
			if (!Constants.subCategory_id.equalsIgnoreCase("")) {

				if (HAS_SUB) {
					for (int e = 0; e < categories.size(); e++) {
						selectedSubCategory = getIndexByProperty_SubCat(Constants.subCategory_id, new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Some, categories.get(e).getCategory_id())));

						pager.setCurrentItem(selectedSubCategory, true);
						Constants.SubCat_Pos = selectedSubCategory;

						if (Constants.SubCat_Pos != -1) {
							break;
						}
					}
				} else {
					if (Functions.Trim(Constants.menuType.toLowerCase()).equalsIgnoreCase("HTMLTABBED".toLowerCase())
							|| Functions.Trim(Constants.menuType.toLowerCase()).equalsIgnoreCase("noticebulletin".toLowerCase())) {

						// For these types the pages are tabs or notice categories, so the stored
						// Cat_Pos is used directly.
						pager.setCurrentItem(Constants.Cat_Pos, true);
					}
					else {

						// Here the requested id is treated as a category id, and Cat_Pos changes
						// only when it is found.
						selectedCategory = getIndexByProperty_Cat(Constants.subCategory_id);
						pager.setCurrentItem(selectedCategory, true);
						if (selectedCategory != -1) {
							Constants.Cat_Pos = selectedCategory;
						}
					}
				}

			} else {
				if(HAS_SUB)
				{
					pager.setCurrentItem(Constants.SubCat_Pos, true);
				}
				else {
					pager.setCurrentItem(Constants.Cat_Pos, true);
				}

			}
		}
	}

	// Get subCategory Index by id
	private int getIndexByProperty_SubCat(String subCatID, List<SubCategory> subCategories) {
		if (subCategories != null) {
			for (int i = 0; i < subCategories.size(); i++) {
				if (subCategories != null && subCategories.get(i).getSubCategory_id().equals(subCatID)) {
					return i;
				}
			}
		}

		return -1;
	}

	// Get category Index by id
	private int getIndexByProperty_Cat(String catID) {
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				if (categories != null && categories.get(i).getCategory_id().equals(catID)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Tab clicks act only when HAS_SUB is true. The clicked position is read from the button tag,
	 * the pager gets a fresh adapter for that category's subcategories, and every tab is restyled
	 * with the same corner rules used in initComponent.
	 */
	View.OnClickListener tabButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof LinearLayout) {
				if (categories != null && categories.size() > 0) {
					if (HAS_SUB) {
						// The tag was stored as an Integer, and toString then parseInt recovers
						// the position.
						int x = Integer.parseInt(v.getTag().toString());
						selectedCategory = x;
						Constants.Cat_Pos = selectedCategory;

						mAdapter = new CommonViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), categories,
								new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Some, categories.get(x).getCategory_id())), parentName);
						mPager.setAdapter(mAdapter);

						indicator.setViewPager(mPager);
						indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);

						for (int tb_cnt = 0; tb_cnt < tab_Buttons.size(); tb_cnt++) {
							CustomTextView tab_text = (CustomTextView) tab_Buttons.get(tb_cnt).findViewById(R.id.tv_tab_button);

							if (x == tb_cnt) {
								tab_text.setTextColor(Constants.font_color);
								if (tb_cnt == 0) {
									tab_text.setBackgroundDrawable(leftCorner_dark);
								} else if (tb_cnt == (categories.size() - 1)) {
									tab_text.setBackgroundDrawable(rightcorner_dark);
								} else {
									tab_text.setBackgroundColor(Constants.calendar_Light);
								}
							} else {
								tab_text.setTextColor(Constants.font_color);
								if (tb_cnt == 0) {
									tab_text.setBackgroundDrawable(leftCorner_light);
								} else if (tb_cnt == (tab_Buttons.size() - 1)) {
									tab_text.setBackgroundDrawable(rightcorner_light);
								} else {
									tab_text.setBackgroundColor(Constants.topBar_Color);
								}
							}
						}
					}
				}
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		// Pauses caused by the gallery or a call consume their flags and leave isPaused false.
		if (Constants.isImageGallery_Called || Constants.isCalling) {

			Constants.isImageGallery_Called = false;
			Constants.isCalling = false;
		} else {
			isPaused = true;
		}
	}

	/**
	 * Appends to the shared static list; the same listener can be added more than once.
	 */
	public static void registerChildLoadListener(FragmentBackLoadListener backLoadListener){
		fragmentBackLoadListeners.add(backLoadListener);
	}


	@Override
	public void onResume() {
		if (isPaused) {


			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Interrupting does not cancel a runnable the thread has already handed to runOnUiThread;
		// clearing the reference lets a later instance start its own thread.
		if (MainActivity.instance != null) {
			if (MainActivity.instance.thread != null) {
				MainActivity.instance.thread.interrupt();
				MainActivity.instance.thread = null;
			}
		}
	}
}
