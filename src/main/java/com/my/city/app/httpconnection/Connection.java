/*
 * Sends a multipart POST on a background thread and returns the response body as text. Callers
 * pass the URL and a MultipartEntity of form fields, optionally with a file. When that file
 * exists, its bytes are appended to the same entity under zip_key, which defaults to "file_zip",
 * before sending. On any exception the result is an empty string; otherwise any text before the
 * first '{' is cut off. OpinionComment_Fr subclasses it anonymously and overrides onPostExecute to
 * read the result on the UI thread.
 */
package com.my.city.app.httpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Posts the multipart parameters (and an optional file) to the URL and
 * returns the response as a String, starting at the first '{'.
 */
public class Connection extends AsyncTask<String, Void, String> {
    /**
     * Same object the caller passed in, so the file part added in doInBackground lands on the
     * caller's entity too.
     */
    private MultipartEntity parameters;
    private File file;
    private String mUrl = "";

    /**
     * Form field name for the file part; only the four-argument constructor changes it.
     */
    private String zip_key = "file_zip";

    public Connection(String url, MultipartEntity parameters) {

        this.mUrl = url;
        this.parameters = parameters;
    }

    public Connection(String url, MultipartEntity parameters, File file) {

        this.mUrl = url;
        this.parameters = parameters;
        this.file = file;
    }

    public Connection(String url, MultipartEntity parameters, String zip_key, File file) {

        this.mUrl = url;
        this.parameters = parameters;
        this.file = file;
        this.zip_key = zip_key;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts empty so every caught failure returns "" rather than null.
        String responseResult = "";
        HttpClient httpClient = null;
        HttpContext localContext = null;
        HttpPost postReq = null;
        HttpResponse response = null;

        try {
            int timeoutConnection = 60000;
            int timeoutSocket = 60000;
            HttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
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


            // A null or non-existent file is skipped without error, and only the form fields are
            // sent.
            if(file != null&&file.exists())
            {
                FileInputStream in =new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Reads the whole file into memory in 1 KB chunks because ByteArrayBody needs the
                // full byte array; the inner finally closes the stream even if a read throws.
                byte[] buf = new byte[1024];
                int n;
                try {
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                byte[] photoBytes = bos.toByteArray();
                ByteArrayBody bab = new ByteArrayBody(photoBytes, file.getName());
                // Added before the content length is measured below, so the file part is included
                // in that length.
                parameters.addPart(zip_key, bab);
            }


                ByteArrayOutputStream baos = new ByteArrayOutputStream(
                        (int) parameters.getContentLength());
                parameters.writeTo(baos);
                String reqStr = new String(baos.toByteArray());
                postReq.setEntity(parameters);
                response = httpClient.execute(postReq, localContext);


            // If execute threw, this line is skipped and responseResult stays empty.
            responseResult = EntityUtils.toString(response.getEntity());

        }

        catch (Exception e) {
            Log.e("Connection", "Error during post", e);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        Log.e("HTTP_Connected to ", "Got Response:");

        // Drops any leading text before the JSON, e.g. a body of "OK{"a":1}" becomes "{"a":1}".
        // Bodies of length 0 or 1, or without '{', are returned unchanged.
        if (responseResult.length() > 1 && responseResult.contains("{")) {
            int curlyIndx = responseResult.indexOf("{");
            responseResult = responseResult.substring(curlyIndx);
        }

        return responseResult;
    }

}
