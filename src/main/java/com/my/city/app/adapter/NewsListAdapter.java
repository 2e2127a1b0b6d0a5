/*
 * Binds News items to list rows through a view holder. getView sets the title, which falls back to
 * subMenu when it is blank. It hides the date when the date is blank. In social mode it shows the
 * description as plain text. It loads the first thumbnail URL with Picasso, or hides the image
 * view when there is none. Every visibility is set on both branches because rows are recycled and
 * may still carry the previous item's state.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.News;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * News list rows: thumbnail, title and date. Rows of a social category also show the post text;
 * a post without a title is headed by the category name (subMenu).
 */
public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private List<News> newsList;
	private Fragment frg;
	private String subMenu;
	private boolean isSocial;

	public NewsListAdapter(Context context, List<News> newsList, Fragment frg, String subMenu, boolean isSocial) {
		this.context = context;
		this.newsList = newsList;
		this.frg = frg;
		this.subMenu = subMenu;
		this.isSocial = isSocial;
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
		// The holder is stored under R.string.holderTag, so each inflated row runs findViewById
		// only once.
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
			holder = new Holder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.news_iv_thumb);
			holder.title = (CustomTextView) convertView.findViewById(R.id.news_tv_title);
			holder.date = (CustomTextView) convertView.findViewById(R.id.news_tv_date);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.news_tv_desc);
			convertView.setTag(R.string.holderTag, holder);
		} else {
			holder = (Holder) convertView.getTag(R.string.holderTag);
		}

		News news = getItem(position);
		// A title made only of spaces counts as blank, so the category name is shown in its place.
		holder.title.setText(news.getNews_title().trim().length() > 0 ? news.getNews_title() : subMenu);
		holder.date.setText(news.getNews_date());
		// GONE rather than INVISIBLE, so a row without a date leaves no empty line.
		holder.date.setVisibility(news.getNews_date().trim().length() > 0 ? View.VISIBLE : View.GONE);
		if (isSocial && news.getNews_description().trim().length() > 0) {
			// Html.fromHtml strips the markup. For example, "<b>Hi</b> " becomes "Hi" once
			// trimmed.
			holder.desc.setText(Html.fromHtml(news.getNews_description()).toString().trim());
			holder.desc.setVisibility(View.VISIBLE);
		} else {
			holder.desc.setVisibility(View.GONE);
		}

		// The first comma-separated entry is used, and the text "null" is treated as no image.
		String thumb = news.getNews_thumb_image().split(",")[0].trim();
		if (thumb.length() > 0 && !thumb.equalsIgnoreCase("null")) {
			holder.thumb.setVisibility(View.VISIBLE);
			if (Constants.urlPlaceholder != null) {
				Picasso.with(context).load(thumb).placeholder(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder)).into(holder.thumb);
			} else {
				Picasso.with(context).load(thumb).placeholder(R.drawable.no_image).into(holder.thumb);
			}
		} else {
			// The pending load is cancelled so that a recycled row which now hides its thumbnail
			// does not receive the earlier item's image.
			Picasso.with(context).cancelRequest(holder.thumb);
			holder.thumb.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps only its row's views and no reference to the adapter.
	 */
	private static class Holder {
		ImageView thumb;
		CustomTextView title, date, desc;
	}
}
