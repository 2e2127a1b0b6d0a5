/*
 * Adapts a list of Category objects for a grid. Each cell shows the category's name and its image,
 * loaded with Picasso. The text styling is set only when a cell is first inflated, while the name
 * and image are bound on every call. When a shared placeholder bitmap exists in
 * Constants.urlPlaceholder it stands in for a missing or loading image; otherwise the launcher
 * icon does.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Category chooser grid: each category's 60 dp icon with its name underneath in the font colour.
 */
public class CategoryViewGrideAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept as is, so getCount follows its current size.
	 */
	private List<Category> categories;

	public CategoryViewGrideAdapter(Context context, List<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells already carry this styling, so it is applied only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.round_menu_item, parent, false);
			CustomTextView name = (CustomTextView) convertView.findViewById(R.id.rnd_tv);
			name.setTextColor(Constants.font_color);
			name.setBackgroundColor(Color.TRANSPARENT);
			// setPadding takes raw pixels, so the gap above the name is 8 px on every screen
			// density.
			name.setPadding(0, 8, 0, 0);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			name.setTypeFace("gotham_medium.ttf");
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.business_icon_img);
		((CustomTextView) convertView.findViewById(R.id.rnd_tv)).setText(getItem(position).getCategory_name());

		String catImg = getItem(position).getCategory_image_url();
		// A null or empty URL skips the network entirely and shows the placeholder straight away.
		if (catImg != null && catImg.length() > 0) {
			if (Constants.urlPlaceholder != null) {
				Picasso.with(context).load(catImg).placeholder(new BitmapDrawable(context.getResources(), Constants.urlPlaceholder)).into(icon);
			} else {
				Picasso.with(context).load(catImg).placeholder(R.drawable.ic_launcher).into(icon);
			}
		} else {
			// A recycled cell may still have a load running for its previous category; cancelling
			// it stops that image from replacing the placeholder later.
			Picasso.with(context).cancelRequest(icon);
			if (Constants.urlPlaceholder != null) {
				icon.setImageDrawable(new BitmapDrawable(context.getResources(), Constants.urlPlaceholder));
			} else {
				icon.setImageResource(R.drawable.ic_launcher);
			}
		}
		return convertView;
	}
}
