/*
 * Shows one HTML tab as a WebView with an optional back, forward, stop and refresh toolbar. After
 * construction, setData stores the tab, maps its navigation type string to 0–3, and loads either a
 * URL or inline HTML. A URL either reuses a WebView cached in Fragment_WebView.webViewMap under
 * "id_menuId", or is loaded after a background content-type check picks between a direct load and
 * a PDF viewer. MyCustomWebViewClient handles every link click and updates the toolbar icons as
 * pages start and finish, and onDestroyView pauses the WebView.
 */
package com.my.city.app.common.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Constants.NavigationType;
import com.my.city.app.utils.Functions;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HtmlTabView  extends LinearLayout{
	private HtmlTab htmlTab;
	private WebView myWebView;
	private FrameLayout webViewContainer;
	private WebSettings webSettings;
	private LinearLayout webToolbar;
	private ImageView webBack,webForward,webStop,webRefresh,webClose;
	private MyCustomWebViewClient webViewClient;
	/**
	 * True only for inline HTML content; then link clicks leave the app for the browser unless the
	 * link ends with "#mycivic".
	 */
	private boolean shouldOpenExternalBrowser;
	private int position;
	private boolean isViewLoaded = false;
	/**
	 * Holds 0 to 3 as set by setNavigationType, and stays 0 when the tab's type matches none of
	 * the four names.
	 */
	private int navigationType = 0;
	/**
	 * Icon opacity for toolbar actions that are unavailable; alphaVisible is the opacity for
	 * available ones.
	 */
	private float alpha=0.5f;
	private float alphaVisible=1.0f;

	private RelativeLayout topbar_rl_bg;


	public HtmlTabView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// The layout must be inflated before initView, because each findViewById there searches
		// it.
		inflateLayout();
		initView();
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.webview, this);
	}

	private void initView() {

		topbar_rl_bg = (RelativeLayout) this.findViewById(R.id.topbar_rl_bg);
		webViewContainer = (FrameLayout) this.findViewById(R.id.frame_webViewContainer);

		topbar_rl_bg.setVisibility(View.GONE);

		myWebView = (WebView) this.findViewById(R.id.webView1);

		webSettings = myWebView.getSettings();
		myWebView.setBackgroundColor(Color.WHITE);
		// Padding is 10 density-independent pixels on each side, so with Global.density 2.0 each
		// side gets 20 pixels.
		myWebView.setPadding((int)(Global.density*10), (int)(Global.density*10), (int)(Global.density*10), (int)(Global.density*10));
		int margin = (int) this.getContext().getResources().getDimension(R.dimen.rating_bar);
		FrameLayout.LayoutParams webLayoutParams = (FrameLayout.LayoutParams) myWebView.getLayoutParams();
		webLayoutParams.setMargins(margin, margin, margin, margin);
		myWebView.setLayoutParams(webLayoutParams);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		myWebView.setWebChromeClient(new WebChromeClient());
		webViewClient = new MyCustomWebViewClient();
		myWebView.setWebViewClient(webViewClient);
		
		webToolbar = (LinearLayout) this.findViewById(R.id.ll_webToolBar);
		webBack = (ImageView) this.findViewById(R.id.webBack_iv);
		webForward = (ImageView) this.findViewById(R.id.webforward_iv);
		webStop = (ImageView) this.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) this.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) this.findViewById(R.id.webClose_iv);

	}

	public void setData(HtmlTab htmlTab,int position) {

		this.htmlTab = htmlTab;
		this.position = position;
		setNavigationType(htmlTab.getNavigation_type());	
		loadData();
	
	
	}
	private void loadData() {
		// Any value other than "yes" (case ignored) turns caching off; the same check later
		// decides whether the WebView is stored for reuse.
		if (htmlTab.getIs_cache().equalsIgnoreCase("yes")) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		}



		String url=htmlTab.getAndroid_url();
		// Key for the WebView cache; a tab with id 12 in menu 5 maps to "12_5".
		String mappingId=htmlTab.getId()+"_"+htmlTab.getMenu_id();

		if(!url.equalsIgnoreCase("")) {
			// Reuse a cached WebView for this tab if one exists
			if(Fragment_WebView.webViewMap.size()>0 && Fragment_WebView.webViewMap.get(mappingId)!=null)
			{
				// The cached WebView replaces this view's own; it is removed from slot 0 of its
				// current parent before being added here, since a view can have only one parent.
				webViewContainer.removeAllViewsInLayout();
				myWebView=null;
				myWebView= Fragment_WebView.webViewMap.get(mappingId);
				((FrameLayout)myWebView.getParent()).removeViewAt(0);
				webViewContainer.addView( myWebView);
				myWebView.onResume();
				webToolbar.setVisibility(View.VISIBLE);
			}
			else {
				if (!url.trim().startsWith("http://")
						&& !url.trim().startsWith("https://")) {
					url = "http://" + url;

				}
				new AsyncTask<String, Void, String>() {
					// Shadows the outer url and holds the trimmed URL passed to execute, so
					// onPostExecute loads the same string that was checked.
					String url;
                    @Override
                    protected void onPreExecute() {
                    	MainActivity.showProgressDialog();
                    }
                    
					@Override
					protected String doInBackground(String... params) {
						url=params[0];
						// Runs off the main thread because getMimeType opens a network connection.
						return getMimeType(url);
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						MainActivity.dismissProgressDialog();
						// PDFs are shown through the Google Docs viewer
						if (result != null && result.contains("pdf")) {
							myWebView.loadUrl("https://docs.google.com/viewer?url="+ url);
							shouldOpenExternalBrowser = false;
							webToolbar.setVisibility(View.VISIBLE);
						} else {
							myWebView.loadUrl(url.trim());
							shouldOpenExternalBrowser = false;
							webToolbar.setVisibility(View.VISIBLE);
						}
						
						// The toolbar is set up again here because the page only starts loading
						// now, after the synchronous setup at the end of loadData.
						if(navigationType >= 0)
							initToolBar();
					}
				}.execute(url.trim());
				// The WebView is stored as soon as the type check starts, so a later setData with
				// the same key reuses it even while its page is still loading.
				if (htmlTab.getIs_cache().equalsIgnoreCase("yes"))
					Fragment_WebView.webViewMap.put(mappingId,myWebView);
			}

		} else {
			String content;
			// Content with an iframe on API 21 or later passes true to getHtmlData, and all other
			// content passes false.
			if (htmlTab.getHtml().toString().toLowerCase()
					.contains("iframe") && Build.VERSION.SDK_INT >= 21) {

				content = Functions.getHtmlData(htmlTab
						.getHtml().toString(), true);
			} else {
				content = Functions.getHtmlData(htmlTab
						.getHtml().toString(), false);
			}
			// A null base URL loads the markup without an origin, and the toolbar is hidden
			// because there is no page history to move through.
			myWebView.loadDataWithBaseURL(null, content, "text/html",
					"UTF-8", null);
			webToolbar.setVisibility(View.GONE);
			shouldOpenExternalBrowser = true;
		}
		
		if(navigationType >= 0)
			initToolBar();
	}
	/**
	 * Returns the Content-Type header, which is null when the server sends none and the empty
	 * string when opening the connection throws; an HTTP connection is disconnected in both cases.
	 */
	public static String getMimeType(String url) {
		String contentType ="";
		URLConnection uc = null;
		try {
			URL u = new URL(url);
			uc = u.openConnection();
			contentType = uc.getContentType();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
		}
		return contentType;
	} 

	private class MyCustomWebViewClient extends WebViewClient {
		
		public MyCustomWebViewClient() {
			
		}
		
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {     	 
            super.onPageStarted(view, url, favicon);
            MainActivity.showProgressDialog();
            // Reads the global Constants.navigationType, not this view's field; in refresh mode
            // the dimmed back, forward and stop icons set by initToolBar are left as they are.
            if(Constants.navigationType != NavigationType.REFRESH.ordinal()){
                setBackward();
                setForward();
                setStop(true);
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MainActivity.dismissProgressDialog();
            
            if(Constants.navigationType != NavigationType.REFRESH.ordinal()){
                setBackward();
                setForward();
                setStop(false);
            }
        }
        
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never navigates on its own; this
			// method decides each case.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Functions.showToast(getContext(), "No application available to handle action");
				}
				// The page is reloaded after a tel: or mailto: link is handed to another app.
				view.reload();
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(url);
				intent.setData(data);
				PackageManager packageManager = getContext()
						.getPackageManager();
				if (intent.resolveActivity(packageManager) != null) {
					getContext().startActivity(intent);
				} else {
					Toast.makeText(getContext(),
							"No application available to handle action",
							Toast.LENGTH_LONG).show();
				}
				view.reload();
			} else if (shouldOpenExternalBrowser && !url.endsWith("#mycivic")) {
				// The cast requires this view to have been created with an Activity context.
				Functions.openWebURL((Activity) getContext(), url, false);
			} else {
				// Any other link loads in this WebView, and the progress dialog stays up until
				// onPageFinished dismisses it.
				MainActivity.showProgressDialog();
				view.loadUrl(url);
			}
			return true;
		}

    }
	private void setNavigationType(String typeOnResponse) {
	    // Matching ignores case, so "Refresh" and "REFRESH" both give 2; an unmatched string
	    // leaves the previous value.
	    if(typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.NONE.toString().toLowerCase()))
	    {
	        navigationType = 0;
	    }else if(typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.COMPLETE.toString().toLowerCase()))
	    {
	        navigationType = 1;
	    }else if(typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.REFRESH.toString().toLowerCase()))
	    {
	        navigationType = 2;
	    }else if(typeOnResponse.toLowerCase().equalsIgnoreCase(NavigationType.FULL_SCREEN.toString().toLowerCase()))
	    {
	        navigationType = 3;
	    }
	}

	private void initToolBar() {
	    
	    // Each setter reattaches its click listener and sets the icon opacity from the WebView's
	    // current history; the mode checks below then override these settings.
	    setBackward();
	    setForward();
	    setRefresh();
	    setStop(true);
	    if(navigationType == NavigationType.FULL_SCREEN.ordinal()){

	    }
	    // In refresh mode only the refresh button stays usable.
	    if(navigationType == NavigationType.REFRESH.ordinal()){
            webBack.setEnabled(false);
            webForward.setEnabled(false);
            webStop.setEnabled(false);
            webBack.setAlpha(alpha);
            webForward.setAlpha(alpha);
            webStop.setAlpha(alpha);
        }
	    webToolbar.setBackgroundColor(Constants.topBar_Color);
        // Hiding the toolbar here overrides the VISIBLE that loadData sets for URL tabs.
        if(navigationType == NavigationType.NONE.ordinal()){
            webToolbar.setVisibility(View.GONE);
        }
	    
	}


	private void setForward() {
		if(webForward!=null){
			// Forward is dimmed when there is no forward history, but its listener is still
			// attached.
			if(myWebView.canGoForward())
	        {
	            webForward.setAlpha(alphaVisible);
	        }else{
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
		if(webBack!=null){
			// Back is dimmed when there is no back history, and its listener is still attached.
			if(myWebView.canGoBack())
	        {
	            webBack.setAlpha(alphaVisible);
	        }else{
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
	
    private void setRefresh() {
        if(webRefresh!=null){
            webRefresh.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    myWebView.reload();
                }
            });
        }
    }
    private void setStop(boolean canStop) {
        if(webStop!=null){
            // canStop is true while a page is loading and false once it finishes.
            if(canStop)
            {
                webStop.setAlpha(alphaVisible);
            }else{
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
    public void onDestroyView() {
    	// Pauses whichever WebView is current, which may be a cached one shared through
    	// webViewMap; the progress dialog is dismissed in case a load is still running.
    	myWebView.onPause();
		webViewClient = null;
		 MainActivity.dismissProgressDialog();
	}
}
