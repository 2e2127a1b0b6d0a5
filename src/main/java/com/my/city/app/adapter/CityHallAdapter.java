/*
 * Turns a list of CityHall entries into list rows. When no recycled row is supplied, getView
 * inflates one and makes a Holder. On every call it looks up the row's views again, then shows or
 * hides the thumbnail, the mail, website and call actions, the social icons, the title and the
 * arrow, based on that entry's fields. Each click handler reads the row position back from its
 * view's tag and passes the entry's data to Functions to mail, browse or dial. Image display
 * options are built lazily in getView, and the variant depends on whether Constants.urlPlaceholder
 * is set at that moment.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflator;
	private List<CityHall> list;
	private Fragment frg;
	/**
	 * Compared against "4" in getView; only that style shows the profile thumbnail.
	 */
	String layoutStyle = "";

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One Holder shared by the whole adapter. A new one is made only when a row is inflated, but
	 * getView refills every field from the current convertView, so during a bind it always refers
	 * to the row being bound.
	 */
	Holder holder;
	private DisplayImageOptions options;
	/**
	 * Set once the placeholder variant of options has been built, so that variant is built only
	 * once. If the placeholder appears after the plain variant was made, options is rebuilt one
	 * more time.
	 */
	boolean hasHolder = false;

	public CityHallAdapter(Context context, List<CityHall> newsList,
			Fragment frg, String viewStyle) {
		this.list = newsList;
		this.context = context;
		this.frg = frg;
		this.layoutStyle = viewStyle;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Initialises the shared ImageLoader singleton with a default configuration for this
		// context before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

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
		// The ID comes from the entry's hashCode rather than its position.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.city_hall_list_item, null);
			holder = new Holder();
		}
		CityHall obj = list.get(position);

		// Views are looked up on every call, not only on inflation, because the shared holder may
		// still point at another row's views.
		holder.profile_img = (ImageView) convertView
				.findViewById(R.id.img_profile_item);
		// This cast requires the image's parent in city_hall_list_item to be a LinearLayout.
		LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) holder.profile_img
				.getLayoutParams();
		// Converts 72 dp to pixels, for example 72 × 2.0 density = 144 px square.
		profileIMGParams.height = (int) (72 * Global.density);
		profileIMGParams.width = (int) (72 * Global.density);
		holder.profile_img.setLayoutParams(profileIMGParams);

		holder.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		holder.txt_profile_designation = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_designation);

		holder.city_hall_tv_call = (CustomTextView) convertView
				.findViewById(R.id.city_hall_tv_call);
		holder.city_hall_tv_website = (CustomTextView) convertView
				.findViewById(R.id.city_hall_tv_website);

		holder.city_hall_email = (CustomTextView) convertView
				.findViewById(R.id.city_hall_email);

		holder.ll_city_hall_social = (LinearLayout) convertView
				.findViewById(R.id.ll_city_hall_social);

		holder.img_fb = (ImageView) convertView.findViewById(R.id.img_fb);
		holder.img_tw = (ImageView) convertView.findViewById(R.id.img_tw);
		holder.img_linkedin = (ImageView) convertView
				.findViewById(R.id.img_linkedin);
		holder.img_insta = (ImageView) convertView.findViewById(R.id.img_insta);
		holder.contentArrow = convertView.findViewById(R.id.contentArrow);

		// When a placeholder bitmap exists, the options are built with the placeholder variant;
		// otherwise a plain variant is built once and kept.
		if (Constants.urlPlaceholder != null) {
			if (hasHolder != true) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 85, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context, 0, false);
			}
		}

		if (layoutStyle.toString().equals("4")) {
			holder.profile_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(obj.getCityhall_thumb(),
					holder.profile_img, options);
		} else {
			holder.profile_img.setVisibility(View.GONE);
		}

		// A contact field that is empty hides its action. Each getter must return non-null,
		// because equals is called on the result.
		if (obj.getCityhall_email().equals("")) {
			holder.city_hall_email.setVisibility(View.GONE);
		} else {
			holder.city_hall_email.setVisibility(View.VISIBLE);
			// The position is stored as the tag and the listener is replaced on every bind. The
			// click then looks up the entry shown at that moment, not the one captured when the
			// row was first created.
			holder.city_hall_email.setTag(position);
			holder.city_hall_email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.sendMailTo(context, list.get(pos)
							.getCityhall_email());

				}
			});
		}

		if (obj.getCityhall_website().equals("")) {
			holder.city_hall_tv_website.setVisibility(View.GONE);
		} else {
			holder.city_hall_tv_website.setVisibility(View.VISIBLE);
			holder.city_hall_tv_website.setTag(position);
			holder.city_hall_tv_website.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_website(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		}

		if (obj.getCityhall_phone().equals("")) {
			holder.city_hall_tv_call.setVisibility(View.GONE);
		} else {
			holder.city_hall_tv_call.setVisibility(View.VISIBLE);
			holder.city_hall_tv_call.setTag(position);
			holder.city_hall_tv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					// The shared Constants.isCalling flag is raised before the dial request is
					// handed to Functions.callPerson.
					Constants.isCalling = true;
					Functions.callPerson(context, list.get(pos)
							.getCityhall_phone());

				}
			});
		}

		// A social icon shows only when its link is non-empty and the entry's own category display
		// type is not "4". This check is separate from the adapter-wide layoutStyle.
		if (!obj.getCityhall_fb().equals("")
				&& !obj.getCityhall_category_display_type().equals("4")) {
			holder.img_fb.setVisibility(View.VISIBLE);
			holder.img_fb.setTag(position);
			holder.img_fb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos).getCityhall_fb(),
							"-1", list.get(pos).getCityhall_name());

				}
			});
		} else {
			holder.img_fb.setVisibility(View.GONE);
		}

		if (!obj.getCityhall_insta().equals("")
				&& !obj.getCityhall_category_display_type().equals("4")) {
			holder.img_insta.setVisibility(View.VISIBLE);
			holder.img_insta.setTag(position);
			holder.img_insta.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_insta(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			holder.img_insta.setVisibility(View.GONE);
		}

		if (!obj.getCityhall_twitter().equals("")
				&& !obj.getCityhall_category_display_type().equals("4")) {
			holder.img_tw.setVisibility(View.VISIBLE);
			holder.img_tw.setTag(position);
			holder.img_tw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_twitter(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			holder.img_tw.setVisibility(View.GONE);
		}

		if (!obj.getCityhall_linkedin().equals("")
				&& !obj.getCityhall_category_display_type().equals("4")) {
			holder.img_linkedin.setVisibility(View.VISIBLE);
			holder.img_linkedin.setTag(position);
			holder.img_linkedin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_linkedin(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			holder.img_linkedin.setVisibility(View.GONE);
		}

		holder.txt_profile_name.setText(obj.getCityhall_name());
		// An empty title hides the designation badge entirely (GONE), so the row collapses around
		// the name.
		if (!obj.getCityhall_title().equals("")) {
			holder.txt_profile_designation.setText(obj.getCityhall_title());
			holder.txt_profile_designation.setVisibility(View.VISIBLE);
			holder.txt_profile_designation
					.setBackgroundResource(R.drawable.rounded_trans_blue_shape);

		} else {
			holder.txt_profile_designation.setVisibility(View.GONE);
		}

		// Must run after the holder is filled, because it reads holder.contentArrow.
		arrowVisibleCondition(holder, obj);

		convertView.setTag(holder);
		return convertView;
	}

	private class Holder {
		ImageView profile_img, img_fb, img_tw, img_linkedin, img_insta;
		CustomTextView txt_profile_name, txt_profile_designation,
				city_hall_tv_call, city_hall_tv_website, city_hall_email;

		LinearLayout ll_city_hall_social;

		public View contentArrow;
	}

	/**
	 * Shows the arrow only when the description is non-null and not blank after trimming, so "  "
	 * hides it. The arrow is first set to GONE so a recycled row never keeps a stale VISIBLE
	 * state. Any exception is swallowed, leaving the rest of the row as already bound.
	 */
	private void arrowVisibleCondition(Holder holder, CityHall obj) {
		try {
			holder.contentArrow.setVisibility(View.GONE);
			if (obj.getCityhall_description() != null
					&& obj.getCityhall_description().trim().length() > 0)
				holder.contentArrow.setVisibility(View.VISIBLE);
			else
				holder.contentArrow.setVisibility(View.GONE);

		} catch (Exception e) {
		}

	}

}
