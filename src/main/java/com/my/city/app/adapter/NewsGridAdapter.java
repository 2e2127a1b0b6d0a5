/*
 * Binds News items to grid cells in two modes chosen by isPhoto. getView sizes each cell from the
 * screen width, picks a thumbnail URL with a fallback and loads it with Picasso. It tags the cell
 * with its position and sets this adapter as the one click listener shared by all cells. onClick
 * finds the item through that tag and saves the pager page into Constants. A photo then opens
 * ImageGallery with all images sharing that news_id, and a video opens its URL.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * News grids. Photo grids (isPhoto) hold one News per image, 3 square cells a row; a tap opens the
 * gallery on the photos of that news item. Video grids show one still per row with a play mark and
 * the title; a tap opens the video's URL.
 */
public class NewsGridAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * The constructor's mContent argument is the index of the pager page holding this grid;
	 * onClick stores it back into Constants.
	 */
	private int pagerPosition;
	private List<News> newsList;
	private Fragment frg;
	private boolean isPhoto;

	public NewsGridAdapter(Context context, int mContent, List<News> newsList, Fragment frg, boolean isPhoto) {
		this.context = context;
		this.pagerPosition = mContent;
		this.newsList = newsList;
		this.frg = frg;
		this.isPhoto = isPhoto;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public News getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_grid_item, parent, false);
		}
		// The width is Global.dw when it is positive, otherwise the display width in pixels.
		int width = Global.dw > 0 ? (int) Global.dw : context.getResources().getDisplayMetrics().widthPixels;
		// With a width of 1080, a photo cell is 1080 / 3 = 360 high, square when three cells share
		// the row. A video row is 1080 * 9 / 16 = 607, close to 16:9. Multiplying before dividing
		// keeps the rounding to one step.
		int height = isPhoto ? width / 3 : width * 9 / 16;
		// The parent is a list or grid view, so its own LayoutParams type is needed here.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

		News news = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.news_grid_iv);
		CustomTextView title = (CustomTextView) convertView.findViewById(R.id.news_grid_title);
		convertView.findViewById(R.id.news_grid_play).setVisibility(isPhoto ? View.GONE : View.VISIBLE);
		title.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
		title.setText(news.getNews_title());

		// Only the first entry of a comma-separated field is used, and an empty entry or the text
		// "null" counts as missing. For example, thumb ",a.jpg" gives "", so the first entry of
		// news_image is tried instead.
		String url = news.getNews_thumb_image().split(",")[0].trim();
		if (url.length() == 0 || url.equalsIgnoreCase("null")) {
			url = news.getNews_image().split(",")[0].trim();
		}
		if (url.length() > 0 && !url.equalsIgnoreCase("null")) {
			if (Constants.urlPlaceholder != null) {
				Picasso.with(context).load(url).placeholder(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder)).into(image);
			} else {
				Picasso.with(context).load(url).placeholder(R.drawable.no_image).into(image);
			}
		} else {
			// This cancels any load still running for the item this recycled cell showed before,
			// so that image cannot appear here later.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.no_image);
		}

		// All cells share one listener, so the position travels with the view under its own tag
		// key.
		convertView.setTag(R.string.positionTag, position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag(R.string.positionTag);
		News news = getItem(position);
		// The page index is kept so that coming back shows this page again.
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = pagerPosition;
		else
			Constants.Cat_Pos = pagerPosition;

		if (isPhoto) {
			// The cells of one news item share its news_id; the gallery pages through them.
			List<String> urls = new ArrayList<String>();
			// The gallery starts at the tapped image's index within the filtered list. For ids A,
			// B, A, A and a tap on position 3, urls come from positions 0, 2 and 3, and start is
			// 2.
			int start = 0;
			for (int i = 0; i < newsList.size(); i++) {
				if (newsList.get(i).getNews_id().equals(news.getNews_id())) {
					if (i == position) {
						start = urls.size();
					}
					urls.add(newsList.get(i).getNews_image());
				}
			}
			Bundle args = new Bundle();
			args.putStringArray("IMG_URLS", urls.toArray(new String[urls.size()]));
			args.putInt("IMG_POSITION", start);
			args.putString("CONTENT_NAME", news.getNews_title());
			args.putString("PARENT_NAME", Constants.parent_name);
			args.putString("DATE_DETAIL", news.getNews_date());
			args.putString("OTHER_DETAIL", news.getNews_description());
			Intent intent = new Intent(context, ImageGallery.class);
			intent.putExtras(args);
			// The section pager does not count the gallery's pause as leaving the section.
			Constants.isImageGallery_Called = true;
			// The fragment starts the activity rather than the context.
			frg.startActivity(intent);
		} else if (news.getNews_youtube_url().trim().length() > 0) {
			// A video item with a blank URL does nothing beyond saving the page index.
			Functions.openWebURL(frg.getActivity(), news.getNews_youtube_url().trim(), false);
		}
	}
}
