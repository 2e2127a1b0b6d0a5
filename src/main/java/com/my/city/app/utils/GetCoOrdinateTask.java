package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Async task for geocoding an address (the first parameter) through the same geocoding service
 * as GetAddressTask. The result is the JSON response as a string (Functions.parseStreetLocation
 * reads it), or null if the request failed.
 */
public class GetCoOrdinateTask extends AsyncTask<String, Void, String> {

	private Context context;
	private boolean flag = false;
	private LoadingDialog dialog;

	/**
	 * @param flag whether a loading dialog is shown while the task runs
	 */
	public GetCoOrdinateTask(Context context, boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (flag) {
			try {
				dialog = new LoadingDialog(context);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = GetAddressTask.GOOGLE_GEOCODING_API_URL + "?sensor=false&address="
					+ URLEncoder.encode(params[0], "UTF-8");
			HttpParams httpParameters = new BasicHttpParams();
			// 30 s to connect and 30 s between reads, as for the reverse lookup.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse response = httpclient.execute(new HttpGet(url));
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					return out.toString("UTF-8");
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("GetCoOrdinateTask", "Geocoding failed: " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (flag && dialog != null) {
			dialog.hide();
		}
		super.onPostExecute(result);
	}
}
