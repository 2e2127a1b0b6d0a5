/*
 * onCreateView loads every article of the parent category and finds news_id in that list as
 * currID. Then init wires the views and setData draws the current article; prev/next clicks move
 * currID and call setData again. setData makes a new WebView for each article, and onResume,
 * onPause and onDestroyView pass the lifecycle on to it. If the article is not found, the fragment
 * sends the activity a Back key press and draws nothing.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.my.city.app.beans.News;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One news article (arguments news_id and news_parent_id): title, date, photo and HTML text, with
 * prev/next through the other articles of the same category.
 */
public class NewsDetailFragment extends Fragment implements View.OnClickListener {
	private List<News> newsList;
	/**
	 * -1 until news_id is found in newsList.
	 */
	private int currID = -1;
	private String newsParentId;
	private View v;
	private ScrollView scrollView;
	private CustomTextView tvTitle, tvDate;
	private ImageView ivImage, ivPrev, ivNext;
	private LinearLayout llWeb, llNoResult;
	/**
	 * The WebView of the article now shown. setData replaces it each time, and onDestroyView sets
	 * it to null.
	 */
	private WebView newsWeb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title bar shows the category name, not the article title.
		MainActivity.actionbar_tv_title.setText(Constants.parent_name);
		v = inflater.inflate(R.layout.fragment_news_detail, container, false);
		// The pending Record open is done once this article is shown.
		Constants.content_id = "";
		Bundle b = getArguments();
		String newsId = b.getString("news_id", "");
		newsParentId = b.getString("news_parent_id", "");
		newsList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
				.getNews(String.format(DBParser.getNews_Some, newsParentId), 0, 0);
		for (int i = 0; i < newsList.size(); i++) {
			if (newsList.get(i).getNews_id().equalsIgnoreCase(newsId)) {
				currID = i;
				break;
			}
		}
		if (currID == -1) {
			// A Back key code is sent with a null KeyEvent, so the activity's onKeyDown must not
			// read the event.
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else {
			// Only when the article is found is the top bar set up: the phone button hidden, the
			// city number updated and the bar recoloured.
			MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
			Utils.setCityNumber(MainActivity.btn_city_no, false);
			MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
			init();
			setData();
		}
		return v;
	}

	private void init() {
		scrollView = (ScrollView) v.findViewById(R.id.news_scrollView);
		tvTitle = (CustomTextView) v.findViewById(R.id.news_tv_title);
		tvDate = (CustomTextView) v.findViewById(R.id.news_tv_date);
		ivImage = (ImageView) v.findViewById(R.id.news_iv_image);
		ivPrev = (ImageView) v.findViewById(R.id.news_iv_prev);
		ivNext = (ImageView) v.findViewById(R.id.news_iv_next);
		llWeb = (LinearLayout) v.findViewById(R.id.news_ll_web);
		llNoResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
		((CustomTextView) llNoResult.findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);
	}

	private void setData() {
		// Precondition: currID is inside newsList, which onCreateView and onClick ensure.
		News news = newsList.get(currID);
		ivPrev.setVisibility(currID > 0 ? View.VISIBLE : View.INVISIBLE);
		ivNext.setVisibility(currID < newsList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
		tvTitle.setText(news.getNews_title());
		tvDate.setText(news.getNews_date());
		// The date is hidden when it is blank.
		tvDate.setVisibility(news.getNews_date().trim().length() > 0 ? View.VISIBLE : View.GONE);

		// The first photo of the comma-separated list, else the first thumb.
		String image = firstUrl(news.getNews_image());
		// If the photo list has no usable first entry, the first thumb is tried. With neither, the
		// image view is hidden.
		if (image.length() == 0) {
			image = firstUrl(news.getNews_thumb_image());
		}
		if (image.length() > 0) {
			ivImage.setVisibility(View.VISIBLE);
			// The placeholder is the Constants.urlPlaceholder bitmap when one is set, and the
			// bundled no_image drawable otherwise.
			if (Constants.urlPlaceholder != null) {
				Picasso.with(getActivity()).load(image).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).into(ivImage);
			} else {
				Picasso.with(getActivity()).load(image).placeholder(R.drawable.no_image).into(ivImage);
			}
		} else {
			ivImage.setVisibility(View.GONE);
		}

		// The previous WebView is detached and destroyed before a new one is made, so llWeb holds
		// at most one.
		if (newsWeb != null) {
			llWeb.removeView(newsWeb);
			newsWeb.destroy();
		}
		newsWeb = new WebView(getActivity());
		newsWeb.setBackgroundColor(Color.WHITE);
		newsWeb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		newsWeb.getSettings().setJavaScriptEnabled(true);
		newsWeb.setWebChromeClient(new WebChromeClient());
		// "#mycivic" links open in the in-app browser titled by this category, others outside.
		newsWeb.setWebViewClient(new MyWebViewClient(newsParentId, false));
		String description = news.getNews_description();
		if (description.trim().length() > 0) {
			// The iframe option is passed to getHtmlData only when the description mentions
			// "iframe" in any case and the device runs API level 21 or newer.
			boolean iframe = description.toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21;
			newsWeb.loadDataWithBaseURL(null, Functions.getHtmlData(description, iframe), "text/html", "UTF-8", null);
			llNoResult.setVisibility(View.GONE);
		} else {
			// A blank description loads an empty page and shows the no-description message
			// instead.
			newsWeb.loadData("", "text/html", "UTF-8");
			llNoResult.setVisibility(View.VISIBLE);
		}
		llWeb.addView(newsWeb);
	}

	private static String firstUrl(String urls) {
		// Takes the first comma-separated entry, trimmed: "a.jpg, b.jpg" gives "a.jpg". A null
		// field, or the literal text "null" in any case, counts as no URL.
		String first = urls == null ? "" : urls.split(",")[0].trim();
		return first.equalsIgnoreCase("null") ? "" : first;
	}

	@Override
	public void onClick(View view) {
		// A click at either end of the list changes nothing. The scroll below still jumps to the
		// top.
		if (view == ivNext && currID < newsList.size() - 1) {
			currID++;
			setData();
		} else if (view == ivPrev && currID > 0) {
			currID--;
			setData();
		}
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onResume() {
		// The WebView is resumed before the fragment's own onResume runs, and is skipped when none
		// exists.
		if (newsWeb != null) {
			newsWeb.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (newsWeb != null) {
			newsWeb.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The WebView is detached, destroyed and set to null, so a later onResume or onPause skips
		// it.
		if (newsWeb != null) {
			llWeb.removeView(newsWeb);
			newsWeb.destroy();
			newsWeb = null;
		}
		super.onDestroyView();
	}
}
