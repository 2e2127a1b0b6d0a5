/*
 * Shows one business from a locally stored list on a Google Map: as a single marker when from is
 * "map", or as a route between the device position and the business when from is "direction".
 * onCreateView loads the list, picks the starting index from the business_id argument, prepares
 * the MapView and draws through setData. The prev/next buttons move currID and call setData again.
 * In direction mode setData downloads a Directions response and passes it to ParserTask, which
 * draws the polyline. The routeRequest counter, bumped by every setData, lets both async steps
 * drop results for a business that is no longer shown.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.my.city.app.beans.Business;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.DirectionsJSONParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class BusinessMapFragment extends Fragment implements View.OnClickListener{
	View v;
	private GoogleMap googleMap;
	private MapView mMapView;
	/**
	 * from selects the drawing mode in setData; any value other than "map" or "direction" only
	 * updates the title.
	 */
	String business_Id,businessName,from;
	String lat,lon,business_parent_id;
	Double latitude,longitude;
	 CameraUpdate cu;
	 /**
	  * In direction mode currentLocation holds the business coordinates and classLocation the
	  * device position; a classLocation of (0,0) marks that no device position was found.
	  */
	 LatLng classLocation,currentLocation;

	
	 List<Business> businesses=new ArrayList<Business>();
	 /**
	  * Index into businesses of the business being shown.
	  */
	 int currID=0;
	 /**
	  * Incremented by each setData call; the async route tasks compare a captured copy against it
	  * to spot stale results.
	  */
	 int routeRequest=0;
	 ImageView iv_Next, iv_Prev;
	 
	  	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			
		 v = inflater.inflate(R.layout.fragment_business_map, container, false);  
		 // A non-empty content_id sets objType to 2 before anything else runs.
		 if(!Constants.content_id.equals("") ){		
			 Constants.objType=2;
			}
		 Bundle b =getArguments();
			business_Id = b.getString("business_id");
			businessName = b.getString("business_name");		
			business_parent_id = b.getString("business_parent_id");
			from=b.getString("from");
	        // If RIP_Title contains localDeal_String, the list is every business matched by
	        // getBusiness_Local with "YES"; otherwise it is the businesses matched by
	        // getBusiness_Some for business_parent_id.
	        if(Functions.Trim(Constants.RIP_Title.toLowerCase()).contains(Functions.Trim(Constants.localDeal_String))){
	        	businesses = new DBParser(
                        UILApplication.application.dbHelper.getReadableDatabase())
                        .getBusiness(String.format(
                        		DBParser.getBusiness_Local, "YES"), 0, 0);
	        }
	        else
	        businesses = new DBParser(
                            UILApplication.application.dbHelper.getReadableDatabase())
                            .getBusiness(String.format(
                            		DBParser.getBusiness_Some, business_parent_id ), 0, 0);
	        // If no business_item_id matches, currID stays 0 and the first business is shown.
	        for (int i = 0; i < businesses.size(); i++) {
	            if (businesses.get(i).getBusiness_item_id()
	                    .equalsIgnoreCase(business_Id)) {
	                currID = i;
	                break;
	            }
	        }
		 if(from.equalsIgnoreCase("direction")){
			 // Seeds classLocation from the app-wide last location; without one, a location update
			 // is requested instead.
			 if(UILApplication.currentLocation!=null){
		    		classLocation = new LatLng(UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude()); 
		    	}else{	    		
		    		// isShown_busi is an application-wide flag, so the update is requested only
		    		// once, not on every open of this screen.
		    		if(!UILApplication.application.isShown_busi){
		    			UILApplication.updateLocation(true, getActivity());
		    			UILApplication.application.isShown_busi=true;
		    		}	    		
		    	}
		 }
		 
	     // Initialises the Maps API so that BitmapDescriptorFactory and CameraUpdateFactory can be
	     // used before the map has been shown.
	     MapsInitializer.initialize(this.getActivity());

	        // Gets the MapView from the XML layout and creates it   
	        mMapView = (MapView) v.findViewById(R.id.map);
	        RelativeLayout rl_MapContainer=(RelativeLayout)v.findViewById(R.id.rl_busiMap_container);
	        rl_MapContainer.requestTransparentRegion(v.findViewById(R.id.rl_busiMap_container));
	        // MapView needs the fragment lifecycle forwarded; calling onCreate and then onResume
	        // here makes it render at once, and the overrides below forward pause, destroy and low
	        // memory.
	        mMapView.onCreate(savedInstanceState);
	        mMapView.onResume();

	        initComponent();
	        
	        initializeMap();	        	
	        
	        // setData indexes businesses and draws on googleMap, so it runs only when both are
	        // available.
	        if(businesses != null && businesses.size()>0 && googleMap!=null){
	        	setData();
	        }
	 	   
	    return v; 
        } 
		
	  @Override
	public void onResume() {
		 super.onResume();
		 mMapView.onResume();
		 // A classLocation with latitude 0 means the last direction draw had no device position,
		 // so the route is redrawn on resume in case a fix now exists; in "map" mode classLocation
		 // stays null and nothing is redrawn.
		 if(googleMap!=null && businesses != null && businesses.size()>0 && classLocation!=null && classLocation.latitude==0){
        	 setData();
         }
	 }
	    	
	    
	  @Override
	public void onPause() {
		 mMapView.onPause();
		 super.onPause();
	 }

	  @Override
	public void onDestroyView() {
		 mMapView.onDestroy();
		 super.onDestroyView();
	 }

	  @Override
	public void onLowMemory() {
		 super.onLowMemory();
		 mMapView.onLowMemory();
	 }
	    
	    private void initComponent(){
	    	iv_Next = (ImageView) v.findViewById(R.id.busi_map_next);
	    	iv_Prev = (ImageView) v.findViewById(R.id.busi_map_prev);
	    	
	    	iv_Next.setOnClickListener(this);
	    	iv_Prev.setOnClickListener(this);
	    	
	    	// Hides prev at the first index and next at the last; with a single business both are
	    	// hidden.
	    	if(currID==0)
	    	 iv_Prev.setVisibility(View.INVISIBLE);
	    	if(currID==businesses.size()-1)
	    	 iv_Next.setVisibility(View.INVISIBLE);
	    	
	    }
	    
	    
	    private void initializeMap() {
	    	 
	            // getMap can return null; googleMap then stays null, and each caller of setData
	            // checks for that before drawing.
	            googleMap = mMapView.getMap();
	            
	            if(googleMap!=null){
	            	// check if map is created successfully or not
	    		
	    		googleMap.setMyLocationEnabled(false);
		        googleMap.getUiSettings().setZoomControlsEnabled(true);
		        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		        googleMap.getUiSettings().setCompassEnabled(true);
		        googleMap.getUiSettings().setRotateGesturesEnabled(true);
		        googleMap.getUiSettings().setZoomGesturesEnabled(true);
		        
	    	}
	    }   
	    
	
	    private void setData(){
	    		
	    	// Clearing removes the previous markers and route, and the increment makes any
	    	// download or parse still running for the previous business discard its result.
	    	googleMap.clear();
	    	routeRequest++;
	    	
	    	MainActivity.actionbar_tv_title.setText(businesses.get(currID).getBusiness_name().toString());
	    	
	    	latitude = Functions.getDouble(businesses.get(currID).getBusiness_latitude());
	    	longitude= Functions.getDouble(businesses.get(currID).getBusiness_longitude());
	    	
	    	// A coordinate that parses to 0 on either axis counts as missing and leads to the
	    	// alert instead of a map.
	    	if(latitude!=0 && longitude!=0){
	    		
	    		if(from.equals("map")){	    		
			        // Centres on the business at zoom level 10 with an animated move.
			        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).build();
			        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			        
			        // create marker
			        MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude));
			        marker.title(businesses.get(currID).getBusiness_name().toString());
					marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
					
					googleMap.addMarker(marker);
					
					
					
	    		}
	    		
	    		
	    		else if (from.equals("direction")){
	    		
	    			// The my-location layer is enabled only long enough to read getMyLocation,
	    			// then disabled again.
	    			googleMap.setMyLocationEnabled(true);
	    			 
	    				currentLocation=new LatLng(latitude, longitude);
	    				
						MarkerOptions marker = new MarkerOptions().position(currentLocation);
						marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_green));
						marker.title(businesses.get(currID).getBusiness_name().toString());
						
						googleMap.addMarker(marker);
					
						// The device position comes from the map's fix, then from the app-wide
						// location, and falls back to (0,0) when neither exists.
						if(googleMap.getMyLocation() != null){
							classLocation = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());							
				    	}else if(UILApplication.currentLocation!=null){
				    		classLocation = new LatLng(UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude()); 
				    	}else{
				    		classLocation = new LatLng(0, 0);	    		
				    	}	    			
						
					googleMap.setMyLocationEnabled(false);
					
					// create marker
					MarkerOptions cmarker = new MarkerOptions().position(classLocation);
					cmarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
					// With no device position the marker is added but hidden and left out of the
					// camera bounds, so the view frames only the business.
					if ((classLocation.latitude==0) && (classLocation.longitude==0)) {
						cmarker.visible(false);
					}
					else 
						cmarker.title("Current location");
					googleMap.addMarker(cmarker);
					
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(marker.getPosition());
					if (!((classLocation.latitude==0) && (classLocation.longitude==0))) {
						builder.include(cmarker.getPosition());
					}
											
					 // The width and height of 200 px and padding of 50 px are given explicitly,
					 // so this update does not depend on the map having been laid out.
					 cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200, 200, 50);
					 getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									googleMap.moveCamera(cu);
									googleMap.animateCamera(cu);
								}

				     });
				// Getting URL to the Google Directions API
					 String url = Functions.getDirectionsUrl(currentLocation, classLocation);				
					
					
					// Snapshot of the counter for this draw; the callback compares it with the
					// live value.
					final int request = routeRequest;
					Functions functions = new Functions();
					Functions.DownloadTask downloadTask = Objects.requireNonNull(functions).new DownloadTask(){
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// The user has moved to another business since this download started,
							// so the response is ignored.
							if (request != routeRequest) return;
							// Parse the downloaded route and draw it
							ParserTask parserTask = new ParserTask();
							parserTask.execute(result);
						}
					};
					
					// Start downloading json data from Google Directions API
					if (!((classLocation.latitude==0) && (classLocation.longitude==0))) {
						downloadTask.execute(url);
					}
								
					
	    		}
		}else {
		
		// The alert's Ok button performs no action.
		AlertDialogManager alert = new AlertDialogManager(MainActivity.instance,true,"Alert", "Unable to point on Map", "Ok",
                new AlertDialogManager.AlertListener() {
                    @Override
                    public void onAlertClick(int buttonClicked) {
                        
                    }
                });
		alert.show();
		
	}
		
		
			
}
	    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.busi_map_next:
            // The index is moved first and then checked; setData runs only while it is in range.
            // With 3 businesses, going from 1 to 2 draws the last one and hides next.
            currID++;
            if(currID<businesses.size()){
            	iv_Prev.setVisibility(View.VISIBLE);
            	iv_Next.setVisibility(View.VISIBLE);
            	if (googleMap!=null) {
					setData();
				}
            	if(currID>=businesses.size()-1)
                	iv_Next.setVisibility(View.INVISIBLE);
            }
            
			break;
		case R.id.busi_map_prev:
            // Mirror of next: moving from 1 to 0 draws the first business and hides prev.
            currID--;
            
            if(currID>=0){
            	iv_Prev.setVisibility(View.VISIBLE);
            	iv_Next.setVisibility(View.VISIBLE);
				if (googleMap!=null) {
					setData();
				}
            	if(currID<=0)
                	iv_Prev.setVisibility(View.INVISIBLE);
            }
            
			break;
			
		default:
			break;
		}
		
	}
	
	/** Parses the Google Directions response and draws the route on the map */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> > {

		/**
		 * Initialised when ParserTask is constructed inside the download callback, so it holds the
		 * routeRequest value current at that moment.
		 */
		private final int request = routeRequest;

		// Parsing the data in non-ui thread	
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {		
			
			JSONObject jObject;	
			// Any exception while parsing leaves routes null, and onPostExecute then draws
			// nothing.
			List<List<HashMap<String, String>>> routes = null;			   	     
			
			try{
				jObject = new JSONObject(jsonData[0]);												
				
				DirectionsJSONParser parser = new DirectionsJSONParser();
				
				// Starts parsing data
				routes = parser.parse(jObject);								    
			}catch(Exception e){
				// routes stay null when the response can't be parsed
			}
			return routes;
		}
		
		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {			
			
			PolylineOptions lineOptions = null;		    
			MarkerOptions markerOptions = new MarkerOptions();
			// Checked again after parsing, since the user may have switched business while the
			// parse ran.
			if (request != routeRequest) return;
		    
			// Each route becomes one list of points running from currentLocation (the business)
			// through the "lat"/"lng" path points to classLocation. lineOptions is replaced on
			// every pass, so with two routes only the second is drawn.
			if(result!=null && result.size()>0){
				// pointing to the route
				for(int i=0;i<result.size();i++){
								
					ArrayList<LatLng> points = new ArrayList<LatLng>();	
					lineOptions = new PolylineOptions();
					
					// Fetching i-th route
					List<HashMap<String, String>> path = result.get(i);
					
					// Fetching all the points in i-th route
					points.add(currentLocation) ;
					for(int j=0;j<path.size();j++){
						HashMap<String,String> point = path.get(j);					
						
						double lat = Functions.getDouble(point.get("lat"));
						double lng = Functions.getDouble(point.get("lng"));
						
						LatLng position = new LatLng(lat, lng);
						
						points.add(position);
					}
					points.add(classLocation);
					
					// Adding all the points in the route to LineOptions
					lineOptions.addAll(points);
					lineOptions.width(2);	
					lineOptions.color(Color.RED);
				  	
				}
				
				// Drawing polyline in the Google Map for the last route
				googleMap.addPolyline(lineOptions);
				
		}else if(result!=null && result.size()==0){
		}
       }			
	}
	
}
