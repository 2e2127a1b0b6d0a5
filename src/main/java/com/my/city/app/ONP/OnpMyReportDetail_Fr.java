/*
 * Shows one submitted ONP report: plate, VIN, vehicle and location text, plus a non-interactive
 * map centered on the report's coordinates with a single marker. The report arrives as a
 * Serializable under the "ONPRequest" argument key, which whoever opens this fragment must set.
 * The MapView is driven by hand, so this fragment forwards onCreate, onResume, onPause and
 * onDestroy to it from its own lifecycle.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.utils.CustomTextView;

import org.jetbrains.annotations.Nullable;

public class OnpMyReportDetail_Fr extends Fragment implements View.OnClickListener {

    private OnpReport onpReport;

    private CustomTextView txt_State, txt_Number, txt_Vin, txt_Make, txt_Model, txt_Color, txt_Address, txt_Notes;

    private MapView mMapView;
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        return inflater.inflate(R.layout.onp_my_report_detail, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null and hold an OnpReport under "ONPRequest"; otherwise this
        // line throws before any view is filled.
        onpReport = (OnpReport) getArguments().getSerializable("ONPRequest");

        txt_State = (CustomTextView) view.findViewById(R.id.txt_State);
        txt_Number = (CustomTextView) view.findViewById(R.id.txt_Number);
        txt_Vin = (CustomTextView) view.findViewById(R.id.txt_Vin);
        txt_Make = (CustomTextView) view.findViewById(R.id.txt_Make);
        txt_Model = (CustomTextView) view.findViewById(R.id.txt_Model);
        txt_Color = (CustomTextView) view.findViewById(R.id.txt_Color);
        txt_Address = (CustomTextView) view.findViewById(R.id.txt_Address);
        txt_Notes = (CustomTextView) view.findViewById(R.id.txt_Notes);

        mMapView = (MapView) view.findViewById(R.id.mapview);

        if (mMapView != null) {

            // The map is resumed here right after onCreate, and this fragment's own onResume
            // resumes it again later.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            mMapView.setEnabled(false);

            // When getMap returns null, the map setup is skipped, but setData still fills the text
            // fields.
            googleMap = mMapView.getMap();

            if (googleMap != null) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                // setAllGesturesEnabled(false) turns off every gesture, so together with the
                // hidden controls above the map only displays.
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                googleMap.clear();

                // Latitude and longitude are stored as strings and parsed with Double.valueOf,
                // which throws NumberFormatException on blank or non-numeric text; the camera and
                // the marker use the same point, so the marker sits at the center.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(onpReport.getLatitude()), Double.valueOf(onpReport.getLongitude()))).zoom(16).build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.valueOf(onpReport.getLatitude()), Double.valueOf(onpReport.getLongitude())));
                // The marker title is the report id.
                marker.title(onpReport.getId());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(marker);
            }
        }

        setData();
    }

    private void setData() {

        txt_Address.setText(onpReport.getLocation());
        txt_Number.setText(onpReport.getPlate_number());
        txt_State.setText(onpReport.getPlate_state());
        // VIN and notes show "-" when empty; the other fields are set as they come.
        txt_Vin.setText(onpReport.getVin().length()>0?onpReport.getVin():"-");
        txt_Notes.setText(onpReport.getNotes().length()>0?onpReport.getNotes():"-");
        txt_Model.setText(onpReport.getVehicle_model());
        txt_Make.setText(onpReport.getVehicle_make());
        txt_Color.setText(onpReport.getVehicle_color());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause, the reverse of onResume, where super runs first.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            // mMapView is destroyed and set to null, so any later onResume or onPause on this
            // fragment skips it.
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }
}
