/*
 * Lists the opinion topics of the current menu, always drawing the rows from the local database
 * and using the server only to refill that database. The view loads the stored rows first, then
 * asks for page 0 when Constants.canGetOpinions is set. Each successful answer is written to the
 * tables by the response parser, and the list is then read again from the tables. Paging state
 * sits in static fields, so it outlives each fragment instance. Pull-to-refresh asks for page 0,
 * and load-more asks for pageIndex + 1 only while the last page answered "yes". Both skip a
 * request while isApiCalling is set.
 */
package com.my.city.app.opinion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;

/**
 * The opinion topics of the open OPINION menu: cached rows first, fetched page by page from the
 * server when Constants.canGetOpinions allows it. A tap opens OpinionSingleView_Fr.
 */
public class OpinionMain_Fr extends Fragment implements AdapterView.OnItemClickListener,
        LoadMoreListView.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /* Paging survives the trip to a single opinion and back, like the cached rows. */
    private static int pageIndex = 0;
    /**
     * The flag returned by parse_GetOpinion; only a case-insensitive "yes" turns load-more on, and
     * the initial "no" keeps it off until a page says otherwise.
     */
    private static String hasLoadMore = "no";

    /**
     * Taken from the activity in onViewCreated and used by the adapter to inflate each row.
     */
    private LayoutInflater inflater;
    private OpinionAdapter adapter;
    private LoadMoreListView listView;
    private LinearLayout ll_noResultFound;
    /**
     * Replaced by a new list on every loadFromDB; the adapter reads this field on each call, so
     * swapping the list and notifying is enough.
     */
    private List<Opinion> opinions = new ArrayList<Opinion>();
    /**
     * Set when a request starts and cleared in its callback; being per instance, a fresh fragment
     * does not see a request started by an earlier one.
     */
    private boolean isApiCalling = false;

    /**
     * Prepares the shared action bar held in MainActivity's static views: top bar colour, hidden
     * phone button, menu title, and the sliding menu only when the activity instance exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
        }
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        return inflater.inflate(R.layout.lyt_opinion_list_view, null);
    }

    /**
     * Cached rows are shown before the fetch starts, so the list is filled while the request runs;
     * the fetch callback calls loadFromDB again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = LayoutInflater.from(getActivity());

        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
        ((CustomTextView) view.findViewById(R.id.noResult_Tv)).setText(getString(R.string.opinion_no_opinions));
        view.findViewById(R.id.iv_leftArrow).setVisibility(View.GONE);

        ImageView iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
        // The add button appears only when the saved preference allows posting.
        if (AppPreference.getInstance(getActivity()).getShowPost_comments()) {
            iv_submitOpinion.setVisibility(View.VISIBLE);
            iv_submitOpinion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes on the back stack, so after a successful post the form pops back here
                    // and this view is built again.
                    openFragment(new OpinionSubmission_view(), true);
                }
            });
        } else {
            iv_submitOpinion.setVisibility(View.GONE);
        }

        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only the refresh listener is fixed here; the load-more listener is attached or removed
        // in loadFromDB after each page.
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        loadFromDB();
        // canGetOpinions is cleared after a successful fetch and set again after a new opinion is
        // submitted, so coming back from a single opinion shows the table alone unless the user
        // pulls to refresh.
        if (Constants.canGetOpinions) {
            getOpinions(0);
        }
        showTutorial();
    }

    /**
     * Shows the tutorial only while the preference asks for it; the preference is cleared in the
     * dismiss listener, not the button, so closing the dialog by any means marks it as seen.
     */
    private void showTutorial() {
        final AppPreference preference = AppPreference.getInstance(getActivity());
        if (!preference.toShowTutor()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.opinion_tutor_title)
                .setMessage(R.string.opinion_tutor_msg)
                .setPositiveButton(R.string.opinion_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        preference.setShowOpinionTutor(false);
                    }
                })
                .show();
    }

    /**
     * Reads every stored opinion (getOpinion_All with 0, 0) and redraws the list and the empty
     * message from it.
     */
    private void loadFromDB() {
        DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        opinions = dbParser.getOpinions(DBParser.getOpinion_All, 0, 0);

        // Back from the submission form the fragment makes a new list, which needs the adapter again.
        if (adapter == null || listView.getAdapter() == null) {
            adapter = new OpinionAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Passing null removes the listener, so the list stops asking for more once a page answers
        // anything but "yes".
        listView.setOnLoadMoreListener(hasLoadMore.equalsIgnoreCase("yes") ? this : null);

        // Either the list or the "no opinions" panel is visible, never both.
        boolean empty = opinions.size() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        ll_noResultFound.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The list's own refresh indicator ends at once; the progress dialog shown by getOpinions
     * covers the request instead.
     */
    @Override
    public void onRefresh() {
        listView.onRefreshComplete();
        if (!isApiCalling) {
            getOpinions(0);
        }
    }

    /**
     * Asks for the page after the last one loaded: with pageIndex 2 it requests 3. pageIndex moves
     * only on success, so a failed page is asked for again on the next load-more.
     */
    @Override
    public void onLoadMore() {
        listView.onLoadMoreComplete();
        if (!isApiCalling && hasLoadMore.equalsIgnoreCase("yes")) {
            getOpinions(pageIndex + 1);
        }
    }

    /**
     * Sends one page request for the current city, device and menu, and on success stores the page
     * and reloads the list from the tables.
     */
    private void getOpinions(final int index) {
        MultipartEntity parameters = new MultipartEntity();
        try {
            parameters.addPart("city_id", new StringBody(Utils.city_UDID));
            parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
            parameters.addPart("api_version", new StringBody("3.7"));
            parameters.addPart("menu_id", new StringBody(Constants.parent_id));
            // The page number goes as text; 0 is the first page and also the refresh request.
            parameters.addPart("index", new StringBody("" + index));
        } catch (UnsupportedEncodingException e1) {
        }

        // Runs when the request ends: success stores the page and moves the paging state; failure
        // leaves both unchanged.
        Connection connection = new Connection(Utils.GET_OPINION_API, parameters) {
            @Override
            protected void onPostExecute(String result) {
                // Success needs a non-empty answer that commonParsing accepts.
                if (result != null && result.length() > 0
                        && UILApplication.application.responseParser.commonParsing(result)) {
                    // A first page replaces every stored opinion and comment.
                    if (index == 0) {
                        MainActivity.instance.clearOpinionData();
                    }
                    // parse_GetOpinion writes the page's rows to the tables and returns the
                    // load-more flag.
                    hasLoadMore = UILApplication.application.responseParser.parse_GetOpinion(result);
                    // Records the page just stored; a refresh after page 3 sets it back to 0.
                    pageIndex = index;
                    Constants.canGetOpinions = false;
                } else if (isAdded()) {
                    Functions.showToast(getActivity(), getString(R.string.opinion_failed));
                }
                super.onPostExecute(result);
                // The flag and dialog are reset for success and failure alike, so a later refresh
                // or load-more can run.
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
                // The fragment may have been replaced while the request ran; loadFromDB touches
                // its views, so it runs only while attached.
                if (isAdded()) {
                    loadFromDB();
                }
            }
        };

        // Offline, no request is made and the flag stays false, so the user can try again at once.
        if (Constants.isOnline(getActivity())) {
            MainActivity.showProgressDialog();
            isApiCalling = true;
            connection.execute();
        } else {
            isApiCalling = false;
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
        }
    }

    /**
     * Opens the tapped opinion, passing its list position and id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's refresh header takes position 0.
        int pos = position - listView.getHeaderViewsCount();
        // Taps on the header, or any position past the last opinion, are ignored.
        if (pos < 0 || pos >= opinions.size()) {
            return;
        }
        // The shared Constants are set before the single view opens; that view writes them again
        // from its arguments.
        Constants.opinionPos = pos;
        Constants.opinionId = opinions.get(pos).getOpinionId();

        Bundle args = new Bundle();
        args.putInt("selected_position", pos);
        args.putString("selected_opinion_id", Constants.opinionId);
        Fragment fragment = new OpinionSingleView_Fr();
        fragment.setArguments(args);
        // Not put on the back stack, so Back does not return to this list from the single view.
        openFragment(fragment, false);
    }

    /** Shows the fragment in content_frame; the submission form goes on the back stack. */
    private void openFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // When the back stack is used, popping it rebuilds this fragment's view through
        // onCreateView and onViewCreated.
        ft.replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            ft.addToBackStack(OpinionMain_Fr.class.getName());
        }
        ft.commit();
    }

    /**
     * Binds the outer opinions field directly, so the row count always follows the latest list
     * from loadFromDB.
     */
    private class OpinionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return opinions.size();
        }

        @Override
        public Opinion getItem(int position) {
            return opinions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the opinion id is read from the list on click.
            return position;
        }

        /**
         * Inflates a row once and keeps its child views in a holder, so a recycled row skips the
         * findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lyt_opinion_item, null);
                holder = new ViewHolder();
                holder.iv_background = (ImageView) convertView.findViewById(R.id.iv_opinionBg);
                holder.tv_title = (CustomTextView) convertView.findViewById(R.id.tv_opinionTitle);
                holder.tv_date = (CustomTextView) convertView.findViewById(R.id.tv_opinionDate);
                holder.tv_counts = (CustomTextView) convertView.findViewById(R.id.tv_opinionCounts);
                // Stored under a resource-id key, which setTag(int, Object) requires.
                convertView.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);
            }

            Opinion opinion = getItem(position);
            holder.tv_title.setText(opinion.getTitle());
            holder.tv_date.setText(getDates(opinion));
            // The format string takes likes, dislikes and comments in that order.
            holder.tv_counts.setText(getString(R.string.opinion_counts, opinion.getTotalLikes(),
                    opinion.getTotalDislikes(), opinion.getTotalComments()));
            // The list uses the thumbnail; the single view loads the full background URL.
            loadBackground(holder.iv_background, opinion.getBackgroundThumb());
            return convertView;
        }

        private class ViewHolder {
            protected ImageView iv_background;
            protected CustomTextView tv_title;
            protected CustomTextView tv_date;
            protected CustomTextView tv_counts;
        }
    }

    /** "Mar 05 2018 to Apr 01 2018", from the opinion's start and end dates. */
    static String getDates(Opinion opinion) {
        String start = Utils.getOpinion_Dateformate(opinion.getStartDate());
        String end = Utils.getOpinion_Dateformate(opinion.getEndDate());
        // If either date formats to empty, the other is returned alone, so no dangling "to"
        // appears: start "Mar 05 2018" with no end gives "Mar 05 2018", and both empty give "".
        if (start.length() == 0 || end.length() == 0) {
            return start + end;
        }
        return UILApplication.application.getString(R.string.opinion_dates, start, end);
    }

    /** The opinion's picture, or the first plain background when it has none. */
    static void loadBackground(ImageView imageView, String url) {
        if (url == null || url.trim().length() == 0) {
            imageView.setImageResource(R.drawable.opinion_color_1);
        } else {
            // The plain colour shows while Picasso loads, and a recycled row gets the new image in
            // place of the old one.
            Picasso.with(MainActivity.instance).load(url).placeholder(R.drawable.opinion_color_1).into(imageView);
        }
    }
}
