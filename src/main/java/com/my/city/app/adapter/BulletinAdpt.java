/*
 * Fills list rows for notice bulletins. Each row shows a title and a subtitle, each with a
 * placeholder label, and an HTML short description. updateAdapter swaps in a new list and tells
 * the list view. Text size and colours are set once, when a row is inflated, and a ViewHolder
 * under R.string.holderTag lets reused rows skip the lookups. Each bind resets the title and
 * description heights of reused rows to wrap_content, then writes the current bulletin's fields
 * into the cached views.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

/**
 * Adapter class to display bulletins etc
 * 
 */
public class BulletinAdpt extends BaseAdapter
{
	private Context mContext;
	private List<NoticeBulletin> bulletins;

	public BulletinAdpt(final Context context, final List<NoticeBulletin> bulletins)
	{
		this.mContext = context;
		this.bulletins = bulletins;
	}

	/**
	 * Replaces the list reference and then sends both the invalidated and the changed notices to
	 * the list view.
	 */
	public void updateAdapter(final List<NoticeBulletin> bulletins) {
		this.bulletins = bulletins;

		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	/**
	 * Reads the current list, so it always reflects the last updateAdapter call.
	 */
	public int getCount() {
		return bulletins.size();
	}

	public NoticeBulletin getItem(final int position) {
		return bulletins.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		// Styling runs only at inflation, since a reused row keeps the size and colours set then.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lyt_bulletin_list_item, null);

			holder = new ViewHolder();
			holder.tvTitlePlaceHolder = (CustomTextView) convertView.findViewById(R.id.tv_titlePlaceholder);
			holder.tvTitle = (CustomTextView) convertView.findViewById(R.id.tv_title);
			holder.tvSubTitlePlaceHolder = (CustomTextView) convertView.findViewById(R.id.tv_subTitlePlaceholder);
			holder.tvSubTitle = (CustomTextView) convertView.findViewById(R.id.tv_subTitle);
			holder.tvShortDesc = (CustomTextView) convertView.findViewById(R.id.tv_shortDesc);
			// All five text views use 14dp.
			holder.tvTitlePlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.tvSubTitlePlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.tvShortDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.tvTitlePlaceHolder.setTextColor(mContext.getResources().getColor(R.color.calendar_grey_txt));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tvSubTitlePlaceHolder.setTextColor(mContext.getResources().getColor(R.color.calendar_grey_txt));
			// The subtitle uses a fixed blue parsed from a literal, while the other colours come
			// from resources.
			holder.tvSubTitle.setTextColor(Color.parseColor("#0585FF"));
			holder.tvShortDesc.setTextColor(mContext.getResources().getColor(R.color.black));

			convertView.setTag(R.string.holderTag, holder);
		} else {
			// Reused rows get their title and description heights set back to wrap_content before
			// rebinding, so the new text decides the row height.
			holder = (ViewHolder) convertView.getTag(R.string.holderTag);

			LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) holder.tvTitle.getLayoutParams();
			titleParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;

			LinearLayout.LayoutParams descParam = (LinearLayout.LayoutParams) holder.tvShortDesc.getLayoutParams();
			descParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		final NoticeBulletin bulletin = getItem(position);

		holder.tvTitlePlaceHolder.setText(bulletin.getTitle_placeholder());
		holder.tvTitle.setText(bulletin.getTitle());
		holder.tvSubTitlePlaceHolder.setText(bulletin.getSubtitle_placeholder());
		holder.tvSubTitle.setText(bulletin.getSubtitle());
		// The short description is HTML and is shown as styled text.
		holder.tvShortDesc.setText(Html.fromHtml(bulletin.getHtml_short_description()));

		return convertView;
	}

	/**
	 * Caches the five text views of a row so binding needs no findViewById calls.
	 */
	private class ViewHolder {
		public CustomTextView tvTitlePlaceHolder;
		public CustomTextView tvTitle;
		public CustomTextView tvSubTitlePlaceHolder;
		public CustomTextView tvSubTitle;
		public CustomTextView tvShortDesc;
	}
}
