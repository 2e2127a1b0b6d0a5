/*
 * Shows the detail screen for the person record chosen by Constants.content_id. The photo, name,
 * age, race, sex and body come from the person row, and a WebView lists the named detail sections
 * as HTML. onViewCreated loads the row and its details from the local database, binds views in
 * init, then fills them in setData or shows the no-result layout. The WebView is built in code
 * inside rl_webParent and is removed and destroyed in onDestroyView.
 */
package com.my.city.app.common.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.PeopleObjDetail;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FrPeopleObjDetail extends Fragment {

	private RelativeLayout.LayoutParams webLayoutParams;
	private ImageView ivPeople;
	private View divider_1, divider_2, divider_3;
	private CustomTextView tvName, tvAge_view, tvAge, tvRace_view, tvRace, tvSex_view, tvSex, tvBody_view, tvBody, tvCharges_view, tvCharges, tvDesc_view;
	private PeopleObject peopleObject;
	private List<PeopleObjDetail> objDetails;
	private WebView people_web;
	private RelativeLayout rl_webParent;
	private LinearLayout ll_noResult;
	private View screenView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.lyt_people_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		screenView = view;
		// Resets the shared object type each time this screen's view is created.
		Constants.objType = 0;
		// Any failure shows the no-result layout. If the first query returns no rows, get(0) throws,
		// the detail query is skipped, and both fields stay null.
		peopleObject = null;
		objDetails = null;
		try {
			peopleObject = (PeopleObject) new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPeopleObj(String.format(DBParser.getPeopleObj_some, Constants.content_id), 0, 1).get(0);
			objDetails = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPeopleDetail(String.format(DBParser.getPeople_detail, Constants.content_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
		if (peopleObject != null && objDetails != null) {
			setData();
		} else {
			ll_noResult.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		ivPeople = (ImageView) screenView.findViewById(R.id.iv_people);

		// The photo box is fixed at 150 by 160 dp scaled by Global.density; at density 2.0 that is
		// 300 by 320 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (150 * Global.density), (int) (160 * Global.density));
		ivPeople.setLayoutParams(params);

		divider_1 = screenView.findViewById(R.id.divider_1);
		divider_2 = screenView.findViewById(R.id.divider_2);
		divider_3 = screenView.findViewById(R.id.divider_3);

		tvName = (CustomTextView) screenView.findViewById(R.id.tvName);
		tvAge_view = (CustomTextView) screenView.findViewById(R.id.tvAgeView);
		tvAge = (CustomTextView) screenView.findViewById(R.id.tvAge);

		tvRace_view = (CustomTextView) screenView.findViewById(R.id.tvRaceView);
		tvRace = (CustomTextView) screenView.findViewById(R.id.tvRace);

		tvSex_view = (CustomTextView) screenView.findViewById(R.id.tvSexView);
		tvSex = (CustomTextView) screenView.findViewById(R.id.tvSex);

		tvBody_view = (CustomTextView) screenView.findViewById(R.id.tvBodyView);
		tvBody = (CustomTextView) screenView.findViewById(R.id.tvBody);

		tvCharges_view = (CustomTextView) screenView.findViewById(R.id.tvChargesView);
		tvCharges = (CustomTextView) screenView.findViewById(R.id.tvCharges);

		tvDesc_view = (CustomTextView) screenView.findViewById(R.id.tvDescriptionView);

		// These layout params are reused for every WebView that setData creates.
		webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_noResult = (LinearLayout) screenView.findViewById(R.id.ll_noResult);
		rl_webParent = (RelativeLayout) screenView.findViewById(R.id.rl_webParent);

	}

	private void setData() {
		String catImg = peopleObject.getImage();
		// With an image URL, Picasso loads it in the background and shows a placeholder until it
		// arrives. Without one, the placeholder is set directly. The custom placeholder bitmap is
		// preferred over the launcher icon in both cases.
		if (catImg != null && !catImg.equalsIgnoreCase("")) {
			if (Constants.urlPlaceholder != null) {
				Picasso.with(MainActivity.instance).load(catImg).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).into(ivPeople);

			} else {
				Picasso.with(MainActivity.instance).load(catImg).placeholder(R.drawable.ic_launcher).into(ivPeople);
			}

		} else {
			if (Constants.urlPlaceholder != null) {
				ivPeople.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));

			} else {
				ivPeople.setImageResource(R.drawable.ic_launcher);

			}
		}

		tvName.setText(peopleObject.getName().toString());
		// The age gets a unit suffix, so an age of "34" shows as "34 Years old".
		tvAge.setText(peopleObject.getAge().toString() + " Years old");
		tvRace.setText(peopleObject.getRace().toString());
		tvSex.setText(peopleObject.getGender());
		tvBody.setText(peopleObject.getBody());

		// Charges and the description label are always hidden on this screen, along with the
		// divider before them.
		tvDesc_view.setVisibility(View.GONE);
		tvCharges_view.setVisibility(View.GONE);
		tvCharges.setVisibility(View.GONE);
		divider_3.setVisibility(View.GONE);

		// Replace any previously created WebView
		if (people_web != null) {
			// setData can run again on the same view, so the old WebView is detached and destroyed
			// before a new one is built.
			rl_webParent.removeView(people_web);
			people_web.destroy();
		}

		people_web = new WebView(getActivity());

		people_web.setBackgroundColor(0xFFFFFFFF);
		people_web.setLayoutParams(webLayoutParams);
		// JavaScript is enabled because the page ends with the tag returned by
		// Functions.addScriptTag.
		people_web.getSettings().setJavaScriptEnabled(true);
		people_web.getSettings().setPluginState(WebSettings.PluginState.ON);
		people_web.getSettings().setLoadWithOverviewMode(true);
		people_web.setWebChromeClient(new WebChromeClient());

		StringBuilder bodyBuilder = new StringBuilder("");

		// Each detail becomes a caption div followed by its description as raw HTML. Details A and
		// B give "<div class='caption'>A</div>descA<div class='caption'>B</div>descB".
		for (PeopleObjDetail detail : objDetails) {
			String name = detail.getName();
			String description = detail.getDescription();
			bodyBuilder.append("<div class='caption'>" + name + "</div>" + description);
		}

		if (objDetails.size() > 0) {

			people_web.setWebViewClient(new MyCustomWebViewClient());

			String content = "";
			content = "<html><head><style type='text/css'>"
					+ "@font-face {"
					+ "font-family: 'gotham';"
					+ "src: url('fonts/feasfbrg.ttf');"
					+ "}"
					+ "body {"
					+ "font-family: 'gotham-light'; "
					+ "font-size: 14; "
					+ "color:#1F1F1F;"
					+ "}"
					+ ".caption {font-family: 'gotham-light'; "
					+ "font-size: 'gotham-book'; "
					+ "font-size: 14; "
					+ "color:#000000;"
					+ "}</style></head>"
					+ "<body>"

					+ "<div id='test'>"
					+ bodyBuilder.toString()
					+ "</div>"

					+ Functions.addScriptTag() + "</body>"
					+ "</html>";

			people_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			ll_noResult.setVisibility(View.GONE);

		} else {
			// With no details, a blank page is loaded and the no-result layout is shown, even
			// though the person fields above are filled.
			people_web.loadData("", "text/html", "UTF-8");
			ll_noResult.setVisibility(View.VISIBLE);
		}

		rl_webParent.addView(people_web);

	}

	@Override
	public void onDestroyView() {
		// The WebView is detached and destroyed before the view is torn down. The field is nulled
		// so setData starts fresh on the next view.
		if (people_web != null) {
			rl_webParent.removeView(people_web);
			people_web.destroy();
			people_web = null;
		}
		super.onDestroyView();
	}

	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links are loaded in this same WebView instead of being handed to another app.
			view.loadUrl(url);
			return false;
		}
	}
}
