/*
 * Offers a city picker with a list, a name box and a Next button, fed by a city list fetched over
 * HTTP, and then saves the chosen city's id and opens MainActivity. onCreate reads the stored id,
 * builds the layout and loader, and calls startup(), which sets the city-number flag and hands off
 * to launchApp(). In init() the list is fetched by callApi() unless the static lists already hold
 * it, and setListAdapter() then wires the text box to the adapter's filter. A tapped row or a
 * typed name goes through filterCity() to goNext(), which stores the id, clears local data and
 * relaunches. The static cities and cityNames stay index-aligned across instances.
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.my.city.app.beans.City;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity launched after the splash screen. On start it forwards straight
 * to the main activity; the city selection UI is set up in init().
 */

public class Preview_Class_Act extends Activity implements View.OnClickListener {

	private TextView title, nextButton, tryAgain;
	private ListView listView;
	private EditText edt_cityName;
	public ProgressDialog mDialog;

	/**
	 * Static, so the fetched list survives this activity and is reused by init() without a new
	 * request.
	 */
	private static ArrayList<City> cities;
	private static String[] cityNames;


	/**
	 * Sets up the layout and the progress dialog, then runs startup()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// startup() repeats this call later in onCreate.
		AppPreference.getInstance(this).get_CityId();

		setContentView(R.layout.act_city_preview);

		mDialog = new ProgressDialog(this);
		// The loader cannot be dismissed by the user; callApi()'s handlers close it.
		mDialog.setCancelable(false);
		
		startup();
	}

	/**
	 * Initialise the UI's
	 */
	private void init() {
		title = (TextView) findViewById(R.id.previewHeader);
		listView = (ListView) findViewById(R.id.cityID_listView);
		edt_cityName = (EditText) findViewById(R.id.edittext);
		nextButton = (TextView) findViewById(R.id.nextButton);
		tryAgain = (TextView) findViewById(R.id.tryAgain_bt);
		tryAgain.setVisibility(View.GONE);
		// Hides itself before fetching, so it reappears only if this fetch fails too.
		tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryAgain.setVisibility(View.GONE);
				callApi();
			}
		});

		setTryAgain(false);

		// A fetch happens only when nothing is cached in the static list.
		if (cities == null || cities.size() == 0) {
			callApi();
		} else {
			setListAdapter();
		}

	}

	@Override
	public void onClick(View v) {
		// nextButton gets this listener only in setTryAgain(false), so the button responds only
		// after the list has been shown.
		if (v == nextButton) {
			// Input that is blank after trimming is rejected before any lookup.
			if (!edt_cityName.getText().toString().trim()
					.equalsIgnoreCase("")) {
				filterCity(edt_cityName.getText().toString());
			} else {
				Toast.makeText(this, "Please enter valid city Name",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Set the listAdapter for Cities
	 */
	private void setListAdapter() {

		final CustomArrayAdapter adapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1);
		// Needs cityNames filled, as done in callApi() before it calls this method.
		adapter.addAll(new ArrayList<String>(Arrays.asList(cityNames)));

		listView.setAdapter(adapter);
		// Row taps are handled by itemClickListener, declared further down.
		listView.setOnItemClickListener(itemClickListener);

		edt_cityName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit filters the list by the full current text of the box.
				adapter.getFilter().filter(s);
			}
		});
	}

	/**
	 * Show try again or not with the help of flag
	 * @param tryAgainFlag - If false - shows edittext and other stuff depend on.
	 */
	private void setTryAgain(boolean tryAgainFlag){
		// false shows the list, box and button and sets the title; true hides those three and
		// leaves the title unchanged.
		if (!tryAgainFlag) {
			title.setText("Please select a city to continue");
			listView.setVisibility(View.VISIBLE);
			edt_cityName.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			// Registered on every call with false; setting the same listener again has no extra
			// effect.
			nextButton.setOnClickListener(Preview_Class_Act.this);
		} else {
			listView.setVisibility(View.GONE);
			edt_cityName.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Filter the list to search item[] of City
	 * @param cityname - To get position pointer of city
	 */
	private void filterCity(String cityname) {
		if (cities == null || cities.size() < 1)
			return;

		// Remains -1 when no name matches, which leads to the toast.
		int position = -1;

		int length = cities.size();
		for (int cnt = 0; cnt < length; cnt++) {
			// Case-insensitive exact match on app_name, first hit wins; for example, "paris"
			// matches "Paris" at index 2, so goNext(2) runs.
			if (cities.get(cnt).getApp_name().toString()
					.toLowerCase()
					.equalsIgnoreCase(cityname.toLowerCase())) {
				position = cnt;
				break;
			}
		}

		if (position >= 0) { 
			goNext(position);
		} else {
			Toast.makeText(this, "No city Found!", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Fetch the list of cities, parse it and keep it in memory.
	 */
	private void callApi() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 60 000 ms timeout.
		client.setTimeout(60 * 1000);

		showProgressDialog();

		// Without a stored id, the endpoint is called without the query part.
		String url = Utils.GET_ALL_CITIES + "?city_id:" + Utils.city_UDID;
		if (Utils.city_UDID.length() == 0) {
			url = Utils.GET_ALL_CITIES;
		}
		
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				dismissProgressDialog();

				Toast.makeText(Preview_Class_Act.this, "Needs active internet connection!", Toast.LENGTH_LONG).show();

				tryAgain.setVisibility(View.VISIBLE);
				// Hides the list, box and button so that only retry remains.
				setTryAgain(true);
				super.onFailure(error);
			}

			@Override
			public void onSuccess(final int statusCode, String content) {

				// An empty body is treated as a connection failure.
				if (content != null && content.length() > 0) {
					try {
						JSONArray mainArray = new JSONArray(content);
						int length = mainArray.length();

						// Both lists are rebuilt together, so index i refers to the same city in
						// each.
						cities = new ArrayList<City>();
						cityNames = new String[length];

						for (int i = 0; i <= length - 1; i++) {
							JSONObject data = mainArray.getJSONObject(i);

							City city = new City();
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
					Toast.makeText(Preview_Class_Act.this,
							"No active internet connection!\nTry again..",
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
		mDialog.show();
		// Called after show(), so the custom layout replaces the default progress view.
		mDialog.setContentView(R.layout.loader_dialog);
	}

	public void dismissProgressDialog() {

		// Does nothing when the dialog is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Application startup logic.
	 */
	private void startup() {
		// The return value is not used; checkForCityNo() reads Utils.city_UDID.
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
		// position indexes cities, as found by filterCity().
		String cityId = cities.get(position).getCity_id();
		Utils.city_UDID = cityId;
		AppPreference.getInstance(this).saveCityId(cityId);

		// Local data is cleared only after the new id has been saved.
		AppPreference.getInstance(this).remove_LocalData();
		checkForCityNo();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the database before launchApp() resets its name through dbHelper.
				ActiveAndroid.getDatabase().close();
				Functions.hideKeyboard(Preview_Class_Act.this, edt_cityName);
				launchApp();
			}
		});

	}

	/**
	 * Decide to display no field - as some of the Apps needs to show it.
	 */
	private void checkForCityNo() {
		// A case-insensitive comparison with one fixed id; every other id clears the flag.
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

		// Finishes any running MainActivity so that only the new one remains.
		if (MainActivity.mFragmentActivity != null) {
			MainActivity.mFragmentActivity.finish();
		}

        UILApplication.application.dbHelper.setDB_name(this);

		Intent startAppIntent = new Intent(this, MainActivity.class);
		// Forwards the incoming message and title extras to MainActivity.
		startAppIntent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
		startAppIntent.putExtra("title", getIntent() != null ? getIntent().getStringExtra("title") : "");

		startActivity(startAppIntent);
		finish();

	}

	/**
	 *  Listener for the listView, Item-Click which takes position, and goes into Next Activity
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition() reads the adapter's filtered list, so the text shown on the row
			// is what gets looked up.
			filterCity((String) parent.getItemAtPosition(position));
		}

	};

	/**
	 * mOrigionalValues holds every name and mObjects the filtered subset; getCount() and getItem()
	 * use mObjects only.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {

		private Filter mFilter;
		private List<String> mOrigionalValues = new ArrayList<String>();
		private List<String> mObjects = new ArrayList<String>();

		public CustomArrayAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * Adds to the full list only, so the name is shown after the next filter run.
		 */
		public void add(String object){

			mOrigionalValues.add(object);
			notifyDataSetChanged();
		}

		/**
		 * Resets both lists, so the adapter starts unfiltered.
		 */
		public void addAll(List<String> collection) {
			mOrigionalValues.clear();
			mOrigionalValues.addAll(collection);
			mObjects.clear();
			mObjects.addAll(collection);

			notifyDataSetChanged();  
		}

		public int getCount()
		{
			return mObjects.size();
		}

		public String getItem(int position)
		{
			return mObjects.get(position);
		}

		@Override
		public Filter getFilter() {
			if(mFilter == null){
				mFilter  = new CustomFilter();
			}
			return mFilter;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();  
		}

		private class CustomFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResult = new FilterResults();
				// Keeps names that contain the text, ignoring case; null or empty text restores a
				// copy of the full list.
				if (constraint != null && constraint.length() != 0){

					ArrayList<String> filtList = new ArrayList<String>();
					String filterableString ;
					for (int i = 0; i < mOrigionalValues.size(); i++) {
						filterableString = mOrigionalValues.get(i);
						if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())){
							filtList.add(filterableString);
						}
					}
					filterResult.values = filtList;
					filterResult.count = filtList.size();
				} else{
					ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
					filterResult.values = list;
					filterResult.count = list.size();
				}

				return  filterResult;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults filterResult) {

				// Called on the UI thread with the list that performFiltering() built on a worker
				// thread.
				mObjects = (List<String>) filterResult.values;
				notifyDataSetChanged();

			}
		}


	}
}
