/*
 * Shows a PDF from a web link inside the app. onCreate styles the title bar from Constants, fills
 * in the title from the intent and makes the back icon finish the activity. It then starts a
 * worker thread that runs downloadPDF. downloadPDF saves the file to the cache and hands the
 * result back to the UI thread. On success the file goes into pdfView and the spinner hides once
 * loading completes; on failure the spinner hides and a toast appears.
 */
package com.my.city.app;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a PDF link that Fragment_WebView handed over (extras "url" and "title"). The document is
 * downloaded to the cache directory off the UI thread, then shown in the PDF view.
 */
public class PDFActivity extends Activity {

	/**
	 * Both views are assigned in onCreate before the worker thread starts, so the runnables that
	 * downloadPDF posts back always find them set.
	 */
	private PDFView pdfView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_pdf);

		CustomTextView actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
		actionbar_tv_title.setText(getIntent().getStringExtra("title"));
		actionbar_tv_title.setTextColor(Constants.font_color);
		RelativeLayout topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
		topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		findViewById(R.id.linear).setVisibility(View.INVISIBLE);

		ImageView backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
		backBt.setImageResource(R.drawable.back);
		// MULTIPLY tints the back arrow with the same font colour as the title.
		backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pdfView = (PDFView) findViewById(R.id.pdfView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		final String url = getIntent().getStringExtra("url");
		// Android forbids network access on the main thread, so the download runs on its own plain
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadPDF(url);
			}
		}).start();
	}

	/**
	 * Runs on a background thread: saves the document, then shows it on the UI thread.
	 */
	private void downloadPDF(String downloadUrl) {
		try {
			// The name is fixed, so each download overwrites the PDF saved before it.
			final File file = new File(getCacheDir(), "document.pdf");
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// Each try/finally closes only its own resource, so a failure at any step still
			// releases what was opened: first the file, then the input stream, then the
			// connection.
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						// read returns -1 at the end of the stream, and only the bytes read are
						// written. For example, 10000 bytes arrive as 8192 and then 1808.
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} finally {
				urlConnection.disconnect();
			}
			// PDFView must be touched on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The user may have pressed back while the file was downloading; loading into
					// a closing activity is skipped.
					if (isFinishing()) {
						return;
					}
					pdfView.fromFile(file).onLoad(new OnLoadCompleteListener() {
						@Override
						public void loadComplete(int nbPages) {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}).load();
				}
			});
		} catch (final Exception e) {
			// Any failure ends here: a bad or missing url, an HTTP error status
			// (HttpURLConnection.getInputStream throws for 4xx/5xx) or an I/O error. The view is
			// left empty with a toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(PDFActivity.this, "Please try again later!", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
