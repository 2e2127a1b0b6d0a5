/*
 * Lists the bulletins of one notice category for a single day, read from the local database in
 * pages of 50. setData first finds the category's newest bulletin and loads the whole day it falls
 * on, or today when there is none. A local category is matched by menu_id, any other by
 * category_id. Each page is fetched on a serial AsyncTask and appended to mBulletins, and rowIndex
 * moves to the count loaded so the next page starts after it. Tapping the date label opens a date
 * picker that restarts the list for the chosen day, and tapping a row opens BulletinDetailScreen
 * in the main content frame.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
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
import java.util.TimeZone;

public class BulletinListView extends LinearLayout {
    private LoadMoreListView listView;
    private CustomTextView tvDateText, tvTitle;
    private LinearLayout ll_noResult;
    private CustomTextView tvNoResult;

    private NoticeCategory noticeCategory;
    private BulletinAdpt adapter;
    /**
     * Holds every page loaded for the current day; it is cleared only when a new date is picked.
     */
    private List<NoticeBulletin> mBulletins = new ArrayList<>();
    /**
     * rowIndex is the offset of the next page and equals mBulletins.size() after each non-empty
     * load; mContent is copied into Constants.Cat_Pos when a row is opened.
     */
    private int rowIndex = 0, mContent = 0;


    /**
     * Each %s is filled by String.format. These two queries fetch the single newest row, which
     * decides the day shown first.
     */
    public static String initQuery = "SELECT * FROM " + DBParser.tableName[21] + " WHERE category_id = '%s' ORDER BY date_timestamp DESC LIMIT 1";
    public static String initQueryByMenu = "SELECT * FROM " + DBParser.tableName[21] + " WHERE menu_id = '%s' ORDER BY date_timestamp DESC LIMIT 1";
    /**
     * The BETWEEN bounds are in seconds, like date_timestamp; multiplying sort_order by 1 makes
     * SQLite order it as a number rather than as text.
     */
    public static String dateQuery = "SELECT * FROM " + DBParser.tableName[21] + " WHERE category_id = '%s' AND date_timestamp BETWEEN %s AND %s ORDER BY sort_order * 1";
    public static String allCatQuery = "SELECT * FROM " + DBParser.tableName[21] + " WHERE menu_id = '%s' AND date_timestamp BETWEEN %s AND %s ORDER BY sort_order * 1";

    public BulletinListView(Context context, int mContent) {
        super(context);
        this.mContent = mContent;
        inflateLayout();
        init();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_bulletin_list, this);
    }

    private void init() {
        tvTitle = (CustomTextView) findViewById(R.id.tvHeaderTitle);
        tvDateText = (CustomTextView) findViewById(R.id.tvDateText);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        ll_noResult = (LinearLayout) findViewById(R.id.ll_noResult);
        tvNoResult = (CustomTextView) findViewById(R.id.noResult_Tv);
        listView.setPadding(0, 0, 0, 0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    public void setData(NoticeCategory mNoticeCategory) {
        this.noticeCategory = mNoticeCategory;
        tvNoResult.setText(getResources().getString(R.string.noRecordFound));
        tvTitle.setText(mNoticeCategory.getName());

        DBParser db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        List<NoticeBulletin> bulletins = db.getBulletins(String.format(Functions.isLocalNoti_cat(noticeCategory) ? initQueryByMenu : initQuery, noticeCategory.getNotice_cat_id()), 0, 0);
        if (bulletins != null && bulletins.size() > 0) {
            // Timestamps are stored in seconds, so they are scaled to milliseconds before the day
            // bounds are taken.
            setList(Functions.getLong(bulletins.get(0).getDate_timestamp().toString()) * 1000);
        } else {
            setList(Calendar.getInstance().getTimeInMillis());
        }
        setListener();
    }

    private void setDate(String date_timestamp) {
        tvDateText.setText(Utils.getMilli2BulletinFormat(Long.parseLong(date_timestamp) * 1000));
    }

    private void setAdapter(List<NoticeBulletin> bulletins) {
        if (adapter == null) {
            adapter = new BulletinAdpt(getContext(), bulletins);
            listView.setAdapter(adapter);
        } else {
            adapter.updateAdapter(bulletins);
        }
    }

    private void setList(long timeStamp) {
        // Example: any instant on a day gives a start of 00:00:00.000 GMT and an end of
        // 23:59:59.999 GMT. After dividing by 1000, the range covers that day's 86400 seconds,
        // both ends inclusive under BETWEEN.
        long startTime = getStartOfDay(timeStamp) / 1000;
        long endTime = getEndOfDay(timeStamp) / 1000;
        String finalQuery = String.format(Functions.isLocalNoti_cat(noticeCategory) ? allCatQuery : dateQuery, noticeCategory.getNotice_cat_id(), startTime + "", endTime + "");
        // SERIAL_EXECUTOR runs these loads one after another, so pages are appended in the order
        // they were requested.
        new BulletinLoadMoreAsync(finalQuery, rowIndex, 50).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class BulletinLoadMoreAsync extends AsyncTask<Void, Void, List<NoticeBulletin>> {
        private int index, limit;
        private String query = "";

        public BulletinLoadMoreAsync(String query, int rowIndex, int limit) {
            this.query = query;
            this.index = rowIndex;
            this.limit = limit;
        }

        @Override
        protected List<NoticeBulletin> doInBackground(Void... params) {
            DBParser db = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
            return db.getBulletins(query, index, limit);
        }

        @Override
        protected void onPostExecute(List<NoticeBulletin> result) {
            super.onPostExecute(result);
            // An empty page leaves mBulletins, the adapter, the date label and rowIndex unchanged.
            if (result != null && result.size() > 0) {
                mBulletins.addAll(result);
                setAdapter(mBulletins);
                // The label shows the date of the first row of the page just loaded, which lies
                // within the queried day.
                setDate(result.get(0).getDate_timestamp().toString());
                rowIndex = mBulletins.size();
            }

            // Visibility follows the running total, so an empty later page keeps the rows already
            // shown.
            if (rowIndex > 0) {
                listView.setVisibility(View.VISIBLE);
                ll_noResult.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                ll_noResult.setVisibility(View.VISIBLE);
            }

            // Called for every result, empty or not, so the list always leaves its load-more
            // state.
            listView.onLoadMoreComplete();
        }
    }

    public static long getEndOfDay(long milli) {
        Calendar calendar = Calendar.getInstance();
        // Bounds are computed in GMT rather than the device time zone, so the day is the GMT
        // calendar day of the timestamp.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(milli);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfDay(long milli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(milli);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void setListener() {
        tvDateText.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // List positions run one ahead of adapter indices; position 0 maps to -1 and is
                // ignored.
                pos -= 1;
                if (pos >= 0) {
                    performBulletinClick(adapter.getItem(pos).getNotice_id(), adapter.getItem(pos).getCategory_id(), noticeCategory.getName());
                }
            }
        });
        listView.blockOnRefresh(true);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After a 500 ms delay, this loads the next page of the same day: the first loaded
                // bulletin fixes the day and rowIndex supplies the offset.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setList(Functions.getLong(mBulletins.get(0).getDate_timestamp()) * 1000);
                    }
                }, 500);
            }
        });
    }

    // Perform action on click
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tvDateText) {
                datePickerDialog();
            }
        }
    };

    private void performBulletinClick(String contentId, String parentId, String title) {
        Constants.Cat_Pos = mContent;
        Bundle args = new Bundle();
        args.putString("content_Id", contentId);
        args.putString("parent_Id", parentId);
        args.putString("_title", title);
        // Open Notice detail screen
        FragmentManager fragmentManager = MainActivity.instance
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment frg1 = new BulletinDetailScreen();
        frg1.setArguments(args);
        ft.replace(R.id.content_frame, frg1);
        // The back stack entry is named after the class of the fragment being replaced.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }


    /**
     * Shows a date picker and reloads the list for the selected date
     */
    private void datePickerDialog() {
        // Reads the shown label back in day/month/year form; if the result is empty, today's date
        // is built in the same day/month/year order.
        String dt = Utils.getFormatedDate(tvDateText.getText().toString(), "EEE ,MM/dd/yyyy", "dd/MM/yyyy");
        String date[];
        if (dt.equalsIgnoreCase("")) {
            Calendar calendar = Calendar.getInstance();
            date = ("" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)).split("/");
        } else {
            date = dt.split("/");
        }

        // date holds day, month and year in that order, so the parts are passed reversed as year,
        // month, day.
        DialogFragment newFragment = new OpinionSubmission_view.DatePickerFragment(null, date[2].trim(), date[1].trim(), date[0].trim(), new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, hence month + 1; the string is rebuilt in the
                // dd/MM/yyyy form the parser is given.
                String date = String.format("%02d", day) + "/" + String.format("%02d", (month + 1)) + "/" + String.format("%02d", year);
                // Resetting rowIndex and clearing mBulletins makes the chosen day load from its
                // first row instead of appending to the old day's rows.
                rowIndex = 0;
                mBulletins.clear();
                listView.smoothScrollToPosition(0);
                // The parsed value is treated as milliseconds: it is divided by 1000 for the
                // label, which scales it back up, and passed unchanged to setList.
                setDate(Utils.getFormatedDate(date, "dd/MM/yyyy") / 1000 + "");
                setList(Utils.getFormatedDate(date, "dd/MM/yyyy"));
            }
        });
        newFragment.show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");
    }
}
