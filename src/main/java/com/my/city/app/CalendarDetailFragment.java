/*
 * Shows one calendar event from the shared Constants.calendarParents list, chosen by the
 * eventPosition argument, and lets the user step to its neighbours with prev/next. setData fills
 * the text views, rebuilds a WebView holding the event description, and shows the map and
 * direction buttons only when the event has coordinates. Other buttons pass the event to
 * Functions.addEventIntent, open directions to the venue, or replace this fragment with
 * CalendarMapFragment for the same index. currID is static, so the shown index is shared by every
 * instance and keeps its value after the view is gone.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.beans.Event;
import com.my.city.app.circularlist.Global;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CalendarDetailFragment extends Fragment implements View.OnClickListener{
	
	private View v;
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	 private LinearLayout llContainer,ll_noResult;
	 private ParallaxScrollView scrollView;
	 private WebView calDetail_webView;
	 private ImageView calendar_iv_prev,calendar_iv_next,cal_headerBg, cal_headerShadow; 
	 private CustomTextView tvDirection_bt,tvMap_bt,cal_detail_tv_date,cal_detail_tv_day,cal_detail_tv_title;
	 private CustomTextView cal_detail_tv_timmings,cal_detail_btn_add_cal,cal_Venue,cal_startDate,cal_endaDate;
	
	 /**
	  * Public and static, -1 until onCreateView sets it from the argument.
	  */
	 public static int currID=-1; 
	 private String eventPosition;
	 private LinearLayout.LayoutParams webLayoutParams;
	 /**
	  * Raw coordinate strings stored by setData and parsed later by callDirection.
	  */
	 private String latitude="",longitude="";
	 /**
	  * After onCreateView this is the same list object as Constants.calendarParents, so changes
	  * made to its events also appear there.
	  */
	 private List<Event> calObj = new ArrayList<Event>();
	 

	    @Override
	    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	        v = inflater.inflate(R.layout.calendar_detail, container, false);
	        
		     MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
	 		 Constants.content_id="";
	 		 
	 		// The position arrives as a string defaulting to "0"; a non-numeric value makes
	 		// parseInt throw NumberFormatException.
	 		eventPosition= getArguments().getString("eventPosition","0");
	 		
	 		    calObj = Constants.calendarParents;
	 	    	currID = Integer.parseInt(eventPosition);
	 	    	
	 		initComponent();
	 		setData();
	        return v;  
	    }
	
	 private String getTimeFromEvent(Event event) {
			// Writes defaults into the event itself. If both times start with "00:00" they become
			// 07:00 and 19:00, giving "07:00AM - 07:00PM". If only the end starts with "00:00" it
			// becomes 23:59, so "09:30" gives "09:30AM - 11:59PM". Because the Event lives in the
			// shared list, the replaced times persist and are what add-to-calendar later reads.
			if (event.getEvent_starttime().startsWith("00:00")
					&& event.getEvent_endtime().startsWith("00:00")) {
				event.setEvent_starttime("07:00");
				event.setEvent_endtime("19:00");
			} else if (!event.getEvent_starttime().startsWith("00:00")
					&& event.getEvent_endtime().startsWith("00:00")) {
				event.setEvent_endtime("23:59");
			}
			String time = getTimeIn12Hours(event.getEvent_starttime()
					.toUpperCase())
					+ " - "
					+ getTimeIn12Hours(event.getEvent_endtime().toUpperCase());
			return time;
		}
		
	 	/**
	 	 * Parsing with "HH:mm" reads 24-hour times, so "19:00" becomes "07:00PM". Any
	 	 * parse error gives an empty string. The AM/PM text follows the default locale.
	 	 */
	 	private String getTimeIn12Hours(String time) {
			String string = "";
			try {
				// DateFormat.parse(String) does not have to consume the whole text, so a value
				// such as "19:00:00" also parses.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Date dateObj = sdf.parse(time);
				SimpleDateFormat df = new SimpleDateFormat("hh:mma");
				string = df.format(dateObj);
			} catch (final Exception e) {
				System.out.print(e.getMessage());
			}
			return string;
		}
		
		private void setData(){
			
			
			// The parseDate1 result is split at commas, with the day first and the date second; a
			// result without a comma makes dt[1] throw.
			String dt[] = Utils
			        .parseDate1(calObj.get(currID)
			                .getEvent_startdate()).split(",");
			cal_detail_tv_date.setText(dt[1]);
			cal_detail_tv_day.setText(dt[0]);
			cal_detail_tv_timmings.setText(getTimeFromEvent(calObj
	                .get(currID)));     
			cal_detail_tv_title.setText(calObj
	                .get(currID).getEvent_title());
			
			cal_Venue.setText(calObj.get(currID).getEvent_venue());
			
			
			cal_startDate.setText(calObj.get(currID).getEvent_OriginalStartDate());
			cal_endaDate.setText(calObj.get(currID).getEvent_enddate());
			
	    	// The previous WebView is removed and destroyed so each event gets a fresh view and
	    	// the container holds only one.
	    	if (calDetail_webView != null) {
				llContainer.removeView(calDetail_webView);
				calDetail_webView.destroy(); 
			}
			
			calDetail_webView = new WebView(getActivity());
			calDetail_webView.setBackgroundColor(Color.WHITE);
			// The padding is 10 dp, converted to pixels with Global.density.
			calDetail_webView.setPadding((int) (10 * Global.density),
					(int) (10 * Global.density), (int) (10 * Global.density),
					(int) (10 * Global.density));
			calDetail_webView.setLayoutParams(webLayoutParams);
			calDetail_webView.getSettings().setJavaScriptEnabled(true);
	    	calDetail_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	        calDetail_webView.setWebChromeClient(new WebChromeClient());
	        calDetail_webView.setWebViewClient(new MyWebViewClient(calObj.get(currID).getMenuId(),true));
			
	        if (!calObj.get(currID).getEvent_description().equalsIgnoreCase("")) {
	        	
	        	String content;
	        		
	        		// Descriptions mentioning an iframe on Lollipop or newer are wrapped with
	        		// getHtmlData's flag set to true; all others use false.
	        		if (calObj.get(currID).getEvent_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        			content = Functions.getHtmlData(calObj.get(currID).getEvent_description().toString(), true);
					}
					
					else{
						content = Functions.getHtmlData(calObj.get(currID).getEvent_description().toString(), false);
						
					}					
					
				// A null base URL loads the wrapped description as plain HTML data.
				calDetail_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);


				ll_noResult.setVisibility(View.GONE);
			}else{
				// An empty description leaves a blank page and shows the no-result panel instead.
				calDetail_webView.loadData("", "text/html", "UTF-8");
				
				ll_noResult.setVisibility(View.VISIBLE);
			}

			
			llContainer.addView(calDetail_webView);
			
			cal_detail_tv_date.setTextColor(getResources().getColor(R.color.black));
			
			cal_headerBg.setVisibility(View.GONE);
			cal_headerShadow.setVisibility(View.GONE);
			
			// The listeners are assigned again on every call, which replaces the previous ones.
			cal_detail_btn_add_cal.setOnClickListener(this);
			
			
			tvMap_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callMap();
				}
			});
			
			tvDirection_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callDirection();
				} 
			});
			
	        latitude = calObj.get(currID).getEvent_latitude();
			longitude = calObj.get(currID).getEvent_longitude();
			
	        // Only empty strings or an exact "0" hide the buttons; a value such as "0.0" keeps
	        // them visible.
	        if(latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")
	        		|| latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")){
	        	tvDirection_bt.setVisibility(View.GONE);
	        	tvMap_bt.setVisibility(View.GONE);
	        }else{
	        	tvDirection_bt.setVisibility(View.VISIBLE);
	        	tvMap_bt.setVisibility(View.VISIBLE);
	        }
			
		}
		
		private void initComponent(){
			
			webLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			scrollView = (ParallaxScrollView) v.findViewById(R.id.calendarScrollView);
			llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
			ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
			
			tvDirection_bt=(CustomTextView)v.findViewById(R.id.direction);
			tvMap_bt=(CustomTextView)v.findViewById(R.id.map);

			cal_headerBg = (ImageView) v.findViewById(R.id.calendar_detail_img);
			cal_headerShadow = (ImageView) v.findViewById(R.id.calendar_img_shadow); 
			
			cal_detail_tv_date = (CustomTextView) v.findViewById(R.id.cal_detail_tv_date);
			cal_detail_tv_day = (CustomTextView) v.findViewById(R.id.cal_detail_tv_day);
			cal_detail_tv_title = (CustomTextView) v.findViewById(R.id.cal_detail_tv_title); 
			cal_detail_tv_timmings = (CustomTextView) v.findViewById(R.id.cal_detail_tv_timmings);
			cal_Venue = (CustomTextView) v.findViewById(R.id.cal_detail_tv_venue); 
			cal_startDate = (CustomTextView) v.findViewById(R.id.cal_tv_startDate); 
			cal_endaDate = (CustomTextView) v.findViewById(R.id.cal_tv_endDate); 
			
			calendar_iv_next = (ImageView) v.findViewById(R.id.calendar_iv_next);
			calendar_iv_prev = (ImageView) v.findViewById(R.id.calendar_iv_prev);
			cal_detail_btn_add_cal = (CustomTextView) v.findViewById(R.id.cal_detail_btn_add_cal);
			
			calendar_iv_prev.setOnClickListener(this);
			calendar_iv_next.setOnClickListener(this);
			
			// Hides prev at the first event and next at the last; with one event both are hidden.
			if(currID==0)
				calendar_iv_prev.setVisibility(View.INVISIBLE);
			if(currID== calObj.size()-1)
				calendar_iv_next.setVisibility(View.INVISIBLE);
			
			
		}
	    @Override
		public void onClick(View view) {
	    	switch (view.getId()) {
	    	
	        case R.id.cal_detail_btn_add_cal:
				{
					Event cal=calObj.get(currID);
					// Both times are built from the start date, so an event ending on a later day
					// is passed as a same-day entry.
					long startTime = Utils.getMilli(cal.getEvent_startdate(),
							cal.getEvent_starttime());
					long endTime = Utils.getMilli(cal.getEvent_startdate(),
							cal.getEvent_endtime());
					Functions.addEventIntent(getActivity(), startTime, endTime,
	                        cal.getEvent_title(), cal.getEvent_description(),
							cal.getEvent_venue(), "");
				}
				break;
			case R.id.calendar_iv_next:
                // The index is moved first and then checked; setData runs only while it is in
                // range, and next is hidden on reaching the last event.
                currID++;
                if(currID<calObj.size()){
                	calendar_iv_prev.setVisibility(View.VISIBLE);
                	calendar_iv_next.setVisibility(View.VISIBLE);
                	
                	setData();
                	if(currID>=calObj.size()-1)
                    	calendar_iv_next.setVisibility(View.INVISIBLE);
                }
                // The scroll runs even when the index has left the range and no new data was
                // shown.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                
    			break;
    		case R.id.calendar_iv_prev:
	                // Mirror of next: stepping down to 0 shows the first event and hides prev.
	                currID--;
                
	                if(currID>=0){
	                	calendar_iv_prev.setVisibility(View.VISIBLE);
	                	calendar_iv_next.setVisibility(View.VISIBLE);
	                	
	                	setData();
	            
	                	if(currID<=0)
	                    	calendar_iv_prev.setVisibility(View.INVISIBLE);
	                }
	                
	                scrollView.fullScroll(ScrollView.FOCUS_UP);
	                scrollView.smoothScrollTo(0, 0);
                
    			break;
    		default:
    			break;
    		}
	    }
	    
	    @Override
    	public void onResume() {
	    	// The WebView is paused and resumed along with the fragment when one exists.
	    	if(calDetail_webView!=null)
	    		calDetail_webView.onResume();
			super.onResume();
			
		}

		@Override
		public void onPause() {
			if(calDetail_webView!=null)
				calDetail_webView.onPause();
			super.onPause();
		}
		
		@Override
	public void onDestroyView() {
			// The reference is nulled after destroy so onResume, onPause and setData skip the
			// destroyed view.
			if (calDetail_webView != null) {
				llContainer.removeView(calDetail_webView);
				calDetail_webView.destroy();
				calDetail_webView = null;
			}
			super.onDestroyView();
		}
		
	 // show Direction
		private void callDirection() {
			
			// Converts the stored strings to numbers and passes the venue position to
			// Functions.showDirection.
			double latitude=Functions.getDouble(this.latitude);
			double longitude=Functions.getDouble(this.longitude);
			
			Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
			
			
		}
		
		private void callMap(){
			Bundle b1= new Bundle();
			b1.putInt("eventPosition",currID);
			Fragment frg;
			frg = new CalendarMapFragment();
			frg.setArguments(b1);
	        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
		    FragmentTransaction ft =fragmentManager.beginTransaction();
		    ft.replace(R.id.content_frame, frg);
		    // The back stack entry is named after the class of the fragment currently in
		    // content_frame, so a fragment must be present there or this line throws.
		    ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		    ft.commit();   
		}
}
