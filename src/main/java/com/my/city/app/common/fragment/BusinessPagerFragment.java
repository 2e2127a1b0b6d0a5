/*
 * Shows one category's businesses on one pager page, either as a paged list or as a clustered map,
 * and switches between the two with the shared BusinessFragment.isMap flag. The layout is built
 * once, lazily, by onViewCreated or setUserVisibleHint calling initDefaultLayout. That method sets
 * up the MapView and cluster manager on the UI thread and fills the list through setData. List
 * rows come from LoadMoreAsync, which passes rowIndex and 50 to the parser and merges the result
 * into businesses. Markers come from LoadMarkerData, which builds mClusterItemBeans and bounds in
 * the background and then hands them to setData2Map. Search and sort calls arrive through
 * BusinessListener, prepareQuery builds the query text for every load, and info-window taps open a
 * detail fragment through performBusinessClick.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activeandroid.util.Log;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.adapter.BusinessListAdapter;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each instance is one pager page. mContent holds its position and is compared with the
 * pagerPosition and position arguments of search and sort calls, so only the matching page reacts.
 */
public class BusinessPagerFragment extends Fragment implements BusinessListener.SearchListener {
	Resources resources;
	private int mContent = 0;
	private View v;
	/**
	 * Category whose businesses this page shows. prepareQuery and performBusinessClick dereference
	 * it, so they need it non-null.
	 */
	private Category categories = null;
	/**
	 * Rows shown in the list. LoadMoreAsync clears it on a reload from row 0 and appends each page
	 * it fetches.
	 */
	private List<Business> businesses;
	/**
	 * Businesses behind the markers. Each ClusterItemBean index is a position in this list, so it
	 * must be cleared before markers are rebuilt from a fresh list.
	 */
	private List<Business> mapAllData = new ArrayList<Business>();
	private BusinessLoadMoreListView mListView;
	private BusinessListAdapter mAdapter;
	private CustomTextView listCounter;
	private ImageView ivListView, ivMapView;
	private LinearLayout noResult_ll;
	private FrameLayout frameProgressBar;
	/**
	 * Number of rows already in the list, passed to the parser with each page request. A value of
	 * 0 means the next load starts over.
	 */
	private int rowIndex = 0;
	/**
	 * Guards initDefaultLayout so the layout is built at most once, by whichever of onViewCreated
	 * or setUserVisibleHint gets there first with a view.
	 */
	private boolean isFragmentLoaded = false;
	private Bundle savedInstance;
	/**
	 * Set after the first camera placement, so the initial zoom logic in setData2Map and the
	 * progress dialog in LoadMarkerData run only once.
	 */
	private boolean isCenteringDone = false;
	private MapView mMapView;
	private GoogleMap googleMap;
	private MapWrapperLayout mapWrapperLayout;
	private ClusterItemBean clickedClusterItem;
	private ClusterManager<ClusterItemBean> clusterManager;
	private Thread mThread;
	private CameraUpdate cu;
	/**
	 * True while a non-empty search is active. It makes prepareQuery pick the filtered templates
	 * and makes list reloads rebuild the markers as well.
	 */
	private boolean isFiltered = false;
	private LoadMarkerData loadMarkerData;
	/**
	 * Current search text, reused by load-more and sort reloads so paging stays within the search.
	 */
	private String searchString = "";
	BusinessListener business_SearchListener;

	/**
	 * Toggles between list mode and map mode. The map view stays VISIBLE in both modes; only its
	 * wrapper is shown or hidden. Tapping the mode already active changes nothing except the
	 * sorter refresh at the end.
	 */
	private View.OnClickListener viewChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivListView) {
				if (BusinessFragment.isMap) {
					mListView.setVisibility(View.VISIBLE);
					mapWrapperLayout.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					ivListView.setImageDrawable(resources
							.getDrawable(R.drawable.menu_selected));
					ivMapView.setImageDrawable(resources
							.getDrawable(R.drawable.location_unselected));
					// isMap is static on BusinessFragment, so the chosen mode applies to every
					// page.
					BusinessFragment.isMap = false;
				}
			} else if (v == ivMapView) {
				if (!BusinessFragment.isMap) {
					mListView.setVisibility(View.GONE);
					mapWrapperLayout.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					ivListView.setImageDrawable(resources
							.getDrawable(R.drawable.menu_unselected));
					ivMapView.setImageDrawable(resources
							.getDrawable(R.drawable.location_selected));
					BusinessFragment.isMap = true;
				}
			}
			// Runs on every tap, so BusinessFragment can show or hide its sorter for the current
			// mode.
			BusinessFragment.changeSorterVisibility();
		}
	};

	/**
	 * Stores the page position and category in fields directly, not in fragment arguments.
	 */
	public static BusinessPagerFragment newInstance(int content,
			Category mCategories) {
		BusinessPagerFragment f = new BusinessPagerFragment();
		f.mContent = content;
		f.categories = mCategories;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getResources();
		// Loads the whole category up front with 0, 0 as paging arguments, unlike the 50-row pages
		// of LoadMoreAsync. The empty matching string means the filtered templates are used only
		// if isFiltered is already set.
		if (categories != null) {
			DBParser parser = new DBParser(
					UILApplication.application.dbHelper.getReadableDatabase());
			List<String> args = new ArrayList<String>();
			businesses = parser.getBusiness(
					prepareQuery("",
							BusinessFragment.isAlphabeticSorting, args), 0, 0, args.toArray(new String[0]));
		}

		// objType 2 with a content id means a business detail was the last thing opened. If it was
		// opened from this page, it is reopened straight away.
		if (Constants.objType == 2
				&& !Constants.content_id.equalsIgnoreCase("")) {
			if (Constants.businessPager_Pos == mContent) {
				performBusinessClick(Constants.content_id,
						Constants.subCategory_id, Constants.content_name);
			}
		}
		return inflater.inflate(
				R.layout.business_main_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		v = view;
		super.onViewCreated(view, savedInstanceState);
		savedInstance = savedInstanceState;
		// Only a page whose menu is visible builds its layout here; the others wait for
		// setUserVisibleHint.
		if (!isFragmentLoaded) {

			if (isMenuVisible()) {
				isFragmentLoaded = true;
				initDefaultLayout(savedInstance);
			}
		}
	}

	/**
	 * Marker items for the cluster manager. LoadMarkerData fills them off the UI thread and
	 * setData2Map reads them on it. Being copy-on-write, the list can be iterated while items are
	 * appended, without ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
	/**
	 * Collects every marker position. A reset load replaces it with a fresh builder, so old points
	 * drop out of the bounds.
	 */
	private LatLngBounds.Builder builder = new LatLngBounds.Builder();
	/**
	 * Box around the loaded markers, used for the default camera move. It stays null until a load
	 * adds at least one point.
	 */
	private LatLngBounds bounds;

	/**
	 * Must run after onViewCreated has stored v, because every view lookup goes through it.
	 */
	private void initDefaultLayout(final Bundle savedInstanceState) {

		noResult_ll = (LinearLayout) v.findViewById(R.id.ll_noResult);
		noResult_ll.setVisibility(View.GONE);

		mListView = (BusinessLoadMoreListView) v.findViewById(R.id.listview);
		mListView.setVisibility(View.GONE);
		listCounter = (CustomTextView) v.findViewById(R.id.tv_listCounter);
		frameProgressBar = (FrameLayout) v.findViewById(R.id.frameProgress);
		ivListView = (ImageView) v.findViewById(R.id.iv_busi_ListView);
		ivMapView = (ImageView) v.findViewById(R.id.iv_busi_mapView);

		// The worker thread does no map work itself. Everything runs inside runOnUiThread, since
		// MapView and GoogleMap must be touched on the UI thread.
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// MapsInitializer is called once per activity instance; the flag that
						// tracks this lives on MainActivity.
						if (!MainActivity.instance.mapInitialized) {
							MapsInitializer.initialize(getActivity());
							MainActivity.instance.mapInitialized = true;
						}

						mMapView = (MapView) v.findViewById(R.id.map);

						mapWrapperLayout = (MapWrapperLayout) v
								.findViewById(R.id.map_relative_layout);
						mapWrapperLayout.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);

						// A MapView needs its host's lifecycle forwarded by hand. onCreate and
						// onResume are called here, and the onResume, onPause and onDestroy
						// overrides keep forwarding once mMapView exists.
						mMapView.onCreate(savedInstanceState);
						mMapView.onResume();

						// getMap may return null. In that case no cluster manager is created, no
						// camera or load callbacks are set, and only the list is filled.
						googleMap = mMapView.getMap();
						if (googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							clusterManager = new ClusterManager<ClusterItemBean>(
									MainActivity.instance, googleMap);
							// Camera moves are forwarded to the cluster manager so it re-clusters
							// at the new zoom level.
							googleMap
									.setOnCameraChangeListener(getCameraChangeListener());
							googleMap.setOnMarkerClickListener(clusterManager);
							// Map Default Gestures
							googleMap.getUiSettings()
									.setZoomControlsEnabled(false);
							googleMap.getUiSettings().setMyLocationButtonEnabled(
									true);
							googleMap.getUiSettings().setCompassEnabled(false);
							googleMap.getUiSettings().setRotateGesturesEnabled(
									true);
							googleMap.getUiSettings()
									.setZoomGesturesEnabled(true);

							// The first marker load waits until the map has finished loading. If a
							// search has already started, this load is skipped.
							googleMap
									.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

										@Override
										public void onMapLoaded() {
											if (!isFiltered)
												startLoadingMarkers(0, true, null, "", false);
										}
									});

						}

						// Fills the list with the rows loaded in onCreateView, whether or not a
						// map was obtained.
						setData();
						frameProgressBar.setVisibility(View.GONE);

						// Applies the current mode, which another page may have changed while this
						// one was not yet built.
						if (mListView != null && mMapView != null) {
							if (BusinessFragment.isMap) {
								mListView.setVisibility(View.GONE);
								mapWrapperLayout.setVisibility(View.VISIBLE);
								mMapView.setVisibility(View.VISIBLE);
								ivListView.setImageDrawable(resources
										.getDrawable(R.drawable.menu_unselected));
								ivMapView
										.setImageDrawable(resources
												.getDrawable(R.drawable.location_selected));
							} else {
								mListView.setVisibility(View.VISIBLE);
								mapWrapperLayout.setVisibility(View.GONE);
								mMapView.setVisibility(View.VISIBLE);
								ivListView.setImageDrawable(resources
										.getDrawable(R.drawable.menu_selected));
								ivMapView
										.setImageDrawable(resources
												.getDrawable(R.drawable.location_unselected));
							}
						}
					}
				});

				mThread.interrupt();
			}
		});
		mThread.start();
		getResources().getDisplayMetrics();
	}

	/**
	 * Must be installed only after clusterManager exists, because the listener dereferences it on
	 * every camera change.
	 */
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				clusterManager.onCameraIdle();
			}
		};
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Builds the layout on the first visibility call that arrives after the view exists. This
		// covers pages that onViewCreated skipped.
		if (!this.isFragmentLoaded) {
			// Build the layout lazily once the view exists
			if (v != null) {
				isFragmentLoaded = true;
				initDefaultLayout(this.savedInstance);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);

		// Reapplies the shared mode on becoming visible, so a switch made on another page shows
		// here too.
		if (isVisibleToUser && mListView != null && mMapView != null) {
			if (BusinessFragment.isMap) {
				mListView.setVisibility(View.GONE);
				mapWrapperLayout.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources
						.getDrawable(R.drawable.menu_unselected));
				ivMapView.setImageDrawable(resources
						.getDrawable(R.drawable.location_selected));
			} else {
				mListView.setVisibility(View.VISIBLE);
				mapWrapperLayout.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources
						.getDrawable(R.drawable.menu_selected));
				ivMapView.setImageDrawable(resources
						.getDrawable(R.drawable.location_unselected));
			}
		}
		// Each time this page becomes visible it registers as BusinessFragment's current search
		// and sort target, so setSearch and setQuerySorting reach this page.
		if (isVisibleToUser) {
			business_SearchListener = new BusinessListener();
			business_SearchListener.registerSearchListener(this);
			BusinessFragment.setCurrChildListener(business_SearchListener.searchListener);
		}
	}

	/**
	 * Needs initDefaultLayout to have found the list and the mode buttons. If businesses is null,
	 * the list gets no adapter and rowIndex becomes 0.
	 */
	private void setData() {
		if (businesses != null) {
			mAdapter = new BusinessListAdapter(MainActivity.instance, mContent,
					businesses, this, listCounter, noResult_ll);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
		rowIndex = businesses != null ? businesses.size() : 0;
		// Each load-more runs 500 ms after the list asks for it, on the serial executor, so the
		// background queries of successive pages do not overlap.
		mListView.setOnLoadMoreListener(new BusinessLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load the next page of items at the end of the list
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						new LoadMoreAsync(searchString, false).executeOnExecutor(
								AsyncTask.SERIAL_EXECUTOR, new Void[0]);
					}
				}, 500);
			}
		});
		ivListView.setOnClickListener(viewChangeListener);
		ivMapView.setOnClickListener(viewChangeListener);
	}

	@Override
	public void setSearch(String term, int pagerPosition) {
		FilterListby(term, pagerPosition);
	}

	public void FilterListby(String searchText, int pagerPosition) {
		// Null text is ignored and leaves all state unchanged.
		if (searchText != null) {
			searchString = searchText;
			// A non-empty search is applied only if the adapter exists and this is the page it was
			// typed on. The text is stored either way, so later load-more and sort calls use it.
			if (searchText.length() > 0) {
				isFiltered = true;
				if (mAdapter != null) {
					if (mContent == pagerPosition) {
						filterBy();
					}
				}
			} else {
				// Clearing a search that was active reloads every marker from the database,
				// because the map still holds the filtered set.
				if (isFiltered) {
					mapAllData.clear();
					startLoadingMarkers(0, true, null, "", false);
				}
				isFiltered = false;
				rowIndex = 0;
				// Reloads the full list from row 0, with the progress dialog shown.
				new LoadMoreAsync("", true).execute(new Void[0]);
			}
		}
	}

	/**
	 * Searches only the view in use. In list mode the list reloads from row 0, and LoadMoreAsync
	 * then rebuilds the markers. In map mode the markers reload from the database, and the same
	 * result list replaces the list rows.
	 */
	private void filterBy() {
		if (!BusinessFragment.isMap) {
			rowIndex = 0;
			new LoadMoreAsync(searchString, true).execute(new Void[0]);
		} else {
			mapAllData.clear();
			startLoadingMarkers(0, true, null, searchString, true);
		}
	}

	private void startLoadingMarkers(int index, boolean reset,
			List<Business> list, String searchTerm, boolean isMapSearch) {
		// Starts a new task without cancelling any running one. loadMarkerData keeps only the
		// latest task, which is the one onDestroy cancels.
		loadMarkerData = new LoadMarkerData(0, reset, list, searchTerm,
				isMapSearch);
		loadMarkerData.execute(new Void[0]);
	}

	/**
	 * The work is posted to the UI thread, where cluster and camera calls must run. With no map,
	 * this only closes the progress dialog. It reads mClusterItemBeans and bounds, which the
	 * marker task fills beforehand.
	 */
	private synchronized void setData2Map(final List<Business> mapList,
			final boolean haveToReset) {
		if (googleMap != null) {
			synchronized (mapList) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						MainActivity.instance.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// A reset removes all markers and cluster items before the current
								// items are added.
								if (haveToReset) {
									googleMap.clear();
									clusterManager.clearItems();
								}

								clusterManager.addItems(mClusterItemBeans);
								mapWrapperLayout.init(googleMap, 39);
								// Default camera move: fit all markers with 200 pixels of padding,
								// when bounds exist.
								int padding = 200;
								if (bounds != null)
									cu = CameraUpdateFactory.newLatLngBounds(
											bounds, padding);
								// Runs on the first placement only. With more than 50 markers, the
								// view zooms out to level 4 on the city, or on the first marker if
								// the city has no coordinates. Then, if the user is within 8 miles
								// of the city, the camera goes to the user at zoom 13 instead.
								if (!isCenteringDone) {

									// Center the map on first load
									MainActivity.dismissProgressDialog();

									isCenteringDone = true;
									final int zoomLevel = 13;

									// Location coordinates start at 0, so a missing current
									// location reads as 0, 0 and fails the non-zero test below.
									Location currLocation = new Location("");
									Location cityLocation = new Location("");

									if (UILApplication.currentLocation != null) {
										currLocation.setLatitude(UILApplication.currentLocation
												.getLatitude());
										currLocation.setLongitude(UILApplication.currentLocation
												.getLongitude());
									}

									// cityInfo must hold at least one entry here; its first entry
									// gives the city centre.
									cityLocation.setLatitude(Functions
											.getDouble(MainActivity.cityInfo
													.get(0).getLatitude()));
									cityLocation.setLongitude(Functions
											.getDouble(MainActivity.cityInfo
													.get(0).getLongitude()));

									// Example: 120 markers and a city at non-zero coordinates give
									// a level-4 view of the city instead of a fit around all 120
									// markers.
									if (mClusterItemBeans != null
											&& mClusterItemBeans.size() > 50) {
										if (cityLocation.getLatitude() != 0.0f
												&& cityLocation.getLongitude() != 0.0f) {
											CameraUpdate zoom = CameraUpdateFactory
													.newLatLngZoom(
															new LatLng(
																	cityLocation
																			.getLatitude(),
																	cityLocation
																			.getLongitude()),
															4f);

											cu = zoom;

										} else if (mClusterItemBeans != null
												&& mClusterItemBeans.size() > 0) {
											CameraUpdate zoom = CameraUpdateFactory
													.newLatLngZoom(
															new LatLng(
																	mClusterItemBeans
																			.get(0)
																			.getPosition().latitude,
																	mClusterItemBeans
																			.get(0)
																			.getPosition().longitude),
															4f);

											cu = zoom;
										}
									}

									if ((cityLocation.getLatitude() != 0.0
											&& cityLocation.getLongitude() != 0.0
											&& currLocation.getLatitude() != 0.0 && currLocation
											.getLongitude() != 0.0)) {
										// distance between two points in miles
										double distance = cityLocation.distanceTo(currLocation) * 0.000621371;
										distance = Functions.RoundTo2Decimals(distance);
										// distanceTo returns metres, and 0.000621371 converts
										// metres to miles. For example, 5,000 m gives about 3.11
										// miles, within the limit, so the map centres on the user.
										if (distance <= 8.0) {
											CameraUpdate zoom = CameraUpdateFactory
													.newLatLngZoom(
															new LatLng(
																	currLocation
																			.getLatitude(),
																	currLocation
																			.getLongitude()),
															zoomLevel);
											cu = zoom;
										}
									}
								}

								MainActivity.dismissProgressDialog();
								// A newLatLngBounds update throws IllegalStateException if the map
								// has not been laid out yet. In that case the same update is
								// retried once the map has loaded.
								try {
									if (cu != null) {
										googleMap.moveCamera(cu);
									}
								} catch (IllegalStateException ise) {
									googleMap
											.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

												@Override
												public void onMapLoaded() {
													if (cu != null) {
														googleMap.moveCamera(cu);
													}
												}
											});
								}
								// Re-clusters after the items change, then rebinds the info-window
								// handlers.
								clusterManager.cluster();
								setting_MapInfo_Window();
							}
						});
					}
				}).start();
			}
		} else {
			MainActivity.dismissProgressDialog();
		}
	}

	private synchronized void setting_MapInfo_Window() {

		// Info windows go through the cluster manager's marker manager, so the adapter set on the
		// marker collection below builds each window.
		googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
		googleMap.setOnInfoWindowClickListener(clusterManager);
		clusterManager
				.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
					@Override
					public void onClusterInfoWindowClick(
							Cluster<ClusterItemBean> cluster) {
					}
				});
		clusterManager
				.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
					@Override
					public boolean onClusterItemClick(ClusterItemBean item) {
						// Remembers the tapped item for getInfoWindow. Returning false keeps the
						// map's default click handling, which opens the info window.
						clickedClusterItem = item;
						return false;
					}
				});
		clusterManager.getMarkerCollection().setOnInfoWindowAdapter(
				new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoContents(final Marker marker) {
						// Not used, because getInfoWindow always returns a view.
						return null;
					}

					@Override
					public View getInfoWindow(final Marker marker) {
						// Google Maps draws an info window as a static image, so plain click
						// listeners on its views never fire. Taps reach the buttons through the
						// OnInfoWindowElemTouchListener instances and the view handed to
						// mapWrapperLayout along with its marker.
						final View v = ((LayoutInflater) MainActivity.instance
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.map_info_window, null);
						marker.getPosition();

						final CustomTextView title = (CustomTextView) v
								.findViewById(R.id.marker_info_title);
						final CustomTextView address = (CustomTextView) v
								.findViewById(R.id.marker_info_addr);
						final ImageView call_IV = (ImageView) v
								.findViewById(R.id.marker_info_call);
						final ImageView website_IV = (ImageView) v
								.findViewById(R.id.marker_info_website);
						final ImageView direction = (ImageView) v
								.findViewById(R.id.marker_info_direction);
						final ImageView favorite = (ImageView) v
								.findViewById(R.id.marker_info_favorite);
						// Without a tapped item, the window shows the bare layout with no text and
						// no handlers.
						if (clickedClusterItem != null) {
							// Index into mapAllData, set when the marker item was built. It counts
							// rows skipped for missing coordinates, so it matches the list
							// position, not the marker count.
							int pos = clickedClusterItem.getIndex();
							// Population of data
							title.setText(mapAllData.get(pos).getBusiness_name());
							address.setText(mapAllData.get(pos)
									.getBusiness_address());

							// Each view carries the index in its tag, and its handler reads it
							// back with Integer.parseInt.
							title.setTag(pos);
							title.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});

							title.setOnTouchListener(new OnInfoWindowElemTouchListener(
									title, null, null) {

								@Override
								protected void onClickConfirmed(View v,
										Marker marker) {
									final int counterPos = Integer.parseInt(v
											.getTag().toString());
									// Opens the detail page for the business at the tagged index.
									performBusinessClick(mapAllData
											.get(counterPos)
											.getBusiness_item_id(), mapAllData
											.get(counterPos)
											.getBusiness_parent_id(), mapAllData
											.get(counterPos)
											.getBusiness_name());
								}
							});

							address.setTag(pos);
							address.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});

							address.setOnTouchListener(new OnInfoWindowElemTouchListener(
									address, null, null) {

								@Override
								protected void onClickConfirmed(View v,
										Marker marker) {
									final int counterPos = Integer.parseInt(v
											.getTag().toString());
									performBusinessClick(mapAllData
											.get(counterPos)
											.getBusiness_item_id(), mapAllData
											.get(counterPos)
											.getBusiness_parent_id(), mapAllData
											.get(counterPos)
											.getBusiness_name());
								}
							});

							call_IV.setTag(pos);
							call_IV.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});

							call_IV.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});

							call_IV.setOnTouchListener(new OnInfoWindowElemTouchListener(
									call_IV, null, null) {

								@Override
								protected void onClickConfirmed(View v,
										Marker marker) {
									int pos = Integer
											.parseInt(v.getTag().toString());
									Functions.callPerson(
											MainActivity.instance, mapAllData
													.get(pos)
													.getBusiness_phone());
								}
							});

							website_IV.setTag(pos);
							website_IV
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});
							website_IV
									.setOnTouchListener(new OnInfoWindowElemTouchListener(
											website_IV, null, null) {

										@Override
										protected void onClickConfirmed(
												View v, Marker marker) {
											int pos = Integer.parseInt(v
													.getTag().toString());

											Functions
													.openBrowser(
															BusinessPagerFragment.this,
															mapAllData
																	.get(pos)
																	.getBusiness_website(),
															"-1", mapAllData
																	.get(pos)
																	.getBusiness_name());
										}
									});

							direction.setTag(pos);
							direction
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});

							direction
									.setOnTouchListener(new OnInfoWindowElemTouchListener(
											direction, null, null) {

										@Override
										protected void onClickConfirmed(
												View v, Marker marker) {
											int pos = Integer.parseInt(v
													.getTag().toString());
											// Coordinates are stored as text and converted with
											// Functions.getDouble before directions are requested.
											double latitude = Functions
													.getDouble(mapAllData.get(
															pos)
															.getBusiness_latitude());
											double longitude = Functions
													.getDouble(mapAllData.get(
															pos)
															.getBusiness_longitude());

											Functions
													.showDirection(
															MainActivity.instance,
															new LatLng(
																	latitude,
																	longitude));
										}
									});

							favorite.setTag(pos);
							favorite.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});

							favorite.setOnTouchListener(new OnInfoWindowElemTouchListener(
									favorite, null, null) {

								@Override
								protected void onClickConfirmed(View v,
										Marker marker) {
									int pos = Integer.parseInt(v.getTag()
											.toString());
									String icon = "";

									// The first comma-separated thumbnail becomes the shortcut
									// icon. For example, "a.png,b.png" gives "a.png"; text without
									// a comma is used whole.
									String[] results = mapAllData.get(pos)
											.getBusiness_thumb().toString()
											.split(",");
									if (results.length > 0) {
										icon = results[0];
									}

									Functions.createShortcut(
											MainActivity.instance, mapAllData
													.get(pos)
													.getBusiness_menu_id(),
											Constants.menuType, mapAllData
													.get(pos)
													.getBusiness_parent_id(),
											mapAllData.get(pos)
													.getBusiness_category_name(),
											mapAllData.get(pos)
													.getBusiness_item_id(),
											mapAllData.get(pos)
													.getBusiness_name(), icon,
											"FAVORITE MENU", "Record");
								}
							});

							mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
						}
						return v;
					}
				});

		// Replaces the cluster manager set earlier in this method as the info-window click
		// listener, so a tap on the window outside its buttons does nothing.
		googleMap
				.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
					}
				});
	}

	/**
	 * Records which page and business were opened in Constants, so onCreateView on this page can
	 * reopen the same detail. It then replaces content_frame with BusinessDetailFragment. It needs
	 * categories to be non-null and a fragment already in content_frame, whose class name becomes
	 * the back-stack entry name.
	 */
	public void performBusinessClick(String content_id, String parent_id,
			String record_title) {
		// The page position goes to SubCat_Pos or Cat_Pos, depending on CommonFragment.HAS_SUB.
		if (CommonFragment.HAS_SUB) {
			Constants.SubCat_Pos = this.mContent;
		} else {
			Constants.Cat_Pos = this.mContent;
		}

		// removeSmiley is skipped when objType is already 2, as in a reopen from onCreateView.
		if (Constants.objType != 2) {
			AppPreference.getInstance(MainActivity.instance).removeSmiley(
					content_id);
		}
		Constants.content_id = content_id;
		Constants.content_name = record_title;
		Constants.objType = 2;

		Constants.subCategory_id = categories.getCategory_id();
		Constants.subCategory_name = categories.getCategory_name();
		Constants.businessPager_Pos = this.mContent;
		Bundle b1 = new Bundle();
		b1.putString("business_id", content_id);
		b1.putString("business_parent_id", parent_id);
		b1.putString("business_name", record_title);
		BusinessDetailFragment frg1 = new BusinessDetailFragment();
		frg1.setArguments(b1);
		FragmentManager fragmentManager = MainActivity.instance
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		ft.addToBackStack(fragmentManager
				.findFragmentById(R.id.content_frame).getClass().getName()
				.toString());
		ft.commit();
	}

	/**
	 * Like performBusinessClick, but opens BusinessMapFragment with "from" set to "map" or
	 * "direction", and updates only businessPager_Pos in Constants.
	 */
	private void goToMapScreen(String content_id, String parent_id,
			String record_title, final boolean isdirection) {
		Constants.businessPager_Pos = this.mContent;
		Bundle b1 = new Bundle();
		b1.putString("business_id", content_id);
		b1.putString("business_parent_id", parent_id);
		b1.putString("business_name", record_title);
		if (!isdirection) {
			b1.putString("from", "map");
		} else {
			b1.putString("from", "direction");
		}
		BusinessMapFragment frg = new BusinessMapFragment();
		frg.setArguments(b1);
		FragmentManager fragmentManager = MainActivity.instance
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager
				.findFragmentById(R.id.content_frame).getClass().getName()
				.toString());
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle calls reach the MapView only once initDefaultLayout has created it.
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancelling the latest marker task means its onPostExecute does not run on a destroyed
		// page.
		if (loadMarkerData != null)
			loadMarkerData.cancel(true);
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroy();
		if (mThread != null) {
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}
	}

	@Override
	public void setQuerySorting(boolean is_AlphaSortFlag, int position) {
		// Only the page whose position matches reloads, from row 0 and keeping the current search.
		// The order comes from BusinessFragment.isAlphabeticSorting, which prepareQuery reads.
		if (position == mContent) {
			Log.d("Sorting is called on page : " + mContent);
			rowIndex = 0;
			new LoadMoreAsync(searchString, false).execute(new Void[0]);
		}
	}

	/** The search text of a filtered query is bound to its LIKE placeholder: it goes into args. */
	private String prepareQuery(String matchingString, boolean sortFlag, List<String> args) {
		// Picks one of four templates. Filtered templates are used when matchingString is
		// non-empty or a search is active; local-deal templates are used when the lower-cased
		// category name contains "local deal". The first %s gets "YES" for local deals and the
		// category id otherwise. One search term is added to args, and only in the filtered cases.
		String query_some = "";
		if ((!matchingString.isEmpty() || isFiltered)) {
			if (Functions.Trim(categories.getCategory_name().toLowerCase())
					.contains(Functions.Trim("local deal"))) {
				// Local deals bind matchingString; the other-category branch below binds the
				// searchString field instead.
				args.add(matchingString);
				// With alphabetical sorting off and a user location known, a squared-degree
				// distance from the user is appended to the template. For example, a user at (10,
				// 20) and a row at (10.1, 20.2) score 0.01 + 0.04 = 0.05. Otherwise business_name
				// * 1 is appended.
				if ((!sortFlag)
						&& MainActivity.instance.hasUserLocation()) {
					query_some = String
							.format(DBParser.getBusiness_Local_Filtered
									+ ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))",
									"YES",
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLongitude(),
									UILApplication.currentLocation.getLongitude());
				} else {
					query_some = String.format(
							DBParser.getBusiness_Local_Filtered
									+ ", business_name * 1",
							"YES");
				}
			} else {
				args.add(searchString);
				if ((!sortFlag)
						&& MainActivity.instance.hasUserLocation()) {
					query_some = String
							.format(DBParser.getBusiness_Filtered
									+ ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))",
									categories.getCategory_id(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLongitude(),
									UILApplication.currentLocation.getLongitude());
				} else {
					query_some = String.format(DBParser.getBusiness_Filtered
							+ ", business_name * 1",
							categories.getCategory_id());
				}
			}
		} else {
			// Unfiltered queries add nothing to args.
			if (Functions.Trim(categories.getCategory_name().toLowerCase())
					.contains(Functions.Trim("local deal"))) {
				if ((!sortFlag)
						&& MainActivity.instance.hasUserLocation()) {
					query_some = String
							.format(DBParser.getBusiness_Local
									+ ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))",
									"YES",
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLongitude(),
									UILApplication.currentLocation.getLongitude());
				} else {
					query_some = String.format(DBParser.getBusiness_Local
							+ ", business_name * 1", "YES");
				}
			} else {
				if ((!sortFlag)
						&& MainActivity.instance.hasUserLocation()) {
					query_some = String
							.format(DBParser.getBusiness_Some
									+ ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))",
									categories.getCategory_id(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLatitude(),
									UILApplication.currentLocation.getLongitude(),
									UILApplication.currentLocation.getLongitude());
				} else {
					query_some = String.format(DBParser.getBusiness_Some
							+ ", business_name * 1",
							categories.getCategory_id());
				}
			}
		}
		return query_some;
	}

	/**
	 * Builds marker items off the UI thread, either from a database query when no list is given or
	 * from a given list, and then draws them through setData2Map.
	 */
	private class LoadMarkerData extends
			AsyncTask<Void, Void, List<Business>> {
		private boolean toReset = false;
		private int index = 0;
		private String searchIt = "";
		private boolean isCancelled = false;
		private List<Business> mBusinesses;
		/**
		 * True for a map-mode search, in which case the list is refreshed with the same result.
		 */
		private boolean isMapSeach;

		public LoadMarkerData(int index, boolean toReset,
				List<Business> businesses, String searchIt, boolean isMapSearch) {
			this.toReset = toReset;
			this.index = index;
			this.mBusinesses = businesses;
			this.searchIt = searchIt;
			this.isMapSeach = isMapSearch;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shows the progress dialog only before the first camera placement; setData2Map closes
			// it.
			if (!isCenteringDone) {
				MainActivity.showProgressDialog();
			}
		}

		@Override
		protected List<Business> doInBackground(Void... params) {

			List<Business> tempList = new ArrayList<Business>();

			// A reset starts a fresh item list and bounds builder, dropping markers from earlier
			// loads.
			if (this.toReset) {
				mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
				builder = new LatLngBounds.Builder();
			}

			if (mBusinesses == null || mBusinesses.size() == 0) {
				if (categories != null) {
					DBParser parser = new DBParser(
							UILApplication.application.dbHelper
									.getReadableDatabase());
					List<String> args = new ArrayList<String>();
					tempList = parser.getBusiness(
							prepareQuery(searchIt,
									BusinessFragment.isAlphabeticSorting, args), 0, 0, args.toArray(new String[0]));
				}
				
				boolean pointsAdded = false;
				// Index i is the row's place in tempList, including rows skipped below. It stays
				// valid for mapAllData when tempList is appended to a cleared mapAllData.
				for (int i = 0; i < tempList.size(); i++) {
					// Map Pinning Listener
					Business business = tempList.get(i);

					// Map Item
					double latitude = 0.0f;
					double longitude = 0.0f;
					double add = 0.0f;

					// Setting Latitude
					if (!business.getBusiness_latitude().equals("")) {
						latitude = Functions.getDouble(business
								.getBusiness_latitude())
								+ add;
					}

					// Setting longitude
					if (!business.getBusiness_longitude().equals("")) {
						longitude = Functions.getDouble(business
								.getBusiness_longitude())
								+ add;
					}

					// Rows with an empty or zero coordinate get no marker. For example, a latitude
					// of "" leaves 0.0 and the row is skipped.
					if (latitude != 0.0f && longitude != 0.0f) {
						mClusterItemBeans.add(new ClusterItemBean(latitude,
								longitude, i));
						builder.include(new LatLng(latitude, longitude));
						pointsAdded = true;
					}
				}
				if (tempList != null) {
					// LatLngBounds.Builder.build throws when no point was included, so bounds are
					// rebuilt only when this load added a point. Otherwise the previous bounds
					// stay.
					if (pointsAdded) {
						bounds = builder.build();
					}
				}
			} else {
				clusterManager.clearItems();
				// Map Pinning Listener
				boolean pointsAdded = false;
				// Same rules as above, indexed by position in mBusinesses, which LoadMoreAsync
				// also copies into mapAllData.
				for (int i = 0; i < mBusinesses.size(); i++) {
					Business business = mBusinesses.get(i);

					// Map Item
					double latitude = 0.0f;
					double longitude = 0.0f;
					double add = 0.0f;

					// Setting Latitude
					if (!business.getBusiness_latitude().equals("")) {
						latitude = Functions.getDouble(business
								.getBusiness_latitude())
								+ add;
					}

					// Setting longitude
					if (!business.getBusiness_longitude().equals("")) {
						longitude = Functions.getDouble(business
								.getBusiness_longitude())
								+ add;
					}

					if (latitude != 0.0f && longitude != 0.0f) {
						mClusterItemBeans.add(new ClusterItemBean(latitude,
								longitude, i));
						builder.include(new LatLng(latitude, longitude));
						pointsAdded = true;
					}

				}
				if (mBusinesses != null) {
					if (pointsAdded) {
						bounds = builder.build();
					}
				}
			}
			// For a given list this returns the empty tempList, and onPostExecute uses mBusinesses
			// instead.
			return tempList;
		}

		@Override
		protected void onPostExecute(List<Business> result) {

			if (mBusinesses == null || mBusinesses.size() == 0) {
				if (index == 0) {
				}
				// Database results are appended to mapAllData and drawn only if non-empty.
				if (result.size() != 0) {
					mapAllData.addAll(result);
					setData2Map(result, toReset);
					if (!isCancelled) {
					}
				}

				// A map-mode search also shows the same rows in the list. If no adapter exists
				// yet, setData builds one from businesses.
				if (isMapSeach) {
					if (mAdapter != null) {
						mAdapter.updateList(result);
						mAdapter.setFilterResult(true);
					} else {
						setData();
					}
				}
			} else {
				setData2Map(mBusinesses, toReset);
			}
			super.onPostExecute(result);

		}

		@Override
		protected void onCancelled() {
			isCancelled = true;
			super.onCancelled();
		}
	}

	/**
	 * Loads one list page in the background and merges it into businesses on the UI thread. A task
	 * that starts with rowIndex 0 replaces the list instead of appending.
	 */
	private class LoadMoreAsync extends
			AsyncTask<Void, Void, List<Business>> {
		private String searchIt = "";
		private boolean showLoader = false;
		private boolean fromStart = false;

		public LoadMoreAsync(String searchIt, boolean showLoader) {
			this.searchIt = searchIt;
			this.showLoader = showLoader;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (showLoader)
				MainActivity.showProgressDialog();
		}

		@Override
		protected List<Business> doInBackground(Void... params) {

			List<Business> temp = null;
			// Decided before the query, from the rowIndex at that moment: 0 means replace,
			// anything else means append.
			fromStart = rowIndex == 0;
			if (rowIndex >= 0) {
				if (categories != null) {
					DBParser parser = new DBParser(
							UILApplication.application.dbHelper
									.getReadableDatabase());
					List<String> args = new ArrayList<String>();
					// Returns null when categories is null, and the page is then treated as empty.
					temp = parser.getBusiness(
							prepareQuery(searchIt,
									BusinessFragment.isAlphabeticSorting, args),
							rowIndex, 50, args.toArray(new String[0]));
				}
			}
			return temp;
		}

		@Override
		protected void onPostExecute(List<Business> result) {

			super.onPostExecute(result);
			// The shown list changes on the UI thread only, right before the adapter hears of it.
			if (fromStart) {
				// Requires businesses, which onCreateView sets only when categories is non-null.
				businesses.clear();
			}
			if (result != null && result.size() > 0) {
				businesses.addAll(result);
			}
			// rowIndex still holds the value from before this page. A reload from row 0 therefore
			// rebuilds the adapter through setData, while an appended page only updates it.
			if (mAdapter != null && rowIndex != 0) {
				mAdapter.updateList(businesses);
			} else {
				setData();
			}

			// During a search, the markers are rebuilt from the rows shown. mapAllData becomes a
			// copy of businesses, so marker indexes match list positions.
			if (isFiltered) {
				mAdapter.setFilterResult(true);
				mapAllData.clear();
				mapAllData = new ArrayList<Business>(businesses);
				startLoadingMarkers(0, true, businesses, "", false);
			} else {
				MainActivity.dismissProgressDialog();
			}
			// The next value is the new list size, for example 50 and then 100 after two full
			// pages.
			rowIndex = businesses.size();
			if (isFiltered && googleMap != null) {
				// The map is cleared now. The marker task started above redraws it later on the UI
				// thread, with a reset.
				googleMap.clear();
				MainActivity.dismissProgressDialog();
			}
			// Tells the list the load has finished so it can ask for another page.
			mListView.onLoadMoreComplete();
		}
	}
}
