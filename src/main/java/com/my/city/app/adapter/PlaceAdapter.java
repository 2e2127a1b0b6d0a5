package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.Places;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of a places page whose display type is "2": the place's title and address. The row tap is
 * handled by the page (CommonPageFragment), which also keeps the page index.
 */
public class PlaceAdapter extends BaseAdapter {
	protected Context context;
	protected List<Places> places;
	protected Fragment frg;
	/** Set by PlaceAdapter_4, whose rows also show the place's first thumb. */
	protected boolean showThumb = false;

	public PlaceAdapter(Context context, int mContent, List<Places> places, Fragment frg) {
		this.context = context;
		this.places = places;
		this.frg = frg;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Places getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.place_list_item, parent, false);
		}
		Places place = getItem(position);
		((CustomTextView) convertView.findViewById(R.id.place_item_title)).setText(place.getPlace_title());
		CustomTextView address = (CustomTextView) convertView.findViewById(R.id.place_item_address);
		address.setText(place.getPlace_address());
		address.setVisibility(place.getPlace_address().trim().length() > 0 ? View.VISIBLE : View.GONE);

		ImageView thumb = (ImageView) convertView.findViewById(R.id.place_item_iv);
		thumb.setVisibility(showThumb ? View.VISIBLE : View.GONE);
		if (showThumb) {
			// The thumb field is a comma-separated list; the row shows its first image.
			String url = place.getPlace_thumb().split(",")[0].trim();
			if (url.length() == 0) {
				Picasso.with(context).cancelRequest(thumb);
				if (Constants.urlPlaceholder != null) {
					thumb.setImageBitmap(Constants.urlPlaceholder);
				} else {
					thumb.setImageResource(R.drawable.no_image);
				}
			} else if (Constants.urlPlaceholder != null) {
				Picasso.with(context).load(url)
						.placeholder(new BitmapDrawable(frg.getResources(), Constants.urlPlaceholder)).into(thumb);
			} else {
				Picasso.with(context).load(url).placeholder(R.drawable.no_image).into(thumb);
			}
		}
		return convertView;
	}
}
