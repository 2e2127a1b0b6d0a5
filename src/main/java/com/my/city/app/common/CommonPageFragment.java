/*
 * Builds the content page for one menu entry. onCreateView reads the global Constants.menuType,
 * loads that type's rows from the local database (city hall, news, places or notice bulletins) or
 * uses the categories, tab or notice categories handed to newInstance, and then inflates the first
 * layout whose data is present; otherwise it shows a "no data" list. Taps, and deep-link state
 * held in Constants (objType, content_id, subCategory_id, RIP_Title), open a detail fragment by
 * replacing content_frame and adding the previous fragment's class name to the back stack. News
 * and places lists page through the database 50 rows at a time with AsyncTasks that append to the
 * shared list and advance rowIndex. performInit_ClickEvent runs on view creation and again
 * whenever CommonFragment reports the page visible.
 */
package com.my.city.app.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.R;
import com.my.city.app.adapter.NewsGridAdapter;
import com.my.city.app.adapter.NewsListAdapter;
import com.my.city.app.adapter.PlaceAdapter;
import com.my.city.app.adapter.PlaceAdapter_4;
import com.my.city.app.adapter.ReportMenuGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BulletinListView;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.HtmlTabView;
import com.my.city.app.common.fragment.NoticeBulletineSegmentView;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one menu page. It implements FragmentBackLoadListener so that CommonFragment can
 * call onFragmentVisible, which reruns the deep-link check after the user comes back to this page.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CommonPageFragment extends Fragment implements
        CommonFragment.FragmentBackLoadListener {
    /**
     * "No data" panel of whichever layout was inflated; each layout used here must contain
     * ll_noResult and noResult_Tv.
     */
    private LinearLayout noResult;
    /**
     * Root view returned by onCreateView; onDestroy checks whether it is an HtmlTabView.
     */
    private View v;
    /**
     * Position index given by the caller. It is copied into Constants.SubCat_Pos or Cat_Pos before
     * a detail opens and is passed on to the adapters.
     */
    private int mContent = 0;
    private String parentMenu = "";
    private String subMenu = "";
    /**
     * The first newInstance sets at most one of category and subCategory. When both are null, the
     * city hall, news and places branches of onCreateView dereference category and throw.
     */
    private Category category = null;
    private SubCategory subCategory = null;
    private NoticeCategory mNoticeCategory;
    /**
     * Loaded only for notice bulletins and only when Constants.show_in_segment is false. In
     * segment mode, noticeCategories feeds the view instead.
     */
    private List<NoticeBulletin> mBulletins;
    private HtmlTab mHtmlTab;
    /**
     * Filled only by the second newInstance. The report issue and business grids need it to be
     * non-empty.
     */
    private List<Category> categories = null;
    /**
     * The type flags are set from Constants.menuType in onCreateView, and each if/else branch sets
     * exactly one of them.
     */
    private boolean isCityHall = false;
    private boolean isNews = false;
    private boolean isPlaces = false;
    private boolean isBusiness = false;
    private boolean isReport_Issue = false;
    private boolean isHtmlTabbed = false;
    private boolean isNoticeBulletin = false;
    /**
     * Database offset of the next page. The first query uses 0, and each completed page sets it to
     * the list size. The load-more tasks do not query while it is still 0.
     */
    private int rowIndex = 0;
    private LoadMoreListView listView;
    private GridView gridView;

    /**
     * True when the news category, or the parent category of the news subcategory, is named
     * "Social". It is passed to NewsListAdapter and to the news detail.
     */
    private boolean isSocial = false;
    private List<CityHall> mCityHall_Content;
    private List<News> mNews_Content;
    private List<Places> mPlaces_Content;

    /**
     * Shared with the load-more tasks, which call notifyDataSetChanged on it after appending rows.
     */
    private BaseAdapter adapter = null;

    /**
     * Puts object into a field chosen by its runtime type. A List is kept only when it is
     * non-empty and its first element is a NoticeCategory; the other elements are not checked. Any
     * other object, or null, leaves all four fields null.
     */
    public static CommonPageFragment newInstance(int content, Object object,
                                                 String parentName) {
        CommonPageFragment fragment = new CommonPageFragment();
        fragment.mContent = content;
        if (object instanceof Category)
            fragment.category = (Category) object;
        else if (object instanceof SubCategory)
            fragment.subCategory = (SubCategory) object;
        else if (object instanceof HtmlTab)
            fragment.mHtmlTab = (HtmlTab) object;
        else if (object instanceof NoticeCategory)
            fragment.mNoticeCategory = (NoticeCategory) object;

        else if (object instanceof List) {
            List<?> list = (List<?>) object;
            if (list.size() > 0 && list.get(0) instanceof NoticeCategory)
                fragment.noticeCategories = (List<NoticeCategory>) list;
        }

        fragment.parentMenu = parentName;
        return fragment;
    }

    private List<NoticeCategory> noticeCategories;

    /**
     * Report issue and business pages are built this way; mContent is fixed at 0 and a null list
     * leaves categories null.
     */
    public static CommonPageFragment newInstance(List<Category> categories,
                                                 String parentName) {
        CommonPageFragment fragment = new CommonPageFragment();
        fragment.mContent = 0;
        if (categories != null)
            fragment.categories = categories;
        fragment.parentMenu = parentName;
        return fragment;
    }

    /**
     * Loads data on the calling thread, then returns the first layout whose data is present.
     * Example: menuType "news" with zero rows skips initNewsLayout and ends at the "no data" list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // menuType is trimmed and compared ignoring case, so " News " selects the news branch.
        if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
            isCityHall = true;
            if (subCategory != null) {
                // A subCategory id takes precedence over the category id. City hall passes 0, 0 to
                // getCityHall, whereas the other types ask for 50 rows from rowIndex.
                mCityHall_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getCityHall(String.format(DBParser.getCityHall_Some,
                                subCategory.getSubCategory_id()), 0, 0);
            } else {
                mCityHall_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getCityHall(String.format(DBParser.getCityHall_Some,
                                category.getCategory_id()), 0, 0);
            }

        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news")) {
            isNews = true;
            if (subCategory != null) {
                mNews_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getNews(String.format(DBParser.getNews_Some,
                                subCategory.getSubCategory_id()), rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();
                // Looks up the parent category of the subcategory so that a subcategory under
                // "Social" is also flagged as social.
                List<Category> categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getCategory(String.format(DBParser.getCategory_Specific, subCategory.getSubCategory_cat_id()));
                if(categories!=null && categories.size()>0){
                    if(categories.get(0).getCategory_name().equalsIgnoreCase("Social"))
                        isSocial = true;
                }
            } else {
                mNews_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
                subMenu = category.getCategory_name();
            }
            // Covers a category named "Social" that is opened directly without a subcategory.
            if (subMenu.equalsIgnoreCase("Social"))
                isSocial = true;
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                "places")) {
            isPlaces = true;
            if (subCategory != null) {
                mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(
                        String.format(DBParser.getPlaces_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();
            } else {
                mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                        .getPlaces(String.format(DBParser.getPlaces_Some,
                                category.getCategory_id()), rowIndex, 50);
                subMenu = category.getCategory_name();
            }
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                Functions.Trim("REPORTISSUE"))) {
            isReport_Issue = true;
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                "businesses")) {
            isBusiness = true;
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                "HTMLTABBED")) {
            isHtmlTabbed = true;
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                "noticebulletin")) {
            isNoticeBulletin = true;
            // isLocalNoti_cat chooses the getBulletin_All or getBulletin_Some template, and both
            // are formatted with the notice category id. mNoticeCategory must be non-null here.
            if (!Constants.show_in_segment)
                mBulletins = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBulletins(String.format(
                                Functions.isLocalNoti_cat(mNoticeCategory) ? DBParser.getBulletin_All
                                        : DBParser.getBulletin_Some, mNoticeCategory.getNotice_cat_id()), rowIndex, 50);
        }

        Constants.manageContent_ApiCall();
        // Runs before any view exists. Any detail it opens replaces content_frame through the
        // activity's fragment manager.
        performInit_ClickEvent();

        // Each "flag ? list : null" makes a list count only when its type flag is set, so leftover
        // lists of another type are ignored. The order of the checks decides which layout wins.
        if ((isCityHall ? mCityHall_Content : null) != null
                && mCityHall_Content.size() > 0)
            return super.onCreateView(inflater, container, savedInstanceState);
        else if ((isNews ? mNews_Content : null) != null
                && mNews_Content.size() > 0)
            return initNewsLayout(inflater);
        else if ((isPlaces ? mPlaces_Content : null) != null
                && mPlaces_Content.size() > 0)
            return initPlacesLayout(inflater);
        else if (isReport_Issue && categories != null && categories.size() > 0)
            return initReportIssueLayout(inflater);
        else if (isBusiness && categories != null && categories.size() > 0) {
            return initBusinessLayout(inflater);
        } else if (isHtmlTabbed && mHtmlTab != null) {
            return initHtmlTabLayout(inflater);
        } else if ((isNoticeBulletin ? (mBulletins != null ? mBulletins
                : noticeCategories != null ? noticeCategories
                : null) : null) != null
                && (mBulletins != null ? mBulletins.size() > 0 : noticeCategories.size() > 0))
            return initBulletinLayout(inflater);

        // Fallback layout: the empty list is hidden and the "no data available" text is shown.
        v = inflater.inflate(R.layout.list_view,
                null);
        listView = (LoadMoreListView) v.findViewById(R.id.listview);
        noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
        CustomTextView textView = (CustomTextView) v
                .findViewById(R.id.noResult_Tv);
        textView.setText(getString(R.string.noDataAvailable));
        listView.setVisibility(View.GONE);
        noResult.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers this page so that CommonFragment can later call onFragmentVisible.
        CommonFragment.registerChildLoadListener(this);
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Replays a pending deep link. objType 2 with a content_id opens the matching item of this
     * page's type, and objType 1 reopens the last business category.
     */
    private void performInit_ClickEvent() {

        if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("")) {
            // All rows of a page share its category, so the first row tells whether this is the
            // item's page. The media type test applies only when subCategory is set on this path.
            if (isNews && mNews_Content != null && mNews_Content.size() > 0) {
                if (mNews_Content.get(0).getNews_parent_id()
                        .equalsIgnoreCase(Constants.subCategory_id)
                        && (subCategory == null || !subCategory.getMedia_type().equalsIgnoreCase(
                        "video")
                        && !subCategory.getMedia_type().equalsIgnoreCase(
                        "photo")))
                    performNewsClick(Constants.content_id,
                            Constants.subCategory_id);
            } else if (isPlaces && mPlaces_Content != null
                    && mPlaces_Content.size() > 0) {
                // Scans for a place whose id and category both match the link. Only the first
                // match opens, because of the break.
                for (Places places_ : mPlaces_Content) {
                    String cntId = places_.getPlace_id();
                    String categoryId = places_.getPlace_category_id();
                    if (cntId.equalsIgnoreCase(Constants.content_id)
                            && categoryId
                            .equalsIgnoreCase(Constants.subCategory_id)) {
                        performPlacesClick(Constants.content_id,
                                Constants.subCategory_id,
                                Constants.content_name,
                                places_.getPlace_description());
                        break;
                    }
                }
            } else if (isReport_Issue && !Constants.RIP_Title.equals("")) {
                // an already titled report issue page opens nothing here
            } else if (isBusiness && !Constants.RIP_Title.equals("")) {
                performReportIssueClick(Constants.subCategory_id,
                        Constants.subCategory_name, true,
                        Constants.businessPager_Pos);
            } else if (isNoticeBulletin && mBulletins != null && mBulletins.size() > 0) {
                // There is no break, so every bulletin whose id matches opens a detail; a
                // duplicate id commits one transaction per match.
                for (NoticeBulletin notice_bulletin : mBulletins) {
                    if (notice_bulletin.getId()
                            .equalsIgnoreCase(Constants.content_id))
                        performBulletinClick(Constants.content_id, Constants.parent_id,
                                Constants.content_name);
                }
            }
        }
        // performReportIssueClick sets objType to 1 unless it is already 2, so this reopens the
        // last business category when the business page is shown again.
        if (Constants.objType == 1) {
            if (isBusiness && !Constants.RIP_Title.equals("")) {
                performReportIssueClick(Constants.subCategory_id,
                        Constants.subCategory_name, true,
                        Constants.businessPager_Pos);
            }
        }
    }

    // Initiate News Layout View
    private View initNewsLayout(LayoutInflater inflater) {
        // The photo and video branches use GridView without paging, and the list branch pages.
        // Each branch replaces v, so the panel lookups below hit the inflated layout.
        if (mNews_Content != null && mNews_Content.size() > 0) {
            /**************
             * if News has photo as a media type in a subcategory
             **************/
            if (subCategory != null && subCategory.getMedia_type().equalsIgnoreCase("photo")) {
                v = inflater.inflate(
                        R.layout.grid_view,
                        null);
                gridView = (GridView) v.findViewById(R.id.gridView);
                gridView.setNumColumns(3);
                gridView.setPadding((int) (4 * Global.density),
                        (int) (4 * Global.density),
                        (int) (4 * Global.density), 0);
                // Spacing scales with density. Example: density 2 gives margin 6, horizontal
                // spacing 3 and vertical spacing 12 pixels.
                if (Global.dw > 0) {
                    int margin = (int) (3 * Global.density);
                    int imageSize = (int) (Global.dw / 3 - margin * 3);
                    gridView.setHorizontalSpacing(margin / 2);
                    gridView.setVerticalSpacing(margin * 2);
                }

                // news_image and news_thumb_image hold comma-separated lists. Example: "a,b" with
                // "ta,tb" yields two clones, (a, ta) and (b, tb). The loop is bounded by the thumb
                // count, so the image list must have at least as many entries as the thumb list.
                List<News> newNewslist = new ArrayList<News>();
                for (News mNews : mNews_Content) {
                    if (!mNews.getNews_image().equalsIgnoreCase("")) {
                        String[] results = mNews.getNews_image().toString()
                                .split(",");// each element in the array is now
                        // a separate url
                        String[] thumbs = mNews.getNews_thumb_image()
                                .toString().split(",");

                        for (int i = 0; i < thumbs.length; i++) {
                            String url = results[i];
                            String thumb = thumbs[i];
                            try {
                                // A clone is made so that each grid cell carries a single url
                                // while the original item keeps its full lists.
                                News news = (News) mNews.clone();
                                news.setNews_image(url);// only one url
                                news.setNews_thumb_image(thumb);// only one url
                                newNewslist.add(news);
                            } catch (CloneNotSupportedException e) {
                            }
                        }
                    }
                }
                // The photo grid gets the expanded list with true, and the video grid gets the
                // unexpanded list with false.
                adapter = new NewsGridAdapter(getActivity(), mContent,
                        newNewslist, this, true);
                gridView.setAdapter(adapter);
            } else if (subCategory != null && subCategory.getMedia_type().equalsIgnoreCase("video")) {/**************
                 * if News has video as a media type in a
             * subcategory
             **************/
                v = inflater.inflate(
                        R.layout.grid_view,
                        null);
                gridView = (GridView) v.findViewById(R.id.gridView);
                // Video subcategory: a single-column grid, one cell per news item.
                gridView.setNumColumns(1);
                gridView.setPadding((int) (4 * Global.density),
                        (int) (4 * Global.density),
                        (int) (4 * Global.density), 0);
                adapter = new NewsGridAdapter(getActivity(), mContent,
                        mNews_Content, this, false);
                gridView.setAdapter(adapter);
            } else {
                v = inflater.inflate(R.layout.list_view,
                        null);
                listView = (LoadMoreListView) v.findViewById(R.id.listview);
                listView.setBackgroundColor(Color.WHITE);
                listView.setPadding((int) (15 * Global.density),
                        (int) (4 * Global.density), 0,
                        (int) (4 * Global.density));
                adapter = new NewsListAdapter(getActivity(), mNews_Content, this,subMenu, isSocial);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View arg1, int position, long arg3) {
                        // Position 0 is not treated as a data row; list position n maps to
                        // mNews_Content index n - 1.
                        int i = position - 1;
                        if (i != -1)
                            performNewsClick(mNews_Content.get(i).getNews_id(),
                                    mNews_Content.get(i).getNews_parent_id());
                    }
                });
            }
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText("");

        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText(
                    getString(R.string.no_description_found));
        }

        // listView is assigned only in the list branch, so the photo and video grids get no
        // paging.
        if (adapter != null && listView != null) {
            // The next query starts after the rows already shown. Example: 50 rows loaded gives
            // offset 50.
            rowIndex = mNews_Content.size();
            listView.blockOnRefresh(true);
            listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {

                    // Waits 500 ms, then runs on the serial executor, so pages load one at a time
                    // and in order.
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            new NewsLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    }, 500);
                }
            });
        }
        return v;
    }

    /**
     * Saves this page's position for CommonFragment, then shows NewsDetailFragment in
     * content_frame. The back stack entry is named after the fragment currently in content_frame,
     * which must be present.
     */
    private void performNewsClick(String contentId, String parentId) {

        // HAS_SUB decides whether the saved position is stored as a subcategory or a category
        // position.
        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = mContent;
        else
            Constants.Cat_Pos = mContent;

        Bundle args = new Bundle();
        args.putString("news_id", contentId);
        args.putString("news_parent_id", parentId);
        args.putBoolean("isSocial", isSocial);
        NewsDetailFragment frg1 = new NewsDetailFragment();
        frg1.setArguments(args);

        FragmentManager fragmentManager = (getActivity())
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_frame, frg1);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                .getClass().getName().toString());
        ft.commit();

    }

    /**
     * Places always use the list layout with paging. The display type of the first place selects
     * the adapter for all rows.
     */
    private View initPlacesLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.list_view, null);
        listView = (LoadMoreListView) v.findViewById(R.id.listview);
        listView.setPadding((int) (15 * Global.density),
                (int) (4 * Global.density), 0, (int) (4 * Global.density));

        if (mPlaces_Content != null && mPlaces_Content.size() > 0) {

            // Display type "2" uses PlaceAdapter, and any other value uses PlaceAdapter_4.
            if (mPlaces_Content.get(0).getPlace_display_type().equals("2")) {
                adapter = new PlaceAdapter(getActivity(), mContent,
                        mPlaces_Content, this);
                listView.setAdapter(adapter);
            } else {
                adapter = new PlaceAdapter_4(getActivity(), mContent,
                        mPlaces_Content, this);
                listView.setAdapter(adapter);
            }
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText(
                    getString(R.string.no_description_found));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    int position, long arg3) {
                // Same offset as the news list: position n maps to index n - 1, and position 0 is
                // ignored.
                int i = position - 1;
                if (i != -1)
                    performPlacesClick(mPlaces_Content.get(i).getPlace_id(),
                            mPlaces_Content.get(i).getPlace_category_id(),
                            mPlaces_Content.get(i).getPlace_title(),
                            mPlaces_Content.get(i).getPlace_description());
            }
        });
        rowIndex = mPlaces_Content.size();
        listView.blockOnRefresh(true);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new PlaceLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }, 500);
            }
        });
        return v;
    }

    /**
     * Reads the next 50 places from offset rowIndex off the UI thread, then appends them on the UI
     * thread.
     */
    private class PlaceLoadMoreAsync extends
            AsyncTask<Void, Void, List<Places>> {
        @Override
        protected List<Places> doInBackground(Void... params) {
            List<Places> temp = null;
            // With rowIndex still 0 no query is made, and null is returned.
            if (rowIndex > 0) {
                if (subCategory != null) {
                    temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(
                            String.format(DBParser.getPlaces_Some,
                                    subCategory.getSubCategory_id()),
                            rowIndex, 50);

                } else {
                    temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                            .getPlaces(String.format(DBParser.getPlaces_Some,
                                    category.getCategory_id()),
                                    rowIndex, 50);
                }
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<Places> result) {
            super.onPostExecute(result);
            // Example: 50 shown and 23 returned gives 73 rows and offset 73. An empty or null page
            // leaves rowIndex unchanged.
            if (result != null && result.size() > 0) {
                mPlaces_Content.addAll(result);
                adapter.notifyDataSetChanged();
                rowIndex = mPlaces_Content.size();
            }
            // Called even when nothing was added, so the list always leaves its loading state.
            listView.onLoadMoreComplete();
        }

    }

    /**
     * News counterpart of PlaceLoadMoreAsync, with the same offset and page size of 50.
     */
    private class NewsLoadMoreAsync extends
            AsyncTask<Void, Void, List<News>> {
        @Override
        protected List<News> doInBackground(Void... params) {
            List<News> temp = null;
            if (rowIndex > 0) {
                if (subCategory != null) {
                    temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(
                            String.format(DBParser.getNews_Some,
                                    subCategory.getSubCategory_id()),
                            rowIndex, 50);

                } else {
                    temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                            .getNews(String.format(DBParser.getNews_Some,
                                    category.getCategory_id()),
                                    rowIndex, 50);
                }
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<News> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                mNews_Content.addAll(result);
                adapter.notifyDataSetChanged();
                rowIndex = mNews_Content.size();
            }
            listView.onLoadMoreComplete();
        }

    }

    /**
     * Opens PlaceHotSpotFragment when the place has a map that canOpenDirectly allows, otherwise
     * PlaceDetailFragment. description only gates the detail and is not passed on. An empty
     * description with no direct map opens nothing, although the position has already been saved.
     */
    private void performPlacesClick(String contentId, String parentId,
                                    String title, String description) {

        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = mContent;
        else
            Constants.Cat_Pos = mContent;

        Bundle args = new Bundle();
        args.putString("place_id", contentId);
        args.putString("place_parent_id", parentId);
        args.putString("place_name", title);

        FragmentManager fragmentManager = MainActivity.instance
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).hasPlaceMap(
                contentId)
                && new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                .canOpenDirectly(contentId)) {

            PlaceHotSpotFragment frg1 = new PlaceHotSpotFragment();
            frg1.setArguments(args);
            // add keeps the current fragment under the hot spot, and the back stack entry uses its
            // simple class name. The detail branch replaces content_frame instead.
            ft.add(R.id.content_frame, frg1, frg1.getClass()
                    .getSimpleName());
            ft.addToBackStack(frg1.getClass().getSimpleName());
            ft.commit();
        } else if (description != null && description.length() > 0) {
            PlaceDetailFragment frg1 = new PlaceDetailFragment();
            frg1.setArguments(args);
            ft.replace(R.id.content_frame, frg1);
            ft.addToBackStack(fragmentManager.findFragmentById(
                    R.id.content_frame).getClass().getName().toString());
            ft.commit();
        }
    }

    // Initiate Report Issue Layout View
    private View initReportIssueLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);
        gridView.setBackgroundColor(Constants.topBar_Color);
        if (categories != null && categories.size() > 0) {
            ReportMenuGridAdapter reportMenuGridAdapter = new ReportMenuGridAdapter(
                    getActivity(), categories, mContent, this);
            gridView.setAdapter(reportMenuGridAdapter);
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText(
                    getString(R.string.no_description_found));
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView,
                                    View convertView, int position, long id) {
                // GridView has no offset row, so position indexes categories directly. false marks
                // these taps as report issues, not businesses.
                loadHandler(categories.get(position).getCategory_id(),
                        categories.get(position).getCategory_name().toString(),
                        false, position);
            }

        });

        return v;
    }

    // Initiate Business Layout View
    private View initBusinessLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);

        // An empty url gives the top bar color on both the grid and its parent. Otherwise both are
        // transparent until the image arrives. The parent must be a LinearLayout for this cast.
        if (AppPreference.getInstance(getActivity()).get_business_category_bg()
                .equalsIgnoreCase("")) {
            gridView.setBackgroundColor(Constants.topBar_Color);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
        } else {
            gridView.setBackgroundColor(Color.TRANSPARENT);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
        String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
        if (!url.equalsIgnoreCase("")) {
            System.out.println("Going to load url for business bg!");
            // Loads into bussinBG, whose callback sets the bitmap as the grid background.
            Picasso.with(getActivity()).load(url).into(bussinBG);
        }

        if (categories != null && categories.size() > 0) {
            ReportMenuGridAdapter menuGridAdapter = new ReportMenuGridAdapter(getActivity(), categories,
                    mContent, this);
            gridView.setAdapter(menuGridAdapter);
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            ((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(
                    R.id.noResult_Tv)).setText(
                    getString(R.string.no_description_found));
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView,
                                    View convertView, int position, long id) {
                loadHandler(categories.get(position).getCategory_id(),
                        categories.get(position).getCategory_name().toString(),
                        true, position);
            }
        });

        UILApplication.application.updateLocation();

        return v;
    }

    /**
     * Posts the click 200 ms later on a Handler of the calling thread. Each tap replaces the
     * runnable stored in the field.
     */
    private void loadHandler(final String categoryId, final String title,
                             final boolean isbussines, final int _position) {
        reportIssueRunnabe = new Runnable() {
            @Override
            public void run() {
                performReportIssueClick(categoryId, title, isbussines, _position);
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(reportIssueRunnabe, 200);

    }

    /**
     * The isBusiness parameter hides the field of the same name. The values saved in Constants let
     * performInit_ClickEvent reopen this category later.
     */
    private void performReportIssueClick(String categoryId, String title,
                                         boolean isBusiness, int _position) {
        UILApplication.application.updateLocation();

        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = mContent;
        else
            Constants.Cat_Pos = mContent;

        Bundle args = new Bundle();
        args.putString("content_id", categoryId);
        args.putString("content_parent_name", title);
        Constants.businessPager_Pos = _position;
        Constants.subCategory_id = categoryId;
        Constants.subCategory_name = title;

        // objType 2 marks a deep link and is kept as it is; any other value becomes 1.
        if (Constants.objType != 2)
            Constants.objType = 1;

        Fragment frg1 = new BusinessFragment();
        frg1.setArguments(args);
        FragmentManager fragmentManager = MainActivity.instance
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.content_frame, frg1);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                .getClass().getName().toString());
        ft.commit();
        // Set after commit. A non-empty title is what makes performInit_ClickEvent reopen the
        // business page.
        Constants.RIP_Title = title;
    }

    String[] Issue_Menus = {"OTHER ISSUE", "GRAFFITI",
            "REQUEST BUILDING PERMIT", "STREET LIGHT OUT AGE",
            "ANIMAL CONTROL", "GUTTER/SIDEWALK REPAIR",
            "REQUEST AN INSPECTION", "STREET MAINTENANCE", "GRAFFITI",
            "REQUEST BUILDING PERMIT", "OTHER ISSUE"};
    String[] Business_Menu = {"local deals", "shop", "dine", "play", "stay",
            "services"};

    /**
     * Holds the runnable most recently posted by loadHandler.
     */
    Runnable reportIssueRunnabe;

    /**
     * Called by CommonFragment when this page is shown again, so a pending deep link is replayed.
     */
    @Override
    public void onFragmentVisible() {
        performInit_ClickEvent();
    }

    /**
     * The tab view is built in code with MainActivity.instance as its context. It is kept in v so
     * that onDestroy can release it.
     */
    private View initHtmlTabLayout(LayoutInflater inflater) {
        HtmlTabView tabView = new HtmlTabView(MainActivity.instance);
        tabView.setData(mHtmlTab, mContent);
        v = tabView;
        return tabView;
    }

    /**
     * Segment mode shows every notice category. Otherwise the list shows the single
     * mNoticeCategory, and the loaded mBulletins serve only to gate the layout and to match deep
     * links.
     */
    private View initBulletinLayout(LayoutInflater inflater) {

        if (Constants.show_in_segment) {
            NoticeBulletineSegmentView segmentView = new NoticeBulletineSegmentView(MainActivity.instance);
            segmentView.setData(noticeCategories);
            v = segmentView;
        } else {
            BulletinListView bulletinListView = new BulletinListView(MainActivity.instance, mContent);
            bulletinListView.setData(mNoticeCategory);
            v = bulletinListView;
        }
        return v;
    }

    /**
     * Always saves the position as Cat_Pos, unlike the news and places clicks, which check
     * HAS_SUB.
     */
    private void performBulletinClick(String contentId, String parentId, String title) {
        Constants.Cat_Pos = mContent;

        Bundle args = new Bundle();
        args.putString("content_Id", contentId);
        args.putString("parent_Id", parentId);
        args.putString("_title", title);

        FragmentManager fragmentManager = MainActivity.instance
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment frg1 = new BulletinDetailScreen();
        frg1.setArguments(args);

        ft.replace(R.id.content_frame, frg1);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                .getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onDestroy() {
        // Only an HtmlTabView root needs onDestroyView called on it before the fragment goes.
        if (v != null && v instanceof HtmlTabView) {
            ((HtmlTabView) v).onDestroyView();
        }
        super.onDestroy();
    }

    /**
     * Kept in a field so that the Picasso target stays reachable while the business background
     * loads.
     */
    Target bussinBG = new Target() {

        @Override
        public void onBitmapFailed(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            // The load can finish after the fragment has detached, when getActivity returns null.
            if (bitmap != null && getActivity() != null) {
                // setBackground is used above JELLY_BEAN, and setBackgroundDrawable up to and
                // including it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.setBackgroundDrawable(new BitmapDrawable(
                            getActivity().getResources(), bitmap));
                } else {
                    gridView.setBackground(new BitmapDrawable(getActivity()
                            .getResources(), bitmap));
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }
    };
}
