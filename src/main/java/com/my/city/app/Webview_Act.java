/*
 * Shows a fixed customer-portal page in a full-screen WebView with JavaScript and zoom enabled. A
 * non-cancelable progress dialog covers each page load, and followed links load inside the same
 * view.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class Webview_Act extends Activity implements View.OnClickListener {

	private WebView webview;
	private ProgressDialog progressDialog;
	private TextView txt_titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must precede setContentView, because window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);

		webview = (WebView) findViewById(R.id.webview);
		txt_titlebar = (TextView) findViewById(R.id.txt_titlebar);
	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);


		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Starts at 100% scale, while overview mode and a wide viewport let the page lay out at
		// its own width.
		webview.setInitialScale(100);

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(false);
		
		webview.getSettings().setSupportZoom(true);
		
		
		 webview.setWebViewClient(new WebViewClient() {
	
			   @Override
			   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    progressDialog.show();
			    super.onPageStarted(view, url, favicon);
			   } 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		    public void onPageFinished(WebView view, String url) {
		    	progressDialog.dismiss();
		    	super.onPageFinished(view, url); }
		});
		
		webview.loadUrl("https://customer-portal.example");
	}

	@Override
	public void onClick(View v)
	{
	}


	/**
	 * Returns the display width as a percentage of 720; for example, 1080 px gives 1.5 × 100 =
	 * 150.
	 */
	private int getScale(){
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width)/new Double(720);
		val = val * 100d;
		return val.intValue();
	}
}
