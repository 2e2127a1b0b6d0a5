/*
 * Turns CityHall entries into grid cells showing a circular profile image, name and title. Tapping
 * either the cell or its image opens CityHallDetailFragment. The adapter is its own click
 * listener: getView tags both views with the position, and onClick reads that tag back. onClick
 * then stores the pager position in Constants, empties the back stack and replaces content_frame
 * with the detail fragment.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.CircularImageView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallGridAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflator;
	private List<CityHall> list;
	private Fragment frg;
	private int pos;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	Holder holder;
	/**
	 * Taken from the constructor's mContent. On click it is saved to Constants.SubCat_Pos or
	 * Constants.Cat_Pos, depending on CommonFragment.HAS_SUB.
	 */
	int pagerPosition = 0;
	private DisplayImageOptions options;
	boolean hasHolder = false;
	private Animation animation;

	public CityHallGridAdapter(Context context, int mContent,
			List<CityHall> newsList, Fragment frg) {
		this.list = newsList;
		this.context = context;
		this.frg = frg;
		this.pagerPosition = mContent;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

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
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.city_hall_grid, null);

			holder = new Holder();

		}

		CityHall obj = list.get(position);

		holder.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		holder.txt_profile_designation = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_designation);
		holder.img_proile = (CircularImageView) convertView
				.findViewById(R.id.img_proile);
		// This cast requires the image's parent in city_hall_grid to be a LinearLayout.
		LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) holder.img_proile
				.getLayoutParams();
		// Converts 120 dp to pixels, for example 120 × 1.5 density = 180 px square.
		profileIMGParams.height = (int) (120 * Global.density);
		profileIMGParams.width = (int) (120 * Global.density);
		holder.img_proile.setLayoutParams(profileIMGParams);

		holder.txt_profile_name.setText(obj.getCityhall_name());
		holder.txt_profile_designation.setText(obj.getCityhall_title());
		if (!obj.getCityhall_title().equals("")) {
			holder.txt_profile_designation.setText(obj.getCityhall_title());
			holder.txt_profile_designation.setVisibility(View.VISIBLE);
			holder.txt_profile_designation
					.setBackgroundResource(R.drawable.rounded_blue_shape);

		} else {
			// INVISIBLE rather than GONE keeps the title's space, so cells without a title keep
			// the same height.
			holder.txt_profile_designation.setVisibility(View.INVISIBLE);
		}

		if (Constants.urlPlaceholder != null) {
			if (hasHolder != true) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 120, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context, 0, false);
			}
		}

		imageLoader.displayImage(obj.getCityhall_thumb(), holder.img_proile,
				options);

		// Stops the image from taking focus inside the grid.
		holder.img_proile.setFocusable(false);
		holder.img_proile.setFocusableInTouchMode(false);

		// The cell and its image carry the same position tag and the same listener, so a tap on
		// either opens the same entry.
		holder.img_proile.setTag(position);
		convertView.setTag(position);
		holder.img_proile.setOnClickListener(this);
		convertView.setOnClickListener(this);
		return convertView;
	}

	private class Holder {
		CircularImageView img_proile;
		CustomTextView txt_profile_designation;
		CustomTextView txt_profile_name;
	}

	@Override
	public void onClick(View view) {
		// If the tag cannot be parsed, pos stays 0 and the first entry opens. For example, a null
		// tag becomes the string "null", which fails to parse.
		int pos = 0;

		try {
			pos = Integer.parseInt("" + view.getTag());
		} catch (Exception e) {
		}
		if (pos >= 0) {

			//store category or sub category position
			if (CommonFragment.HAS_SUB)
				Constants.SubCat_Pos = pagerPosition;
			else
				Constants.Cat_Pos = pagerPosition;

			Bundle args = new Bundle();
			args.putString("city_hall_id", list.get(pos).getCityhall_id());
			args.putString("cityhall_parent_id", list.get(pos)
					.getCityhall_parent_id());
			CityHallDetailFragment frg1 = new CityHallDetailFragment();
			frg1.setArguments(args);
			FragmentManager fragmentManager = frg.getActivity()
					.getSupportFragmentManager();

			// With entries on the back stack, everything down to and including the first entry is
			// popped, so the detail screen is added directly over the root content.
			int count = fragmentManager.getBackStackEntryCount();
			if (count > 0

			) {
				fragmentManager.popBackStack(
						fragmentManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else
				fragmentManager.popBackStack();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, frg1);
			// The back stack entry is named after the class of the fragment now in content_frame.
			// That lookup must find a fragment, or getClass throws a NullPointerException.
			ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
			ft.commit();

		}

	}

}
