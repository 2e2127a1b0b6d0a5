/*
 * Builds configured WebViews and opens URLs outside the app. createWebView returns a white, padded
 * WebView with JavaScript on. Its client dials tel: links, opens mailto: links and hands every
 * other URL to the caller's WebViewURLLoadCallback. It also shows and dismisses MainActivity's
 * progress dialog around page loads.
 */
package com.my.city.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.circularlist.Global;

public class UIModule {

	public static WebView createWebView(final FragmentActivity activity, final boolean isShowLoading, final WebViewURLLoadCallback webViewClient) {
		final WebView city_hall_web = new WebView(activity);
		LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		city_hall_web.setBackgroundColor(Color.WHITE);
		// Padding is 10 dp converted by hand, e.g. density 2.0 gives 20 px on each side.
		city_hall_web.setPadding((int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10));
		int webViewMargin = (int) activity.getResources().getDimension(R.dimen.rating_bar);
		webLayoutParams.setMargins(webViewMargin, webViewMargin, webViewMargin, webViewMargin);
		city_hall_web.setLayoutParams(webLayoutParams);
		city_hall_web.getSettings().setJavaScriptEnabled(true);
		city_hall_web.getSettings().setPluginState(WebSettings.PluginState.ON);
		city_hall_web.setWebChromeClient(new WebChromeClient());
		// This shouldOverrideUrlLoading replaces MyWebViewClient's own and never calls it, so the
		// #mycivic handling does not apply here.
		city_hall_web.setWebViewClient(new MyWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is shown only when asked for, but onPageFinished dismisses it on
				// every load.
				if (isShowLoading)
					MainActivity.showProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "No application available to handle action", Toast.LENGTH_LONG).show();
					}
					// The page is reloaded after a tel: or mailto: link, and returning true stops
					// the WebView from loading the link itself.
					view.reload();
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					PackageManager manager = activity.getPackageManager();
					// Checked before starting, so a device with no mail app shows a toast instead
					// of throwing.
					if (i.resolveActivity(manager) != null)
						activity.startActivity(i);
					else
						Toast.makeText(activity, "No application available to handle action", Toast.LENGTH_LONG).show();

					view.reload();
					return true;
				} else {
					// The callback's return value decides: true means it handled the URL, false
					// lets the WebView load it.
					return webViewClient.urlRequest(city_hall_web, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MainActivity.dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});

		return city_hall_web;
	}

	public static void openExtrnalWebView(final FragmentActivity activity, final String url) {
		try {
			// Any failure here, such as no app able to open the URL, is swallowed.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		} catch (Exception e) {

		}
	}

	public interface WebViewURLLoadCallback {
		public boolean urlRequest(WebView view, String url);
	}
}
