/*
 * Shows the comments of one opinion in a list with pull-to-refresh and load-more. The list is
 * always read from the local database for the opinion id given in the fragment arguments. On first
 * display, cached rows are shown if any exist; otherwise page 0 is fetched. Each fetch posts
 * paging and identity fields through Connection. Its onPostExecute runs on the UI thread: it hands
 * the response to the app's response parser, re-reads the full list from the database, refreshes
 * the adapter and empty state, and clears isApiCalling. That flag keeps refresh and load-more from
 * starting overlapping fetches.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;

public class OpinionComment_Fr extends Fragment implements AdapterView.OnItemClickListener,
        LoadMoreListView.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {


    private View view;
    private LayoutInflater inflater;
    private CommentAdapter adapter;

    private ImageView iv_leftArrow, iv_submitOpinion;
    private LinearLayout ll_noResultFound;
    private CustomTextView tv_noResult;
    private LoadMoreListView listView;

    /**
     * Always the whole list re-read from the database, never appended page by page; it is null
     * until the first read.
     */
    private List<OpinionComment> comments = null;

    private int selectedPos = -1;
    /**
     * Index sent to the server: 0 for a refresh, otherwise the number of comments already held.
     */
    private int offset = 0;
    private int count = 15;
    /**
     * Flag returned by the parser; "yes" in any case keeps the load-more listener attached.
     */
    private String hasLoadMore = "yes";
    /**
     * Kept when there are no arguments; when arguments exist but lack the key, "0" is used
     * instead.
     */
    private String opinionId = "-1";

    private boolean isApiCalling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_opinion_list_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // init must run first because setData uses the views it looks up.
        init();
        setData();
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());

        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
        tv_noResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);

        iv_leftArrow = (ImageView) view.findViewById(R.id.iv_leftArrow);
        iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
    }

    private void setData() {

        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
        listView.setPadding(0, 0, 0, 0);
        // Overrides the white set three lines above, so light grey is the colour that shows.
        listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
        listView.setOnRefreshListener(this);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ll_noResultFound.setVisibility(View.GONE);
        tv_noResult.setText("No Comments Found!");
        iv_leftArrow.setVisibility(View.GONE);
        iv_submitOpinion.setVisibility(View.GONE);

        // If the arguments are missing or reading them throws, opinionId stays "-1" and
        // selectedPos stays -1.
        try {
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                opinionId = bundle.getString("selected_opinion_id", "0");
                selectedPos = bundle.getInt("selected_position", 0);
            }
        }
        catch (Exception e)
        {

        }
        DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        // Reads the cached comments for this opinion first, so the list can show without a network
        // call.
        comments = dbParser.getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);


        // Only an empty cache triggers a fetch. A non-empty cache is shown as it is until the user
        // refreshes.
        if(comments == null || comments.size()==0)
            getOpinionComments(offset);
        else
            checkComments();

       // Attaches the adapter right away; the fetch callback calls setAdapter again, which then
       // only notifies.
       setAdapter();
    }


    private void setAdapter() {

        // The first call creates and attaches the adapter. Later calls only notify, since the
        // adapter reads the comments field directly and sees the replaced list.
        if (adapter == null)
        {
            adapter = new CommentAdapter();
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }

        // Removing the listener once the server reports no more pages stops further load-more
        // callbacks.
        if (hasLoadMore.equalsIgnoreCase("yes")) {
            listView.setOnLoadMoreListener(this);
        } else {
            listView.setOnLoadMoreListener(null);
        }
    }

    private void checkComments()
    {
        if(comments != null && comments.size() >0) {
            listView.setVisibility(View.VISIBLE);
            ll_noResultFound.setVisibility(View.GONE);
        }
        else {
            listView.setVisibility(View.GONE);
            ll_noResultFound.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            performClick(position - 1);
    }

    private void performClick(int position) {

    }

    @Override
    public void onLoadMore() {
        // Ends the list's own loading indicator at once; the progress dialog shown by
        // getOpinionComments covers the actual fetch.
        listView.onLoadMoreComplete();

        if (!isApiCalling) {
            isApiCalling = true;
            // The next page starts after the rows already held, e.g. 15 comments give index 15.
            offset = comments == null ? 0 : comments.size();
            getOpinionComments(offset);
        }
    }

    @Override
    public void onRefresh() {
        listView.onRefreshComplete();

        if (!isApiCalling) {
            isApiCalling = true;
            // A refresh always restarts at index 0, which also makes the callback remove this
            // opinion's cached comments before parsing.
            offset = 0;

            getOpinionComments(offset);
        }
    }


    private void getOpinionComments(final int index) {

        MultipartEntity parameters = new MultipartEntity();
        try {
            // Every field is a text part. If a StringBody constructor throws
            // UnsupportedEncodingException, the exception is swallowed and the parts added so far
            // are sent.
            parameters.addPart("index", new StringBody("" + index));
            parameters.addPart("count", new StringBody("" + count));
            parameters.addPart("app", new StringBody("mycity"));
            parameters.addPart("ref_id", new StringBody(opinionId));
            parameters.addPart("ref_type", new StringBody("opinion"));


            parameters.addPart("session_id", new StringBody(""));
            parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
            parameters.addPart("city_id", new StringBody(AppPreference.getInstance(getActivity()).get_CityId()));

            parameters.addPart("api_version", new StringBody("3.7"));
        } catch (UnsupportedEncodingException e1) {
        }

        // An anonymous subclass, so the result is handled in onPostExecute, which runs on the UI
        // thread after doInBackground.
        Connection connection = new Connection(Utils.GET_COMMENT_API, parameters) {
            @Override
            protected void onPostExecute(String result) {

                // Connection returns an empty string on failure, so a failed fetch skips parsing
                // and just redisplays the rows already in the database.
                if(result != null && result.length()>0) {

                    // A first-page response replaces the cache: this opinion's stored comments are
                    // removed before the new response is parsed.
                    if(index == 0) {
                        DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getWritableDatabase());
                        dbParser.removeSome_OpinionComment(opinionId);

                    }
                   hasLoadMore = UILApplication.application.responseParser.parse_getOpinionComment(result);

                }
                DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
                // Reloads the whole list rather than appending, so refreshed and paged results
                // both come from the database.
                comments = dbParser.getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);
                setAdapter();
                checkComments();
                super.onPostExecute(result);

                // Cleared only after the list is updated, so the next refresh or load-more can
                // start.
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }
        };

        // When offline, no request is made and isApiCalling is reset so a later gesture can retry;
        // the list keeps what was cached.
        if(Constants.isOnline(getActivity())) {
            MainActivity.showProgressDialog();
            // Also set here because the initial fetch from setData does not go through onRefresh
            // or onLoadMore.
            isApiCalling = true;
            connection.execute();
        }
        else{
            isApiCalling = false;
            Functions.showToast(getActivity(),getActivity().getString(R.string.no_internet));
        }

    }

    /**
     * Reads the fragment's comments field on every call, so replacing that list and notifying is
     * enough to update the rows.
     */
    private class CommentAdapter extends BaseAdapter {

        /**
         * Holder of the row being bound; each getView call replaces it.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public OpinionComment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row looks up its child views once and stores them under holderTag; a recycled
            // row reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lyt_opinion_comment_item, null);
                holder = new ViewHolder();
                holder.rlMainContainer = (RelativeLayout) convertView.findViewById(R.id.rl_opinionRat_container);
                holder.rlDetailContainer = (LinearLayout) convertView.findViewById(R.id.rl_detailContainer);
                holder.tv_description = (CustomTextView) convertView.findViewById(R.id.rateDescription);
                holder.tv_cmntBy = (CustomTextView) convertView.findViewById(R.id.rateSender);
                holder.tv_time = (CustomTextView) convertView.findViewById(R.id.rateTime);
                holder.iv_rateSign = (ImageView) convertView.findViewById(R.id.rateSign);
                convertView.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);
            }

            OpinionComment comment = getItem(position);

            holder.tv_description.setText(comment.getCmnt().toString());
            holder.tv_cmntBy.setText(comment.getUserName().toString());
            String fDate = "";
            try {
                // The date goes through two Utils helpers. Parts p0, p1 and p2 become "p0 p1, "
                // plus characters 2 and 3 of p2, so a p2 of "2015" gives "15". If a step throws,
                // fDate keeps its last value: empty if the first helper threw, or that helper's
                // output otherwise.
                fDate = Utils.getOpinion_Dateformate(comment.getCmntDisplayDate().toString());

                String[] formatedDate = Utils.getFDate(fDate);
                fDate = formatedDate[0] + " " + formatedDate[1] + ", " + formatedDate[2].substring(2, 4);

            } catch (Exception e) {

            }
            holder.tv_time.setText(fDate);

            // Each recognised like value sets the matching thumb image but leaves the icon
            // invisible; any other value leaves a recycled row's previous image and visibility.
            if (comment.getUserLikes().equalsIgnoreCase("yes")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbup);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            }
            else if (comment.getUserLikes().equalsIgnoreCase("no")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbdown);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            }
            else if (comment.getUserLikes().equalsIgnoreCase("nothing")) {
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            protected CustomTextView tv_cmntBy;
            private LinearLayout rlDetailContainer;
            protected CustomTextView tv_description;
            protected RelativeLayout rlMainContainer;
            protected CustomTextView tv_time;
            protected ImageView iv_rateSign;
        }

    }
}
