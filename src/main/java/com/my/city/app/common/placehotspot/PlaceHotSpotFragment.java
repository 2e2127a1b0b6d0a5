/*
 * Shows the hotspots of one place's map, either as a list or on a PlaceHotspotView, which are the
 * two pages of a ViewFlipper. onCreateView reads the place id and the caller tag from the
 * arguments, or else from the bundle kept in Constants. It also loads the place's maps and the
 * place itself from the database. onViewCreated takes the first map, loads its 'hotspot' and
 * 'reference' hotspots, and then wires the views, listeners and data in that order. If no map or
 * no place was found, it goes back instead. Tapping a list row opens a detail fragment on the back
 * stack.
 */
package com.my.city.app.common.placehotspot;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PlaceHotSpotFragment extends Fragment {

	private View view;
	private ViewFlipper viewFlipper;
	private ImageView ivListView, ivMapView;
	private LoadMoreListView mLoadMoreListView;
	private LinearLayout llNoResult;
	private CustomTextView tvNoResult;
	private PlaceHotspotView placeHotspotView;
	private List<PlaceMap> placeMaps;
	private List<Map_Hotspot> hotspots;

	/**
	 * The "-1" defaults are replaced whenever a bundle is found, and any missing key then becomes
	 * "".
	 */
	private String placeId = "-1", parentId = "-1", placeName = "", from = "";

	private PlaceMap placeMap;
	private Places place = null;
	/**
	 * Tracks which flipper page is showing, so a switch moves the flipper only when the page
	 * actually changes.
	 */
	private boolean isMap = false;

	/**
	 * Passed only to PlaceHotspotView and never listed.
	 */
	private List<Map_Hotspot> referenceHotSpot;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UILApplication.application.updateLocation();

		Bundle bundle = getArguments();
		// Without arguments, the last bundle kept in Constants is reused, so returning to this
		// screen reopens the same place.
		if (bundle == null) {
			bundle = Constants.hotspotBundle;
		}
		if (bundle != null) {
			placeId = bundle.getString("place_id", "");
			parentId = bundle.getString("place_parent_id", "");
			placeName = bundle.getString("place_name", "");
			from = bundle.getString("from", "");

			// Kept here so that the fallback above has something to reuse.
			Constants.hotspotBundle = bundle;
		}

		// Opened from "detail" with a content id set, objType is marked 2; otherwise the shortcut
		// and content state are cleared.
		if (from.equalsIgnoreCase("detail")
				&& !Constants.content_id.equals("")) {
			Constants.objType = 2;
		} else {
			Constants.shortCutType = 0;
			Constants.content_id = "";
			Constants.content_name = "";
		}

		// The place id is formatted into the map query, so the result holds only this place's
		// maps.
		placeMaps = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).getPlaceMaps(String.format(
				DBParser.getPlaceMap_Some, placeId));

		List<Places> placesList = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).getPlaces(
				String.format(DBParser.getPlaces_Specific, placeId), 1, 0);
		// Only the first matching place is used, and null here makes onViewCreated leave the
		// screen.
		place = (placesList != null && placesList.size() > 0) ? placesList
				.get(0) : null;

		view = inflater.inflate(R.layout.fragment_place_hotspot, container,
				false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (placeMaps != null && placeMaps.size() > 0 && place != null) {
			// Only the first map is used, and the list is emptied once it has been taken.
			placeMap = placeMaps.get(0);
			placeMaps.clear();

			// AND is appended straight onto the base query, whose format slot then receives the
			// map's server id, so that query must end in whitespace.
			String query = DBParser.getMapHotSpot_Some
					+ "AND hotspot_reference = 'hotspot'";

			hotspots = new DBParser(UILApplication.application.dbHelper
					.getReadableDatabase()).getMap_HotSpot(String.format(query,
					placeMap.getServer_id()));

			referenceHotSpot = new DBParser(
					UILApplication.application.dbHelper
							.getReadableDatabase()).getMap_HotSpot(String
					.format(DBParser.getMapHotSpot_Some
							+ "AND hotspot_reference = 'reference'", placeMap
							.getServer_id()));

			// The order matters. init finds the views the later steps use. The listeners must be
			// set before setData, because callOnClick runs only a listener that is already
			// attached.
			init(savedInstanceState);

			setListeners();

			setData();

			placeHotspotView.initMap();
		} else {
			// With no map or no place there is nothing to show, so the activity's back action
			// removes this screen.
			MainActivity.instance.onBackPressed();
		}
	}

	// Switches between the list page and the map page of the flipper
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the list branch and the map branch check isMap, so repeated taps on the same
			// icon do not step the flipper further. The list is treated as the page before the
			// map.
			if (ivListView == v && isMap) {
				isMap = false;
				PlaceHotSpotFragment.this.viewFlipper.showPrevious();
				ivListView.setImageResource(R.drawable.menu_selected_2);
				ivMapView.setImageResource(R.drawable.location_unselected_2);
			} else if (ivMapView == v && !isMap) {
				isMap = true;
				PlaceHotSpotFragment.this.viewFlipper.showNext();
				ivListView.setImageResource(R.drawable.menu_unselected_2);
				ivMapView.setImageResource(R.drawable.location_selected_2);
			}
		}
	};

	private void init(Bundle b) {
		this.viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFliper);
		this.ivListView = (ImageView) view.findViewById(R.id.iv_ListView);
		this.ivMapView = (ImageView) view.findViewById(R.id.iv_mapView);
		this.mLoadMoreListView = (LoadMoreListView) view
				.findViewById(R.id.listview);
		this.llNoResult = (LinearLayout) view.findViewById(R.id.ll_noResult);

		tvNoResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);

		placeHotspotView = (PlaceHotspotView) view
				.findViewById(R.id.placeHotspotView);
		// The saved state is handed on so PlaceHotspotView can restore itself.
		placeHotspotView.initView(b);
		placeHotspotView.setParentFragment(PlaceHotSpotFragment.this);

		llNoResult.setVisibility(View.GONE);
		mLoadMoreListView.setVisibility(View.VISIBLE);

		mLoadMoreListView.removeHeaderView();
		mLoadMoreListView.removeFooterView();

		tvNoResult.setText("No data found!");

		// One density-scaled pixel, so a density of 2.0 gives a divider 2 px high.
		mLoadMoreListView.setDividerHeight((int) (1 * Global.density));
		mLoadMoreListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.light_grey)));

	}

	private void setData() {
		placeHotspotView.setData(placeMap, hotspots, referenceHotSpot,
				placeMap.getMap_type(), place);
		// An openAs of "map", ignoring case and spaces, starts on the map page. Any other value
		// clicks the list icon. Because isMap starts false, that click changes neither the page
		// nor the icons.
		if (placeMap.getOpenAs().trim().toLowerCase()
				.equalsIgnoreCase("map")) {
			ivMapView.callOnClick();
		} else {
			ivListView.callOnClick();
		}
		// The list is filled after the page choice, whichever page is shown first.
		setListData();
	}

	private void setListData() {
		// A null or empty hotspot list shows the no-result panel instead of the list.
		if (hotspots != null && hotspots.size() > 0) {
			HotSpotAdapter adapter = new HotSpotAdapter();
			mLoadMoreListView.setAdapter(adapter);
			mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// The row position indexes hotspots directly.
					onHotSpotClick(hotspots.get(position));
				}
			});

			mLoadMoreListView.setVisibility(View.VISIBLE);
			llNoResult.setVisibility(View.GONE);

		} else {
			mLoadMoreListView.setVisibility(View.GONE);
			llNoResult.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		this.ivListView.setOnClickListener(buttonListener);
		this.ivMapView.setOnClickListener(buttonListener);
	}

	/**
	 * The detail fragment receives the hotspot id and this map's server id. It is added rather
	 * than swapped in, so this fragment stays underneath and back returns to it.
	 */
	public void onHotSpotClick(Map_Hotspot map_Hotspot) {

		Bundle args = new Bundle();
		args.putString("Map_Hotspot_id", map_Hotspot.getId());
		args.putString("PlaceMap_server_Id", placeMap.getServer_id());

		Fragment frg1 = new HotSpotDetailFr();
		frg1.setArguments(args);

		FragmentManager manager1 = MainActivity.instance
				.getSupportFragmentManager();
		FragmentTransaction trans1 = manager1.beginTransaction();

		trans1.add(R.id.content_frame, frg1, frg1.getClass().getSimpleName());
		trans1.addToBackStack(frg1.getClass().getSimpleName());
		trans1.commit();
	}

	/**
	 * Reads the fragment's hotspots field directly. It is created only when that list is
	 * non-empty, so getCount never sees null.
	 */
	private class HotSpotAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		private class ViewHolder {
			private ImageView imageView;
			private ImageView ivSelector;
			private CustomTextView textView;
		}

		public HotSpotAdapter() {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MainActivity.instance));
		}

		@Override
		public int getCount() {
			return hotspots.size();
		}

		@Override
		public Map_Hotspot getItem(int position) {
			return hotspots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Makes sure the placeholder display options are built only once per adapter.
		 */
		private boolean hasHolder = false;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder stored under R.string.holderTag, which avoids
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(MainActivity.instance,
						R.layout.rai_category_child, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.category_imgicon);
				holder.ivSelector = (ImageView) convertView
						.findViewById(R.id.category_sel);
				holder.textView = (CustomTextView) convertView
						.findViewById(R.id.category_title);

				holder.textView.setTypeFace("gotham_light.ttf");
				// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 16 dp.
				holder.textView.setTextSize(1, 16);

				holder.ivSelector.setVisibility(View.GONE);

				convertView.findViewById((R.id.itemDivider)).setVisibility(
						View.GONE);
				convertView.setTag(R.string.holderTag, holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.string.holderTag);
			}

			holder.textView.setText(getItem(position).getTitle().toString());

			// The display options depend on whether a placeholder URL is set. Each kind is built
			// lazily and then reused for later rows.
			if (Constants.urlPlaceholder != null) {
				if (!hasHolder) {
					hasHolder = true;
					options = Functions.getDisplayOptions(
							MainActivity.instance, 85, true);
				}
			} else {
				if (options == null) {
					options = Functions.getDisplayOptions(
							MainActivity.instance, 0, false);
				}
			}
			holder.imageView.setVisibility(View.VISIBLE);

			// The image field can hold several comma-separated URLs, and only the first is loaded,
			// so "a.jpg,b.jpg" loads "a.jpg".
			imageLoader.displayImage(getItem(position).getImage().split(",")[0],
					holder.imageView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded bitmap is replaced with a cropped copy sized by the
							// image's width.
							if (view != null) {
								if (loadedImage != null) {
									((ImageView) view).setImageBitmap(Functions
											.getCroppedBitmap(loadedImage,
													loadedImage.getWidth()));
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// placeHotspotView is set only when init ran, that is when a map and a place were found,
		// hence the null checks in these lifecycle calls.
		if (placeHotspotView != null) {
			placeHotspotView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (placeHotspotView != null) {
			placeHotspotView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (placeHotspotView != null) {
			placeHotspotView.onDestroyView();
		}
	}
}
