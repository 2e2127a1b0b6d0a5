/*
 * Shows one day of notice bulletins under a segmented tab bar with one tab per category. setData
 * copies the categories, builds the tabs, picks a starting day from the newest bulletin of the
 * selected category, then loads that day's rows through setList. Tab clicks, date picks and
 * load-more requests all go through setList, which starts a serial AsyncTask that fetches 50 rows
 * from the current rowIndex. The task appends to the shared bulletins list and moves rowIndex
 * forward. loadGeneration lets results from a load started before a tab switch be dropped. setData
 * must run before any interaction, because noticeCategories stays null and no date, item or
 * load-more listeners exist until then.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.BulletinAdpt;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The layout from lyt_bulletin_list is inflated into this view itself, so every findViewById in
 * init searches this view's own children.
 */
public class NoticeBulletineSegmentView extends LinearLayout {

    private FrameLayout tabFrame;
    private LinearLayout llTabContainer;
    private View tabBottomDiv;

    /**
     * Index into noticeCategories. It is seeded from Constants.Cat_Pos and written back there on
     * each tab click, so a newly built view reopens the last chosen category.
     */
    private int selectedTab = 0;
    private LoadMoreListView listView;
    private BulletinAdpt adapter;

    private LinearLayout ll_noResult;
    private CustomTextView tvNoResult;
    private CustomTextView tvTitle;
    private CustomTextView tvDateText;
    private View headerBottom;

    private List<NoticeCategory> noticeCategories;
    private List<NoticeBulletin> bulletins = new ArrayList<NoticeBulletin>();
    /**
     * Offset of the next page to fetch. After each load it equals bulletins.size(), and it goes
     * back to 0 when the tab or date changes.
     */
    private int rowIndex = 0;
    /**
     * Incremented on each tab click. Each load task copies it when built and discards its result
     * if the number has moved on since.
     */
    private int loadGeneration = 0;
    private List<LinearLayout> tabButtons = new ArrayList<>();
    /**
     * White and top-bar-coloured versions of the rounded end caps, used for unselected and
     * selected first and last tabs.
     */
    private GradientDrawable leftCorner_light, leftCorner_dark, rightcorner_light, rightcorner_dark;
    private GradientDrawable tabContainerDrawable;

    public NoticeBulletineSegmentView(Context context) {
        super(context);
        inflateLayout();
        init();
    }


    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.lyt_bulletin_list, this);
    }

    private void init() {
        selectedTab = Constants.Cat_Pos;
        findViewById(R.id.headerDivider_1).setVisibility(View.GONE);
        tvTitle = (CustomTextView) findViewById(R.id.tvHeaderTitle);
        tvDateText = (CustomTextView) findViewById(R.id.tvDateText);
        headerBottom = (View) findViewById(R.id.headerDivider_2);
        tabFrame = (FrameLayout) findViewById(R.id.tabFrame);
        llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
        tabBottomDiv = findViewById(R.id.tabBottom_divider_2);
        tabBottomDiv.setVisibility(View.VISIBLE);
        ll_noResult = (LinearLayout) findViewById(R.id.ll_noResult);
        tvNoResult = (CustomTextView) findViewById(R.id.noResult_Tv);
        tvNoResult.setText(getResources().getString(R.string.noRecordFound));
        listView = (LoadMoreListView) findViewById(R.id.listview);
        listView.setPadding(0, 0, 0, 0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        tvTitle.setText(Constants.parent_name);
        initDrawables();
    }

    private void initDrawables() {
        // Both left caps come from the same shape resource and differ only in the colour filter
        // applied to each.
        leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
        leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
        leftCorner_light.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        leftCorner_dark.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);

        rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
        rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
        rightcorner_light.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        rightcorner_dark.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);

        // Background behind the whole tab row: filled and stroked in the top bar colour, so the
        // gaps between tabs show that colour.
        tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape2);
        tabContainerDrawable.setColor(Constants.topBar_Color);
        tabContainerDrawable.setStroke(2, Constants.topBar_Color);
    }


    /**
     * The list must be non-empty and selectedTab must be a valid index, or
     * noticeCategories.get(selectedTab) throws.
     */
    public void setData(List<NoticeCategory> noticeCategories) {
        this.noticeCategories = new ArrayList<>(noticeCategories);
        setTabBar();

        // The category's own query runs with index 0 and limit 0, and only its first row is used
        // to choose which day to show.
        List<NoticeBulletin> bulletins = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBulletins(String.format(
                Functions.isLocalNoti_cat(noticeCategories.get(selectedTab)) ? BulletinListView.initQueryByMenu : BulletinListView.initQuery, noticeCategories.get(selectedTab).getNotice_cat_id()), 0, 0);

        // Stored timestamps are in seconds. For example, a stored value of 86400 becomes 86400000
        // ms before setList reduces it to that day's range. If no row comes back, the current day
        // is used.
        if (bulletins != null && bulletins.size() > 0)
            setList(Functions.getLong(bulletins.get(0).getDate_timestamp().toString()) * 1000);
        else
            setList(Calendar.getInstance().getTimeInMillis());

        setListener();
    }

    /**
     * Each tab gets weight 1, so all tabs share the row's width equally. Its tag holds its index,
     * which the click listener parses back.
     */
    private void setTabBar() {
        tabFrame.setVisibility(View.VISIBLE);
        llTabContainer.setVisibility(View.VISIBLE);
        llTabContainer.removeAllViewsInLayout();
        llTabContainer.setBackgroundDrawable(tabContainerDrawable);

        for (int count = 0; count < noticeCategories.size(); count++) {
            LinearLayout tab_button = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_button, null);
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1;

            CustomTextView tab_text = (CustomTextView) tab_button.findViewById(R.id.tv_tab_button);
            tab_text.setText(noticeCategories.get(count).getName());
            setDrawableToTab(tab_text, count);

            tab_button.setTag(count);
            tab_button.setOnClickListener(tabClickListener);
            llTabContainer.addView(tab_button, tabLayoutParams);
            tabButtons.add(tab_button);
        }
    }

    /**
     * The selected tab gets white text on the top bar colour and the others get the reverse.
     * Position 0 gets the left cap, the last position gets the right cap, and middle tabs get a
     * flat colour.
     */
    private void setDrawableToTab(CustomTextView textView, int position) {
        if (position == selectedTab) {
            textView.setTextColor(Color.WHITE);

            if (position == 0) {
                textView.setBackgroundDrawable(leftCorner_dark);
            } else if (position == (noticeCategories.size() - 1)) {
                textView.setBackgroundDrawable(rightcorner_dark);
            } else {
                textView.setBackgroundColor(Constants.topBar_Color);
            }

            // With a single category, position 0 is also the last one, so the left cap chosen
            // above is replaced. mutate() gives this drawable its own state, so the 6-pixel radius
            // on every corner does not change other drawables loaded from the same resource.
            if (noticeCategories.size() == 1) {
                GradientDrawable cornered = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate).mutate();
                cornered.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);

                cornered.setCornerRadius(6);
                textView.setBackgroundDrawable(cornered);
            }

        } else {
            textView.setTextColor(Constants.topBar_Color);

            if (position == 0) {
                textView.setBackgroundDrawable(leftCorner_light);
            } else if (position == (noticeCategories.size() - 1)) {
                textView.setBackgroundDrawable(rightcorner_light);
            } else {
                textView.setBackgroundColor(Color.WHITE);
            }
        }
    }


    /**
     * Switching tabs reloads the same day that is shown in the header, but for the new category,
     * starting again from the first page.
     */
    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout) {
                int pos = Integer.parseInt(v.getTag().toString());
                Constants.Cat_Pos = pos;
                selectedTab = pos;
                rowIndex = 0;
                // Bumping the generation makes any load still running for the old category discard
                // its rows instead of mixing them into the cleared list.
                loadGeneration++;
                bulletins.clear();

                String[] date = getDateFromView();
                // The parts are day, month and year, each zero-padded. For example, day "7" and
                // month "3" become "07/03", matching the dd/MM/yyyy pattern parsed next.
                String dateStr = String.format("%02d", Integer.parseInt(date[0].trim())) + "/" + String.format("%02d", Integer.parseInt(date[1].trim()))
                        + "/" + String.format("%02d", Integer.parseInt(date[2].trim()));
                showList(true);
                setList(Utils.getFormatedDate(dateStr, "dd/MM/yyyy"));

                // Every tab is restyled because both the old and the new selection change
                // appearance.
                for (int i = 0; i < tabButtons.size(); i++) {
                    setDrawableToTab((CustomTextView) tabButtons.get(i).findViewById(R.id.tv_tab_button), i);
                }

            }
        }
    };

    /**
     * The adapter is created once. Later loads pass it the same shared bulletins list again
     * through updateAdapter.
     */
    private void setAdapter(List<NoticeBulletin> bulletins) {
        if (adapter == null) {
            adapter = new BulletinAdpt(getContext(), bulletins);
            listView.setAdapter(adapter);
        } else {
            adapter.updateAdapter(bulletins);
        }
    }

    /**
     * Takes seconds as a string and converts them to milliseconds for formatting. Non-numeric text
     * makes Long.parseLong throw.
     */
    private void setDate(String dateTimeStamp) {

        tvDateText
                .setText(Utils.getMilli2BulletinFormat(Long.parseLong(dateTimeStamp) * 1000));

    }

    /**
     * The day's bounds are computed in milliseconds and then turned into seconds to match the
     * stored timestamps. The query is filled with the category id, the start and the end, in that
     * order.
     */
    private void setList(long timeStamp) {
        long startTime = BulletinListView.getStartOfDay(timeStamp) / 1000;
        long endTime = BulletinListView.getEndOfDay(timeStamp) / 1000;

        String finalQuery = String.format(Functions.isLocalNoti_cat(noticeCategories.get(selectedTab)) ? BulletinListView.allCatQuery : BulletinListView.dateQuery, noticeCategories.get(selectedTab).getNotice_cat_id(),
                startTime + "", endTime + "");

        // SERIAL_EXECUTOR runs the loads one at a time in the order they were started, so pages
        // are appended in sequence.
        new BulletinLoadMoreAsync(finalQuery, rowIndex, 50)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }


    private class BulletinLoadMoreAsync extends
            AsyncTask<Void, Void, List<NoticeBulletin>> {

        public BulletinLoadMoreAsync(String query, int rowIndex, int limit) {
            super();
            this.query = query;
            this.index = rowIndex;
            this.limit = limit;
            // Taken on the main thread when the task is built, then compared in onPostExecute,
            // which also runs on the main thread.
            this.generation = loadGeneration;
        }

        private int generation;
        private String query = "";
        private int index;
        private int limit;

        @Override
        protected List<NoticeBulletin> doInBackground(Void... params) {

            // Runs off the main thread and fetches at most limit rows from offset index.
            return new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBulletins(query, index, limit);
        }

        @Override
        protected void onPostExecute(List<NoticeBulletin> result) {
            super.onPostExecute(result);

            // A load started before the last tab switch belongs to the previous category.
            if (generation != loadGeneration)
                return;

            // New rows are appended after earlier pages, and the header date is taken from the
            // first row of this page.
            if (result != null && result.size() > 0) {

                bulletins.addAll(result);
                setDate(result.get(0).getDate_timestamp().toString());
            }

            setAdapter(bulletins);

            // For example, pages of 50 and then 20 rows leave rowIndex at 70, so the next
            // load-more starts at offset 70. An empty result on the first page shows the
            // no-results panel instead of the list.
            rowIndex = bulletins.size();
            if (rowIndex == 0)
                showList(false);
            else showList(true);

            // Tells the list this load has ended, so it can report the next scroll to the bottom.
            listView.onLoadMoreComplete();
        }
    }

    private void setListener() {

        tvDateText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long pos) {
                // the list's first row is its header
                int i = position - 1;
                // Position 0 is the header row, so only positions from 1 upward map to adapter
                // items.
                if (i >= 0) {
                    performBulletinClick(adapter.getItem(i).getNotice_id(),
                            adapter.getItem(i).getCategory_id(), noticeCategories.get(selectedTab).getName());
                }
            }
        });

        listView.blockOnRefresh(true);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more stays on the same day by using the first loaded bulletin's timestamp.
                // This needs at least one loaded row, otherwise bulletins.get(0) throws.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setList(Functions.getLong(bulletins.get(0).getDate_timestamp()) * 1000);
                    }
                }, 200);
            }
        });
    }


    /**
     * Replaces the main content frame with the detail screen and passes the ids and title in its
     * arguments. The back stack entry is named after the fragment being replaced, so a fragment
     * must already be in content_frame.
     */
    private void performBulletinClick(String contentId, String parentId,
                                      String _title) {

        Bundle args = new Bundle();
        args.putString("content_Id", contentId);
        args.putString("parent_Id", parentId);
        args.putString("_title", _title);

        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment frg1 = new BulletinDetailScreen();
        frg1.setArguments(args);

        ft.replace(R.id.content_frame, frg1);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }


    /**
     * Exactly one of the no-results panel and the list is visible at any time.
     */
    private void showList(boolean show_hide) {
        if (show_hide) {
            ll_noResult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            ll_noResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }


    /**
     * Converts the header text from its display pattern to dd/MM/yyyy and splits it into [day,
     * month, year]. If the conversion yields an empty string, today's date is used, with one added
     * to Calendar's zero-based month.
     */
    private String[] getDateFromView() {
        String dt = Utils.getFormatedDate(tvDateText.getText().toString(), "EEE ,MM/dd/yyyy", "dd/MM/yyyy");
        String[] date;
        if (dt.equalsIgnoreCase("")) {
            Calendar calendar = Calendar.getInstance();
            date = new String[]{"" + calendar.get(Calendar.DATE), "" + (calendar.get(Calendar.MONTH) + 1), "" + calendar.get(Calendar.YEAR)};
        } else {
            date = dt.split("/");
        }
        return date;
    }

    private void datePickerDialog() {

        String[] date = getDateFromView();

        // The picker receives year, month and day in that order, which is the reverse of the
        // array's order.
        DialogFragment newFragment = new OpinionSubmission_view.DatePickerFragment(null, date[2].trim(), date[1].trim(),
                date[0].trim(), new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added to match the day/month/year
                // string used elsewhere.
                String date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + String.format("%02d", year);
                rowIndex = 0;
                bulletins.clear();
                listView.smoothScrollToPosition(0);

                // getFormatedDate returns milliseconds. Dividing by 1000 gives the seconds string
                // that setDate expects, and the header is updated before the load so a day with no
                // rows still shows the chosen date.
                setDate((Utils.getFormatedDate(date, "dd/MM/yyyy") / 1000) + "");
                setList(Utils.getFormatedDate(date, "dd/MM/yyyy"));
            }
        });

        newFragment.show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");
    }
}
