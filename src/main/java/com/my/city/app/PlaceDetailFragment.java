/*
 * Shows one place at a time from the list of places that share a parent id in the local database,
 * and lets the user step to the previous or next place. onCreateView loads the list and finds the
 * starting index `currID`. It then binds the views and calls setData, which fills either a
 * header-image layout or a text-only layout and rebuilds the WebView that shows the description, a
 * web page or a PDF. Clicks, the header-stretch gesture and the toolbar all work through the
 * shared `currID`, `place` and `place_web` fields. Before opening the map, directions or hotspot
 * screens, the click handler writes the current place into static `Constants` fields.
 */
package com.my.city.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single switch in onClick serves the prev/next arrows
 * and the action buttons of both layouts.
 */
public class PlaceDetailFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout fromDetail_Container;
	private RelativeLayout placeMainContainer;
	private ImageView place_img_shadow;
	private View v;
	/**
	 * Every place whose parent matches `place_parent_id`, in the order DBParser returns them;
	 * `currID` indexes into this list.
	 */
	private List<Places> place = new ArrayList<Places>();
	private String place_id;
	private String place_parent_id;
	private WebView place_web;
	private ImageView place_iv_icon;
	private ImageView place_iv_prev;
	private ImageView place_iv_next;
	/**
	 * Index of the shown place in `place`. It stays -1 when no place matches the `place_id`
	 * argument, and onCreateView then leaves the screen.
	 */
	private int currID = -1;
	private CustomTextView place_tv_title;
	private CustomTextView place_tv_address;
	private CustomTextView place_tv_website;
	private CustomTextView place_tv_call;
	private CustomTextView place_tv_map;
	private CustomTextView place_tv_direction;
	private CustomTextView place_tv_mapHospot;
	private CustomTextView place_tv_title1;
	private CustomTextView place_tv_address1;
	private CustomTextView place_tv_website1;
	private CustomTextView place_tv_call1;
	private CustomTextView place_tv_map1;
	private CustomTextView place_tv_direction1;
	private CustomTextView place_tv_mapHospot1;
	private LinearLayout ll_noResult;
	private RelativeLayout rl_webParent;
	private RelativeLayout place_rl_withImage;
	private LinearLayout place_ll_withoutImage;
	private CustomTextView place_tv_weekdays;
	private CustomTextView place_tv_weekend;
	private CustomTextView weekends;
	private CustomTextView weekends1;
	private CustomTextView place_tv_weekend1;
	private CustomTextView weekdays;
	private CustomTextView weekdays1;
	private CustomTextView place_tv_weekdays1;
	private RelativeLayout.LayoutParams webLayoutParams;
	private ParallaxScrollView scrollView;
	private String place_name;
	private CustomTextView releaseToView;
	/**
	 * Set by onScroll once the header has stretched past the threshold. The ACTION_UP handler then
	 * opens the gallery, and setData and onResume clear it again.
	 */
	private boolean iscalled = false;
	/**
	 * Header height in pixels (200 dp times density); onScroll measures the stretch percentage
	 * against it.
	 */
	private int initialheight;
	/**
	 * Alpha for toolbar icons that are unavailable; `alphaVisible` is the full-opacity value.
	 */
	private float alpha = .5f;
	private float alphaVisible = 1f;
	String pdfUrl = "";
	private LinearLayout webToolbar;
	private ImageView webBack, webForward, webStop, webRefresh, webClose;
	private RelativeLayout pdfLayout;
	PDFView pdfView;
	ProgressBar progressBar;
	 /**
	  * Feeds touch events to MyGestureDetector, whose onScroll measures how far the header image
	  * has been pulled.
	  */
	 GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
	 /**
	  * Attached to the scroll view only in the header-image layout. On ACTION_UP that the detector
	  * does not consume, it animates the header back to 200 dp over 300 ms.
	  */
	 View.OnTouchListener gestureListener 
	 = new View.OnTouchListener() {
	 public boolean onTouch(View v, MotionEvent event) {
	 boolean finish=event.getAction() == MotionEvent.ACTION_UP;
	 
	 // Spring the stretched header back when the finger is lifted
	 if (!gestureDetector.onTouchEvent(event)&&finish) {
		 BackAnimimation ll_bgAnim = new BackAnimimation(
					fromDetail_Container, (int)(200*Global.density), false);
			ll_bgAnim.setDuration(300);
			fromDetail_Container.startAnimation(ll_bgAnim);
	 }
	 // Opens the gallery on finger lift only if this drag stretched the header past the threshold
	 // and the release label is showing.
	 switch (event.getAction()) {
     case MotionEvent.ACTION_UP:
    		if (releaseToView.getVisibility() == View.VISIBLE
    				&& iscalled) {
    			showImageViewer(currID);
    		}
            break;
	}
	 // The detector normally returns false here (onSingleTapUp returns false and onScroll returns
	 // the base class result), so the scroll view still handles the touch itself.
	 return gestureDetector.onTouchEvent(event);
	 
	 }
	 };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.place_detail, container, false);
		// Expects a non-null arguments bundle carrying `place_id`, `place_name` and
		// `place_parent_id`; without the bundle, getString throws.
		Bundle b = getArguments();
		place_id = b.getString("place_id");
		place_name = b.getString("place_name");
		place_parent_id = b.getString("place_parent_id");
		// Fills the `DBParser.getPlaces_Some` query template with the parent id and reads all
		// sibling places from a readable database.
		place = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase())
				.getPlaces(
						String.format(
								DBParser.getPlaces_Some,
								place_parent_id), 0, 0);
		// Case-insensitive linear search. The first place whose id matches becomes `currID`.
		for (int i = 0; i < place.size(); i++) {
			if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
				currID = i;
				break;
			}
		}

		// With no matching place, a back key press is simulated on the activity; the inflated view
		// is still returned, unfilled.
		if (currID == -1)
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		else{

			// onCreateView runs on the main thread, so runOnUiThread executes this at once: views
			// are bound and filled before `v` is returned and before onViewCreated checks
			// `place_web`.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initCompnent();
					if (place != null & place.size() > 0)
						setData();
				}
			});
		}
		return v;
	}
	/**
	 * `place_web` exists only if setData ran, so the toolbar is wired only when a place was found.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (place_web != null)
			initToolBar();
	}
	
	/**
	 * When this page becomes visible, it clears the content id and name that onClick sets before
	 * opening map-related screens.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) {
	    	Constants.content_id="";
	    	Constants.content_name="";
	    }
	}
	/**
	 * Binds both layout variants (with and without header image), registers click handlers, and
	 * hides the arrows at the list ends. For example, with 3 places, index 0 hides prev and index
	 * 2 hides next; a single place hides both. Website labels get their listeners later, in
	 * setData.
	 */
	private void initCompnent() {
		webLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		releaseToView = (CustomTextView) v.findViewById(R.id.tv_release2View);
		releaseToView.setTextColor(Constants.topBar_Color); 
		placeMainContainer = (RelativeLayout) v
				.findViewById(R.id.place_MainContainer);
		scrollView = (ParallaxScrollView) v.findViewById(R.id.placeScrollview);
		ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
		rl_webParent = (RelativeLayout) v.findViewById(R.id.rl_webParent);
		place_rl_withImage = (RelativeLayout) v
				.findViewById(R.id.place_rl_withImage);
		place_ll_withoutImage = (LinearLayout) v
				.findViewById(R.id.place_ll_withoutImage);
		
		// with image
		place_tv_address = (CustomTextView) v
				.findViewById(R.id.place_tv_address);
		weekdays = (CustomTextView) v
				.findViewById(R.id.place_tv_weekdaystxt);
		place_tv_weekdays = (CustomTextView) v
				.findViewById(R.id.place_tv_weekdays);
		weekends = (CustomTextView) v
				.findViewById(R.id.place_tv_weekendtxt);
		place_tv_weekend = (CustomTextView) v
				.findViewById(R.id.place_tv_weekend);
		place_tv_call = (CustomTextView) v.findViewById(R.id.place_tv_call);
		place_tv_website = (CustomTextView) v
				.findViewById(R.id.place_tv_website);
		place_tv_map = (CustomTextView) v.findViewById(R.id.place_tv_map);
		place_tv_direction = (CustomTextView) v
				.findViewById(R.id.place_tv_direction);
		place_tv_mapHospot = (CustomTextView) v
				.findViewById(R.id.place_tv_mapHotspot);
		place_tv_title = (CustomTextView) v.findViewById(R.id.place_tv_title);

		// without image
		place_tv_address1 = (CustomTextView) v
				.findViewById(R.id.place_tv_address1);
		weekdays1 = (CustomTextView) v
				.findViewById(R.id.place_tv_weekdaystxt1);
		place_tv_weekdays1 = (CustomTextView) v
				.findViewById(R.id.place_tv_weekdays1);
		weekends1 = (CustomTextView) v
				.findViewById(R.id.place_tv_weekendtxt1);
		place_tv_weekend1 = (CustomTextView) v
				.findViewById(R.id.place_tv_weekend1);
		place_tv_call1 = (CustomTextView) v.findViewById(R.id.place_tv_call1);
		place_tv_website1 = (CustomTextView) v
				.findViewById(R.id.place_tv_website1);
		place_tv_map1 = (CustomTextView) v.findViewById(R.id.place_tv_map1);
		place_tv_direction1 = (CustomTextView) v
				.findViewById(R.id.place_tv_direction1);
		place_tv_mapHospot1 = (CustomTextView) v
				.findViewById(R.id.place_tv_mapHotspot1);
		place_tv_title1 = (CustomTextView) v.findViewById(R.id.place_tv_title1);
		place_iv_icon = (ImageView) v.findViewById(R.id.place_iv_icon);
		fromDetail_Container = (RelativeLayout) v
				.findViewById(R.id.rl_front_detail);
		place_img_shadow = (ImageView) v.findViewById(R.id.place_img_shadow);
		place_iv_prev = (ImageView) v.findViewById(R.id.place_iv_prev);
		place_iv_next = (ImageView) v.findViewById(R.id.place_iv_next);
		pdfLayout = (RelativeLayout) v.findViewById(R.id.pdf_layout);
		pdfView = (PDFView) v.findViewById(R.id.pdfView);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		webToolbar = (LinearLayout) v.findViewById(R.id.ll_webToolBar);
		// with image
		place_iv_prev.setOnClickListener(this);
		place_iv_next.setOnClickListener(this);
		place_tv_map.setOnClickListener(this);
		place_tv_direction.setOnClickListener(this);
		place_tv_mapHospot.setOnClickListener(this);
		place_tv_call.setOnClickListener(this);
		// without image
		place_tv_map1.setOnClickListener(this);
		place_tv_direction1.setOnClickListener(this);
		place_tv_mapHospot1.setOnClickListener(this);
		place_tv_call1.setOnClickListener(this);

		if (currID == 0)
			place_iv_prev.setVisibility(View.INVISIBLE);
		if (currID == place.size() - 1)
			place_iv_next.setVisibility(View.INVISIBLE);

	}

	/**
	 * Fills the views for `place.get(currID)`. An empty thumb string selects the text-only layout;
	 * otherwise the header-image layout is used. Afterwards a fresh WebView is built for the
	 * description, a URL or a PDF. Called on creation and after every prev/next step, so it must
	 * fully reset the state left by the previous place.
	 */
	private void setData() {
		// Clears any pending release-to-view state carried over from the previously shown place.
		iscalled = false;
		releaseToView.setVisibility(View.GONE);
		
		// Text-only layout: touch and click listeners are removed so the stretch gesture and the
		// gallery cannot trigger without an image.
		if (place.get(currID).getPlace_thumb().equalsIgnoreCase("")) {
			place_rl_withImage.setVisibility(View.GONE);
			place_ll_withoutImage.setVisibility(View.VISIBLE);
			scrollView.setOnTouchListener(null);
			place_img_shadow.setOnClickListener(null);
			place_img_shadow.setOnTouchListener(null);
			place_tv_title1.setText(place.get(currID).getPlace_title());

			// Each detail row below is hidden when its value is an empty string, so no blank
			// labels remain from the previous place.
			if (!place.get(currID).getPlace_address().equals("")) {
				place_tv_address1.setText(place.get(currID).getPlace_address());
				place_tv_address1.setVisibility(View.VISIBLE);
			} else {
				place_tv_address1.setVisibility(View.GONE);
			}
			if (!place.get(currID).getPlace_weekDays().equalsIgnoreCase("")) {
				place_tv_weekdays1
						.setText(place.get(currID).getPlace_weekDays());
				weekdays1.setVisibility(View.VISIBLE);
				place_tv_weekdays1.setVisibility(View.VISIBLE);
			} else {
				place_tv_weekdays1.setText("");
				weekdays1.setVisibility(View.GONE);
				place_tv_weekdays1.setVisibility(View.GONE);
			}
			if (!place.get(currID).getPlace_weekEnds().equalsIgnoreCase("")) {
				weekends1.setVisibility(View.VISIBLE);
				place_tv_weekend1.setVisibility(View.VISIBLE);
				place_tv_weekend1.setText(place.get(currID)
						.getPlace_weekEnds());
			} else {
				place_tv_weekend1.setText("");
				place_tv_weekend1.setVisibility(View.GONE);
				weekends1.setVisibility(View.GONE);
			}

			// The call button appears only when a phone number exists.
			if (place.get(currID).getPlace_phone()
					.equalsIgnoreCase("")) {
				place_tv_call1.setVisibility(View.GONE);
			} else {
				place_tv_call1.setVisibility(View.VISIBLE);
			}

			if (place.get(currID).getPlace_website()
					.equalsIgnoreCase("")) {
				place_tv_website1.setVisibility(View.GONE);
			} else {
				place_tv_website1.setVisibility(View.VISIBLE);
				// The listener reads `currID` at click time, so it always opens the website of the
				// place currently shown.
				place_tv_website1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Functions.openBrowser(PlaceDetailFragment.this,
								place.get(currID).getPlace_website(),
								place.get(currID).getPlace_id(),
								place.get(currID).getPlace_title());
					}
				});
			}

			// The map button needs either coordinates or a KML value; directions, below, need a
			// latitude.
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase("")
					&& place.get(currID).getPlace_kml().equalsIgnoreCase("")
					) {
				place_tv_map1.setVisibility(View.GONE);
			} else {
				place_tv_map1.setVisibility(View.VISIBLE);
			}

			if (place.get(currID).getPlace_latitude().equalsIgnoreCase(""))
				place_tv_direction1.setVisibility(View.GONE);
			else
				place_tv_direction1.setVisibility(View.VISIBLE);

			// When the database has a hotspot map for this place, the hotspot button replaces the
			// plain map button.
			if (new DBParser(
					UILApplication.application.dbHelper
					.getReadableDatabase()).hasPlaceMap(place.get(currID).getPlace_id()))
				{
				place_tv_mapHospot1.setVisibility(View.VISIBLE);
				place_tv_map1.setVisibility(View.GONE);
				}
			else
				place_tv_mapHospot1.setVisibility(View.GONE);
			

		} else {
			// Header-image layout: the container, icon and shadow are all set to 200 dp; at
			// density 2.0 that is 400 px, which also becomes `initialheight`.
			initialheight = (int)(200*Global.density);
			fromDetail_Container
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (int)(200*Global.density)));
			place_iv_icon
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (int)(200*Global.density)));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) place_img_shadow
					.getLayoutParams();
			layoutParams.height = (int)(200*Global.density);
			place_img_shadow.setLayoutParams(layoutParams);
			place_rl_withImage.setVisibility(View.VISIBLE);
			place_ll_withoutImage.setVisibility(View.GONE);
			
			place_tv_title.setText(place.get(currID).getPlace_title());
			place_tv_address.setText(place.get(currID).getPlace_address());
			if (!place.get(currID).getPlace_address().equals("")) {
				place_tv_address.setText(place.get(currID).getPlace_address());
				place_tv_address.setVisibility(View.VISIBLE);
			} else {
				place_tv_address.setVisibility(View.GONE);
			}
			
			if (!place.get(currID).getPlace_weekDays().equalsIgnoreCase("")) {
				place_tv_weekdays
						.setText(place.get(currID).getPlace_weekDays());
				weekdays.setVisibility(View.VISIBLE);
				place_tv_weekdays.setVisibility(View.VISIBLE);
			} else {
				place_tv_weekdays.setText("");
				weekdays.setVisibility(View.GONE);
				place_tv_weekdays.setVisibility(View.GONE);
			}
			
			if (!place.get(currID).getPlace_weekEnds().equalsIgnoreCase("")) {
				weekends.setVisibility(View.VISIBLE);
				place_tv_weekend.setVisibility(View.VISIBLE);
				place_tv_weekend.setText(place.get(currID)
						.getPlace_weekEnds());
			} else {
				place_tv_weekend.setText("");
				place_tv_weekend.setVisibility(View.GONE);
				weekends.setVisibility(View.GONE);
			}
			
			// Tapping the shadow overlay on the header opens the gallery.
			place_img_shadow.setOnClickListener(this);
			// The thumb field holds comma-separated image URLs. The first one goes in the header;
			// showImageViewer passes all of them to the gallery. A value starting with a comma
			// gives an empty first entry and takes the else branch.
			String results[]=place.get(currID).getPlace_thumb().toString().split(",");
			if(!results[0].equalsIgnoreCase(""))
			{
				// Uses the shared placeholder bitmap when there is one, else the bundled no_image
				// drawable.
				if (Constants.urlPlaceholder != null) {
					Picasso.with(getActivity())
							.load(results[0])
							.placeholder(
									new BitmapDrawable(getResources(),
											Constants.urlPlaceholder))
							.into(place_iv_icon, new Callback() {

								@Override
								public void onSuccess() {
									// After the image loads, the scroll view's over-scroll list is
									// cleared and the icon is registered for parallax again.
									scrollView.mOnOverScrollByList.clear();
									scrollView
											.setImageViewToParallax(place_iv_icon);
									
								}

								@Override
								public void onError() {

								}
							});
				}

				else {
					Picasso.with(getActivity()).load(results[0])
							.placeholder(R.drawable.no_image)
							.into(place_iv_icon, new Callback() {

								@Override
								public void onSuccess() {
									scrollView.mOnOverScrollByList.clear();
									scrollView
											.setImageViewToParallax(place_iv_icon);
									
								}

								@Override
								public void onError() {

								}
							});
				}
			}
			else
			{
				// With no usable first URL, the shared placeholder is shown only if one exists;
				// otherwise the icon keeps its previous content.
				if (Constants.urlPlaceholder != null) {
					place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
						scrollView.mOnOverScrollByList.clear();
						scrollView
								.setImageViewToParallax(place_iv_icon);
				
				}
			}
			// Registered right away as well, because Picasso loads asynchronously and the success
			// callback fires later.
			scrollView.setImageViewToParallax(place_iv_icon);
			// The stretch-and-release gesture is attached only in this layout.
			scrollView.setOnTouchListener(gestureListener);
		
			if (place.get(currID).getPlace_phone()
					.equalsIgnoreCase("")) {
				place_tv_call.setVisibility(View.GONE);
			} else {
				place_tv_call.setVisibility(View.VISIBLE);
			}

			if (place.get(currID).getPlace_website()
					.equalsIgnoreCase("")) {
				place_tv_website.setVisibility(View.GONE);
			} else {
				place_tv_website.setVisibility(View.VISIBLE);
				place_tv_website.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Functions.openBrowser(PlaceDetailFragment.this,
								place.get(currID).getPlace_website(),
								place.get(currID).getPlace_id(),
								place.get(currID).getPlace_title());
					}
				});
			}

			if (place.get(currID).getPlace_latitude().equalsIgnoreCase("")
					&& place.get(currID).getPlace_kml().equalsIgnoreCase("")
					) {
				place_tv_map.setVisibility(View.GONE);
			} else {
				place_tv_map.setVisibility(View.VISIBLE);
			}
			
			if (place.get(currID).getPlace_latitude().equalsIgnoreCase(""))
				place_tv_direction.setVisibility(View.GONE);
			else
				place_tv_direction.setVisibility(View.VISIBLE);

			if (new DBParser(
					UILApplication.application.dbHelper
					.getReadableDatabase()).hasPlaceMap(place.get(currID).getPlace_id()))
				{
				place_tv_mapHospot.setVisibility(View.VISIBLE);
				place_tv_map.setVisibility(View.GONE);
				}
			else
				place_tv_mapHospot.setVisibility(View.GONE);
			
			
		}
		// Each call destroys the previous WebView and builds a new one with the same layout
		// params. Any exception in this block is only logged.
		try {
			if (place_web != null) {
				rl_webParent.removeView(place_web);
				place_web.destroy();
			}
			place_web = new WebView(getActivity());
			place_web.setBackgroundColor(Color.WHITE);
			place_web.setPadding((int)(10*Global.density), (int)(10*Global.density),
					(int)(10*Global.density), (int)(10*Global.density));
			place_web.setLayoutParams(webLayoutParams);
			place_web.getSettings().setJavaScriptEnabled(true);
			place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
			place_web.setWebChromeClient(new WebChromeClient());
			// Shows the activity's progress dialog when a page starts and dismisses it when the
			// page finishes.
			place_web.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					MainActivity.showProgressDialog();
					super.onPageStarted(view, url, favicon);
				}
				
				// Always returns true, so the WebView never follows a link on its own. For the
				// "html" web view type the link goes to Functions.openWebURL; otherwise it is
				// loaded in this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (place.get(currID).getWeb_view_type().equalsIgnoreCase("html")) {
						Functions.openWebURL(getActivity(), url, false);							
					}
					else
						view.loadUrl(url);
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					MainActivity.dismissProgressDialog();
					super.onPageFinished(view, url);
				}
			});

			// Default state: toolbar, spinner and PDF area hidden, scroll view shown. The branches
			// below switch on only what they need.
			webToolbar.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			pdfLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// When the display type equals "6", both place layouts are hidden and the WebView
			// alone shows content chosen by the web view type.
			if (place
					.get(currID).getPlace_display_type()
					.equalsIgnoreCase("6")) {
				place_ll_withoutImage.setVisibility(View.GONE);
				place_rl_withImage.setVisibility(View.GONE);

				if (place.get(currID)
						.getWeb_view_type().equalsIgnoreCase("url")) {
					String url = place.get(currID)
							.getPlace_website();
					if (!url.trim().startsWith("http://")&&!url.trim().startsWith("https://"))
						url = "http://" + url;
					final String pdfurl = url;
					// The suffix test is case-sensitive, so a URL ending in ".PDF" takes the web
					// branch.
					if (url != null && url.endsWith(".pdf")) {
						progressBar.setVisibility(View.VISIBLE);
						pdfLayout.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.GONE);
						// The download starts after one second, on an AsyncTask worker thread;
						// this Handler is bound to the main thread that runs setData.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								PDFDownloadTask task = new PDFDownloadTask(pdfurl);
								task.execute();
							}
						}, 1000);
					}
					else
					{
						// Non-PDF URLs show the web toolbar above the page.
						webToolbar.setVisibility(View.VISIBLE);
						scrollView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						pdfLayout.setVisibility(View.GONE);
					}
					
					// The URL is loaded into the WebView in both branches; in the PDF case the
					// scroll view holding it is hidden.
					place_web.loadUrl(url);
					ll_noResult.setVisibility(View.GONE);
				}

				else if (place.get(currID)
						.getWeb_view_type().equalsIgnoreCase("html")) {
					// Functions.getHtmlData receives true only when the description mentions an
					// iframe and the device runs API 21 or newer.
					String content="";
					 if (place.get(currID).getPlace_description()
								.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
					 content=(Functions.getHtmlData(
							 place.get(currID).getPlace_description()
										.toString(), true));
					 }
					 else
					 content=(Functions.getHtmlData(
							 place.get(currID).getPlace_description()
										.toString(), false));
					
					 place_web.loadDataWithBaseURL(null,
					 content, "text/html", "UTF-8", null);
					ll_noResult.setVisibility(View.GONE);
				} else {
					place_web.loadData("", "text/html", "UTF-8");
					ll_noResult.setVisibility(View.VISIBLE);
				}

				rl_webParent.addView(place_web);

			} else {
				// For other display types, the description is shown in the WebView below the place
				// details; an empty description shows the no-result message instead.
				if (!place.get(currID).getPlace_description()
						.equalsIgnoreCase("")) {
					String content="";
					 if (place.get(currID).getPlace_description()
								.toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
					 content=(Functions.getHtmlData(
							 place.get(currID).getPlace_description()
										.toString(), true));
					 }
					 else
					 content=(Functions.getHtmlData(
							 place.get(currID).getPlace_description()
										.toString(), false));

					 place_web.loadDataWithBaseURL(null,
					 content, "text/html", "UTF-8", null);
					ll_noResult.setVisibility(View.GONE);
				} else {
					place_web.loadData("", "text/html",
							"UTF-8");
					ll_noResult.setVisibility(View.VISIBLE);
				}

				rl_webParent.addView(place_web);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the arrows of the image layout and the action buttons of both layouts; the website
	 * labels have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_iv_next:
			// Next: increment, then guard. With 3 places at index 1, currID becomes 2, setData
			// runs, and 2 >= 2 hides next. Both directions scroll back to the top afterwards.
			currID++;
			if (currID < place.size()) {
				place_iv_prev.setVisibility(View.VISIBLE);
				place_iv_next.setVisibility(View.VISIBLE);

				setData();

				if (currID >= place.size() - 1)
					place_iv_next.setVisibility(View.INVISIBLE);
			}
			scrollView.fullScroll(View.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.place_iv_prev:
			// Prev mirrors next: at index 1, currID becomes 0, setData runs, and prev is hidden.
			currID--;
			if (currID >= 0) {
				place_iv_prev.setVisibility(View.VISIBLE);
				place_iv_next.setVisibility(View.VISIBLE);

				setData();
				if (currID <= 0)
					place_iv_prev.setVisibility(View.INVISIBLE);
			}
			scrollView.fullScroll(View.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.place_tv_call1:
		case R.id.place_tv_call:
			Functions.callPerson(getActivity(), place.get(currID).getPlace_phone());
			break;

		// Map, direction and hotspot actions first publish the current place id and title to
		// shared Constants. They fill subCategory_id only when it is empty, and set objType to 2
		// before navigating.
		case R.id.place_tv_map1:
			Constants.content_id=place.get(currID).getPlace_id();
			Constants.content_name =place.get(currID).getPlace_title();
			if(Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id=place_parent_id;
			Constants.objType =2;
			mapFun();
			break;
		case R.id.place_tv_direction1:
			Constants.content_id=place.get(currID).getPlace_id();
			Constants.content_name =place.get(currID).getPlace_title();
			if(Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id=place_parent_id;
			Constants.objType =2;
			directionFun();
			break;
		case R.id.place_tv_mapHotspot1:
		case R.id.place_tv_mapHotspot:
			Constants.content_id=place.get(currID).getPlace_id();
			Constants.content_name =place.get(currID).getPlace_title();
			if(Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id=place_parent_id;
			Constants.objType =2;
			mapHotSpot();
			break;

		case R.id.place_tv_map:
			Constants.content_id=place.get(currID).getPlace_id();
			Constants.content_name =place.get(currID).getPlace_title();
			if(Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id=place_parent_id;
			Constants.objType =2;
			mapFun();
			break;

		case R.id.place_tv_direction:
			Constants.content_id=place.get(currID).getPlace_id();
			Constants.content_name =place.get(currID).getPlace_title();
			if(Constants.subCategory_id.equalsIgnoreCase(""))
				Constants.subCategory_id=place_parent_id;
			Constants.objType =2;
			directionFun();
			break;

		case R.id.place_img_shadow:
			showImageViewer(currID);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the stored coordinate strings with Functions.getDouble and passes them as a LatLng to
	 * Functions.showDirection.
	 */
	private void directionFun() {
		double latitude = Functions.getDouble(place
				.get(currID).getPlace_latitude());
		double longitude = Functions.getDouble(place
				.get(currID).getPlace_longitude());
		Functions.showDirection(MainActivity.instance, new LatLng(latitude,
				longitude));

	}

	/**
	 * Opens PlaceMapFragment for the current place, with "from" set to "kml" when a KML value
	 * exists and "map" otherwise. It replaces the content frame and uses the class name of the
	 * fragment in the frame as the back-stack name, so back returns here.
	 */
	private void mapFun() {
		Bundle args = new Bundle();
		args.putString("place_id", place.get(currID).getPlace_id());
		args.putString("place_parent_id",
				place.get(currID).getPlace_category_id());
		args.putString("place_name", place.get(currID).getPlace_title());
		if(!place.get(currID).getPlace_kml().equalsIgnoreCase(""))
		args.putString("from", "kml");
		else
			args.putString("from", "map");
			
		PlaceMapFragment frg = new PlaceMapFragment();
		frg.setArguments(args);
		final FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager
				.findFragmentById(R.id.content_frame).getClass().getName()
				.toString());
		ft.commit();
	}

	/**
	 * Adds PlaceHotSpotFragment on top of this one instead of replacing it, so this view stays
	 * underneath. Uses MainActivity.instance's manager and tags the entry with the fragment's
	 * simple class name.
	 */
	private void mapHotSpot() {
		Bundle args = new Bundle();
		args.putString("place_id", place.get(currID).getPlace_id());
		args.putString("place_parent_id",
				place.get(currID).getPlace_category_id());
		args.putString("place_name", place.get(currID).getPlace_title());
		args.putString("from", "detail");
		PlaceHotSpotFragment frg = new PlaceHotSpotFragment();
		frg.setArguments(args);
		final FragmentManager fragmentManager = MainActivity.instance
				.getSupportFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.content_frame, frg, frg.getClass().getSimpleName());
		ft.addToBackStack(frg.getClass().getSimpleName());
		ft.commit();
	}

	/**
	 * Starts the ImageGallery activity with every comma-separated thumb URL, the title, the shared
	 * parent name, the description and an empty date.
	 */
	public void showImageViewer(int objectPos) {
		Intent intent = new Intent(getActivity(), ImageGallery.class);
		Bundle args = new Bundle();
		String results[]=place.get(objectPos).getPlace_thumb().toString().split(",");
		args.putStringArray("IMG_URLS", results);
		args.putString("CONTENT_NAME", place.get(objectPos).getPlace_title());
		args.putString("PARENT_NAME",Constants.parent_name);
		args.putString("DATE_DETAIL", "");
		args.putString("OTHER_DETAIL", place.get(objectPos).getPlace_description());
		intent.putExtras(args);
		startActivity(intent);

	}
	
	/**
	 * Resets the release state on return, for example from the gallery, so the label does not
	 * remain visible. releaseToView is null when no place was found.
	 */
	@Override
	public void onResume() {
		if (place_web != null) {
			place_web.onResume();
		}
		super.onResume();
		iscalled = false;
		if(releaseToView!=null)
		releaseToView.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		if (place_web != null) {
			place_web.onPause();
		}
		super.onPause();
	}

	/**
	 * Detaches and destroys the WebView, and nulls the field so a recreated view starts without
	 * it.
	 */
	@Override
	public void onDestroyView() {
		if (place_web != null) {
			rl_webParent.removeView(place_web);
			place_web.destroy();
			place_web = null;
		}
		super.onDestroyView();
	}

	/**
	 * Runs on the PDFDownloadTask background thread and streams the response straight into
	 * pdfView. The connection and stream are closed once the document has loaded or has failed to
	 * load; the spinner is hidden on the main thread only while the fragment is still attached to
	 * an activity.
	 */
	private void downloadPDF(String downloadUrl) {
		// Declared outside the try so the catch block can close whatever was already opened.
		HttpURLConnection openConnection = null;
		InputStream openStream = null;
		try {
			URL url = new URL(downloadUrl);
			final HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			openConnection = urlConnection;

			final InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			openStream = in;

			// PDFView reads directly from the network stream; the connection is released in the
			// load-complete callback.
			pdfView.fromStream(in)
	        .onLoad(new OnLoadCompleteListener() {
				
				@Override
				public void loadComplete(int nbPages) {
					CityHallDetailFragment.closePDFConnection(urlConnection, in);
					// The callback may arrive after the fragment has detached, so the spinner is
					// hidden only while an activity exists.
					if(getActivity()!=null)
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
				}
			})
	        .load();
		} catch (Exception e) {
			e.printStackTrace();
			CityHallDetailFragment.closePDFConnection(openConnection, openStream);
			// This runs on the worker thread, so view changes are posted to the main looper. On
			// failure the screen falls back to the scroll view with the no-result message.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					pdfLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					ll_noResult.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	/**
	 * Finds and tints the toolbar icons, then wires the buttons. Listeners read the `place_web`
	 * field at click time, so they act on whichever WebView setData built most recently. Close
	 * appears only in FULL_SCREEN navigation; REFRESH navigation disables and dims back, forward
	 * and stop, leaving refresh active.
	 */
	private void initToolBar() {
		webBack = (ImageView) v
				.findViewById(R.id.webBack_iv);
		webForward = (ImageView) v
				.findViewById(R.id.webforward_iv);
		webStop = (ImageView) v
				.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) v
				.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) v
				.findViewById(R.id.webClose_iv);
		webBack.setColorFilter(Constants.font_color);
		webForward.setColorFilter(Constants.font_color);
		webStop.setColorFilter(Constants.font_color);
		webRefresh.setColorFilter(Constants.font_color);
		webClose.setColorFilter(Constants.font_color);
		setBackward();
		setForward();
		setRefresh();
		setStop(true);
		if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN
				.ordinal())
			setClose();
		if (Constants.navigationType == Constants.NavigationType.REFRESH
				.ordinal()) {
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);

			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}
		webToolbar.setBackgroundColor(Constants.topBar_Color);
	}
	/**
	 * Alpha reflects forward history at the time of wiring; a freshly built WebView has none, so
	 * the icon starts dimmed.
	 */
	private void setForward() {
		if (webForward != null) {
			if (place_web.canGoForward())
				webForward.setAlpha(alphaVisible);
			else
				webForward.setAlpha(alpha);
			
			// Go forward on click
			webForward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.goForward();
				}
			});
		}
	}

	/**
	 * Same rule as forward: dimmed when the WebView has no back history at wiring time.
	 */
	private void setBackward() {
		if (webBack != null) {
			if (place_web.canGoBack())
				webBack.setAlpha(alphaVisible);
			else
				webBack.setAlpha(alpha);
			
			// Go back on click
			webBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.goBack();
				}
			});
		}
	}

	private void setRefresh() {
		if (webRefresh != null) {
			// Reload on click
			webRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.reload();
				}
			});
		}
	}

	/**
	 * Shows the close button. When `Constants.showAlert` is set, a confirmation dialog runs first
	 * and only its positive button triggers back.
	 */
	private void setClose() {
		if (webClose != null) {
			webClose.setVisibility(View.VISIBLE);
			// Close the screen on click, asking first if alerts are enabled
			webClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constants.showAlert) {
						AlertDialogManager alertDialog = new AlertDialogManager(
								getActivity(), false,
		    	    			getString(R.string.alert_title),
		    	    			getString(R.string.alert_onWeb_msg), (getString(R.string.alert_close)),
		    	    			getString(R.string.alert_cancel),
		    	    			new AlertDialogManager.AlertListener() {
		    	    				
		    	    				@Override
		    	    				public void onAlertClick(int buttonClicked) {
		    	    					if(buttonClicked==DialogInterface.BUTTON_POSITIVE)
		    	    					getActivity().onBackPressed();
		    	    				}
		    	    			});
		    	    	    alertDialog.show();
					}
					else
						getActivity().onBackPressed();
				}
			});
		}
	}
	/**
	 * `canStop` affects only the icon's alpha; the stop listener is attached either way.
	 */
	private void setStop(boolean canStop) {
		if (webStop != null) {
			if (canStop){
				
				webStop.setAlpha(alphaVisible);
			}
			else {
				webStop.setAlpha(alpha);
			}
			// Stop loading on click
			webStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					place_web.stopLoading();
				}
			});
		}
	}
	/**
	 * Measures how far the header is pulled during scrolls and raises the release flag once.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		 @Override
		 public boolean onSingleTapUp(MotionEvent e) {
		 return false;
		 }

		 @Override
		 public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		 float distanceY) {
		RelativeLayout.LayoutParams img_Params = (RelativeLayout.LayoutParams) place_iv_icon
				.getLayoutParams();
		RelativeLayout.LayoutParams cont_Params = (RelativeLayout.LayoutParams) fromDetail_Container
				.getLayoutParams();
		// Copies the icon's current height to the container so the container follows the stretched
		// image.
		cont_Params.height = img_Params.height;
		fromDetail_Container.setLayoutParams(cont_Params);
		// Stretch of the header image in percent of its initial height
		float inc = ((float) (img_Params.height
				- initialheight) / (float) initialheight) * 100f;
		// The threshold is 30 times density, compared with the percentage. With density 2.0 and
		// initialheight 400, an icon height of 560 gives 40 (below 60), while 640 gives 60, so the
		// label appears.
		int distance = (int)(30*Global.density);
		if (inc >= distance && !iscalled) {
			iscalled = true;
			releaseToView.setVisibility(View.VISIBLE);
			
		}
		 // The base implementation returns false, so the scroll is not consumed here.
		 return super.onScroll(e1, e2, distanceX, distanceY);
		 }

		 }
	/**
	 * Raw AsyncTask whose doInBackground runs downloadPDF on a worker thread and returns null. It
	 * has no onPostExecute, so all UI updates come from downloadPDF's own posts to the main
	 * thread.
	 */
	private class PDFDownloadTask extends AsyncTask
	{

		String url="";
		public PDFDownloadTask(String url)
		{
			this.url=url;
		}
		@Override
		protected Object doInBackground(Object[] params) {
			downloadPDF(url);
			return null;
		}
		
	}
}
