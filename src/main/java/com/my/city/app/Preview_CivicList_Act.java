/*
 * Lets the user pick a city from a list fetched over HTTP, then saves that city's id and opens
 * MainActivity. onCreate sets up the layout and loader, then startup() sets the city-number flag
 * for the current id and hands off to launchApp(), which starts MainActivity and finishes this
 * activity. The search path begins in init(): it fetches the cities through callApi() unless the
 * static lists already hold them, then setListAdapter() feeds the names to a filtering adapter on
 * the auto-complete field. Choosing a suggestion goes through filterCity() to goNext(), which
 * saves the id, clears local data, closes the database and relaunches. The static cities list and
 * cityNames array are filled together and outlive any one instance.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.my.city.app.beans.City;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.DelayAutoCompleteTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City selection activity with an auto-complete city search. On start it
 * forwards straight to the main activity; the selection UI is set up in
 * init().
 */

public class Preview_CivicList_Act extends Activity implements View.OnClickListener {

    /**
     * Search field whose suggestions come from CustomArrayAdapter; setTryAgain() hides it while
     * the retry state is shown.
     */
    private DelayAutoCompleteTextView geo_autocomplete;
    public ProgressDialog mDialog;

    private TextView tryAgain;
    private FrameLayout frame_info;

    /**
     * Static, so a later instance of this activity reuses the fetched list without another
     * request; cities.get(i) and cityNames[i] describe the same city because callApi() fills both
     * in one loop.
     */
    private static ArrayList<City> cities;
    private static String[] cityNames;
    /**
     * Suggestions appear once one character has been typed.
     */
    private Integer THRESHOLD = 1;

    /**
     * Sets up the layout and the progress dialog, then runs startup()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_civic_city_preview);

        mDialog = new ProgressDialog(this);
        // The loader cannot be dismissed by the user; only the handlers in callApi() close it.
        mDialog.setCancelable(false);

        // startup() ends in launchApp(), which starts MainActivity and finishes this activity.
        startup();
    }

    /**
     * Initialize the UI's
     */
    private void init() {
        frame_info = (FrameLayout) findViewById(R.id.frame_info);
        frame_info.setOnClickListener(this);

        geo_autocomplete = (DelayAutoCompleteTextView) findViewById(R.id.geo_autocomplete);
        // Posted so it runs after layout, when getWidth() returns the measured width; called
        // directly here the width could still be 0.
        geo_autocomplete.post(new Runnable() {
            @Override
            public void run() {
                geo_autocomplete.setDropDownWidth(geo_autocomplete.getWidth());
            }
        });

        tryAgain = (TextView) findViewById(R.id.tryAgain_bt);
        tryAgain.setVisibility(View.GONE);
        // The button hides itself before fetching, so it cannot be tapped again until a failure
        // shows it once more.
        tryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryAgain.setVisibility(View.GONE);
                callApi();
            }
        });

        setTryAgain(false);

        // A fetch happens only when the static list is empty; a list loaded earlier in the same
        // process is reused.
        if (cities == null || cities.size() == 0) {
            callApi();
        } else {
            setListAdapter();
        }

    }

    @Override
    public void onClick(View v) {
        // frame_info is the only view in this class that registers this activity as its click
        // listener.
        if (v == frame_info) {
            Intent startAppIntent = new Intent(this, Webview_Act.class);
            startActivity(startAppIntent);
        }
    }

    /**
     * Set the listAdapter for Cities
     */
    private void setListAdapter() {

        // A new adapter is built on each call from the static cityNames array, so that array must
        // already be filled.
        final CustomArrayAdapter adapter = new CustomArrayAdapter(this, R.layout.ly_custom_dropdown);
        adapter.addAll(new ArrayList<String>(Arrays.asList(cityNames)));

        geo_autocomplete.setThreshold(THRESHOLD);
        geo_autocomplete.setAdapter(adapter);
        geo_autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                    final long id) {
                // getItem() reads the filtered list, so position refers to the suggestion as
                // shown, not to an index in cities; filterCity() maps the name back by its text.
                filterCity(adapter.getItem(position));
            }
        });

        geo_autocomplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    /**
     * Show try again or not with the help of flag
     */

    private void setTryAgain(boolean tryAgainFlag) {
        // false shows the search field and true hides it; callers set the retry button's
        // visibility themselves.
        if (!tryAgainFlag) {

            geo_autocomplete.setVisibility(View.VISIBLE);

        } else {

            geo_autocomplete.setVisibility(View.GONE);

        }
    }

    /**
     * Filter the list to search item[] of City
     *
     * @param cityname - To get position pointer of city
     */
    private void filterCity(String cityname) {
        if (cities == null || cities.size() < 1) {
            return;
        }

        // Stays -1 when no name matches, which leads to the toast branch.
        int position = -1;

        int length = cities.size();
        for (int cnt = 0; cnt < length; cnt++) {
            // Case-insensitive exact match where the first hit wins, so with duplicate names the
            // earlier entry's id is used. For example, "springfield" matches "Springfield" at
            // index 3 and position becomes 3.
            if (cities.get(cnt).getApp_name().toString().toLowerCase().equalsIgnoreCase(cityname.toLowerCase())) {
                position = cnt;
                break;
            }
        }

        if (position >= 0) {
            goNext(position);
        } else {
            Toast.makeText(this, "No city Found!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetch the list of cities, parse it and keep it in memory.
     */
    private void callApi() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 60 000 ms.
        client.setTimeout(60 * 1000);

        showProgressDialog();

        // With no city id stored yet, the request goes to the plain endpoint without the query
        // part.
        String url = Utils.GET_ALL_CITIES + "?city_id:" + Utils.city_UDID;
        if (Utils.city_UDID.length() == 0) {
            url = Utils.GET_ALL_CITIES;
        }

        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();

                Toast.makeText(Preview_CivicList_Act.this, "Needs active internet connection!", Toast.LENGTH_LONG)
                        .show();

                // Shows retry and hides the search field, so another fetch is the only way
                // forward.
                tryAgain.setVisibility(View.VISIBLE);
                setTryAgain(true);
                super.onFailure(error);
            }

            @Override
            public void onSuccess(final int statusCode, String content) {

                // An empty body is handled like a connection problem.
                if (content != null && content.length() > 0) {
                    try {
                        JSONArray mainArray = new JSONArray(content);
                        int length = mainArray.length();

                        // Both lists are rebuilt from scratch and sized to the JSON array, keeping
                        // index i aligned across them.
                        cities = new ArrayList<City>();
                        cityNames = new String[length];

                        for (int i = 0; i <= length - 1; i++) {
                            JSONObject data = mainArray.getJSONObject(i);

                            City city = new City();
                            // Missing keys become empty strings, so a city without app_name
                            // appears as a blank suggestion.
                            city.setWhitelabel_id(data.optString("whitelabel_id", ""));
                            city.setApp_name(data.optString("app_name", ""));
                            city.setApp_identifier(data.optString("app_identifier", ""));
                            city.setCity_id(data.optString("city_id", ""));

                            cities.add(city);
                            cityNames[i] = city.getApp_name();
                        }

                        setListAdapter();
                        tryAgain.setVisibility(View.GONE);
                        setTryAgain(false);
                    } catch (Exception e) {
                        tryAgain.setVisibility(View.VISIBLE);
                        setTryAgain(true);
                    }
                } else {
                    Toast.makeText(Preview_CivicList_Act.this, "No active internet connection!\nTry again..",
                            Toast.LENGTH_LONG).show();

                    tryAgain.setVisibility(View.VISIBLE);
                    setTryAgain(true);
                }
                // Runs on both branches, after the views have been updated.
                dismissProgressDialog();

                super.onSuccess(statusCode, content);
            }

        });
    }

    public void showProgressDialog() {
        // Called after show(), so loader_dialog replaces the dialog's default progress layout.
        mDialog.show();
        mDialog.setContentView(R.layout.loader_dialog);
    }

    public void dismissProgressDialog() {

        // The guard makes a call with the dialog already closed do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Application startup logic.
     */
    private void startup() {
        // The returned id is not used here; checkForCityNo() reads Utils.city_UDID.
        AppPreference.getInstance(this).get_CityId();

        checkForCityNo();

        launchApp();
    }

    /**
     * Stores the id of the selected city, clears local data and launches the app.
     *
     * @param position position of the selected city in the city list.
     */
    private void goNext(int position) {
        // position must be an index into cities, as found by filterCity().
        String cityId = cities.get(position).getCity_id();
        // The id goes into the static Utils field, which callApi() and checkForCityNo() read, and
        // into the stored preferences.
        Utils.city_UDID = cityId;
        AppPreference.getInstance(this).saveCityId(cityId);

        // Local data is cleared after the new id is saved, and the flag is then recomputed for
        // that id.
        AppPreference.getInstance(this).remove_LocalData();
        checkForCityNo();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The database is closed before launchApp() resets the database name through
                // dbHelper.
                ActiveAndroid.getDatabase().close();
                Functions.hideKeyboard(Preview_CivicList_Act.this, geo_autocomplete);
                launchApp();
            }
        });

    }

    /**
     * Decide to display no field - as some of the Apps needs to show it.
     */
    private void checkForCityNo() {
        // Compares the current id with one fixed id, ignoring case; any other id, including an
        // empty one, clears the flag.
        if (Utils.city_UDID.equalsIgnoreCase("1ab2ab1c203e262f0fb7a4abcc41099a")) {
            Utils.showCityNo_bt = true;
        } else {
            Utils.showCityNo_bt = false;
        }
    }

    /**
     * Finish up the activity and launch main activity
     */
    private void launchApp() {

        // A running MainActivity is finished first, so only the one started below remains.
        if (MainActivity.mFragmentActivity != null) {
            MainActivity.mFragmentActivity.finish();
        }

        UILApplication.application.dbHelper.setDB_name(this);

        Intent startAppIntent = new Intent(this, MainActivity.class);
        // Passes the incoming message and title extras on to MainActivity.
        startAppIntent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
        startAppIntent.putExtra("title", getIntent() != null ? getIntent().getStringExtra("title") : "");

        startActivity(startAppIntent);
        finish();

    }

    /**
     * Keeps two lists: mOrigionalValues holds every name and mObjects the visible subset;
     * getCount() and getItem() read only mObjects rather than ArrayAdapter's own storage.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {

        private Filter mFilter;
        private List<String> mOrigionalValues = new ArrayList<String>();
        private List<String> mObjects = new ArrayList<String>();

        public CustomArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Adds only to the full list, so the item becomes visible after the next filter run.
         */
        public void add(String object) {

            mOrigionalValues.add(object);
            notifyDataSetChanged();
        }

        /**
         * Replaces both lists, so the adapter starts out unfiltered.
         */
        public void addAll(List<String> collection) {
            mOrigionalValues.clear();
            mOrigionalValues.addAll(collection);
            mObjects.clear();
            mObjects.addAll(collection);
            notifyDataSetChanged();
        }

        public int getCount() {
            return mObjects.size();
        }

        public String getItem(int position) {
            return mObjects.get(position);
        }

        public Filter getFilter() {
            // Created once and reused for every filter call.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged(); 
        }

        private class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Case-insensitive substring match: typing "field" keeps both "Springfield" and
                // "Fieldton".
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<String> filtList = new ArrayList<String>();
                    String filterableString;
                    for (int i = 0; i < mOrigionalValues.size(); i++) {
                        filterableString = mOrigionalValues.get(i);
                        if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filtList.add(filterableString);
                        }
                    }
                    filterResults.values = filtList;
                    filterResults.count = filtList.size();
                } else {
                    // Null or empty text restores the full list, copied so that the published list
                    // is separate from mOrigionalValues.
                    ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
                    filterResults.values = list;
                    filterResults.count = list.size();
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Filter runs performFiltering() on a worker thread and this method on the UI
                // thread, so the visible list is swapped only here.
                mObjects = (List<String>) results.values;
                notifyDataSetChanged();

            }
        }

    }
}
