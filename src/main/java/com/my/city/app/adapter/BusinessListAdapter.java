package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.Business;
import com.my.city.app.common.fragment.BusinessPagerFragment;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of a business page: the first thumb of business_thumb, the name and the address. A tap
 * opens the business's detail through the page. The page's counter shows how many rows there
 * are ("found" once a search filtered them), and its no-result panel shows when there are none.
 */
public class BusinessListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflator;
	private List<Business> list;
	private BusinessPagerFragment frg;
	private CustomTextView listCounter;
	private LinearLayout noResult_ll;
	private boolean isFiltered = false;

	public BusinessListAdapter(Context context, int mContent, List<Business> businesses,
			BusinessPagerFragment frg, CustomTextView listCounter, LinearLayout noResult_ll) {
		this.context = context;
		this.list = businesses;
		this.frg = frg;
		this.listCounter = listCounter;
		this.noResult_ll = noResult_ll;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showCount();
	}

	/** Shows the given rows instead of the current ones. */
	public void updateList(List<Business> businesses) {
		this.list = businesses;
		notifyDataSetChanged();
		showCount();
	}

	/** true when the rows are the result of a search. */
	public void setFilterResult(boolean filtered) {
		isFiltered = filtered;
		showCount();
	}

	private void showCount() {
		int count = list.size();
		if (listCounter != null)
			listCounter.setText(context.getString(isFiltered ? R.string.busi_count_found
					: R.string.busi_count, count));
		if (noResult_ll != null)
			noResult_ll.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflator.inflate(R.layout.business_list_item, parent, false);
		final Business business = list.get(position);

		ImageView thumb = (ImageView) convertView.findViewById(R.id.busi_item_thumb);
		CustomTextView name = (CustomTextView) convertView.findViewById(R.id.busi_item_name);
		CustomTextView address = (CustomTextView) convertView.findViewById(R.id.busi_item_address);

		name.setText(business.getBusiness_name());
		address.setText(business.getBusiness_address());
		address.setVisibility(business.getBusiness_address().equals("") ? View.GONE : View.VISIBLE);

		// business_thumb is a comma separated list of image URLs; the row shows the first one.
		String icon = business.getBusiness_thumb().split(",")[0].trim();
		Picasso.with(context).cancelRequest(thumb);
		if (icon.equals(""))
			thumb.setImageResource(R.drawable.no_image);
		else
			Picasso.with(context).load(icon).placeholder(R.drawable.no_image).into(thumb);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frg.performBusinessClick(business.getBusiness_item_id(),
						business.getBusiness_parent_id(), business.getBusiness_name());
			}
		});
		return convertView;
	}
}
