/*
 * Shows either a web page or an HTML snippet in a WebView screen with a colored top bar and a
 * bottom navigation toolbar. onCreate reads the intent extras and sends .pdf URLs on to
 * PDFActivity. Otherwise it loads the inline HTML through Functions.getHtmlData, reattaches a
 * WebView cached by URL in the static webViewMap, or loads the URL fresh. The inner WebViewClient
 * shows and hides the progress dialog, refreshes the toolbar button states, and routes tel:,
 * mailto: and other links. The back key, the top-bar back button and the toolbar close button each
 * either raise an AlertDialogManager or finish. onDestroy resets the shared Constants flags.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AlertDialogManager.AlertListener;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Constants.NavigationType;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.util.HashMap;

/**
 * The activity is its own click listener for the top-bar back button, and the AlertListener that
 * receives the confirmation dialog's result.
 */
public class Fragment_WebView extends Activity implements OnClickListener, AlertListener {

	private String url = "";
	private String originalURL = "";
	private String dataToLoad = "";
	private String title = "WEBSITE";
	/**
	 * Stays true unless the "allowcustombar" extra is negative; either this or a non-negative
	 * navigationType makes onCreate call initToolBar.
	 */
	boolean allowCustomBottomBar = true;
	/**
	 * Dimmed alpha for buttons shown as unavailable; alphaVisible is the full-opacity counterpart.
	 */
	private float alpha = 0.5f;
	private float alphaVisible = 1.0f;

	private MyCustomWebViewClient myCustomWebViewClient;
	/**
	 * Static, so it outlives each activity instance; it is keyed by URL and filled only when
	 * Constants.navigationCatch is true, letting a later visit reattach the same WebView without
	 * reloading.
	 */
	public static HashMap<String, WebView> webViewMap = new HashMap<String, WebView>();

	public ProgressDialog mDialog;
	private WebView myWebView;
	private FrameLayout webViewContainer;
	/**
	 * True only for inline HTML content, where ordinary link taps are handed to
	 * Functions.openWebURL instead of loading in place.
	 */
	private boolean shouldOpenExternalBrowser;

	private CustomTextView actionbar_tv_title;
	private ImageView backBt;
	private RelativeLayout topbar_rl_bg;
	
	private LinearLayout menuOpener;
	private MyCustomWebViewClient webViewClient;
	private ImageView webForward;
	private ImageView webBack;
	private ImageView webStop;
	private ImageView webRefresh;
	private ImageView webClose;
	private LinearLayout webToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		// Marks the web screen as active; onDestroy sets it back to false.
		Constants.isWebActivity_Called = true;
		url = getIntent().getExtras().getString("param_URL");
		originalURL = url;
		// Falls back to "WEBSITE" when no TITLE extra is supplied.
		title = getIntent().getExtras().getString("TITLE",title);
		
		if(getIntent().getExtras().containsKey("param_DATA")) {
		 dataToLoad = getIntent().getExtras().getString("param_DATA");
		}
		if (getIntent().getExtras() != null) {
			// The default of 0 keeps the custom bar; only a negative value turns it off.
			int customBar = getIntent().getExtras().getInt("allowcustombar", 0);
			if (customBar < 0) {
				allowCustomBottomBar = false;
			}
		}
		System.out.println("allowCustomBottomBar == "+ allowCustomBottomBar);
		actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
		actionbar_tv_title.setText(title);
		actionbar_tv_title.setTextColor(Constants.font_color);
		topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
		topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		// In full-screen navigation the top bar is hidden, and initToolBar shows the close button
		// in its place.
		if (Constants.navigationType == NavigationType.FULL_SCREEN.ordinal()) {
			topbar_rl_bg.setVisibility(View.GONE);
		}
		
		backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
		backBt.setImageResource(R.drawable.back);
		backBt.setVisibility(View.VISIBLE);
		backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		backBt.setOnClickListener(this);
		menuOpener = (LinearLayout) findViewById(R.id.linear);
		menuOpener.setVisibility(View.INVISIBLE);
		
		myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.setBackgroundColor(Color.WHITE);
		// Padding of 10 density units per side, e.g. 20 pixels when Global.density is 2.0.
		myWebView.setPadding((int)(10*Global.density), (int)(10*Global.density), (int)(10*Global.density), (int)(10*Global.density));
		
		int marginvalue = (int) getResources().getDimension(R.dimen.rating_bar);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myWebView.getLayoutParams();
		myWebView.setLayoutParams(params);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		myWebView.setWebChromeClient(new WebChromeClient());
		webViewClient = new MyCustomWebViewClient();
		myWebView.setWebViewClient(webViewClient);
		
		webViewContainer = (FrameLayout) findViewById(R.id.frame_webViewContainer);
		webToolbar = (LinearLayout) findViewById(R.id.ll_webToolBar);
		webToolbar.setVisibility(View.VISIBLE);
		webBack = (ImageView) findViewById(R.id.webBack_iv);
		webForward = (ImageView) findViewById(R.id.webforward_iv);
		webStop = (ImageView) findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) findViewById(R.id.webClose_iv);
		
		

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A .pdf URL is handed to PDFActivity with its url and title. finish() does not end
		// onCreate, so the remaining setup below still runs.
		if (url != null && url.trim().endsWith(".pdf")) {
			Intent intent = new Intent(Fragment_WebView.this, PDFActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
			finish();
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The same flag that picks normal caching over no caching also decides whether the WebView
		// is stored in webViewMap.
		if (Constants.navigationCatch) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webSettings.setDomStorageEnabled(true);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(true);
		myCustomWebViewClient = new MyCustomWebViewClient();
		myWebView.setWebViewClient(myCustomWebViewClient);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// An empty url means the content comes from the param_DATA extra instead.
		if (url.equalsIgnoreCase("")) {
			myCustomWebViewClient = new MyCustomWebViewClient();
			String data;
			// The flag given to getHtmlData is true only when the snippet contains "iframe" in any
			// letter case and the device runs Lollipop or later.
			if (dataToLoad.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				data = Functions.getHtmlData(dataToLoad, true);
			} else {
				data = Functions.getHtmlData(dataToLoad, false);
			}

			// There is no history to navigate for a data load, so the toolbar is hidden.
			myWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
			webToolbar.setVisibility(View.GONE);
			shouldOpenExternalBrowser = true;
		} else {
			shouldOpenExternalBrowser = false;
			// On a cache hit, the freshly inflated WebView is dropped. The cached one is removed
			// from its old FrameLayout parent as that parent's first child, then added to this
			// container.
			if (webViewMap.size() > 0 && webViewMap.get(url) != null) {
				// Reuse the cached WebView for this URL instead of loading it again
				webViewContainer.removeAllViewsInLayout();
				myWebView = null;
				myWebView = webViewMap.get(url);
				myWebView.setWebViewClient(myCustomWebViewClient);
				((FrameLayout) myWebView.getParent()).removeViewAt(0);
				webViewContainer.addView(myWebView);
				webToolbar.setVisibility(View.VISIBLE);
				// Resumes the cached view, which the earlier instance's onDestroy paused.
				myWebView.onResume();
			} else {
				myCustomWebViewClient = new MyCustomWebViewClient();
				myWebView.loadUrl(url);
				webToolbar.setVisibility(View.VISIBLE);
				shouldOpenExternalBrowser = false;
				if (Constants.navigationCatch) {
					// The WebView is stored under the original URL so that reopening the same URL
					// reuses it.
					webViewMap.put(url, myWebView);
				}
			}
			// Pinch zoom is enabled with the on-screen zoom buttons hidden; this applies to URL
			// pages only.
			myWebView.getSettings().setBuiltInZoomControls(true);
			myWebView.getSettings().setDisplayZoomControls(false);
		}
		
		
		// onDestroy resets navigationType to -1, so only a value set since then, or an allowed
		// custom bar, brings up the toolbar.
		if (Constants.navigationType >= 0 || allowCustomBottomBar) {
			initToolBar();
		}
		
		System.out.println("Navigation type is " + Constants.navigationType);
	}

 

	@Override
	public void onClick(View v) {
		// Only the top-bar back button is handled here; the toolbar buttons get their own
		// listeners.
		if (v == backBt) {
			// With showAlert on, closing waits for the dialog, whose choice arrives in
			// onAlertClick.
			if (Constants.showAlert) {
				AlertDialogManager alert = new AlertDialogManager(Fragment_WebView.this, false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), Fragment_WebView.this);
				alert.show();
			} else {
				finish();
			}
		}
	}



	/**
	 * Tints the toolbar buttons with the font color and sets their first state. FULL_SCREEN adds
	 * the close button. REFRESH leaves only refresh usable. NONE hides the toolbar.
	 */
	private void initToolBar() {

		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);

		setBackward();
		setForward();
		setRefresh();
		setStop(true);
		if (Constants.navigationType == NavigationType.FULL_SCREEN.ordinal()) {
			setClose();
		}
		// These stay disabled, because the page callbacks skip their updates for REFRESH.
		if (Constants.navigationType == NavigationType.REFRESH.ordinal()) {
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);
			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}
		if (Constants.navigationType == NavigationType.NONE.ordinal()) {
			webToolbar.setVisibility(View.GONE);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);

	}

	private void setForward() {
		if (webForward != null) {
			// Forward is dimmed when there is no forward history. The listener is set again on
			// each call, replacing the previous one.
			if (myWebView.canGoForward()) {
				webForward.setAlpha(alphaVisible);
			} else {
				webForward.setAlpha(alpha);
			}
			webForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myWebView.goForward();
				}
			});
		}

	}

	private void setBackward() {
		if (webBack != null) {
			if (myWebView.canGoBack()) {
				webBack.setAlpha(alphaVisible);
			} else {
				webBack.setAlpha(alpha);
			}
			webBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myWebView.goBack();
				}
			});

		}

	}

	/**
	 * Refresh is never dimmed or disabled by this code.
	 */
	private void setRefresh() {
		if (webRefresh != null) {
			webRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myWebView.reload();
				}
			});
		}

	}

	private void setClose() {
		if (webClose != null) {
			webClose.setVisibility(View.VISIBLE);
			webClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constants.showAlert) {
						AlertDialogManager alert = new AlertDialogManager(Fragment_WebView.this, false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), Fragment_WebView.this);
						alert.show();
					} else {
						finish();
					}
				}
			});
		}

	}

	/**
	 * The button is at full alpha while a page loads and dimmed after it finishes; its click
	 * handler is attached either way.
	 */
	private void setStop(boolean stop) {
		if (webStop != null) {
			if (stop) {
				webStop.setAlpha(alphaVisible);
			} else {
				webStop.setAlpha(alpha);
			}
			webStop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myWebView.stopLoading();
				}
			});
		}

	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A handled back press returns true, so the default back behavior never runs and the key
		// does not step through the WebView history.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (Constants.showAlert) {
					AlertDialogManager alert = new AlertDialogManager(Fragment_WebView.this, false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg), getString(R.string.alert_close), getString(R.string.alert_cancel), Fragment_WebView.this);
					alert.show();
				} else {
					finish();
				}
				return true;

			default:
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onAlertClick(int ButtonId) {

		switch (ButtonId) {
		// Only button id -1 finishes the screen; any other id leaves it open.
		case -1:
			finish();
			break;
		}
	}

 

	@Override
	protected void onDestroy() {
		// The WebView is only paused, since it may live on in webViewMap for a later reuse.
		myWebView.onPause();
		myCustomWebViewClient = null;
		dismissProgressDialog();
		Constants.isWebActivity_Called = false;
		// Restores the shared defaults for the next opening: caching on, navigation type -1 and no
		// close alert.
		Constants.navigationCatch = true;
		Constants.navigationType = -1;
		Constants.showAlert = false;
		super.onDestroy();
	}

	public void showProgressDialog() {
		// Skips showing once the activity is destroyed. setContentView after show() swaps the
		// default progress layout for loader_dialog.
		if (!isDestroyed()) {
			if (null != mDialog && !mDialog.isShowing()) {
				mDialog.show();
				mDialog.setContentView(R.layout.loader_dialog);
			}
		}
	}

	public void dismissProgressDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void openExternalBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	private class MyCustomWebViewClient extends WebViewClient {

		public MyCustomWebViewClient() {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressDialog();
			// For REFRESH navigation the buttons keep the disabled state set in initToolBar.
			if (Constants.navigationType != NavigationType.REFRESH.ordinal()) {
				setBackward();
				setForward();
				setStop(true);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressDialog();
			if (Constants.navigationType != NavigationType.REFRESH.ordinal()) {
				setBackward();
				setForward();
				setStop(false);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("override url ", url);
			// tel: links open the dialer, with a toast if nothing can handle them. The current
			// page is then reloaded.
			if (url.startsWith("tel:")) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(callIntent);
				} catch (ActivityNotFoundException e) {
					Functions.showToast(Fragment_WebView.this, "No application available to handle action");
				}
				view.reload();

			} else if (url.startsWith("mailto:")) {
				Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				PackageManager packageManager = getPackageManager();
				// resolveActivity checks up front that an app can take the mailto: link, unlike
				// the tel: branch, which catches ActivityNotFoundException instead.
				if (emailIntent.resolveActivity(packageManager) != null) { 
					startActivity(emailIntent);
				} else {
					Toast.makeText(Fragment_WebView.this, "No application available to handle action", Toast.LENGTH_LONG).show();
				}

				view.reload();
			} else {
				// In inline-HTML mode, links leave through openWebURL unless they end with
				// "#mycivic"; those, like every link in URL mode, load in this view with the
				// progress dialog shown.
				if (shouldOpenExternalBrowser && !url.endsWith("#mycivic")) {
					Functions.openWebURL(Fragment_WebView.this, url, false);
				} else {
					showProgressDialog();
					view.loadUrl(url);
				}
			}
			// Always returns true, so the WebView never follows a link on its own; each branch
			// above has already handled it.
			return true;
		}
 
	}
}
