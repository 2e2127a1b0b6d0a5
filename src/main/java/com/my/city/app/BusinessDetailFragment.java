/*
 * In onCreateView it loads a list of businesses from the local database, finds the requested
 * business's index as currID, and fills every view from that entry in setData. Prev/next clicks
 * move currID and redraw. Each business's visitor state (check-in and its time, punch count,
 * chosen smiley) is read from and written to AppPreference, keyed by the business item id. It
 * publishes the shown business's id and name in static Constants fields and sets the isInDetail
 * and isInMap flags there. Map and Directions replace the content frame with BusinessMapFragment
 * and put this screen on the back stack.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.my.city.app.beans.Business;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One business of a list, with prev/next arrows to step through the list (the same list
 * BusinessMapFragment steps through). Shows the photo, address, local deal, opening hours and
 * description; Call, Email, Website, Map and Directions (BusinessMapFragment in "map" or
 * "direction" mode) and the business's own link button. The visitor can check in (the time is
 * kept), punch the business's card (a count kept per business) and rate the visit with a smiley;
 * the smiley lasts while the visit lasts: it is dropped when the detail is left (MainActivity's
 * back handling) or another business is opened.
 */
public class BusinessDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * Parallel to SMILEY_COLORS: index i is smiley number i + 1, which is the number stored in
	 * preferences. Both arrays must keep the same length and order.
	 */
	private static final int[] SMILEY_IDS = { R.id.busi_smiley_1, R.id.busi_smiley_2, R.id.busi_smiley_3 };
	/** Selected colour of each smiley, from unhappy to happy. */
	private static final int[] SMILEY_COLORS = { 0xFFC62828, 0xFFF9A825, 0xFF2E7D32 };

	/**
	 * The inflated root view. It is kept so that later lookups in showSmiley and onClick can find
	 * child views.
	 */
	private View v;
	private List<Business> businesses = new ArrayList<Business>();
	/**
	 * Index into businesses of the business shown. setData and onClick read
	 * businesses.get(currID), so it must stay in range whenever the list is not empty.
	 */
	private int currID = 0;
	private String business_parent_id;
	private ImageView iv_Prev, iv_Next, iv_Thumb;
	private CustomTextView tv_Name, tv_Address, tv_Deal, tv_Hours, tv_Call, tv_Email, tv_Website,
			tv_Map, tv_Direction, tv_Custom, tv_CheckinTime, tv_Punches;
	private WebView webView;
	private AppPreference preference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_business_detail, container, false);
		preference = AppPreference.getInstance(getActivity());
		// A static flag shared across screens, marking that a business detail is open.
		Constants.isInDetail = true;

		Bundle b = getArguments();
		String business_Id = b.getString("business_id");
		business_parent_id = b.getString("business_parent_id");

		DBParser parser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
		// The same list the business map steps through: every local deal for a local-deal
		// category, otherwise the businesses of the category.
		if (Functions.Trim(Constants.RIP_Title.toLowerCase()).contains(Functions.Trim(Constants.localDeal_String)))
			businesses = parser.getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
		else
			businesses = parser.getBusiness(String.format(DBParser.getBusiness_Some, business_parent_id), 0, 0);

		// -1 means not found. The loop compares ids ignoring case and stops at the first match.
		currID = -1;
		for (int i = 0; i < businesses.size(); i++) {
			if (businesses.get(i).getBusiness_item_id().equalsIgnoreCase(business_Id)) {
				currID = i;
				break;
			}
		}
		// A business outside that list (a favourite whose category changed) is shown alone.
		if (currID == -1) {
			// This fallback list holds only the requested business. It is empty if the id is
			// unknown, which leads to the no-result view below.
			businesses = parser.getBusiness(String.format(DBParser.getBusiness_Specific, business_Id), 0, 0);
			currID = 0;
		}

		// initComponent assigns the fields that setData writes to, so it must run first. It also
		// runs for an empty list, which is why onClick guards against that case.
		initComponent();
		if (businesses.size() > 0)
			setData();
		else
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
		return v;
	}

	private void initComponent() {
		iv_Prev = (ImageView) v.findViewById(R.id.busi_detail_prev);
		iv_Next = (ImageView) v.findViewById(R.id.busi_detail_next);
		iv_Thumb = (ImageView) v.findViewById(R.id.busi_detail_thumb);
		tv_Name = (CustomTextView) v.findViewById(R.id.busi_detail_name);
		tv_Address = (CustomTextView) v.findViewById(R.id.busi_detail_address);
		tv_Deal = (CustomTextView) v.findViewById(R.id.busi_detail_deal);
		tv_Hours = (CustomTextView) v.findViewById(R.id.busi_detail_hours);
		tv_Call = (CustomTextView) v.findViewById(R.id.busi_detail_call);
		tv_Email = (CustomTextView) v.findViewById(R.id.busi_detail_email);
		tv_Website = (CustomTextView) v.findViewById(R.id.busi_detail_website);
		tv_Map = (CustomTextView) v.findViewById(R.id.busi_detail_map);
		tv_Direction = (CustomTextView) v.findViewById(R.id.busi_detail_direction);
		tv_Custom = (CustomTextView) v.findViewById(R.id.busi_detail_custom);
		tv_CheckinTime = (CustomTextView) v.findViewById(R.id.busi_detail_checkin_time);
		tv_Punches = (CustomTextView) v.findViewById(R.id.busi_detail_punches);
		webView = (WebView) v.findViewById(R.id.busi_detail_web);
		webView.setWebViewClient(new MyWebViewClient(business_parent_id, false));

		for (View view : new View[] { iv_Prev, iv_Next, tv_Call, tv_Email, tv_Website, tv_Map,
				tv_Direction, tv_Custom, v.findViewById(R.id.busi_detail_checkin),
				v.findViewById(R.id.busi_detail_punch) })
			view.setOnClickListener(this);
		for (int id : SMILEY_IDS)
			v.findViewById(id).setOnClickListener(this);
	}

	private void setData() {
		Business business = businesses.get(currID);
		String id = business.getBusiness_item_id();
		// Publishes the shown business in shared static fields; this runs again on each prev/next
		// step.
		Constants.content_id = id;
		Constants.content_name = business.getBusiness_name();
		MainActivity.actionbar_tv_title.setText(business.getBusiness_name());

		// Arrows are hidden at the ends of the list.
		iv_Prev.setVisibility(currID > 0 ? View.VISIBLE : View.INVISIBLE);
		iv_Next.setVisibility(currID < businesses.size() - 1 ? View.VISIBLE : View.INVISIBLE);

		tv_Name.setText(business.getBusiness_name());
		showText(tv_Address, business.getBusiness_address());
		// The deal appears only when the flag is exactly "YES" (case-sensitive). Otherwise
		// showText gets "" and hides the view.
		showText(tv_Deal, business.getBusiness_local_deal().equals("YES")
				? business.getBusiness_local_deal_description() : "");
		showText(tv_Hours, getHours(business));

		// The thumb field may hold several comma-separated URLs and only the first is used, so
		// "a.jpg, b.jpg" gives "a.jpg". An empty field gives "", which hides the image and skips
		// loading.
		String icon = business.getBusiness_thumb().split(",")[0].trim();
		iv_Thumb.setVisibility(icon.equals("") ? View.GONE : View.VISIBLE);
		if (!icon.equals(""))
			Picasso.with(getActivity()).load(icon).placeholder(R.drawable.no_image).into(iv_Thumb);

		tv_Call.setVisibility(business.getBusiness_phone().equals("") ? View.GONE : View.VISIBLE);
		tv_Email.setVisibility(business.getBusiness_email().equals("") ? View.GONE : View.VISIBLE);
		tv_Website.setVisibility(business.getBusiness_website().equals("") ? View.GONE : View.VISIBLE);
		// Without coordinates there is nothing to map (BusinessMapFragment would only alert).
		int mapVisibility = business.getBusiness_latitude().equals("")
				|| business.getBusiness_longitude().equals("") ? View.GONE : View.VISIBLE;
		tv_Map.setVisibility(mapVisibility);
		tv_Direction.setVisibility(mapVisibility);
		if (business.getBusiness_custom_url().equals("")) {
			tv_Custom.setVisibility(View.GONE);
		} else {
			tv_Custom.setVisibility(View.VISIBLE);
			// When no button title is set, the label falls back to the busi_more string.
			tv_Custom.setText(business.getBusiness_custom_url_button_title().equals("")
					? getString(R.string.busi_more) : business.getBusiness_custom_url_button_title());
		}

		if (business.getBusiness_description().equals("")) {
			webView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
			// The description is wrapped by Functions.getHtmlData without the iframe option and is
			// loaded with no base URL.
			webView.loadDataWithBaseURL(null, Functions.getHtmlData(business.getBusiness_description(), false),
					"text/html", "UTF-8", null);
		}

		// Visitor state is read again for this id each time setData runs, so stepping to another
		// business shows its own check-in, punches and smiley. The punch count defaults to 0.
		showCheckIn(id);
		tv_Punches.setText(getString(R.string.busi_punches, preference.getPunched(id, 0)));
		showSmiley(preference.getSmiley(id));
	}

	private void showText(CustomTextView view, String text) {
		view.setText(text);
		// The text must not be null, since equals is called on it.
		view.setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
	}

	/** One line per day that has opening hours, e.g. "Mon: 9-5". */
	private String getHours(Business business) {
		// The array starts with Sunday, and day.ordinal() indexes it. So Constants.shortWEEK_DAYS
		// must be declared in the order Sunday to Saturday for each day to get its own hours. The
		// label comes from day.name(). Days with null or empty hours are skipped, so a business
		// with no hours gives "", and showText hides that view.
		String[] hours = { business.getBusiness_hours_sun(), business.getBusiness_hours_mon(),
				business.getBusiness_hours_tue(), business.getBusiness_hours_wed(),
				business.getBusiness_hours_thu(), business.getBusiness_hours_fri(),
				business.getBusiness_hours_sat() };
		StringBuilder text = new StringBuilder();
		for (Constants.shortWEEK_DAYS day : Constants.shortWEEK_DAYS.values()) {
			String dayHours = hours[day.ordinal()];
			if (dayHours != null && !dayHours.equals("")) {
				if (text.length() > 0)
					text.append('\n');
				text.append(day.name()).append(": ").append(dayHours);
			}
		}
		return text.toString();
	}

	private void showCheckIn(String id) {
		// The stored check-in time is shown inside the busi_checked_in string. Without a check-in
		// the line is hidden.
		if (preference.isCheckIn(id)) {
			tv_CheckinTime.setText(getString(R.string.busi_checked_in, preference.getCheckInTime(id)));
			tv_CheckinTime.setVisibility(View.VISIBLE);
		} else {
			tv_CheckinTime.setVisibility(View.GONE);
		}
	}

	/** Marks smiley number pos (1 to 3; 0 is none) as chosen. */
	private void showSmiley(int pos) {
		// For pos 0, or any value outside 1 to 3, no index matches and every smiley is drawn light
		// grey.
		for (int i = 0; i < SMILEY_IDS.length; i++) {
			CustomTextView smiley = (CustomTextView) v.findViewById(SMILEY_IDS[i]);
			boolean selected = pos == i + 1;
			smiley.setBackgroundColor(selected ? SMILEY_COLORS[i] : Color.LTGRAY);
			// The selected smiley's text turns white, except the middle one (index 1), which keeps
			// black text on its amber background.
			smiley.setTextColor(selected && i != 1 ? Color.WHITE : Color.BLACK);
		}
	}

	@Override
	public void onClick(View view) {
		// With an empty list, businesses.get(currID) would throw, so every click is ignored.
		if (businesses.size() == 0)
			return;
		Business business = businesses.get(currID);
		String id = business.getBusiness_item_id();
		switch (view.getId()) {
		case R.id.busi_detail_prev:
		case R.id.busi_detail_next:
			// next is currID + 1 for the next arrow and currID - 1 for the previous one. The range
			// check blocks a step past either end even if an arrow were clicked while hidden.
			int next = currID + (view.getId() == R.id.busi_detail_next ? 1 : -1);
			if (next >= 0 && next < businesses.size()) {
				// Leaving this business ends its visit, as Back does.
				preference.removeSmiley(id);
				currID = next;
				setData();
				((ScrollView) v.findViewById(R.id.busi_detail_scroll)).scrollTo(0, 0);
			}
			break;
		case R.id.busi_detail_call:
			Functions.callPerson(getActivity(), business.getBusiness_phone());
			break;
		case R.id.busi_detail_email:
			Functions.sendMailTo(getActivity(), business.getBusiness_email());
			break;
		case R.id.busi_detail_website:
			Functions.openBrowser(this, business.getBusiness_website(), id, business.getBusiness_name());
			break;
		case R.id.busi_detail_map:
			openMap(business, "map");
			break;
		case R.id.busi_detail_direction:
			openMap(business, "direction");
			break;
		case R.id.busi_detail_custom:
			openCustomUrl(business);
			break;
		case R.id.busi_detail_checkin:
			// Stores the check-in flag with the current time, formatted as abbreviated month, day,
			// year and 12-hour time in US English, then redraws the check-in line.
			preference.save_Checkin(id, true,
					new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US).format(new Date()));
			showCheckIn(id);
			break;
		case R.id.busi_detail_punch:
			// Read, increment, save. The count starts from 0, so the first punch stores 1.
			int punched = preference.getPunched(id, 0) + 1;
			preference.save_Punched(id, punched);
			tv_Punches.setText(getString(R.string.busi_punches, punched));
			break;
		default:
			// This branch handles the smiley ids. Any other id matches none of them and does
			// nothing. The chosen smiley number i + 1 is saved, then drawn.
			for (int i = 0; i < SMILEY_IDS.length; i++) {
				if (view.getId() == SMILEY_IDS[i]) {
					preference.save_Smiley(id, i + 1);
					showSmiley(i + 1);
				}
			}
			break;
		}
	}

	/** The business's own link, opened the way a menu link with the same settings opens. */
	private void openCustomUrl(Business business) {
		String url = business.getBusiness_custom_url();
		// The device id is appended only when the flag is "yes", ignoring case.
		if (business.getBusiness_custom_url_device_id_needed().equalsIgnoreCase("yes"))
			url += "?device_id:" + Constants.android_DeviceId;
		// An external flag of "yes" (ignoring case) opens the URL through Functions.openWebURL.
		// Otherwise the navigation type is set before the in-app browser opens, with the business
		// name as its title.
		if (business.getBusiness_custom_url_open_external().equalsIgnoreCase("yes")) {
			Functions.openWebURL(getActivity(), url, true);
		} else {
			Functions.setWebNavigationType(business.getBusiness_custom_url_navigation_type());
			Functions.openBrowser_Act(getActivity(), url, business.getBusiness_name(), "");
		}
	}

	private void openMap(Business business, String from) {
		// The isInMap flag is set before the map fragment is committed.
		Constants.isInMap = true;
		Bundle b1 = new Bundle();
		// These are the arguments handed to BusinessMapFragment: the business id, parent id, name,
		// and the mode ("map" or "direction").
		b1.putString("business_id", business.getBusiness_item_id());
		b1.putString("business_parent_id", business_parent_id);
		b1.putString("business_name", business.getBusiness_name());
		b1.putString("from", from);
		BusinessMapFragment frg = new BusinessMapFragment();
		frg.setArguments(b1);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		// The back-stack entry is named after the fragment now in the content frame, which is this
		// one. Back from the map therefore returns here.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();
	}
}
