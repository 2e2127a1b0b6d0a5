/*
 * Shows one city hall entry out of the list of entries that share a parent id, and the prev/next
 * arrows step through that list. onCreateView reads the fragment arguments, loads the list from
 * the local database and finds the index of the requested id. It then binds the views in
 * initCompnent and fills them in setData. setData rebuilds the WebView for each entry and picks
 * one of three ways to show it: load a URL, stream a PDF on a background thread through
 * PDFDownloadTask and downloadPDF, or render the HTML description. The shouldOpenExternalBrowser
 * flag set in setData decides where link taps go. Lifecycle callbacks pass pause and resume on to
 * the current WebView and destroy it with the view.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UIModule;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Acts as the click listener for the prev/next arrows. currID and cityHall always refer to the
 * entry on screen, and setData must run after each change of currID.
 */
public class CityHallDetailFragment extends Fragment implements OnClickListener {
	private String city_hall_name;
	private String city_hall_id;
	private String cityhall_parent_id;
	private WebView city_hall_web;
	/**
	 * Shared library singleton; it is initialised again with a default configuration in every
	 * onCreateView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView img_proile, img_fb, img_tw, img_linkedin, img_insta;
	private CustomTextView txt_profile_name, txt_profile_designation, city_hall_tv_call, city_hall_tv_website,
			city_hall_email;
	private ImageView city_hall_iv_prev, city_hall_iv_next;
	private View v;
	private RelativeLayout rl_place_rl_withImage, cityhallMainContainer, pdfLayout;
	private LinearLayout llContainer;
	private CityHall cityHall;
	private List<CityHall> cityHallArray;
	/**
	 * Index into cityHallArray of the entry on screen. It stays -1 when the requested id is not in
	 * the list.
	 */
	private int currID = -1;
	private LinearLayout ll_city_hall_social, webToolbar, ll_noResult;
	private ScrollView scrollView;
	PDFView pdfView;
	String pdfUrl = "";
	ProgressBar progressBar;
	View bottomBarView;
	/**
	 * hasHolder makes the placeholder display options get built only once.
	 * shouldOpenExternalBrowser is true for HTML content, so that taps on its links leave the app,
	 * and false for URL content, which stays inside the WebView.
	 */
	private boolean hasHolder = false, shouldOpenExternalBrowser;
	private ImageView webBack, webForward, webStop, webRefresh, webClose;
	/**
	 * Icon opacity: 0.5 marks a toolbar action as unavailable and 1.0 as available.
	 */
	private float alpha = 0.5f, alphaVisible = 1.0f;
	private LinearLayout.LayoutParams webLayoutParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears Constants.content_id before the entry loads.
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		v = inflater.inflate(R.layout.city_hall_detail, container, false);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		Constants.content_id = "";
		Bundle b = getArguments();
		// getArguments() is used without a null check, so the caller must always supply these
		// three string arguments.
		city_hall_id = b.getString("city_hall_id");
		city_hall_name = b.getString("city_hall_name");
		cityhall_parent_id = b.getString("cityhall_parent_id");
		cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(
				String.format(DBParser.getCityHall_Some, cityhall_parent_id), 0, 0);
		// Linear search with a case-insensitive id match. For example, with three entries whose
		// ids are "4", "9", "12" and city_hall_id "12", currID becomes 2.
		for (int i = 0; i < cityHallArray.size(); i++) {
			if (cityHallArray.get(i).getCityhall_id().equalsIgnoreCase(city_hall_id)) {
				currID = i;
				break;
			}
		}
		// An unknown id sends a synthetic back key with a null event to the activity. The inflated
		// view is still returned, with nothing bound.
		if (currID == -1) {
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else {
			// onCreateView runs on the main thread, and there runOnUiThread runs the Runnable at
			// once. So city_hall_web already exists when onViewCreated checks it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
					Utils.setCityNumber(MainActivity.btn_city_no, false);
					MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
					initCompnent();
					if (cityHallArray != null && cityHallArray.size() > 0) {
						setData();
					}
				}
			});
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// city_hall_web is null only when the id lookup failed, so the toolbar is wired only when
		// an entry was shown.
		if (city_hall_web != null) {
			initToolBar();
		}
	}

	private void initCompnent() {
		cityhallMainContainer = (RelativeLayout) v.findViewById(R.id.cityHall_MainContainer);
		scrollView = (ScrollView) v.findViewById(R.id.cityHallScrollView);
		llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
		rl_place_rl_withImage = (RelativeLayout) v.findViewById(R.id.place_rl_withImage);
		webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
		webToolbar.setVisibility(View.GONE);
		ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
		ll_city_hall_social = (LinearLayout) v.findViewById(R.id.ll_city_hall_social);
		txt_profile_name = (CustomTextView) v.findViewById(R.id.txt_profile_name);
		txt_profile_designation = (CustomTextView) v.findViewById(R.id.txt_profile_designation);
		city_hall_tv_call = (CustomTextView) v.findViewById(R.id.city_hall_tv_call);
		city_hall_tv_website = (CustomTextView) v.findViewById(R.id.city_hall_tv_website);
		city_hall_email = (CustomTextView) v.findViewById(R.id.city_hall_email);
		img_proile = (ImageView) v.findViewById(R.id.img_proile);
		LayoutParams profileIMGParams = (LayoutParams) img_proile.getLayoutParams();
		profileIMGParams.height = (int) (150.0f * Global.density);
		profileIMGParams.width = (int) (150.0f * Global.density);
		img_proile.setLayoutParams(profileIMGParams);
		img_fb = (ImageView) v.findViewById(R.id.img_fb);
		img_tw = (ImageView) v.findViewById(R.id.img_tw);
		img_linkedin = (ImageView) v.findViewById(R.id.img_linkedin);
		img_insta = (ImageView) v.findViewById(R.id.img_insta);
		pdfLayout = (RelativeLayout) v.findViewById(R.id.pdf_layout);
		pdfView = (PDFView) v.findViewById(R.id.pdfView);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		city_hall_iv_prev = (ImageView) v.findViewById(R.id.city_hall_iv_prev);
		city_hall_iv_next = (ImageView) v.findViewById(R.id.city_hall_iv_next);
		city_hall_iv_prev.setOnClickListener(this);
		city_hall_iv_next.setOnClickListener(this);
		// Hides the arrows at the ends of the list. A single-entry list hides both arrows.
		if (currID == 0) {
			city_hall_iv_prev.setVisibility(View.INVISIBLE);
		}
		if (currID == (cityHallArray.size() - 1)) {
			city_hall_iv_next.setVisibility(View.INVISIBLE);
		}
		webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Binds cityHallArray.get(currID) to every view, so currID must be a valid index. Each contact
	 * field and social field that is an empty string hides its view. Otherwise the view is shown
	 * with a click handler.
	 */
	private void setData() {
		// The options are built once and reused on later navigations. The boolean passed to
		// getDisplayOptions depends on whether a placeholder URL is configured.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(getActivity(), 0, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(getActivity(), 0, false);
			}
		}
		cityHall = cityHallArray.get(currID);
		txt_profile_name.setText(cityHall.getCityhall_name());
		txt_profile_designation.setText(cityHall.getCityhall_title());
		if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
			txt_profile_designation.setVisibility(View.GONE);
		} else {
			txt_profile_designation.setVisibility(View.VISIBLE);
			txt_profile_designation.setBackgroundResource(R.drawable.rounded_blue_shape);
		}
		if (cityHall.getCityhall_thumb().equals("")) {
			img_proile.setVisibility(View.GONE);
		} else {
			img_proile.setVisibility(View.VISIBLE);
			imageLoader.displayImage(cityHall.getCityhall_thumb(), img_proile, options);
		}
		if (cityHall.getCityhall_phone().equals("")) {
			city_hall_tv_call.setVisibility(View.GONE);
		} else {
			city_hall_tv_call.setVisibility(View.VISIBLE);
			// The handler reads the cityHall field at click time, so after prev/next it acts on
			// the entry shown then. The same holds for every handler below.
			city_hall_tv_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.callPerson(getActivity(), cityHall.getCityhall_phone());
				}
			});
		}
		if (cityHall.getCityhall_email().equals("")) {
			city_hall_email.setVisibility(View.GONE);
		} else {
			city_hall_email.setVisibility(View.VISIBLE);
			city_hall_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.sendMailTo(getActivity(), cityHall.getCityhall_email());
				}
			});
		}
		if (cityHall.getCityhall_website().equals("")) {
			city_hall_tv_website.setVisibility(View.GONE);
		} else {
			city_hall_tv_website.setVisibility(View.VISIBLE);
			city_hall_tv_website.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_website(),
							cityHall.getCityhall_id(), cityHall.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_fb().equals("")) {
			img_fb.setVisibility(View.GONE);
		} else {
			img_fb.setVisibility(View.VISIBLE);
			img_fb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_fb(),
							cityHall.getCityhall_id(), cityHall.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_insta().equals("")) {
			img_insta.setVisibility(View.GONE);
		} else {
			img_insta.setVisibility(View.VISIBLE);
			img_insta.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_insta(),
							cityHall.getCityhall_id(), cityHall.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_twitter().equals("")) {
			img_tw.setVisibility(View.GONE);
		} else {
			img_tw.setVisibility(View.VISIBLE);
			img_tw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_twitter(),
							cityHall.getCityhall_id(), cityHall.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_linkedin().equals("")) {
			img_linkedin.setVisibility(View.GONE);
		} else {
			img_linkedin.setVisibility(View.VISIBLE);
			img_linkedin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_linkedin(),
							cityHall.getCityhall_id(), cityHall.getCityhall_name());
				}
			});
		}
		// Removes and destroys the old WebView before a new one is made, so llContainer holds only
		// one WebView at a time.
		if (city_hall_web != null) {
			llContainer.removeView(city_hall_web);
			city_hall_web.destroy();
		}
		city_hall_web = UIModule.createWebView(getActivity(), true,
				new UIModule.WebViewURLLoadCallback() {
					@Override
					public boolean urlRequest(WebView view, String url) {
						// For display types other than "6", only URLs ending in "#mycivic" (any
						// case) load in place. Every other URL goes to the external web view.
						if (!cityHall.getCityhall_category_display_type().equalsIgnoreCase("6")) {
							if (url.toLowerCase().endsWith("#mycivic")) {
								view.loadUrl(url);
							} else {
								UIModule.openExtrnalWebView(getActivity(), url);
							}
						} else {
							view.loadUrl(url);
						}
						return true;
					}
				});
		// This client is installed on the WebView that createWebView has just returned.
		city_hall_web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start shows the activity's progress dialog, and onPageFinished
				// dismisses it.
				MainActivity.showProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true from every branch means the WebView never navigates on its own.
				// tel: and mailto: links are passed to other apps and the current page is
				// reloaded.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Functions.showToast(getActivity(), "No application available to handle action");
					}
					view.reload();
				} else if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse(url);
					intent.setData(data);
					PackageManager packageManager = getActivity().getPackageManager();
					// resolveActivity returns null when no installed app handles the mailto
					// intent, so a toast is shown instead of startActivity throwing.
					if (intent.resolveActivity(packageManager) != null) {
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "No application available to handle action", Toast.LENGTH_LONG)
								.show();
					}
					view.reload();
				} else if (shouldOpenExternalBrowser) {
					// This suffix check is case-sensitive, unlike the one in urlRequest. A plain
					// URL from HTML content opens through openWebURL.
					if (url.endsWith("#mycivic")) {
						view.loadUrl(url);
					} else {
						Functions.openWebURL(getActivity(), url, false);
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MainActivity.dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});

		// Resets the toolbar, spinner and PDF area so that nothing from the previous entry stays
		// visible.
		webToolbar.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		pdfLayout.setVisibility(View.GONE);
		// Display type "6" hides the header with the profile image and fills the page with web
		// content taken from the website field or from the description.
		if (cityHall.getCityhall_category_display_type().equalsIgnoreCase("6")) {
			rl_place_rl_withImage.setVisibility(View.GONE);
			if (cityHall.getWeb_view_type().equalsIgnoreCase("url")) {

				String url = cityHall.getCityhall_website();
				if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
					url = "http://" + url;
				}

				if (url != null && url.trim().endsWith(".pdf")) {
					progressBar.setVisibility(View.VISIBLE);
					pdfLayout.setVisibility(View.VISIBLE);
					// Starts a new AsyncTask for each PDF entry. The URL is still loaded into the
					// WebView below as well.
					PDFDownloadTask task = new PDFDownloadTask(url);
					task.execute();

				} else {
					// Web pages loaded from a URL show the navigation toolbar. HTML content does
					// not show it.
					webToolbar.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					pdfLayout.setVisibility(View.GONE);
				}
				city_hall_web.loadUrl(url);
				shouldOpenExternalBrowser = false;
				ll_noResult.setVisibility(View.GONE);

			} else if (cityHall.getWeb_view_type().equalsIgnoreCase("html")) {
				String content;
				// The boolean passed to getHtmlData is true only when the description mentions
				// "iframe" and the device runs API 21 or later.
				if (cityHall.getCityhall_description().toString().toLowerCase().contains("iframe")
						&& android.os.Build.VERSION.SDK_INT >= 21) {
					content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), true);
				} else {
					content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), false);
				}
				// A null base URL loads the HTML with no origin, so relative links inside the
				// description have nothing to resolve against.
				city_hall_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				shouldOpenExternalBrowser = true;
				ll_noResult.setVisibility(View.GONE);
			} else {
				// With no recognised web_view_type, the WebView is cleared and the no-result panel
				// is shown.
				city_hall_web.loadData("", "text/html", "UTF-8");
				ll_noResult.setVisibility(View.VISIBLE);
			}
			llContainer.addView(city_hall_web);
		} else {
			rl_place_rl_withImage.setVisibility(View.VISIBLE);
			// For other display types, the description is rendered below the header, or the
			// no-result panel is shown when it is empty.
			if (!cityHall.getCityhall_description().equalsIgnoreCase("")) {
				String content;
				if (cityHall.getCityhall_description().toString().toLowerCase().contains("iframe")
						&& android.os.Build.VERSION.SDK_INT >= 21) {
					content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), true);
				} else {
					content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), false);
				}
				city_hall_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				shouldOpenExternalBrowser = true;
				ll_noResult.setVisibility(View.GONE);

			} else {
				city_hall_web.loadData("", "text/html", "UTF-8");
				ll_noResult.setVisibility(View.VISIBLE);
			}
			llContainer.addView(city_hall_web);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the clicks for the views that were given this fragment as their listener.
		switch (v.getId()) {
		case R.id.city_hall_tv_call:
			Functions.callPerson(getActivity(), cityHallArray.get(currID).getCityhall_phone());
			break;

		case R.id.city_hall_email:
			Functions.sendMailTo(getActivity(), cityHallArray.get(currID).getCityhall_email());
			break;

		case R.id.city_hall_iv_next:
			// Moves forward only when not at the last entry. For example, with 3 entries and
			// currID 1, currID becomes 2, setData shows entry 2, and next is hidden because 2 >=
			// 2.
			if (currID < (cityHallArray.size() - 1)) {
				currID = currID + 1;
				city_hall_iv_prev.setVisibility(View.VISIBLE);
				city_hall_iv_next.setVisibility(View.VISIBLE);
				setData();
				if (currID >= (cityHallArray.size() - 1)) {
					city_hall_iv_next.setVisibility(View.INVISIBLE);
				}
			}
			// Returns to the top of the page after navigating, even when the index did not change.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;

		case R.id.city_hall_iv_prev:
			// The mirror of next. Moving from index 1 to 0 hides prev after the new entry has been
			// bound.
			if (currID > 0) {
				currID = currID - 1;
				city_hall_iv_prev.setVisibility(View.VISIBLE);
				city_hall_iv_next.setVisibility(View.VISIBLE);
				setData();
				if (currID <= 0) {
					city_hall_iv_prev.setVisibility(View.INVISIBLE);
				}
			}
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		if (city_hall_web != null) {
			// Resumes the WebView that was paused in onPause. The null check covers an id lookup
			// that failed.
			city_hall_web.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (city_hall_web != null) {
			city_hall_web.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (city_hall_web != null) {
			// Detaches and destroys the WebView, then nulls it so that onResume, onPause and
			// setData skip it from then on.
			llContainer.removeView(city_hall_web);
			city_hall_web.destroy();
			city_hall_web = null;
		}
		super.onDestroyView();
	}

	/**
	 * Runs on the PDFDownloadTask background thread. The connection and stream are closed once the
	 * PDF has loaded or has failed to load.
	 */
	private void downloadPDF(String downloadUrl) {
		HttpURLConnection openConnection = null;
		InputStream openStream = null;
		try {
			URL url = new URL(downloadUrl);
			// urlConnection and in are final so that the load and error callbacks can close them.
			// openConnection and openStream hold them for the catch block, where they may still be
			// null.
			final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			openConnection = urlConnection;
			final InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			openStream = in;

			// PDFView reads from the open stream, so the connection must stay open until
			// loadComplete or onError closes it.
			pdfView.fromStream(in).onLoad(new OnLoadCompleteListener() {
				@Override
				public void loadComplete(int nbPages) {
					closePDFConnection(urlConnection, in);
					// The fragment may have been detached while the PDF loaded, so UI work runs
					// only while an activity is still attached.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			}).onError(new OnErrorListener() {
				@Override
				public void onError(Throwable t) {
					showPDFError(urlConnection, in);
				}
			}).load();
		} catch (Exception e) {
			// Covers a bad URL, a failed connection or a failed read before load.
			// closePDFConnection accepts the null parts.
			showPDFError(openConnection, openStream);
		}
	}

	/**
	 * Called from the worker thread or from a PDFView callback. The view updates and the toast are
	 * therefore posted to the UI thread, and they are skipped when the fragment has no activity.
	 */
	private void showPDFError(HttpURLConnection connection, InputStream in) {
		closePDFConnection(connection, in);
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					pdfLayout.setVisibility(View.GONE);
					Toast.makeText(activity, "Unable to load the document", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Null-tolerant cleanup that disconnects first and then closes the stream. An IOException from
	 * close is dropped, so the error path never throws from here.
	 */
	static void closePDFConnection(HttpURLConnection connection, InputStream in) {
		if (connection != null) {
			connection.disconnect();
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void initToolBar() {
		// Looks up the toolbar again from the inflated view and tints every icon with the
		// configured font colour.
		webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
		webBack = (ImageView) v.findViewById(R.id.webBack_iv);
		webForward = (ImageView) v.findViewById(R.id.webforward_iv);
		webStop = (ImageView) v.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) v.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) v.findViewById(R.id.webClose_iv);
		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);
		setBackward();
		setForward();
		setRefresh();
		setStop(true);
		// Shows the close button only in full-screen navigation mode. In refresh mode back,
		// forward and stop are disabled and dimmed, which leaves only refresh working.
		if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
			setClose();
		}
		if (Constants.navigationType == Constants.NavigationType.REFRESH.ordinal()) {
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);
			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);
	}

	private void setForward() {
		if (null != webForward) {
			// The opacity reflects canGoForward at the time of the call and is not updated as the
			// user navigates. The click handler reads city_hall_web when tapped, so it acts on the
			// WebView that setData created last.
			if (city_hall_web.canGoForward()) {
				webForward.setAlpha(alphaVisible);
			} else {
				webForward.setAlpha(alpha);
			}
			webForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_hall_web.goForward();
				}
			});
		}
	}

	private void setBackward() {
		if (null != webBack) {
			// The same as setForward: the opacity is a one-time snapshot of canGoBack, and the
			// click handler acts on the current WebView.
			if (city_hall_web.canGoBack()) {
				webBack.setAlpha(alphaVisible);
			} else {
				webBack.setAlpha(alpha);
			}
			webBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_hall_web.goBack();
				}
			});
		}
	}

	private void setRefresh() {
		if (null != webRefresh) {
			webRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_hall_web.reload();
				}
			});
		}
	}

	private void setClose() {
		if (null != webClose) {
			webClose.setVisibility(View.VISIBLE);
			webClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When Constants.showAlert is set, the user must confirm with the positive
					// button before the activity goes back. Otherwise it goes back at once.
					if (Constants.showAlert) {
						AlertDialogManager dialogManager = new AlertDialogManager(getActivity(), false,
								getString(R.string.alert_title), getString(R.string.alert_onWeb_msg),
								getString(R.string.alert_close), getString(R.string.alert_cancel),
								new AlertDialogManager.AlertListener() {
									@Override
									public void onAlertClick(int buttonClicked) {
										if (buttonClicked == AlertDialog.BUTTON_POSITIVE) {
											getActivity().onBackPressed();
										}
									}
								});
						dialogManager.show();
					} else {
						getActivity().onBackPressed();
					}

				}
			});
		}
	}

	/**
	 * canStop only sets the opacity, and the handler calls stopLoading on the current WebView
	 * either way.
	 */
	private void setStop(boolean canStop) {
		if (null != webStop) {
			if (canStop) {
				webStop.setAlpha(alphaVisible);
			} else {
				webStop.setAlpha(alpha);
			}
			webStop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					city_hall_web.stopLoading();
				}
			});
		}
	}

	/**
	 * AsyncTask with raw types and no onPostExecute. All UI feedback comes from downloadPDF
	 * posting to the UI thread.
	 */
	private class PDFDownloadTask extends AsyncTask {
		String url = "";

		public PDFDownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs on the AsyncTask worker thread, so the network access in downloadPDF stays off
			// the main thread.
			downloadPDF(url);
			return null;
		}
	}

}
