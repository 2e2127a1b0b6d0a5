/*
 * Turns a list of AddressModel suggestions into rows, each showing only the formatted address.
 * Rows are reused through a ViewHolder stored under the R.string.holderTag key, so findViewById
 * runs only when a row is first inflated.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.my.city.app.R;
import com.my.city.app.beans.AddressModel;
import com.my.city.app.utils.CustomTextView;

import java.util.List;

/**
 * Adapter class to display address suggestions
 * 
 */
public class AutocompleteAddressAdapter extends ArrayAdapter<AddressModel>
{
	private Context mContext;
	private List<AddressModel> bulletins;

	public AutocompleteAddressAdapter(final Context context, final List<AddressModel> bulletins)
	{
        // The superclass gets the same list, and getCount and getItem read this adapter's own
        // reference to it.
        super(context, R.layout.lyt_address_list_item, bulletins);

		this.mContext = context;
		this.bulletins = bulletins;
	}

	public int getCount() {
		return bulletins.size();
	}

	public AddressModel getItem(final int position) {
		return bulletins.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its text view cached only when there is no row to reuse.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lyt_address_list_item, null);

			holder = new ViewHolder();
			holder.tv_address = (CustomTextView) convertView.findViewById(R.id.tv_address);

			// Stored under a keyed tag so the holder lives apart from the view's plain tag.
			convertView.setTag(R.string.holderTag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.holderTag);
		}

		final AddressModel bulletin = getItem(position);

		holder.tv_address.setText(bulletin.getFormatted_address());

		return convertView;
	}

	private class ViewHolder {
		public CustomTextView tv_address;
	}
}
