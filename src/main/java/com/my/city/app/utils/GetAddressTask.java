package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task for reverse geocoding a LatLng
 */
public class GetAddressTask extends AsyncTask<Object, Void, String> {

	private Context context;
	Object objs;

	private boolean flag = false;
	public static final String GOOGLE_GEOCODING_API_URL = "http://maps.googleapis.com/maps/api/geocode/json";
	private LoadingDialog Dialog;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param flag whether a loading dialog is shown while the task runs
	 */
	public GetAddressTask(Context context,Boolean flag) {
		this.context = context;
		// The Boolean is auto-unboxed here, so passing null throws NullPointerException.
		this.flag =  flag;
	}

	/**
	 * Shows the loading dialog when requested.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// onPostExecute hides the dialog under the same flag, so both checks must stay in step.
		if(flag){
			try{
				// The constructor already shows the dialog
				Dialog=new LoadingDialog(context);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Queries the geocoding service for the given LatLng.
	 * 
	 * @return The JSON response as a string, or null if the request failed
	 * @params params A LatLng as first element
	 */
	@Override
	protected String doInBackground(Object... params) {
		// params[0] must be a LatLng. The cast sits outside the try, so any other type fails the
		// task instead of returning null.
		objs = params[0];
		LatLng latlong = (LatLng) params[0];

		StringBuilder b = new StringBuilder();
		b.append(GOOGLE_GEOCODING_API_URL);
		// Coordinates are appended as Java doubles, e.g. 51.5 and -0.12 give
		// "...json?sensor=false&region=GB&latlng=51.5,-0.12".
		b.append("?sensor=false&region=GB&latlng=");
		b.append(latlong.latitude);
		b.append(',');
		b.append(latlong.longitude);

		HttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Both values are in milliseconds: 30 s to connect and 30 s between reads.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient
					.execute(new HttpGet(b.toString()));
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 falls through to return null.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				// Get the response entity and build a result string from it
				JSONObject res;
				try {
					// A body that is not a JSON object returns null. Valid bodies come back
					// re-serialized, not as the raw bytes.
					res = new JSONObject(out.toString());
					return res.toString();
				} catch (JSONException e) {					
				}
			}
		} catch (Exception e) {
			Log.e("Exception in geocoding getting address", "");
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Turn off the progress bar
		if(flag && Dialog != null){
			Dialog.hide();
		}
		super.onPostExecute(result);

	}
}
