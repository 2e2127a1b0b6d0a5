/*
 * Runs one HTTP POST off the UI thread. The constructor stores the target URL and a prepared
 * string body. doInBackground builds a client with 60-second connect and read timeouts, sends the
 * body with a JSON Accept header and returns the response body as text. Any exception is logged
 * and yields an empty string. The client's connection manager is shut down after each attempt, so
 * each task instance makes one request with its own client.
 */
package com.my.city.app.httpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Posts the given entity to the URL and returns the response as a String.
 */
public class CommonHttpRequest extends AsyncTask<String, Void, String> {

	StringEntity mEntity;
	String mUrl;
	public CommonHttpRequest(String url,StringEntity entity) {
		this.mEntity = entity;
		this.mUrl=url;
	}

	/**
	 * The varargs passed to execute are ignored; the URL and body come only from the constructor.
	 */
	protected String doInBackground(String... prms) {

		// Starts empty so every caught failure returns "" rather than null.
		String responseResult = "";

		HttpClient httpClient=null;
		BasicHttpContext localContext =null;
		HttpPost postReq =null;
		HttpResponse response =null;

		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			 httpClient = new DefaultHttpClient(httpParameters);
			 // The client built from the timeout parameters is replaced by whatever getHttpsClient
			 // returns, and that returned client is the one executed and later shut down.
			 httpClient = ExSSLSocketFactory.getHttpsClient(httpClient);

			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

			// Execute HTTP Post Request

			localContext = new BasicHttpContext();
			postReq = new HttpPost(mUrl);
			postReq.setHeader("Accept", "application/json");
			postReq.setEntity(mEntity);
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int) mEntity.getContentLength());
			mEntity.writeTo(baos);
		    String reqStr = new String(baos.toByteArray());

			response = httpClient.execute(postReq,localContext);

			responseResult = EntityUtils.toString(response.getEntity());

		} catch (ClientProtocolException e) {
			Log.e("CommonHttpRequest", "HTTP protocol error during post", e);
		} catch (IOException e) {
			Log.e("CommonHttpRequest", "I/O error during post", e);
		}
		catch (Exception e) {
			Log.e("CommonHttpRequest", "Error during post", e);
		} finally {
			// Runs on success and failure alike; the client is null only when the exception came
			// before a client was assigned.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseResult;
	}
}
