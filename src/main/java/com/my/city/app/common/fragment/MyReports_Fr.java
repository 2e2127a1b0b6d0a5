/*
 * Lists the device's reports for the current city and opens a report's page when its row is
 * tapped. Each onResume posts a JSON request with the city and device ids. When a response
 * arrives, it goes to the shared response parser, and init rebuilds the list from Report.getAll(),
 * so the list shows whatever Report holds at that moment. onCreateView also sets up the shared
 * MainActivity top bar and side menu, and init runs there once before any response arrives.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Report;
import com.my.city.app.circularlist.Global;
import com.my.city.app.httpconnection.CommonHttpRequest;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReports_Fr extends Fragment {

	View view;
	ListView listView;
	ViewHolder holder;
	List<Report> reports;
	LayoutInflater inflater;
	/**
	 * Set when the fragment pauses, unless the pause came from the image gallery; cleared on
	 * resume.
	 */
	boolean isPaused=false;

	@Override
	public void onResume() {
		isPaused=false;
		getReports();
		super.onResume();
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	 @Nullable Bundle savedInstanceState) {
		 view=inflater.inflate(R.layout.list_view, null);
		 // These MainActivity views are static and shared, so this fragment restyles the top bar
		 // for every screen until another fragment sets it again.
		 MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		 MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		 Utils.setCityNumber(MainActivity.btn_city_no,false);
		 MainActivity.actionbar_tv_title.setText("MY REPORT");			 
		 MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		 listView=(ListView)view.findViewById(R.id.listview);
		 listView.setBackgroundColor(Color.WHITE);
		 listView.setPadding((int)(Global.density*15), 0, 0, 0);
		 try {

			 init();
		 }catch (NullPointerException e){

		 }
		 // When report content is not to be requested, the progress dialog shown elsewhere is
		 // closed here.
		 if(!Constants.canCall_MyReport_Content) {
			 MainActivity.dismissProgressDialog();
		 }
			
			if(MainActivity.instance != null) {
		          // With only a single RAI menu, the left slider is hidden and swiping it open is
		          // turned off.
		          if(Constants.isOnlySingleRAIMenu) {
		      		MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
		      		MainActivity.instance.getSlidingMenu().setSlidingEnabled(false);
		          }else {
		      		MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
		      		MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
		          }
		      }
          return view;
	 }

	
	@Override
	public void onPause() {
		// The gallery flag is used up once: that pause resets it to false instead of marking the
		// fragment paused.
		if(!Constants.isImageGallery_Called){
			isPaused=true;						
		}else{
			Constants.isImageGallery_Called=false;
		}
		super.onPause();
	}

	public void init(){
		reports=Report.getAll();
		inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ReportAdapter adapter=new ReportAdapter();																																																																																																	
		// A null or empty list hides the list view and shows the no-result layout instead.
		if(reports!=null){
			if(reports.size()>0){
				listView.setVisibility(View.VISIBLE);
				view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row position 0 is ignored; any other tapped position p opens the report
						// at index p-1, with a title such as "#id - issue type".
						if(position-1 != -1){
							Functions.openBrowser(MyReports_Fr.this,reports.get(position-1).getReport_url(), "-1","#"+reports.get(position-1).getReport_id()+" - "+reports.get(position-1).getReport_issue_type());
						}
					}
				});

			}else{
				listView.setVisibility(View.GONE);
				view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			}

		}else{
			listView.setVisibility(View.GONE);
			view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
		}
	}
	private class ReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup root) {
			View row=view;
			if(row==null){
				row=inflater.inflate(R.layout.my_reports_item, null);
				holder=new ViewHolder();
			}


			holder.id=(CustomTextView) row.findViewById(R.id.report_id);
			holder.title=(CustomTextView) row.findViewById(R.id.report_title);
			holder.status=(CustomTextView) row.findViewById(R.id.report_status);
			holder.date=(CustomTextView) row.findViewById(R.id.report_date);
			holder.detail=(CustomTextView) row.findViewById(R.id.report_detail);

			holder.id.setText(reports.get(position).getReport_id().toString());
			holder.title.setText(reports.get(position).getReport_issue_type());
			holder.date.setText(""+Functions.changeDateFormatte(reports.get(position).getReport_lastAction_date()));
			holder.detail.setText(reports.get(position).getReport_description());

			String status=reports.get(position).getReport_status();
			holder.status.setText(status);
			// -1 marks a missing color: a status color that cannot be parsed as an integer keeps
			// this value, and the row then uses the green resource; a stored "-1" is handled the
			// same way.
			int statusColor=-1;
			try {
				statusColor=Integer.parseInt(reports.get(position).getReport_status_color());
			} catch (Exception e) {
			}
			GradientDrawable border =(GradientDrawable) getResources().getDrawable(R.drawable.rounded_trans_green_shape);
			if(statusColor!=-1){
				// SRC_ATOP tints the border drawable with the status color and keeps its shape;
				// the text gets the same color.
				border.setColorFilter(statusColor, PorterDuff.Mode.SRC_ATOP);
				holder.status.setTextColor(statusColor);
				holder.status.setBackgroundDrawable(border);
			}else{
				holder.status.setTextColor(getResources().getColor(R.color.green));		
				holder.status.setBackgroundResource(R.drawable.rounded_trans_green_shape);	
			}

			return row;
		}

	}
	private class ViewHolder{
		CustomTextView id,title,date,detail,status;
	}

	private void getReports(){
		// Builds the request body for the reports endpoint; if building it throws, se stays null.
		JSONObject param = new JSONObject();
		StringEntity se = null;
		try {
			param.put("city_id", Utils.city_UDID);
			param.put("deviceuid", Constants.android_DeviceId);
			param.put("device_id",Constants.android_DeviceId);
			// api_version is sent as a JSON number, not a string.
			param.put("api_version", 3.7);
			se = new StringEntity(param.toString());
			se.setContentType("application/json");
		} catch (JSONException | UnsupportedEncodingException e) {
		}
		MainActivity.showProgressDialog();
		CommonHttpRequest httprequest = new CommonHttpRequest(Utils.get_Reports,
				se) {
			@Override
			protected void onPostExecute(String result) {
				if (result != null && result.length() > 0) {
					// The fragment may be detached by the time the response arrives, so parsing
					// and init run only while getActivity() is not null.
					if (getActivity()!=null) {
						UILApplication.application.responseParser
								.parseReport_Response(
										MyReports_Fr.this.getActivity(),
										result);
					}
				}
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
				if (getActivity()!=null) {					
					init();
				}
			}
		};

		// Without a network connection the request never runs, so the dialog is dismissed and a
		// no-internet message is shown instead.
		if (Tools.isNetworkConnectionAvailable(getActivity())){
			httprequest.execute("");
		}
		else {
			MainActivity.dismissProgressDialog();
			Functions.showToast(
					getActivity(),
					MyReports_Fr.this.getActivity()
							.getResources()
							.getString(
									R.string.no_internet));
		}	
	}

}
