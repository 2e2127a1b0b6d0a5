/*
 * Shows one bulletin in full and lets the user step to the previous or next bulletin of the list
 * loaded for it. The list is read from the local database when the view is created, and currId is
 * set to the position of the bulletin whose id matches the content_Id argument. onViewCreated then
 * binds the views, renders the current bulletin and wires the arrow buttons. Each arrow tap moves
 * currId by one and renders again. The bulletin body goes into a WebView that is rebuilt on every
 * render and released when the view is destroyed.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

public class BulletinDetailScreen extends Fragment implements
		View.OnClickListener {
	private View screenView;
	private RelativeLayout.LayoutParams webLayoutParams;
	private WebView bulletin_web;
	private ScrollView scrollView;
	private LinearLayout ll_noResult;
	private RelativeLayout rl_webParent;
	private CustomTextView tvHeaderTitle, tvDateTitle;
	private CustomTextView tv_title, tv_titlePlaceholder, tv_subTitlePlaceholder, tv_subTitle;
	private View divider1, divider2, headerDivider_1, headerDivider_2;
	private ImageView ivPrev, ivNext;
	private List<NoticeBulletin> bulletins;
	/**
	 * Index into bulletins of the one shown; it stays 0 when no loaded bulletin's id matches the
	 * requested content id.
	 */
	private int currId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Constants.content_id = "";
		Bundle b = getArguments();
		String contentId = b.getString("content_Id", "");
		b.getString("parent_Id", "");

		// To fetch Notice data from local database
		DBParser db = new DBParser(
				UILApplication.application.dbHelper
						.getReadableDatabase());
		bulletins = db.getBulletins(String.format(DBParser.getBulletin, contentId), 0, 0);

		// Linear, case-insensitive search by id; the first match wins.
		for (int i = 0; i < bulletins.size(); i++) {
			if (bulletins.get(i).getId().equalsIgnoreCase(contentId)) {
				currId = i;
				break;
			}
		}
		return inflater.inflate(R.layout.lyt_bulletin_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		screenView = view;
		// Order matters: setData writes into views that init looks up, and setListener needs the
		// arrows init found.
		init();
		setData();
		setListener();
	}

	private void init()
	{
		// Shared by every WebView that setData creates: full width, with height following the
		// content.
		webLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollView = (ScrollView) screenView.findViewById(R.id.scrollView);
		ll_noResult = (LinearLayout) screenView.findViewById(R.id.ll_noResult);
		rl_webParent = (RelativeLayout) screenView
				.findViewById(R.id.rl_webParent);
		headerDivider_1 = screenView.findViewById(R.id.headerDivider_1);
		headerDivider_2 = screenView.findViewById(R.id.headerDivider_2);
		headerDivider_1.setVisibility(View.GONE);
		headerDivider_2.setVisibility(View.VISIBLE);
		headerDivider_2.setBackgroundColor(getResources().getColor(R.color.grey));
		tvHeaderTitle = (CustomTextView) screenView
				.findViewById(R.id.tvHeaderTitle);
		tvDateTitle = (CustomTextView) screenView.findViewById(R.id.tvDateText);
		((View)tvHeaderTitle.getParent()).setPadding(0,0,0,0);
		tv_titlePlaceholder = (CustomTextView) screenView.findViewById(R.id.tv_titlePlaceholder);
		tv_title = (CustomTextView) screenView.findViewById(R.id.tv_title);
		tv_subTitlePlaceholder = (CustomTextView) screenView.findViewById(R.id.tv_subTitlePlaceholder);
		tv_subTitle = (CustomTextView) screenView.findViewById(R.id.tv_subTitle);
		divider1 = screenView.findViewById(R.id.divider_1);
		divider2 = screenView.findViewById(R.id.divider_2);
		divider1.setVisibility(View.GONE);
		divider2.setVisibility(View.GONE);
		ivNext = (ImageView) screenView.findViewById(R.id.bulletin_img_next);
		ivPrev = (ImageView) screenView.findViewById(R.id.bulletin_img_prev);
		// Arrows are hidden with INVISIBLE rather than GONE, so they keep their space; with a
		// single bulletin both are hidden.
		if (currId == 0) {
			ivPrev.setVisibility(View.INVISIBLE);
		}

		if(currId == bulletins.size() - 1){
			ivNext.setVisibility(View.INVISIBLE);
		}
	}

	private void setData()
	{
		// News details data set
		NoticeBulletin bulletin = bulletins.get(currId);
		tvHeaderTitle.setText(bulletin.getTitle());
		// The stored timestamp is in seconds; multiplying by 1000 gives the milliseconds the
		// formatter takes.
		tvDateTitle.setText(Utils.getMilli2BulletinFormat(Long.parseLong(bulletin.getDate_timestamp().toString())*1000));
		tv_titlePlaceholder.setText(bulletin.getTitle_placeholder());
		tv_title.setText(bulletin.getTitle());
		tv_subTitlePlaceholder.setText(bulletin.getSubtitle_placeholder());
		tv_subTitle.setText(bulletin.getSubtitle());
		// The previous WebView is detached and destroyed before a new one is built, so only one
		// stays in the layout while stepping through bulletins.
		if (bulletin_web != null) {
			rl_webParent.removeView(bulletin_web);
			bulletin_web.destroy();
		}
		bulletin_web = new WebView(getActivity());
		bulletin_web.setBackgroundColor(Color.WHITE);
		bulletin_web.setLayoutParams(webLayoutParams);
		bulletin_web.getSettings().setJavaScriptEnabled(true);
		bulletin_web.getSettings().setPluginState(WebSettings.PluginState.ON);
		bulletin_web.setWebChromeClient(new WebChromeClient()); 
		// An empty HTML description loads a blank page and shows the no-result panel; otherwise
		// the HTML goes through Functions.getHtmlData and is loaded with no base URL.
		if (!bulletin.getHtml_description().equalsIgnoreCase("")) {
			
			String content = Functions.getHtmlData(bulletin.getHtml_description().toString(), false);
			bulletin_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			ll_noResult.setVisibility(View.GONE);
		} else {
			bulletin_web.loadData("", "text/html", "UTF-8");
			ll_noResult.setVisibility(View.VISIBLE);
		}
		
		rl_webParent.addView(bulletin_web);
	}

	@Override
	public void onDestroyView() {
		// Nulling the field after destroy keeps setData from destroying the same WebView twice if
		// it runs again.
		if (bulletin_web != null) {
			rl_webParent.removeView(bulletin_web);
			bulletin_web.destroy();
			bulletin_web = null;
		}
		super.onDestroyView();
	}

	private void setListener() {
		ivNext.setOnClickListener(this);
		ivPrev.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bulletin_img_next:
			// Example with three bulletins at index 1: next makes currId 2, that bulletin renders,
			// and because 2 equals size minus one the next arrow is hidden.
			++currId;
			if (currId < bulletins.size()) {
				ivPrev.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				setData();
				if (currId >= bulletins.size() - 1) {
					ivNext.setVisibility(View.INVISIBLE);
				}
			} 
			// Each tap returns the scroll position to the top, so the new bulletin is read from
			// its start.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.bulletin_img_prev:
			--currId;
			if (currId >= 0) {
				ivPrev.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				setData();
				// Reaching index 0 hides the previous arrow, mirroring the next arrow at the last
				// index.
				if (currId <= 0) {
					ivPrev.setVisibility(View.INVISIBLE);
				}
			} 
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			scrollView.smoothScrollTo(0, 0);

			break;
		}
	}
}
