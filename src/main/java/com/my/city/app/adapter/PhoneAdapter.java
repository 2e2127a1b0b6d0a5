/*
 * Shows each CityPhoneDetails in a row inflated from row_phone, with its name and number in two
 * text views, and gives every row a click listener that opens the dialer. The context passed to
 * the constructor does two jobs: it supplies the inflater and it starts the dial activity. A null
 * list counts as empty here, but getItem and getView read the list directly.
 */
package com.my.city.app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.utils.Functions;

import java.util.List;

/**
 * The city's phone numbers in the phone dialog, one row each with its name and number.
 * Tapping a row opens the dialer with that number filled in.
 */
public class PhoneAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CityPhoneDetails> phones;

	public PhoneAdapter(Context context, List<CityPhoneDetails> phones) {
		this.context = context;
		this.phones = phones;
		// The inflater is looked up once here and reused by every getView call.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view asks for no items or views.
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its row only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.row_phone, parent, false);
		}
		// Marked final so the listener below captures this row's phone. A recycled row gets a new
		// listener on each bind, so it dials the number it currently shows.
		final CityPhoneDetails phone = phones.get(position);
		((TextView) v.findViewById(R.id.tv_phoneName)).setText(phone.getPhone_name());
		((TextView) v.findViewById(R.id.tv_phoneNumber)).setText(phone.getPhone_number());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only fills in the dialer and needs no call permission.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getPhone_number()));
				// NEW_TASK lets the dialer start even when the context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Functions.showToast(context, "No application available to handle action");
				}
			}
		});
		return v;
	}
}
