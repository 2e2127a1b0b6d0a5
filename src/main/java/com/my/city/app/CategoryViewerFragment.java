/*
 * Builds the screen where the user picks a category before the shared content screen opens, or
 * skips straight to that screen. onViewCreated looks up the views, then setData branches on the
 * static Constants.menuType into HTML tabs, people objects, notice bulletins or plain categories,
 * each read from the local database through DBParser. A branch either shows a grid or list whose
 * click handlers write the choice into static Constants fields, or calls gotoNext or
 * showPeopleDetail at once. Both of those replace whatever fragment fills R.id.content_frame.
 * People objects are paged in 50 at a time by an AsyncTask that grid scrolling starts.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.city.app.adapter.CategoryViewGrideAdapter;
import com.my.city.app.adapter.PeopleObjAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewerFragment extends Fragment 
{
	/**
	 * Assigned only in the plain-category branch. CategoryAdapter checks this list before htmlTabs
	 * and noticeCategories, so when it is non-null it decides what the list shows.
	 */
	private List<Category> categories;
	private List<HtmlTab> htmlTabs;
	private List<PeopleObject> peopleObjects;
	private List<NoticeCategory> noticeCategories;
	
	private ListView listView;

    private CustomTextView standAloneTitle;
	
	private View view;

	private PeopleObjAdapter peopleObjAdapter;
	private GridView gridView;
	/**
	 * Offset for the next page of people objects. It always equals the number already loaded, so
	 * after a first page of 50 the next query starts at 50.
	 */
	private int rowIndex = 0;
	/**
	 * Stops a second LoadPeopleData from starting while one is running. It is set when scrolling
	 * goes idle and cleared in onPostExecute.
	 */
	private boolean isLoading = false;
	
	/**
	 * Sets the static action bar views owned by MainActivity to the parent menu's title and
	 * colours. The inflated layout holds both the grid and the list, and setData decides which one
	 * is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		Utils.setCityNumber(MainActivity.btn_city_no, false);
		
		MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
				
		return inflater.inflate(R.layout.fr_cat_selector, null);
	}

	
	/**
	 * Keeps the root view in a field because init and setData look up children through it. init
	 * must run first, since setData uses listView, gridView and standAloneTitle.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.view = view;
		
		init();
		setData();
	}
	
	
	/**
	 * The divider height is scaled by Global.density and truncated by the int cast. For example,
	 * density 3 gives 3 px and density 1.5 gives 1 px.
	 */
	private void init()
	{
		listView = (ListView)view.findViewById(R.id.cat_listview);
        standAloneTitle = (CustomTextView)view.findViewById(R.id.standAloneTitle);
		gridView = (GridView)view.findViewById(R.id.gridView);
		
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
		listView.setDividerHeight((int)(1 * Global.density));
	}
	
	
	/**
	 * Each menu type is matched by lower-casing and trimming both sides, so " HtmlTabbed " still
	 * selects the first branch. An unmatched type falls through to the plain-category branch.
	 */
	private void setData()
	{
		if(Functions.Trim(Constants.menuType.toLowerCase()).equals(Functions.Trim("HTMLTABBED".toLowerCase()))){
            // The parent menu id is formatted into the query, so only tabs under the current menu
            // are read.
            htmlTabs = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getHtmlTabs(String.format(DBParser.getHtmlTabs, Constants.parent_id));
            if(htmlTabs != null && htmlTabs.size() > 0){
                // The tab grid appears only when list categories are enabled and objType is 0.
                // Otherwise a specific tab is located and opened directly.
                if(Constants.show_list_category && (Constants.objType == 0)){

                    // For this one fixed city identifier the heading is hidden. Every other city
                    // shows it.
                    if(Utils.city_UDID.equalsIgnoreCase("448ab13d23e99f79b76296f30aeccdf6")){
                        standAloneTitle.setVisibility(View.GONE);
                    }else{
                        standAloneTitle.setVisibility(View.VISIBLE);
                    }

                    view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
                    view.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

                    standAloneTitle.setBackgroundColor(Constants.topBar_Color);
                    standAloneTitle.setTextColor(Constants.font_color);
                    standAloneTitle.setText("Please choose a category to begin");

                    // Column count, spacing and top padding are raw pixels, not scaled by density.
                    gridView.setNumColumns(2);
                    gridView.setVerticalSpacing(30);
                    gridView.setPadding(0, 25, 0, 0);
                    gridView.setBackgroundColor(Constants.topBar_Color);

                    CategoryImageAdapter adapter = new CategoryImageAdapter();
                    gridView.setAdapter(adapter);
                    gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);

                    gridView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The position indexes htmlTabs directly because CategoryImageAdapter
                            // shows that same list in the same order.
                            HtmlTab htmlTab = htmlTabs.get(position);

                            // Launching an installed app named by android_app_url takes priority.
                            // If it is empty or not installed, a web URL is used instead.
                            if (!htmlTab.getAndroid_app_url().equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, htmlTab.getAndroid_app_url())) {
                                Functions.openApp(MainActivity.instance, htmlTab.getAndroid_app_url());
                            } else {

                                // A non-empty android_url replaces the generic url and turns off
                                // canAppend, which is passed on to openWebURL.
                                String url = htmlTab.getUrl();
                                boolean canAppend = true;
                                if (!htmlTab.getAndroid_url().equalsIgnoreCase("")) {
                                    url = htmlTab.getAndroid_url();
                                    canAppend = false;
                                }

                                // When the tab asks for it, the literal text ?device_id: followed
                                // by Constants.android_DeviceId is appended to whichever url was
                                // chosen.
                                if (htmlTab.getDevice_id_needed().equalsIgnoreCase("yes")) {
                                    url += "?device_id:" + Constants.android_DeviceId;
                                }

                                if (htmlTab.getOpen_external_browser().equalsIgnoreCase("yes")) {
                                    Functions.openWebURL(MainActivity.instance, url, canAppend);
                                } else {

                                    // For in-app tabs, the tab's index within its menu is stored
                                    // in the static Constants.Cat_Pos before gotoNext replaces
                                    // this fragment. The url built above is not used on this path.
                                    Constants.Cat_Pos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getHTMlTabIndex_filter(htmlTab.getId(), htmlTab.getMenu_id());
                                    gotoNext();
                                }
                            }
                        }
                    });
                }else {
                    // objType 1 uses subCategory_id and objType 2 uses content_id. Any other value
                    // leaves objId empty for the lookup.
                    String objId = "";
                    if(Constants.objType == 1){
                        objId = Constants.subCategory_id;
                    }else if(Constants.objType == 2){
                        objId = Constants.content_id;
                    }
                    Constants.Cat_Pos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getHTMlTabIndex_filter(objId, Constants.parent_id);
                    gotoNext();
                }
            }else {
                // With no tabs under this menu, the next screen opens directly.
                gotoNext();
            }
		}else if(Functions.Trim(Constants.menuType.toLowerCase()).equals(Functions.Trim("peopleobject".toLowerCase()))){
			// Reads the first page of 50 rows from offset rowIndex, which is 0 here on a fresh
			// fragment. rowIndex then advances to the count read.
			peopleObjects = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
			rowIndex = peopleObjects.size();
			
			// objType 0 shows a grid of people. Any other value opens the detail screen at once
			// for the content_id already set.
			if(Constants.objType == 0){
				gridView.setNumColumns(2);
				gridView.setVerticalSpacing(30);
				gridView.setPadding(0, 25, 0, 0);
				gridView.setBackgroundColor(Color.WHITE);
				peopleObjAdapter = new PeopleObjAdapter(getActivity(), peopleObjects);
				gridView.setAdapter(peopleObjAdapter);
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				
				view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
				
				gridView.setOnItemClickListener(new OnItemClickListener() 
		    	{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// Records the clicked person's id in the shared Constants.content_id
						// before the detail screen is created.
						Constants.content_id = peopleObjects.get(position).getPeople_id();
						showPeopleDetail();
					}
	    		});
				
				// onScroll only records the visible window. Loading is decided when the scroll
				// state changes.
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() 
			    {
				    private int currentVisibleItemCount;
				    private int currentScrollState;
				    private int currentFirstVisibleItem;
		
				    @Override
				    public void onScrollStateChanged(AbsListView view, int scrollState) 
				    {
				    	currentScrollState = scrollState;
					    isScrollCompleted();
				    }
				
				    @Override
				    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
				    { 
				    	currentFirstVisibleItem = firstVisibleItem;
					    currentVisibleItemCount = visibleItemCount;
				    }
				
				    // loads the next page once scrolling has stopped
				    private void isScrollCompleted() 
				    {
				    	if (((currentVisibleItemCount > 0) && (currentScrollState == SCROLL_STATE_IDLE)) && !isLoading)
				    	{ 
				    		// The flag is raised before execute, so another idle event that
				    		// arrives before onPostExecute cannot start a duplicate load.
				    		isLoading = true;
				    		new LoadPeopleData().execute();
					    }
				    }
			    });
			}else{
				showPeopleDetail();
			}
		}else if(Functions.Trim(Constants.menuType.toLowerCase()).equals(Functions.Trim("noticebulletin".toLowerCase()))){
            // Notice categories for the parent menu come first. When there is at least one, a
            // locally built entry for the first category's menu id is inserted at position 0, so 4
            // rows from the database become 5.
            noticeCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, Constants.parent_id));
            if(noticeCategories != null && noticeCategories.size() > 0){
                noticeCategories.add(0, Functions.getLocalNoti_CatObj(noticeCategories.get(0).getMenu_id()));
            }
            // Any notice category flagged for segment display sets show_in_segment to true.
            // Nothing here sets it back to false, so a true value set earlier stays in place.
            List<NoticeCategory> list2Show = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNoticeCategories(String.format(DBParser.hasToShowInSegment, Constants.parent_id));
            if(list2Show.size() > 0){
                Constants.show_in_segment = true;
            }
            // The list needs more than 4 entries, counting the inserted local one. For example, 4
            // from the database plus 1 gives 5 and shows the list, while 3 plus 1 skips ahead.
            if(noticeCategories != null && noticeCategories.size() > 4 && Constants.objType == 0 && (!Constants.show_in_segment)){
                CategoryAdapter adapter = new CategoryAdapter();
                listView.setAdapter(adapter);

                view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);

                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list position is stored directly. Position 0 is the inserted local
                        // entry.
                        Constants.Cat_Pos = position;
                        gotoNext();
                    }
                });
            }else{
                gotoNext();
            }
		}else{
			// Plain categories under the parent menu.
			categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
			// The picker appears only with at least 5 categories, objType 0 and a menu type other
			// than businesses. With 4 categories, the else branch runs and opens the next screen
			// directly.
			if(categories != null && categories.size() >= 5 && Constants.objType == 0 && (!Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses"))){
                // A display type of exactly "1", compared ignoring case, selects the grid layout.
                // Any other value, including empty or null, selects the list.
                if(Constants.menuCatDisplayType != null && Constants.menuCatDisplayType.length() > 0 && Constants.menuCatDisplayType.equalsIgnoreCase("1")){

                    String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
                    if(url.startsWith("http://")){
                        url = "https://" + url.substring(7);
                    }

                    // The top bar colour fills the grid and its parent, which is cast to
                    // LinearLayout. That colour stays if the background image never loads.
                    gridView.setBackgroundColor(Constants.topBar_Color);
                    ((LinearLayout)gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
                    if(!url.equalsIgnoreCase("")){
                        // The image is loaded into the bussinBG field. That target is held in a
                        // field because Picasso keeps only a weak reference to a Target.
                        Picasso.with(getActivity()).load(url).into(bussinBG);
                    }
                    view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);

                    CategoryViewGrideAdapter grideAdapter = new CategoryViewGrideAdapter(getActivity(), categories);
                    gridView.setNumColumns(2);
                    gridView.setVerticalSpacing(30);
                    gridView.setPadding(0, 25, 0, 0);
                    gridView.setAdapter(grideAdapter);
                    gridView.setVisibility(View.VISIBLE);

                    gridView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A click records the position, marks that a category was chosen and
                            // clears any earlier subcategory id before moving on.
                            Constants.Cat_Pos = position;
                            Constants.isCategoryClicked = true;
                            Constants.subCategory_id = "";
                            gotoNext();
                        }
                    });

                    listView.setVisibility(View.GONE);

                }else {

                    String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
                    if (url.startsWith("http://")) {
                        url = "https://" + url.substring(7);
                    }

                    // The same background handling as the grid path, applied to the list and its
                    // parent.
                    listView.setBackgroundColor(Constants.topBar_Color);
                    ((LinearLayout) listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                    // Unlike the grid path, this load is also skipped when the fragment is no
                    // longer attached to an activity.
                    if (!url.equalsIgnoreCase("") && getActivity() != null) {
                        Picasso.with(getActivity()).load(url).into(bussinListBG);
                    }

                    CategoryAdapter adapter = new CategoryAdapter();
                    listView.setAdapter(adapter);

                    view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);

                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Constants.Cat_Pos = position;
                            Constants.isCategoryClicked = true;
                            Constants.subCategory_id = "";
                            gotoNext();
                        }
                    });
                }
            }else{
                // Marks that no category was chosen, so the next screen opens without a selection
                // from this picker.
                Constants.isCategoryClicked = false;
                gotoNext();
		    }
		}
	}
	
	
	/**
	 * Puts the downloaded bitmap behind the grid, but only if it arrived and the fragment is still
	 * attached. API level 16 and below use the older setBackgroundDrawable; later levels use
	 * setBackground. Prepare and failure callbacks do nothing, so the top bar colour stays.
	 */
	Target bussinBG = new Target() {

		@Override
		public void onPrepareLoad(Drawable arg0) {
			
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onBitmapLoaded(Bitmap profileBitmap, LoadedFrom from) {
			if(profileBitmap != null && getActivity() != null){
				if (Build.VERSION.SDK_INT <= 16) {
					gridView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), profileBitmap));
				} else {
					gridView.setBackground(new BitmapDrawable(getActivity().getResources(), profileBitmap));
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			
		}
	};

	/**
	 * The same as bussinBG, but the bitmap is set behind the category list instead of the grid.
	 */
	Target bussinListBG = new Target() {

		@Override
		public void onPrepareLoad(Drawable arg0) {

		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onBitmapLoaded(Bitmap profileBitmap, LoadedFrom from) {
			if(profileBitmap != null && getActivity() != null){
				if (Build.VERSION.SDK_INT <= 16) {
					listView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), profileBitmap));
				} else {
					listView.setBackground(new BitmapDrawable(getActivity().getResources(), profileBitmap));
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {

		}
	};


	/**
	 * Creates a CommonFragment with the shared bundle and swaps it into content_frame. It first
	 * clears the static view fields of CommonFragment and BusinessFragment and gives
	 * CommonFragment a fresh list of back-load listeners. commitAllowingStateLoss lets this run
	 * even after the activity saved its state, where a plain commit would throw
	 * IllegalStateException.
	 */
	private void gotoNext()
	{
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		Fragment fragment = new CommonFragment();
		fragment.setArguments(Functions.getCommonBundle());
		CommonFragment.v = null;
		BusinessFragment.v = null;
		CommonFragment.fragmentBackLoadListeners = new ArrayList<>();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragmentManager.findFragmentById(R.id.content_frame));
		ft.replace(R.id.content_frame, fragment);
		ft.commitAllowingStateLoss();
	}
	
	
	/**
	 * Opens the people detail screen through the same remove-and-replace transaction as gotoNext.
	 * It does not reset the static fields that gotoNext clears.
	 */
	private void showPeopleDetail()
	{
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		Fragment fragment = new FrPeopleObjDetail();
		fragment.setArguments(Functions.getCommonBundle());

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragmentManager.findFragmentById(R.id.content_frame));
		ft.replace(R.id.content_frame, fragment);
		ft.commitAllowingStateLoss();
	}
	
	
	/**
	 * Fetches the next page of 50 people in the background from offset rowIndex. When rowIndex is
	 * 0 no query runs and null is returned. onPostExecute runs on the UI thread, appends a
	 * non-empty page, refreshes the grid and advances rowIndex. An empty or null page leaves
	 * rowIndex unchanged, so the next idle scroll queries the same offset again. isLoading is
	 * cleared in every case.
	 */
	private class LoadPeopleData extends AsyncTask<Void, Void, List<PeopleObject>>
	{
		@Override
		protected List<PeopleObject> doInBackground(Void... params) 
		{
			List<PeopleObject> objects = null;
			if(rowIndex > 0) 
	  		{
				objects = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
	  		}		
			return objects;
		}
		
		@Override
		protected void onPostExecute(List<PeopleObject> result) 
		{
			if(result != null && result.size() > 0) 
			{
				peopleObjects.addAll(result);
				peopleObjAdapter.notifyDataSetChanged();
				rowIndex = peopleObjects.size();
			}
			isLoading = false;
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Grid cells for htmlTabs, each an icon above a title. The density is read once at
	 * construction to size the 60 dp icon, so at density 2.0 the icon is 120 by 120 px.
	 */
	private class CategoryImageAdapter extends BaseAdapter {

        float density = 1;
		public CategoryImageAdapter() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            density = metrics.density;
        }

        @Override
		public int getCount() {
			return htmlTabs != null ? htmlTabs.size() : 0;
		}

		@Override
		public HtmlTab getItem(int position) {
			return htmlTabs != null ? htmlTabs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
			// Styling runs only when a cell is inflated. Recycled cells get their holder back from
			// the tag stored under the key R.string.holderTag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.round_menu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.customTextView = ((CustomTextView) convertView.findViewById(R.id.rnd_tv));
                viewHolder.iconView = ((ImageView) convertView.findViewById(R.id.business_icon_img));
                viewHolder.customTextView.setTextColor(Constants.font_color);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(60 * density), (int)(60 * density));
                viewHolder.customTextView.setPadding(0, 8, 0, 0);
                viewHolder.customTextView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder.customTextView.setTypeFace("gotham_medium.ttf");
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setLayoutParams(layoutParams);

				convertView.setTag(R.string.holderTag,viewHolder);
			} else {
                viewHolder = (ViewHolder) convertView.getTag(R.string.holderTag);
			}

            viewHolder.customTextView.setText(getItem(position).getTitle());
            String catImg = getItem(position).getIcon();
            // A non-empty icon url is loaded with Picasso. The placeholder is the
            // Constants.urlPlaceholder bitmap when one is set, otherwise the launcher icon. An
            // empty or null url shows that placeholder directly.
            if (catImg != null && !catImg.equalsIgnoreCase("")) {
                // send to Picasso
                if (Constants.urlPlaceholder != null) {
                    Picasso.with(getActivity()).load(catImg).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).into(viewHolder.iconView);
                } else {
                    Picasso.with(getActivity()).load(catImg).placeholder(R.drawable.ic_launcher).into(viewHolder.iconView);
                }
            } else {
                if (Constants.urlPlaceholder != null) {
                    viewHolder.iconView.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.ic_launcher);
                }
            }

			return convertView;
		}

        /**
         * Caches the two child views of a cell so recycled cells skip findViewById.
         */
        private class ViewHolder {
            public ImageView iconView;
            public CustomTextView customTextView;
        }
	}
	
	
	/**
	 * Rows of the category list, built in code rather than inflated. The count and items come from
	 * the first non-null list in the order categories, htmlTabs, noticeCategories; if all three
	 * are null the count is 0.
	 */
	private class CategoryAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return (categories != null ? categories.size() : (htmlTabs != null ? htmlTabs.size() : (noticeCategories != null ? noticeCategories.size() : 0)));
		}

		@Override
		public Object getItem(int position) 
		{
			return (categories != null ? categories.get(position) : (htmlTabs != null ? htmlTabs.get(position) : (noticeCategories != null ? noticeCategories.get(position) : null)));
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			CustomTextView customTextView;
			ImageView imageView;
			
			// Each row is a 48 dp horizontal LinearLayout (96 px at density 2) with the image
			// added as child 0 and the text as child 1. The recycled path reads the children back
			// by those indexes, so the addView order matters.
			if(convertView == null)
			{
				LinearLayout linearLayout = new LinearLayout(MainActivity.instance);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, (int)(48 * Global.density)));
				
				customTextView = new CustomTextView(MainActivity.instance);
				// The inverted font colour is used only when neither categories nor notice
				// categories are loaded. The colour is set once, when the row is created, and is
				// not reapplied when a row is recycled.
				if(categories == null && noticeCategories == null){
					customTextView.setTextColor(Constants.invertFont_color);
				}else{
					customTextView.setTextColor(Constants.font_color);
				}
				customTextView.setPadding((int)(8 * Global.density), (int)(8 * Global.density), (int)(8 * Global.density), (int)(8 * Global.density));
				customTextView.setTypeFace("gotham_medium.ttf");
				customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				customTextView.setGravity(Gravity.CENTER_VERTICAL);
				customTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(48 * Global.density)));
				
				imageView = new ImageView(MainActivity.instance);
				// The delete drawable is only an initial image. Each bind either replaces it
				// through Picasso or hides the ImageView.
				imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.delete));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(36 * Global.density), (int)(36 * Global.density));
				lp.leftMargin = (int)(4 * Global.density);
				imageView.setLayoutParams(lp);
				
				linearLayout.addView(imageView);
				linearLayout.addView(customTextView);
				convertView = linearLayout;
			}
			else
			{
				LinearLayout linearLayout = (LinearLayout)convertView;
				imageView = (ImageView)linearLayout.getChildAt(0);
				customTextView = (CustomTextView)linearLayout.getChildAt(1);
			}
			
			Object object = getItem(position);
			if(object != null){
				// Category rows show an image only when their image url is non-empty. Tab and
				// notice rows always hide it and show just their title or name.
				if(object instanceof Category){
					imageView.setVisibility(View.VISIBLE);
					customTextView.setText(((Category)object).getCategory_name().toString());
					
					String catImg = ((Category)object).getCategory_image_url();
		                
		    		if(catImg != null && !catImg.equalsIgnoreCase("")){
		    			imageView.setVisibility(View.VISIBLE);
		    			if(Constants.urlPlaceholder != null){
		    				Picasso.with(getActivity()).load(catImg).placeholder(new BitmapDrawable(getActivity().getResources(), Constants.urlPlaceholder)).into(imageView);
		    			}else{
		    				Picasso.with(getActivity()).load(catImg).placeholder(R.drawable.ic_launcher).into(imageView);
		    			}
		    		}else{
		    			imageView.setVisibility(View.GONE);
		    		}
				}else if(object instanceof HtmlTab){
					imageView.setVisibility(View.GONE);
					customTextView.setText(((HtmlTab)object).getTitle().toString());
				}else if(object instanceof NoticeCategory){
					imageView.setVisibility(View.GONE);
					customTextView.setText(((NoticeCategory)object).getName().toString());					
				}else{
					imageView.setVisibility(View.GONE);
					customTextView.setText("");
				}
			}else{
				// A null item only clears the text. The image keeps whatever visibility the
				// recycled row already had.
				customTextView.setText("");
			}
			
			return convertView;
		}
	}
}
