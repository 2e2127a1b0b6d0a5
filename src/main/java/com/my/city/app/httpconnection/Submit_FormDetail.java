/*
 * Runs one multipart POST off the main thread, building a fresh client for each task and shutting
 * its connections down when done. The constructor fixes the URL, the part name, the JSON and the
 * optional zip; the execute arguments are not read. Failures are logged and leave the result
 * empty.
 */
package com.my.city.app.httpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a form as multipart/form-data: the JSON text in a part named by the key, and the zip
 * file, when given and present, in the part "file_zip". The response, from its first '{' on, or
 * "" on any failure, goes to onPostExecute.
 */
public class Submit_FormDetail extends AsyncTask<String, Void, String> {

	private final String mUrl;
	private final String key;
	private final JSONObject jsonObject;
	private final File zipFile;

	public Submit_FormDetail(String url, String key, JSONObject jsonObject) {
		this(url, key, jsonObject, null);
	}

	public Submit_FormDetail(String url, String key, JSONObject jsonObject, File zipFile) {
		this.mUrl = url;
		this.key = key;
		this.jsonObject = jsonObject;
		this.zipFile = zipFile;
	}

	@Override
	protected String doInBackground(String... params) {
		String responseResult = "";
		HttpClient httpClient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 60 s to connect and 60 s between reads, as for the other requests.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
			// Only the parameters of this client are carried over. The returned client has its own
			// pooling manager, with http on port 80 and https on port 443.
			httpClient = ExSSLSocketFactory.getHttpsClient(new DefaultHttpClient(httpParameters));

			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart(key, new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));
			// A zip path that does not exist is skipped silently, so the form goes out with the
			// JSON part alone.
			if (zipFile != null && zipFile.exists()) {
				entity.addPart("file_zip", new FileBody(zipFile));
			}
			HttpPost postReq = new HttpPost(mUrl);
			postReq.setEntity(entity);
			HttpResponse response = httpClient.execute(postReq);
			responseResult = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("Submit_FormDetail", "Request failed: " + e.getMessage());
		} finally {
			// Shuts down the pooled connections of the client that sent the request, whether the
			// request succeeded or threw.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Text before the first '{' is cut off: "OK{"a":1}" has it at index 2 and becomes
		// "{"a":1}". With '{' at index 0, or with no '{' at all (-1), the text is returned
		// unchanged, and "" stays "".
		int curlyIndx = responseResult.indexOf("{");
		if (curlyIndx > 0) {
			responseResult = responseResult.substring(curlyIndx);
		}
		return responseResult;
	}
}
