/*
 * Shows a paged list of the user's ONP reports with vehicle and location details, and opens a
 * detail screen when a row is tapped. onResume fetches the first page when the list is empty,
 * pull-to-refresh clears the list and fetches again from offset zero, and load-more moves the
 * offset forward by one page. Each fetch posts a JSON request through Submit_FormDetail. Its
 * onPostExecute callback appends the parsed reports to the list the adapter reads, switches
 * between the list and the no-result view, and ends the list's refresh and load-more indicators.
 * Each new view also resets the main activity's top bar.
 */
package com.my.city.app.ONP;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.circularlist.Global;
import com.my.city.app.httpconnection.Submit_FormDetail;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class OnpMyReports_Fr extends Fragment{

    private View view;
    private LoadMoreListView listView;
    private ReportAdapter adapter;
    /**
     * The fragment and ReportAdapter share this list object. Rows appear by appending here and
     * calling notifyDataSetChanged. Refresh clears the list in place instead of replacing it, so
     * the adapter keeps seeing the same object.
     */
    private ArrayList<OnpReport> arrONPReport = new ArrayList<OnpReport>();
    /**
     * Set in init and used by getView to inflate rows, so init must run before the adapter draws
     * anything.
     */
    private LayoutInflater inflater;
    private boolean isPaused = false;

    @Override
    public void onResume() {

        isPaused = false;

        // Fetches only when nothing has been loaded, so reports already in the list are not
        // requested again on a later resume.
        if(arrONPReport.size() == 0){
            getReports(index);
        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_view, null);

        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
        }
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText("MY REPORT");
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        // A NullPointerException from init is caught and ignored, so the view is still returned
        // even if setup stopped partway.
        try {
            init();
        } catch (NullPointerException e) {
        }


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * index is the offset sent to the server for the next page. countPerRequest is both the page
     * size sent as count and the size load-more compares against to tell whether the last page was
     * full.
     */
    private int index = 0;
    private int countPerRequest = 10;

    public void init() {

        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        // Converts 16 density-independent pixels to pixels for the left and right padding; for
        // example, a density of 2.0 gives 32 px on each side.
        listView.setPadding((int) (16 * Global.density), 0, (int) (16 * Global.density), 0);

        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        adapter = new ReportAdapter(arrONPReport);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                {
                    // The detail fragment receives the tapped report as a Serializable under the
                    // key "ONPRequest".
                    Fragment frg = new OnpMyReportDetail_Fr();
                    Bundle bundle = new Bundle();
                    // position is offset by one for the list header
                    bundle.putSerializable("ONPRequest", arrONPReport.get(position-1));
                    frg.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content_frame, frg);
                    // Names the back stack entry after the class of the fragment now in
                    // content_frame, before the replace takes effect.
                    ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    ft.commit();
                }
            }
        });

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Empties the visible list at once and resets the offset so the request asks for
                // the first page again.
                arrONPReport.clear();
                adapter.notifyDataSetChanged();
                index = 0;
                getReports(index);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // last page was not full, so there is nothing more to load
                if (arrONPReport == null || (arrONPReport.size() < index + countPerRequest)) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    return;
                }
                index = index + countPerRequest;

                getReports(index);
            }
        });
    }

    /**
     * Builds a body of the form {"onp_request": {...}}, with index and count sent as strings and
     * api_version as a number. A JSONException is swallowed, so the request is still sent with
     * whatever fields were added.
     */
    private void getReports(int index) {
        JSONObject jsonParams = new JSONObject();
        JSONObject finalJSON = new JSONObject();
        try {
            jsonParams.put("index", "" + index);
            jsonParams.put("count", "" + countPerRequest);
            jsonParams.put("menu_id", Constants.parent_id);
            jsonParams.put("city_id", Utils.city_UDID);
            jsonParams.put("deviceuid", Constants.android_DeviceId);
            jsonParams.put("api_version", 3.7);

            finalJSON.put("onp_request", jsonParams);
        } catch (JSONException localJSONException) {
        }

        // The progress dialog is dismissed at the end of onPostExecute, on both the success and
        // the JSON-failure paths.
        MainActivity.showProgressDialog();

        Submit_FormDetail asyncSubmit = new Submit_FormDetail(Utils.ONP_GET_API, "onp_request", finalJSON) {

            protected void onPostExecute(String paramString) {

                try {

                    // Expects a top-level "response_status" object. A missing response_code
                    // defaults to 0, so it is handled like a failure, and its message (empty if
                    // missing) is shown as a toast.
                    JSONObject resultObject = new JSONObject(paramString).getJSONObject("response_status");

                    int status = resultObject.optInt("response_code", 0);
                    String response = resultObject.optString("response_message", "");

                    // A code other than 0 or 1 adds nothing and shows no toast, but still goes on
                    // to the visibility update below.
                    if(status == 0){
                        Functions.showToast(getActivity(), response);

                    }else if(status == 1){
                        // The whole response string goes to the shared parser, and the results are
                        // appended rather than replacing the list, so pages build up across
                        // load-more calls.
                        arrONPReport.addAll(UILApplication.application.responseParser.parseONPReport_Response(paramString));
                        adapter.notifyDataSetChanged();
                    }
                    // Checks the total item count, not this page's count, so an empty later page
                    // leaves the list visible.
                    if(adapter.getCount() == 0){
                        listView.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
                    }
                    else{
                        listView.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ll_noResult).setVisibility(View.INVISIBLE);
                    }

                    // Both completion calls run every time, because this one callback serves the
                    // first load, refresh and load-more.
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();

                } catch (JSONException localJSONException) {

                    // On a parse failure the list keeps its earlier contents, and the indicators
                    // are still ended.
                    System.out.println(localJSONException.getMessage());
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    Functions.showToast(getActivity(), "Unable to load reports.");

                }

                super.onPostExecute(paramString);

                MainActivity.dismissProgressDialog();
            }
        };

        // Starts the request; its result reaches onPostExecute above.
        asyncSubmit.execute("");
    }

    /**
     * Holds each row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        CustomTextView id;
        CustomTextView date;
        CustomTextView txt_address;
        CustomTextView txt_plateNo;
        CustomTextView txt_made;
        CustomTextView txt_State;
        CustomTextView txt_Model;
        CustomTextView txt_Vin;
        CustomTextView txt_Color;
    }

    private class ReportAdapter extends BaseAdapter {

        /**
         * The same list object as the fragment's arrONPReport, passed in by init.
         */
        ArrayList<OnpReport> arrONPReport;

        ReportAdapter(ArrayList<OnpReport> _arrONPReport) {
            arrONPReport = _arrONPReport;
        }
        @Override
        public int getCount() {
            return arrONPReport.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position itself. The click handler reads the
            // report from the list directly instead of through these.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its views are cached. A recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_onp_reports_item, null);
                holder = new ViewHolder();
                holder.id = (CustomTextView) convertView.findViewById(R.id.report_id);
                holder.date = (CustomTextView) convertView.findViewById(R.id.report_date);
                holder.txt_address = (CustomTextView) convertView.findViewById(R.id.txt_address);
                holder.txt_plateNo = (CustomTextView) convertView.findViewById(R.id.txt_plateNo);
                holder.txt_made = (CustomTextView) convertView.findViewById(R.id.txt_made);
                holder.txt_State = (CustomTextView) convertView.findViewById(R.id.txt_State);
                holder.txt_Model = (CustomTextView) convertView.findViewById(R.id.txt_Model);
                holder.txt_Vin = (CustomTextView) convertView.findViewById(R.id.txt_Vin);
                holder.txt_Color = (CustomTextView) convertView.findViewById(R.id.txt_Color);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OnpReport onpReport = arrONPReport.get(position);

            holder.id.setText(onpReport.getId());
            // The date is formatted on every getView call with the device's default locale.
            // Long.valueOf throws NumberFormatException if the timestamp string is not numeric.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            // timestamp is in seconds
            String dateString = formatter.format(new Date(Long.valueOf(onpReport.getRecord_timestamp()) * 1000L));
            holder.date.setText(dateString);
            holder.txt_address.setText(onpReport.getLocation());
            holder.txt_plateNo.setText(onpReport.getPlate_number());
            holder.txt_made.setText(onpReport.getVehicle_make());
            holder.txt_State.setText(onpReport.getPlate_state());
            holder.txt_Model.setText(onpReport.getVehicle_model());
            // An empty VIN is shown as "-" so the field is not left blank.
            holder.txt_Vin.setText(onpReport.getVin().length() > 0 ? onpReport.getVin() : "-");
            holder.txt_Color.setText(onpReport.getVehicle_color());

            return convertView;
        }
    }
}
