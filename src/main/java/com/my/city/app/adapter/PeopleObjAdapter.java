/*
 * Adapts a list of PeopleObject entries for a grid, one cell per person with the name and a photo
 * loaded by Picasso. Cells are inflated only when no recycled view is given. The name and photo
 * are bound on every call. A missing photo, and one still loading, is shown as the shared bitmap
 * in Constants.urlPlaceholder when that is set, or as the launcher icon otherwise.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * People grid: each person's photo with the name underneath. The list is the caller's, so rows it
 * appends show after notifyDataSetChanged.
 */
public class PeopleObjAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held without copying, so getCount and getItem always read its current contents.
	 */
	private List<PeopleObject> people;

	public PeopleObjAdapter(Context context, List<PeopleObject> people) {
		this.context = context;
		this.people = people;
	}

	@Override
	public int getCount() {
		return people.size();
	}

	@Override
	public PeopleObject getItem(int position) {
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.people_obj_item, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.people_iv_photo);
		((CustomTextView) convertView.findViewById(R.id.people_tv_name)).setText(getItem(position).getName());

		String image = getItem(position).getImage();
		// A null or empty image path never reaches Picasso; the placeholder is set directly.
		if (image != null && image.length() > 0) {
			if (Constants.urlPlaceholder != null) {
				Picasso.with(context).load(image).placeholder(new BitmapDrawable(context.getResources(), Constants.urlPlaceholder)).into(photo);
			} else {
				Picasso.with(context).load(image).placeholder(R.drawable.ic_launcher).into(photo);
			}
		} else {
			// Cancelling any load still running for this recycled cell keeps a previous person's
			// photo from landing over the placeholder.
			Picasso.with(context).cancelRequest(photo);
			if (Constants.urlPlaceholder != null) {
				// Each bind wraps the shared bitmap in a new BitmapDrawable; the bitmap itself is
				// not copied.
				photo.setImageDrawable(new BitmapDrawable(context.getResources(), Constants.urlPlaceholder));
			} else {
				photo.setImageResource(R.drawable.ic_launcher);
			}
		}
		return convertView;
	}
}
