/*
 * Shows a place map inside a Google MapView, in one of two modes picked by setData. In illustrated
 * mode a downloaded picture becomes a ground overlay, rotated and scaled so that two reference
 * hotspots, given in image pixels and in lat/lng, land on their real positions; other hotspots'
 * pixel positions go through the same transform to get map positions. Otherwise an optional KML
 * file is fetched, cached on disk and drawn, and hotspots are placed from their own lat/lng. The
 * host calls initView, setData and then initMap, and forwards onResume, onPause and onDestroyView.
 * The hotspotMarkers map is shared by marker creation, marker clicks and the info window adapter,
 * and GPS updates move the current-position marker.
 */
package com.my.city.app.common.placehotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GPSTracker;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the GPS tracker only after markers are placed (setHotSpot or
 * setHotSpotNonIllustrated), so onLocationChange never runs before googleMap and, in illustrated
 * mode, the overlay corners exist.
 */
public class PlaceHotspotView extends LinearLayout implements GPSTracker.LocationUpdateListener {
	
	/** Facilities : Views*/
	private MapView mMapView;
	private ProgressBar progressBar;
	
	/** Facilities : Data Holders*/
	private PlaceMap placeMap;
	/**
	 * Only the first two entries are read; each needs a nonzero latitude and longitude and integer
	 * pixel positions on the image.
	 */
	private List<Map_Hotspot> referenceHotSpot;
	/**
	 * In illustrated mode these are read as image pixel positions (getXpos/getYpos); in the other
	 * mode as latitude and longitude strings.
	 */
	private List<Map_Hotspot> hotspots;
	private Places place;
	
	/** Facilities : Map Components*/
	private GoogleMap googleMap;
	private KmlLayer kmlLayer;
	/**
	 * Holds the camera as it was when it was fetched; in illustrated mode it is taken right after
	 * spotAlgo moves the camera, and every image-to-map conversion and inside-overlay test uses
	 * that same snapshot so their screen points stay comparable.
	 */
	private Projection projection;
	private GroundOverlay mGroundOverlay;
	
	/**
	 * Links each hotspot marker on the map to its data; click, info window and the
	 * single-visible-marker check all look markers up here, so a hotspot marker added without an
	 * entry has no click action.
	 */
	private HashMap<Marker, Map_Hotspot> hotspotMarkers = new HashMap<Marker, Map_Hotspot>();
	/**
	 * Stays null while the user's position is unknown or, in illustrated mode, outside the
	 * overlay; the camera code uses this null check to decide between the user and the overlay
	 * centre.
	 */
	private Marker currentPosMarker;
	
	/**
	 * Filled by spotAlgo and added to the map in setHotSpot.
	 */
	private GroundOverlayOptions overlayOptions;
	/**
	 * Display options for info window images, built lazily on first use.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Upper zoom limit used by getBoundsZoomLevel and, together with MIN_ZOOM, by
	 * OverscrollHandler's clamp.
	 */
	private final int MAX_ZOOM = 21;
	private final int MIN_ZOOM = 15;
	
	/**
	 * Marks that the placeholder-based image options were already built, so they are created once
	 * per view.
	 */
	private boolean hasHolder = false;
	
	/**
	 * In illustrated mode the axis-aligned box around the rotated overlay; otherwise the box
	 * around the hotspots and KML content that the camera is fitted to.
	 */
	private LatLngBounds BOUNDS;
	
	
	/** Map Specific Parameter*/
	private boolean isIllustrated = false;
	
	/** Map and Image Reference Parameter*/
	private int imgActualWidth = 0,imgActualHeight = 0;
	/**
	 * Angle in degrees, 0 to 360, of the line from the first to the second reference point in
	 * image pixels; mapDegree is the same line in map screen pixels.
	 */
	private double imgDegree = 0.0;
	/**
	 * scaleRatio is map screen pixels per image pixel, measured along the line between the two
	 * references.
	 */
	private double mapDegree = 0.0,scaleRatio = 1;
	private float degreeDiff; //To make image  north side up
	private Point img_refPoint1,img_refPoint2; //Image Point of Reference to set centre
	private LatLng refLatLng1,refLatLng2; //Real Lat_Long mapped to the Reference point above
	private Point map_refPoint1,map_refPoint2; //Map Point of Reference to set centre
	private LatLng mapCenter,leftTop,leftBotton,rightTop,rightBottom; //Used to Set Ground Overlay Complete_Image map on Google Map

	/**
	 * At most one KML download task is kept; initMap cancels the previous one before starting a
	 * new one.
	 */
	private GetKml getKml;
	/**
	 * The hotspot marker whose info window is shown by showMarkerInfoWindow, hidden again on the
	 * next camera change.
	 */
	private Marker singleMark = null;
	private Marker tempMarker1,tempMarker2;
	/**
	 * Cached default hotspot pin, drawn once by getMarkerBitmap and reused for every hotspot
	 * without its own icon.
	 */
	private Bitmap markerAnnotation = null;
	/**
	 * Cache directory for downloaded KML files, set by getKmlDirectory before GetKml runs.
	 */
	private File dirFile;
	/**
	 * Pulls the camera back inside zoom limits and BOUNDS while it keeps receiving messages
	 * without a true "stop" flag.
	 */
	private OverscrollHandler mOverscrollHandler = new OverscrollHandler();
	
	private PlaceHotSpotFragment fragment;
	
	/**
	 * Scaling Difference : correction for the start position of image_bound on google_map (currently unused)
	 * */
	private final static double scallingDiff = 0.165;
	
	public void setParentFragment(PlaceHotSpotFragment fragment){
		this.fragment = fragment;
	}
	
	public void onResume(){
		if(mMapView!=null)
		mMapView.onResume();
	}
	public void onPause(){
		if(mMapView!=null)
		mMapView.onPause();
	}
	public void onDestroyView(){
		// A message whose "stop" flag is true is handled without moving the camera and without
		// scheduling the next 100 ms check.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("stop", true);
		message.setData(bundle);
		mOverscrollHandler.sendMessage(message);
		if(mMapView!=null)
		mMapView.onDestroy();
	}

	public PlaceHotspotView(Context context) {
		super(context);
		init();
	}
	public PlaceHotspotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	public PlaceHotspotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	private void init() {
		inflateLayout();
		
	}
	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.lyt_placehotspot_view, this);
	}
	/**
	 * Must run before initMap, from the host's create step, because MapView needs onCreate with
	 * the saved state before getMap; the map stays hidden behind the progress bar until initMap
	 * gets a GoogleMap.
	 */
	public void initView(Bundle savedInstanceState){
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The maps library must be initialised before the MapView is used.
		MapsInitializer.initialize(MainActivity.instance);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		
		progressBar.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
	}
	/**
	 * Any map type other than "illustrated" (case is ignored) selects the lat/lng and KML mode.
	 */
	public void setData(PlaceMap placeMap,List<Map_Hotspot> hotspots,List<Map_Hotspot> referenceHotSpot,String map_Type,Places place){
		this.placeMap = placeMap;
		this.hotspots = hotspots;
		this.place = place;
		this.referenceHotSpot = referenceHotSpot;
		if(map_Type.equalsIgnoreCase("illustrated")){
			isIllustrated = true;
		}else{
			isIllustrated = false;
		}
	}
 	
	/**
	 * If getMap returns null the view stays on the progress bar and nothing else is set up.
	 */
	public void initMap() {
		googleMap = mMapView.getMap();
		if (googleMap != null) {
			mMapView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Only the exact text "yes" (any case) gives satellite imagery under the overlay or
			// KML; any other value gives the normal map.
			if(!placeMap.getMap_in_bg().equalsIgnoreCase("yes")){
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}else{
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
			googleMap.setMyLocationEnabled(false); //To disable the current location button
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
	        googleMap.getUiSettings().setRotateGesturesEnabled(true);
			// Setup waits for the map to load, so the view has a size, which newLatLngBounds and
			// the screen projections used later depend on.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					if(isIllustrated){
						if(!placeMap.getImage().equalsIgnoreCase("")){
							// The picture is loaded unscaled so that hotspot pixel positions match
							// the bitmap's pixels exactly; the progress dialog opened here is
							// closed on failure or cancel, or at the end of setHotSpot on success.
							ImageLoader.getInstance().loadImage(placeMap.getImage(), 
					                new DisplayImageOptions.Builder()
					                        .cacheInMemory(true)
					                        .cacheOnDisk(true)
					                        .imageScaleType(ImageScaleType.NONE)
					                        .build(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									MainActivity.showProgressDialog();
								}
								@Override
								public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
									MainActivity.dismissProgressDialog();
								}
								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									if(loadedImage!=null){
										setMapData(loadedImage);
									}
								}
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									MainActivity.dismissProgressDialog();
								}
							});
						}
					}else{
						/** Handle Non_Illustrated Place Map View Now */
						projection = googleMap.getProjection();
						if(!placeMap.getImage().equalsIgnoreCase("")){
							getKmlDirectory();
							if (getKml != null) {
								getKml.cancel(true);
								getKml = null;
								}
							// The cache file name is the part of the URL after the last slash,
							// prefixed with the city UDID and parent id, so each city and parent
							// keep separate cached copies.
							int index = placeMap.getImage().lastIndexOf("/");
							String fileWithExt = placeMap.getImage().substring(index + 1);
							String fileName = Utils.city_UDID + "_" + Constants.parent_id + "_" +fileWithExt;
							getKml = new GetKml(fileName, placeMap.getImage());
							getKml.execute();
						}else{
							// With no map file, hotspots (or the place itself) are shown straight
							// away without a background task.
							setHotSpotNonIllustrated();
						}
					}
				}
			});
			
		}
	}
	/**
	 * Builds the overlay only when the first two reference hotspots both have nonzero latitude and
	 * longitude; a null hotspot leaves its coordinates at 0, so the branch that reads its pixel
	 * positions is skipped. Non-integer pixel positions make Integer.parseInt throw.
	 */
	private void setMapData(Bitmap placeMapImage){
		double ref1Lat = 0,ref1Long = 0,ref2Lat = 0, ref2Long = 0;
		if(referenceHotSpot!=null && referenceHotSpot.size()>=2){
			Map_Hotspot hotspot1  = referenceHotSpot.get(0);
			Map_Hotspot hotspot2 = referenceHotSpot.get(1);
			
			if(hotspot1!=null){
				ref1Lat = Functions.getDouble(hotspot1.getLatitude());
				ref1Long = Functions.getDouble(hotspot1.getLongitude());
			}
			
			if(hotspot2!=null){
				ref2Lat = Functions.getDouble(hotspot2.getLatitude());
				ref2Long = Functions.getDouble(hotspot2.getLongitude());
			}
			GroundOverlayOptions options = new GroundOverlayOptions();
			options.image(BitmapDescriptorFactory.fromBitmap(placeMapImage));
			options.anchor(0.5f,0.5f);
			if(ref1Lat!=0 && ref1Long!=0 && ref2Lat!=0 && ref2Long!=0){
				imgActualWidth = placeMapImage.getWidth();
				imgActualHeight = placeMapImage.getHeight();
				refLatLng1 = new LatLng(ref1Lat, ref1Long);
				refLatLng2 = new LatLng(ref2Lat, ref2Long);
				img_refPoint1 = new Point(Integer.parseInt(hotspot1.getXpos()), Integer.parseInt(hotspot1.getYpos()));
				img_refPoint2 = new Point(Integer.parseInt(hotspot2.getXpos()), Integer.parseInt(hotspot2.getYpos()));
				spotAlgo(options);
			}
		}else{
			MainActivity.dismissProgressDialog();
		}
	}
	/**
	 * Fitting the camera to the two references with only 6 px padding puts them far apart on
	 * screen, so the angle and scale measured between their screen points are as precise as the
	 * whole-pixel projection allows.
	 */
	public void spotAlgo(GroundOverlayOptions options){
		
		/** Pan and Zoom the Google_Map Camera to the Reference Points*/
		LatLngBounds.Builder refBuilder = new LatLngBounds.Builder();
		refBuilder.include(refLatLng1);
		refBuilder.include(refLatLng2);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(refBuilder.build(), 6));
		
		/**
		 * Set the Location of Ground Overlay on Google_Map
		 * Lat-Long of Image Reference Points
		 * Find the Point of Image Reference on the MapView
		 * Find the Distance and Bearing between the Image Reference Points
		 * Find the Distance and Bearing between the MapView Reference Points
		 * Calculate the Diff and Scale Ratio
		 * Center Point of the Image on the MapView
		 * Convert Point to Geographic LatLng of the Image Center
		 * */
		
		Location refLocation1 = new Location("Reference Location 1");
		Location refLocation2 = new Location("Reference Location 2");
		
		refLocation1.setLatitude(refLatLng1.latitude);
		refLocation1.setLongitude(refLatLng1.longitude);
		
		refLocation2.setLatitude(refLatLng2.latitude);
		refLocation2.setLongitude(refLatLng2.longitude);
		
		//Finding the Screen Location that corresponds to a particular LatLng on map
		projection = googleMap.getProjection();
		map_refPoint1 = projection.toScreenLocation(refLatLng1);
		map_refPoint2 = projection.toScreenLocation(refLatLng2);
		
		/** Get the Angles to be turned to bring the image to North position and also at the same angle as the Plot on map */
		imgDegree = calcRotationAngleInDegrees(img_refPoint1, img_refPoint2);
		mapDegree = calcRotationAngleInDegrees(map_refPoint1, map_refPoint2); 		
		degreeDiff = (float) (mapDegree - imgDegree);
		
		/** Get the Scale Ratio To be used to expand the the Image upon delivery to the map */
		double mapDistance = getDistance(map_refPoint1, map_refPoint2);
		double imgDistance = getDistance(img_refPoint1, img_refPoint2);
		// Example: references 200 px apart on the image and 400 px apart on screen give scaleRatio
		// 2, so each image pixel covers two screen pixels.
		scaleRatio = (double) (mapDistance/imgDistance);
		
		/**	Finding the center of the Image uploaded as GroundOverlay and converting to LatLng
		 * img_refPoint1, img_refPoint2 are the reference points on the image
		 * map_refPoint1 and map_refPoint2 are the points that coincide with the img_ref_points on the google map
		 * */
		Point img_centerPoint = new Point((int)((imgActualWidth)/2),(int)((imgActualHeight)/2));
		/** Get the cardinal locations by getting rotation of the values according to the degree difference. */
		setBoundLatLng();
		
		LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
		builder2.include(leftTop);
		builder2.include(leftBotton);
		builder2.include(rightTop);
		builder2.include(rightBottom);
		builder2.build();
		
		
		/** Getting the Image width and height on the GoogleMap*/
		int resizedWidth = imgActualWidth,resizedHeight = imgActualHeight;
		Location leftTop_Loc = new Location("");
		leftTop_Loc.setLatitude(leftTop.latitude);
		leftTop_Loc.setLongitude(leftTop.longitude);
		
		Location leftBottom_Loc = new Location("");
		leftBottom_Loc.setLatitude(leftBotton.latitude);
		leftBottom_Loc.setLongitude(leftBotton.longitude);
		
		Location rightTop_Loc = new Location("");
		rightTop_Loc.setLatitude(rightTop.latitude);
		rightTop_Loc.setLongitude(rightTop.longitude);
		
		// Location.distanceTo gives metres, which is the unit GroundOverlayOptions.position
		// expects for width and height.
		resizedWidth = (int) leftTop_Loc.distanceTo(rightTop_Loc);
		resizedHeight = (int) leftTop_Loc.distanceTo(leftBottom_Loc);
		
		// The overlay is anchored at its centre, so this rotation turns it around mapCenter, the
		// same point computed below from the image centre.
		options.bearing(degreeDiff);
		
		/** Get the point of the center of the image on GoogleMap*/
		mapCenter = getLatLng(img_refPoint1, map_refPoint1, img_centerPoint);
		
		options.position(mapCenter, resizedWidth, resizedHeight);
		
		overlayOptions = options;
		setHotSpot();
	}
	
	/**
	 * Turns an image pixel into a lat/lng: it measures the point's angle and distance from the
	 * image reference, turns the angle by mapDegree minus imgDegree, scales the distance by
	 * scaleRatio, steps that far from the matching map screen point and unprojects the result.
	 * Example: with imgDegree 0, mapDegree 90 and scaleRatio 2, a point 10 px right of the image
	 * reference lands 20 px below the map reference.
	 */
	private LatLng getLatLng(Point refPoint1,Point refPoint2,Point centerPoint){
		double map_pointAngle = mapDegree - (imgDegree - calcRotationAngleInDegrees(refPoint1, centerPoint));
		double map_pointDistance = getDistance(refPoint1, centerPoint)*scaleRatio;
		
		// Note: Creating a Point  map_targetPoint which is on the Google Map
		int map_pointX = (int) (Math.cos(Math.toRadians(map_pointAngle)) * map_pointDistance + refPoint2.x);
		int map_pointY = (int) (Math.sin(Math.toRadians(map_pointAngle)) * map_pointDistance + refPoint2.y);
		
		return projection.fromScreenLocation(new Point(map_pointX, map_pointY));
	} 
	/**
	 * Plain Euclidean distance in pixels.
	 */
	private double getDistance(Point p1, Point p2) {
		return Math.sqrt((p2.y - p1.y)*(p2.y - p1.y) + (p2.x - p1.x)*(p2.x - p1.x));
	}
	
	/**
	 * Uses the image coordinates and map coordinates of ONE Reference point
	 * and rotates them about that point to find the 4 corner points
	 */
	private void setBoundLatLng(){
		// All four corners use the first reference as pivot, so they share one rotation and scale
		// and form a rectangle turned by degreeDiff.
		leftTop = getLatLng(img_refPoint1, map_refPoint1, new Point(0, 0));
		rightTop = getLatLng(img_refPoint1, map_refPoint1, new Point(imgActualWidth, 0));
		leftBotton = getLatLng(img_refPoint1, map_refPoint1, new Point(0, imgActualHeight));
		rightBottom = getLatLng(img_refPoint1, map_refPoint1, new Point(imgActualWidth,imgActualHeight));
	}
	
	/**
	 * Places the hotspots, checks whether the user is inside the overlay, wires clicks and info
	 * windows, adds the overlay and then moves the camera; markers are positioned before the
	 * camera moves, but because they use the stored projection the order of the camera move does
	 * not change their positions.
	 */
	private void setHotSpot(){
		for(Map_Hotspot hotspot : hotspots){
			int x = Integer.parseInt(hotspot.getXpos());
			int y = Integer.parseInt(hotspot.getYpos());
			
			LatLng spotLoc = getLatLng(img_refPoint1, map_refPoint1, new Point(x,y));
			
			if(spotLoc!=null){
				setMarker(hotspot,spotLoc);
			}
		}
		setUserOnMap();
		
		UILApplication.gpsTracker.setLocationUpdateListener(this);
		
		setupInfoWindow();
		setMarkerClick();
		
		CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
		cameraPositionBuilder.target(mapCenter).bearing(180-degreeDiff);
		
		// BOUNDS is read back from the added overlay, so it is the axis-aligned box around the
		// rotated image and not the image rectangle itself.
		mGroundOverlay = googleMap.addGroundOverlay(overlayOptions);
		BOUNDS = mGroundOverlay.getBounds();
		
		// A user inside the overlay is shown at zoom 18; otherwise the whole overlay is fitted and
		// turned by degreeDiff so the image appears the same way up as the source picture.
		if(currentPosMarker == null){
			
			CameraPosition cameraPosition = new CameraPosition.Builder().target(BOUNDS.getCenter()).bearing(degreeDiff).zoom((float) getBoundsZoomLevel(BOUNDS)).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
		}else{
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(),18));
		}
		
		mGroundOverlay.setTransparency(0f);
		MainActivity.dismissProgressDialog();
		
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
				if (mGroundOverlay != null) {
                	// When the visible centre leaves the overlay's corner quadrilateral, the
                	// camera is animated back to the overlay centre (or to the user, if inside) at
                	// the same zoom; the quadrilateral test is tighter than BOUNDS for a rotated
                	// image.
                	if(!isInsideRect(googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter())){
                		if(currentPosMarker==null){
                			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS.getCenter(),arg0.zoom));
                		}else{
                			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(),arg0.zoom));
                		}
                	}
                	showMarkerInfoWindow();
                }
			}
		});
		
	}
	/**
	 * Four cases: map file and hotspots, map file only, hotspots only, or neither, in which case a
	 * single marker at the place's own coordinates is shown at zoom 10. Non-numeric hotspot
	 * coordinates make Double.parseDouble throw; loadLayer and GetKml wrap this call in try/catch,
	 * so such an exception is only printed.
	 */
	private void setHotSpotNonIllustrated(){
		LatLngBounds.Builder builder =new LatLngBounds.Builder();
		if(!placeMap.getImage().equalsIgnoreCase("") && hotspots!=null && hotspots.size() > 0 ){
			if (kmlLayer != null) {
				// The builder is handed to Functions.accessContainers with the layer's containers,
				// so the camera bounds can also cover the KML content as well as the hotspots.
				Functions.accessContainers(kmlLayer.getContainers(), builder);
			}
			for(Map_Hotspot hotspot : hotspots){
				LatLng spotLoc = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
				if(spotLoc!=null){
					setMarker(hotspot, spotLoc);
					builder.include(spotLoc);
				}
			}
			setMarkerClick();
			BOUNDS = builder.build();
			
			// The 16 dp padding is converted to pixels with the screen density so markers near the
			// edge stay inside the view.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, (int)(16f * Global.density));
			googleMap.animateCamera(cu);
		}else if(!placeMap.getImage().equalsIgnoreCase("")){
			if (kmlLayer != null) {
				Functions.accessContainers(kmlLayer.getContainers(), builder);
				BOUNDS = builder.build();
				
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, (int)(16f * Global.density));
				googleMap.animateCamera(cu);
			}
		}else if(hotspots!=null && hotspots.size() > 0 ){
			for(Map_Hotspot hotspot : hotspots){
				LatLng spotLoc = new LatLng(Double.parseDouble(hotspot.getLatitude()), Double.parseDouble(hotspot.getLongitude()));
				if(spotLoc!=null){
					setMarker(hotspot, spotLoc);
					builder.include(spotLoc);
				}
			}
			setMarkerClick();
			BOUNDS = builder.build();
			
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(BOUNDS, (int)(16f * Global.density));
			googleMap.animateCamera(cu);
		}else{
			double latitude = Functions.getDouble(place.getPlace_latitude());
			double longitude = Functions.getDouble(place.getPlace_longitude());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude));
			marker.title(place.getPlace_title());
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue));
			googleMap.addMarker(marker);
		}
		
		/** Current Location Setup*/
		UILApplication.gpsTracker.setLocationUpdateListener(this);
		// A location of exactly 0,0 is treated as unknown, so no marker is added; a later GPS
		// update can still add one through onLocationChange.
		double lat = 0, lng = 0;
		UILApplication.application.updateLocation();
		if (UILApplication.currentLocation != null) {
			lat = UILApplication.currentLocation.getLatitude();
			lng = UILApplication.currentLocation.getLongitude();
		}
		googleMap.setMyLocationEnabled(true);
		if (lat != 0 && lng != 0) {
			LatLng userLatLng = new LatLng(lat, lng);
			googleMap.setMyLocationEnabled(true);
			currentPosMarker = googleMap.addMarker(new MarkerOptions()
					.title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
					.anchor(.5f, .5f)
					.position(userLatLng));
		}
		
	}
	/**
	 * Above zoom 19, if exactly one hotspot marker lies in the visible area its info window is
	 * opened; with two or more, or at lower zoom, none is opened after the previous one is hidden.
	 */
	private void showMarkerInfoWindow(){
		LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		int count = 0;
		
		if(singleMark!=null){
			singleMark.hideInfoWindow();
			singleMark = null;
		}
		
		float zoom = googleMap.getCameraPosition().zoom;
		
		if(zoom>19){
			for(Marker marker : hotspotMarkers.keySet()){
				if(latLngBounds.contains(marker.getPosition())){
					singleMark = marker;
					count++;
				}
			}
			if(count==1 && singleMark!=null){
				singleMark.showInfoWindow();
			}
		}
	}
	private boolean isBoundVisible(LatLngBounds spotBound){
		LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		boolean withingBound = false;
		if(spotBound.contains(latLngBounds.getCenter())){
		    withingBound = true;
		} else {
		    withingBound = false;
		}
		return withingBound;
	}
	/**
	 * Hotspots without a pin icon get the shared drawn circle straight away; those with an icon
	 * get their marker later, from HardRefLoadingListener, once the icon loads, fails or is
	 * cancelled.
	 */
	private void setMarker(Map_Hotspot hotspot,LatLng spotLoc){
		if(hotspot.getPin_icon().equalsIgnoreCase("")){
			hotspotMarkers.put(googleMap.addMarker(new MarkerOptions().title(hotspot.getTitle())
					.icon(getMarkerBitmapDescripter())
					.anchor(.5f, .5f)
					.position(spotLoc)), hotspot);
			
		}else{
			// The ImageView is never shown; it only carries the hotspot and its position as tags
			// to the loading listener.
			ImageView imageView = new ImageView(getContext());
			imageView.setTag(R.string.holderTag,hotspot);
			imageView.setTag(R.string.positionTag,spotLoc);
			
			ImageLoader.getInstance().displayImage(hotspot.getPin_icon(), imageView,
					new DisplayImageOptions.Builder()
		                        .cacheInMemory(true)
		                        .cacheOnDisk(true)
		                        .imageScaleType(ImageScaleType.NONE)
		                        .build(),
		             new HardRefLoadingListener());
		}
		// Runs after each marker is added because icon markers arrive asynchronously and each
		// needs the same visibility rule.
		setPinVisibility();
	}
	private BitmapDescriptor getMarkerBitmapDescripter(){
		return BitmapDescriptorFactory.fromBitmap(getMarkerBitmap());
	}
	/**
	 * Example: with Global.dp 2 the pin is 100 px square, filled with the top bar colour up to
	 * radius 50, with a 14 px white ring drawn at radius 43 so the stroke, centred on its path,
	 * ends at the bitmap edge. If drawing throws, the map_blue drawable is used instead.
	 */
	private Bitmap getMarkerBitmap(){
		if (markerAnnotation == null) {
			int x,y;
			x = (int) (50 * Global.dp);
			y = (int) (50 * Global.dp);
			int radius = x / 2;

			try {
				markerAnnotation = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(markerAnnotation);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// Draw the Circle boundaries
				paint.setColor(Constants.topBar_Color);
				canvas.drawCircle(x / 2, y / 2, radius, paint);
				// Draw the white border
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				float saveStrokeWidth = paint.getStrokeWidth();
				float borderWidth = 7 * Global.dp;
				paint.setStrokeWidth(borderWidth);
				canvas.drawCircle(x / 2, y / 2, radius - borderWidth/2, paint);
				paint.setStrokeWidth(saveStrokeWidth);
			} catch (Exception e) {
				markerAnnotation = BitmapFactory.decodeResource(getResources(),	R.drawable.map_blue);
			}
		}
		return markerAnnotation;
	}
	private void setPinVisibility(){
		// Hidden pins keep their entries in hotspotMarkers, so lookups for clicks and info windows
		// still find them.
		if(!placeMap.getShow_hotspot_pin().equalsIgnoreCase("yes")){
			for(Marker marker : hotspotMarkers.keySet()){
				marker.setAlpha(0);
			}
		}
	}
	/**
	 * Returning true only for known hotspots with a fragment hands the click to the fragment and
	 * skips the map's default handling; other markers, such as the current-position one, get the
	 * default behaviour.
	 */
	private void setMarkerClick(){
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				boolean consumed = false;
				Map_Hotspot hotspot = hotspotMarkers.get(arg0);
				if(hotspot!=null && fragment!=null){
					consumed = true;
					fragment.onHotSpotClick(hotspot);
				}
				return consumed;
			}
		});
	}
	private void setupInfoWindow() {
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(final Marker arg0) {
				View marker = null;
				if(currentPosMarker == null || arg0.getPosition().latitude!=currentPosMarker.getPosition().latitude || arg0.getPosition().longitude!=currentPosMarker.getPosition().longitude){
				marker = (View) LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_hotspot_marker, null);
				
				final ImageView ivSpot = (ImageView) marker.findViewById(R.id.iv_hotspot);
				
				CustomTextView tvTitle = (CustomTextView) marker.findViewById(R.id.tv_hotspotTitle);
				CustomTextView tvDescription = (CustomTextView) marker.findViewById(R.id.tv_hotspotDesc);
				
				Map_Hotspot hotspot = hotspotMarkers.get(arg0);
				String url = "";
				String title = "";
				String description = "";
				if (hotspot != null) {
					// Only the first of the comma-separated image URLs is shown.
					url = hotspot.getImage().split(",")[0];
					title = hotspot.getTitle();
					description = hotspot.getDescription();
				}
				tvTitle.setText(title.toString());
				tvDescription.setText(description.toString());
				
				if (Constants.urlPlaceholder != null) {
                    if (!hasHolder) {
                        hasHolder = true;
                        options = Functions.getDisplayOptions(MainActivity.instance, 50, true);
                    }
                } else {
                    if (options == null) {
                        options = Functions.getDisplayOptions(MainActivity.instance, 0, false);
                    }
                }
				
				// With a placeholder bitmap and no image URL, the placeholder is shown cropped to
				// its own width.
				if (Constants.urlPlaceholder != null && url.equalsIgnoreCase("")) {
					ivSpot.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, Constants.urlPlaceholder.getWidth()));
                } else {
                    // An info window is drawn once as a still picture, so a late image needs the
                    // window redrawn. The flag is still false if displayImage finishes
                    // synchronously from the memory cache inside this call, so no redraw starts
                    // then; after the call returns it is set to true, so a later asynchronous load
                    // triggers one redraw through getInfoContents.
                    final boolean[] loadReturned = new boolean[1];
                    ImageLoader.getInstance().displayImage(url, ivSpot,
                    		options, new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if (loadedImage != null && loadReturned[0]) {
								getInfoContents(arg0);
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
                    	
                    });
                    loadReturned[0] = true;
                }
				}
				
				return marker;
			}

			@Override
			public View getInfoContents(Marker arg0) {
				if(arg0!=null){
					if(arg0.isInfoWindowShown()){
						arg0.hideInfoWindow();
						arg0.showInfoWindow();
					}
				}
				return null;
			}
		});
		
		// Handle infoWindow click function
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker arg0) {
				// A tap on a window that belongs to no hotspot, or when no fragment is set, just
				// closes the window.
				Map_Hotspot hotspot = hotspotMarkers.get(arg0);
				if(hotspot!=null && fragment!=null){
					fragment.onHotSpotClick(hotspot);
				}else{
					arg0.hideInfoWindow();
				}
			}
		});
	}
	
	/**
	 * Adds a hidden marker for the user when the user lies inside the overlay bounds.
	 * Returns whether the user was located inside.
	 */
	private boolean setUserOnMap() {
		// Converts the overlay corners and the user through the stored projection and keeps the
		// hidden marker only if the user falls inside; the visible dot comes from the map's
		// my-location layer enabled here.
		boolean located = false;
		double lat = 0, lng = 0;
		UILApplication.application.updateLocation();
		if (UILApplication.currentLocation != null) {
			lat = UILApplication.currentLocation.getLatitude();
			lng = UILApplication.currentLocation.getLongitude();
		}
		if (lat == 0 && lng == 0) {
		} else {
			LatLng userLatLng = new LatLng(lat, lng);
			Point map_leftTop = projection.toScreenLocation(leftTop);
			Point map_leftBottom = projection.toScreenLocation(leftBotton);
			Point map_rightTop = projection.toScreenLocation(rightTop);
			Point map_rightBottom = projection.toScreenLocation(rightBottom);
			Point map_user = projection.toScreenLocation(userLatLng);
			located = isInsideRect(map_leftTop, map_rightTop, map_rightBottom, map_leftBottom, map_user);
			if (located) {
				googleMap.setMyLocationEnabled(true);
				currentPosMarker = googleMap.addMarker(new MarkerOptions().title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue)).anchor(.5f, .5f).position(userLatLng));
				currentPosMarker.setVisible(false);
			}
		}
		return located;
	}
	/**
	 * Works on screen points from the stored projection, so the test keeps working after the
	 * camera moves and for points off the current screen.
	 */
	private boolean isInsideRect(LatLng userLocation) {
		Point map_leftTop = projection.toScreenLocation(leftTop);
		Point map_leftBottom = projection.toScreenLocation(leftBotton);
		Point map_rightTop = projection.toScreenLocation(rightTop);
		Point map_rightBottom = projection.toScreenLocation(rightBottom);
		Point map_user = projection.toScreenLocation(userLocation);

		return isInsideRect(map_leftTop, map_rightTop, map_rightBottom,	map_leftBottom, map_user);
	}
	/**
	 * U is inside, or on an edge, when the four triangles it makes with the sides add up to no
	 * more than the quadrilateral's area. Corners must be passed in order around the shape.
	 * Example: square A(0,0) B(10,0) C(10,10) D(0,10) has area 100; U(5,5) gives four triangles of
	 * 25, a sum of 100, inside; U(15,5) gives 25+25+25+75 = 150, outside.
	 */
	private boolean isInsideRect(Point A, Point B, Point C, Point D, Point U) {
		double abu, bcu, cdu, dau, abcd;
		abu = getTriangleArea(A, B, U);
		bcu = getTriangleArea(B, C, U);
		cdu = getTriangleArea(C, D, U);
		dau = getTriangleArea(D, A, U);
		abcd = getRectangleArea(A, B, C, D);

		boolean located = false;
		if(abu + bcu + cdu + dau <= abcd) located = true;
		return located;
	}
	/**
	 * Half the absolute cross product; with integer coordinates the result is a whole or half
	 * number.
	 */
	private double getTriangleArea(Point a, Point b, Point c) {
		return Math.abs(0.5 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y)));
	}
	/**
	 * Half the absolute cross product of the diagonals AC and BD, which gives the area of a convex
	 * quadrilateral whose corners are given in order.
	 */
	private double getRectangleArea(Point a, Point b, Point c, Point d) {
		return Math.abs(0.5 * Math.abs((a.y - c.y) * (d.x - b.x) + (b.y - d.y)	* (a.x - c.x)));
	}
	
	/**
	 * Returns the shift that would bring the camera's visible box back inside BOUNDS. Example: if
	 * the camera's south edge is at latitude 9.9 and BOUNDS starts at 10.0, the latitude shift is
	 * +0.1. When both edges overflow on one axis, the north or east check runs last and its value
	 * is kept.
	 */
	private LatLng getLatLngCorrection(LatLngBounds cameraBounds) {
		double latitude = 0, longitude = 0;
		if (cameraBounds.southwest.latitude < BOUNDS.southwest.latitude) {
			latitude = BOUNDS.southwest.latitude - cameraBounds.southwest.latitude;
		}
		if (cameraBounds.northeast.latitude > BOUNDS.northeast.latitude) {
			latitude = BOUNDS.northeast.latitude - cameraBounds.northeast.latitude;
		}
		if (cameraBounds.southwest.longitude < BOUNDS.southwest.longitude) {
			longitude = BOUNDS.southwest.longitude - cameraBounds.southwest.longitude;
		}
		if (cameraBounds.northeast.longitude > BOUNDS.northeast.longitude) {
			longitude = BOUNDS.northeast.longitude - cameraBounds.northeast.longitude;
		}
		return new LatLng(latitude, longitude);
	}
	
	/**
	 * Screen y grows downward, so angles go clockwise: a target straight below gives 90, straight
	 * left 180, and straight above 270 after the negative atan2 result is moved into the 0 to 360
	 * range.
	 */
	public static double calcRotationAngleInDegrees(Point centerPt, Point targetPt) {
		// calculate the angle theta from the deltaY and deltaX values (atan2)
		double theta = Math.atan2(targetPt.y - centerPt.y, targetPt.x - centerPt.x);
		theta *= 180 / Math.PI; // rads to degs, range (-180 to 180)
		double angle = theta;
		// normalize to the range 0 to 360
		if (angle < 0) {
			angle += 360.0;
		}
		return angle;
	}

	@Override
	public void onLocationChange(Location location) {
		if(location!=null){
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// In illustrated mode the user is followed only while inside the overlay; on leaving
			// it the marker and location layer are removed and the camera returns to the overlay
			// centre, in both cases keeping the current zoom.
			if(isIllustrated){
				if(isInsideRect(latLng)){
					if(currentPosMarker!=null){
						currentPosMarker.remove();
					}
					googleMap.setMyLocationEnabled(true);
		            currentPosMarker = googleMap.addMarker(new MarkerOptions()
					.title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
					.anchor(.5f, .5f)
					.position(latLng));
					currentPosMarker.setVisible(false);
		            
		            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosMarker.getPosition(),googleMap.getCameraPosition().zoom));

				}else{
					if(currentPosMarker!=null){
						currentPosMarker.remove();
						currentPosMarker = null;
					}
					googleMap.setMyLocationEnabled(false);
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(BOUNDS.getCenter(),googleMap.getCameraPosition().zoom));
				}
			}else{
				// In the other mode every update replaces the visible current-position marker
				// without moving the camera.
				googleMap.setMyLocationEnabled(true);
				if(currentPosMarker!=null){
					currentPosMarker.remove();
				}
				currentPosMarker = googleMap.addMarker(new MarkerOptions()
				.title("Current Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
				.anchor(.5f, .5f)
				.position(latLng));
			}
		}
	}
	/**
	 * Mercator y of a latitude in radians, clamped to plus or minus pi before halving so latitudes
	 * near the poles stay finite.
	 */
	private double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * Largest whole zoom at which the given fraction of a 256 px world fits in mapPx pixels: the
     * world width doubles per zoom level, hence log base 2.
     */
    private double zoom(int mapPx, int worldPx, double fraction) {
        return Math.floor(Math.log((double) mapPx / worldPx / fraction) / Math.log(2));
    }
    /**
     * Example: a view 1024 px wide and bounds spanning 3.6 degrees of longitude give a fraction of
     * 0.01, 1024 / 256 / 0.01 = 400, log2 about 8.6, so zoom 8; the smaller of the latitude and
     * longitude zooms wins and the result is capped at MAX_ZOOM. It reads this view's width and
     * height, so it depends on the view having been laid out.
     */
    private double getBoundsZoomLevel(LatLngBounds bounds) {
        int[] WORLD_DIM = {256, 256};
    	LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;
        double lngDiff = ne.longitude - sw.longitude;
        // A negative span means the bounds cross the 180th meridian, so 360 is added to get the
        // real width.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        double latZoom = zoom(getHeight(), WORLD_DIM[0], latFraction);
        double lngZoom = zoom(getWidth(), WORLD_DIM[1], lngFraction);
        return Math.min(Math.min(latZoom, lngZoom), MAX_ZOOM);
    }
	/**
	 * Returns a stream for the KML file, from the disk cache when present or otherwise downloaded,
	 * saved and reopened; the result is applied on the main thread unless the task was cancelled.
	 */
	private class GetKml extends AsyncTask<Void, Void, InputStream> {
		private String fileName, link;
		private boolean isInterrupted = false;

		public GetKml(String _fileName, String _link) {
			fileName = _fileName;
			link = _link;
			System.out.println("On GetKML   " + fileName + "   " + link);
		}

		@Override
		protected void onPreExecute() {
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {
			// The cache directory is created on first use.
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(dirFile, fileName);
			if (file.exists()) {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
				}
			} else {
				InputStream stream = null;
				try {
					stream = new URL(link).openStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int nRead;
					// Reads in 16 KB chunks until the end of stream (-1), collecting the whole
					// file in memory.
					byte[] data = new byte[16384];
					while ((nRead = stream.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}
					buffer.flush();
					Functions.saveKml(dirFile, buffer.toByteArray(), fileName);
					// If saving left no file, the downloaded bytes are still used directly from
					// memory.
					if (!file.exists()) {
						return new ByteArrayInputStream(buffer.toByteArray());
					}
					try {
						return new FileInputStream(file);
					} catch (FileNotFoundException e) {
					}
				} catch (IOException e) {
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(InputStream result) {
			// A null result (failed read or download) still places the hotspots, only without the
			// KML layer.
			if (result != null) {
				if (!isCancelled()) {
					loadLayer(result);
				}
			} else if (!isCancelled()) {
				try {
					setHotSpotNonIllustrated();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			super.onPostExecute(result);
			MainActivity.dismissProgressDialog();
		}
	}

	/**
	 * Adds the hotspot's marker from the tags on the loading view: with the downloaded icon scaled
	 * to 70 by 70 px on success, and with the map_blue pin on failure, on cancel or when no bitmap
	 * arrives.
	 */
	private class HardRefLoadingListener extends SimpleImageLoadingListener {
		private View mHolderView;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			mHolderView = view;
			System.out.println("Marker image loading started for url : " + imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			
			if(view!=null && view.getTag(R.string.holderTag)!=null){
				Map_Hotspot hotspot = (Map_Hotspot) view.getTag(R.string.holderTag);
				LatLng latLng = (LatLng) view.getTag(R.string.positionTag);
				
				hotspotMarkers.put(googleMap.addMarker(new MarkerOptions().title(hotspot.getTitle())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
						.anchor(.5f, .5f)
						.position(latLng)), hotspot);
			}
			
			
			System.out.println("Marker image loading failed for url : " + imageUri);
			setPinVisibility();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			
			if (view != null && view.getTag(R.string.holderTag)!=null) {
				Map_Hotspot hotspot = (Map_Hotspot) view.getTag(R.string.holderTag);
				LatLng latLng = (LatLng) view.getTag(R.string.positionTag);
				
				if (loadedImage != null) {
					System.out.println("Marker image loaded of url : " + imageUri);
					hotspotMarkers.put(googleMap.addMarker(new MarkerOptions().title(hotspot.getTitle())
						.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(loadedImage, 70, 70, true)))
						.anchor(.5f, .5f)
						.position(latLng)), hotspot);

				}else{
					hotspotMarkers.put(googleMap.addMarker(new MarkerOptions().title(hotspot.getTitle())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
							.anchor(.5f, .5f)
							.position(latLng)), hotspot);
				}
			}
			
			System.out.println("Marker image loading completed for url : " + imageUri);
			setPinVisibility();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			if (view != null && view.getTag(R.string.holderTag)!=null) {
				Map_Hotspot hotspot = (Map_Hotspot) view.getTag(R.string.holderTag);
				LatLng latLng = (LatLng) view.getTag(R.string.positionTag);
				
				hotspotMarkers.put(googleMap.addMarker(new MarkerOptions().title(hotspot.getTitle())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue))
						.anchor(.5f, .5f)
						.position(latLng)), hotspot);
			}
			System.out.println("Marker image loading cancelled for url : " + imageUri);
			setPinVisibility();
		}
	}

	/**
	 * Lazily picks a folder inside the app's external cache; must run before GetKml, whose
	 * background step uses dirFile.
	 */
	public File getKmlDirectory() {
		if (dirFile == null) {
			dirFile = new File(MainActivity.instance.getExternalCacheDir(),	"mycitykmlFiles");
		}
		return dirFile;
	}

	/**
	 * Any failure while parsing or adding the KML is printed and the hotspots are placed anyway.
	 */
	private void loadLayer(InputStream inputStream) {
		try {
			if (kmlLayer != null) {
				kmlLayer = null;
			}
			kmlLayer = new KmlLayer(googleMap, inputStream, MainActivity.instance);
			kmlLayer.addLayerToMap();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		try {
			setHotSpotNonIllustrated();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	private class OverscrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each pass clamps zoom to MIN_ZOOM..MAX_ZOOM, shifts the target by
			// getLatLngCorrection and moves the camera only if something changed, then schedules
			// itself again after 100 ms.
			if (msg.getData() == null || !msg.getData().getBoolean("stop", false)) {
				CameraPosition position = googleMap.getCameraPosition();
				VisibleRegion region = googleMap.getProjection().getVisibleRegion();
				// Zero means no clamp was needed; it cannot clash with a real clamp value because
				// both limits are above zero.
				float zoom = 0f;
				if (position.zoom < MIN_ZOOM) {
					zoom = MIN_ZOOM;
				} else if (position.zoom > MAX_ZOOM) {
					zoom = MAX_ZOOM;
				}

				LatLng correction = getLatLngCorrection(region.latLngBounds);

				if (zoom != 0 || correction.latitude != 0 || correction.longitude != 0) {
					if (zoom == 0) {
						zoom = position.zoom;
					}
					double lat = position.target.latitude 	+ correction.latitude;
					double lon = position.target.longitude 	+ correction.longitude;
					CameraPosition newPosition = new CameraPosition(new LatLng(lat,lon), zoom, position.tilt, position.bearing);
					CameraUpdate update = CameraUpdateFactory.newCameraPosition(newPosition);
					googleMap.moveCamera(update);
				}
				sendEmptyMessageDelayed(0, 100);
			}
		}
	}

}
