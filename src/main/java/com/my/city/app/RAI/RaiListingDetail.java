/*
 * Shows the full detail of one reported issue that arrives as a serialized object in the fragment
 * arguments. onCreateView restyles the shared action bar held in MainActivity's static views and
 * inflates the layout. onViewCreated then runs initComponent, which fills the fixed fields,
 * centers a map on the issue and adds image thumbnails. checkReportType finally adds rows for the
 * issue type into ll_Container. The static view field, the map and the issue object are shared by
 * these steps, and the MapView is driven by this fragment's own lifecycle callbacks.
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.CommendInfo;
import com.my.city.app.beans.CrimeInfo;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are all looked up once in initComponent, and the builder methods below append to
 * ll_Container, so each builder must run after initComponent.
 */
public class RaiListingDetail extends Fragment {

    /**
     * Public and static, so it outlives any one instance; onViewCreated sets it and onDestroyView
     * clears it, and every findViewById in initComponent reads it.
     */
    public static View v = null;
    private LinearLayout ll_SrollContainer, ll_Container;
    private TextView tv_title, tv_subtype, tv_status, tv_location, tv_date,
            tv_des;
    private CustomTextView tv_labelsubtype;
    /**
     * Set in initComponent and nulled in onDestroyView, so the null checks in onResume, onPause
     * and onDestroyView skip the map calls while no view exists.
     */
    private MapView mMapView;
    private GoogleMap googleMap;
    /**
     * Read from the "reportedIssue" argument in initComponent; every builder method and the
     * thumbnail click handler read it afterwards.
     */
    private ReportedIssue reportedIssue;
    private View bottomline;
    private HorizontalScrollView horizontalScroll;
    /**
     * Built in initComponent just before the thumbnails are added, because addImageToLayout hands
     * it to each displayImage call.
     */
    private DisplayImageOptions options;
    /**
     * A single loader from ImageLoader.getInstance, used for every thumbnail this fragment adds.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();


    /**
     * The null check matters because mMapView is cleared in onDestroyView. On first display
     * initComponent has already resumed the map once, so it is resumed a second time here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // These calls change static views owned by MainActivity, so the new title and colors stay
        // after this fragment is gone, until another screen sets them again.
        MainActivity.actionbar_tv_title.setText(Constants.parent_name
                .toString());

        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        //Set topbar color
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        // The false argument is passed to Utils.setCityNumber as it stands, together with the
        // activity's city-number button.
        Utils.setCityNumber(MainActivity.btn_city_no, false);


        // Only the slider icon and the sliding menu depend on this null check; the static
        // action-bar views above are used without one. updateToolbar can switch the menu back off
        // later in onViewCreated.
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
        }

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater
                .inflate(R.layout.fragment_rai_listingdetail, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The view is stored in the static field before initComponent runs, because every
            // lookup there reads it. The field keeps the current view of this fragment until
            // that view is destroyed.
            v = view;
            initComponent(savedInstanceState);
            // Runs after initComponent, so when Constants.isOnlySingleRAIMenu is set it overrides
            // the sliding state that onCreateView just enabled.
            updateToolbar();

        } catch (InflateException e) {
        }
    }

    /**
     * Fills the whole screen from the issue in a fixed order: text fields, then the map, then
     * thumbnails, then the type-specific rows. The saved state is used only to create the MapView.
     */
    private void initComponent(Bundle savedInstanceState) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_subtype = (TextView) v.findViewById(R.id.tv_subtype);
        tv_status = (TextView) v.findViewById(R.id.tv_status);
        tv_location = (TextView) v.findViewById(R.id.tv_location);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_des = (TextView) v.findViewById(R.id.tv_des);

        mMapView = (MapView) v.findViewById(R.id.mapview);

        tv_labelsubtype = (CustomTextView) v.findViewById(R.id.tv_labelsubtype);
        ll_SrollContainer = (LinearLayout) v
                .findViewById(R.id.ll_SrollContainer);

        ll_Container = (LinearLayout) v.findViewById(R.id.ll_Container);
        horizontalScroll = (HorizontalScrollView) v
                .findViewById(R.id.horizontalScroll);
        bottomline = v.findViewById(R.id.bottomline);


        // getArguments must be non-null and must hold a ReportedIssue under "reportedIssue";
        // otherwise the calls below fail with a NullPointerException or ClassCastException.
        reportedIssue = (ReportedIssue) this.getArguments().getSerializable(
                "reportedIssue");

        // The title is built as "#" plus id, " - ", then name; id 42 and name Pothole give "#42 -
        // Pothole".
        tv_title.setText("#" + reportedIssue.getReport_id() + " - "
                + reportedIssue.getIssue_name());

        // getSubtype must be non-null for trim. A blank subtype makes the label INVISIBLE, which
        // keeps its space, and leaves tv_subtype with its layout text.
        if (reportedIssue.getSubtype().trim().length() > 0) {
            tv_subtype.setText(reportedIssue.getSubtype());
            tv_labelsubtype.setVisibility(View.VISIBLE);
        } else {
            tv_labelsubtype.setVisibility(View.INVISIBLE);
        }

        tv_status.setText(reportedIssue.getIssue_status());
        // The status text is colored from the issue's color code through Functions.getParseColor,
        // with 0 passed as its second argument.
        tv_status.setTextColor(Functions.getParseColor(
                reportedIssue.getIssue_status_colorcode(), 0));


        // A blank description is set to GONE rather than INVISIBLE, so the space for it collapses.
        if (reportedIssue.getIssue_description().trim().length() > 0) {
            tv_des.setText(reportedIssue.getIssue_description());
            tv_des.setVisibility(View.VISIBLE);
        } else {
            tv_des.setVisibility(View.GONE);
        }

        // The regex alternatives are tried left to right at each comma, so a comma and two spaces
        // is replaced as one unit. For example "A,  B, C,D" becomes four lines: A, B, C, D, with
        // no spaces left at the line starts.
        tv_location.setText(reportedIssue.getIssue_address().replaceAll(
                "(,  )|(, )|(,)", "\n"));

        tv_date.setText("" + reportedIssue.getIssue_submitted_date());
        
        // The submitted date is read as seconds since the epoch and multiplied by 1000L into
        // milliseconds; 1500 seconds becomes 1,500,000 ms. SimpleDateFormat formats it in the
        // device's default time zone as MM/dd/yyyy, and this replaces the raw number set on the
        // previous line.
        tv_date.setText(new SimpleDateFormat("MM/dd/yyyy").format(new Date(
                ((long)reportedIssue.getIssue_submitted_date() ) * 1000L)));
        

        // create GoogleMap
        if (mMapView != null) {
            // The MapView needs onCreate with the saved state before it draws. It is resumed at
            // once because the fragment is already past onCreate when this runs.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            mMapView.setEnabled(false);

            // getMap can return null, and then all map setup is skipped and the map stays empty.
            googleMap = mMapView.getMap();

            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                // Hide controls
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);

                // Clearing first removes any earlier marker from this map before the single issue
                // marker is added.
                googleMap.clear();

                // Create a cameraPosition
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(reportedIssue.getIssue_latitude(),
                                reportedIssue.getIssue_longitude())).zoom(16)
                        .build();
                // Both the camera target and the marker use the issue's latitude and longitude, so
                // the marker sits in the center at zoom level 16.
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));

                MarkerOptions marker = new MarkerOptions()
                        .position(new LatLng(
                                reportedIssue.getIssue_latitude(),
                                reportedIssue.getIssue_longitude()));

                marker.title(reportedIssue.getIssue_name().toString());
                marker.icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(marker);

            }
        }

        options = Functions.getDisplayOptions(MainActivity.instance, 0, false);

        // A null or empty image list hides both the horizontal scroller and the divider line under
        // it. Otherwise one thumbnail is added for each URL, in list order.
        if (reportedIssue.getIssue_image() != null && reportedIssue.getIssue_image().size() > 0){

            horizontalScroll.setVisibility(View.VISIBLE);
            bottomline.setVisibility(View.VISIBLE);
            for (int i = 0; i < reportedIssue.getIssue_image().size(); i++) {
                addImageToLayout(reportedIssue.getIssue_image().get(i));
            }

        }
        else{
            horizontalScroll.setVisibility(View.GONE);
            bottomline.setVisibility(View.GONE);
        }

        // Runs last because it first clears ll_Container and then fills it only from the fields of
        // reportedIssue read above.
        checkReportType();

    }

    /**
     * Adds one square thumbnail to ll_SrollContainer and starts loading the image into it with the
     * shared options. A tap on it opens ImageGallery.
     */
    private void addImageToLayout(String imageUrl) {

        ImageView imgView = new ImageView(getActivity());

        imageLoader.displayImage(imageUrl, imgView, options);

        // The view is added before its layout params are read, because addView gives it
        // LinearLayout.LayoutParams; before that, getLayoutParams would return null and the cast
        // and field writes below would fail.
        ll_SrollContainer.addView(imgView);

        LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) imgView
                .getLayoutParams();

        // Sizes are given in density-independent units times Global.density and truncated to int;
        // a density of 2.0 gives a 144 by 144 pixel thumbnail with a 20 pixel left margin.
        lParam.width = (int) (72 * Global.density);
        lParam.height = (int) (72 * Global.density);
        lParam.leftMargin = (int) (10 * Global.density);

        imgView.setLayoutParams(lParam);
        imgView.requestLayout();

        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is stored as the tag so the click handler can recover which image was tapped.
        imgView.setTag(imageUrl);
        imgView.setOnClickListener(new View.OnClickListener() {

            // The parameter v here is the tapped thumbnail and shadows the static field of the
            // same name.
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ImageGallery.class);
                Bundle args = new Bundle();

                String[] stockArr = null;

                // Every thumbnail passes the issue's full image list, so the gallery shows all
                // images whatever was tapped. The single-URL case from the tag is taken only when
                // that list is null or empty.
                if (reportedIssue.getIssue_image() != null && reportedIssue.getIssue_image().size() > 0) {
                    stockArr = new String[reportedIssue.getIssue_image().size()];
                    stockArr = reportedIssue.getIssue_image().toArray(stockArr);
                } else {
                    stockArr = new String[1];
                    String imageUrl_temp = (String) v.getTag();
                    stockArr[0] = imageUrl_temp;
                }

                // The gallery is given the URL array, the report id as the content name,
                // Constants.parent_name as the parent name, and empty date and detail strings.
                args.putStringArray("IMG_URLS", stockArr);
                args.putString("CONTENT_NAME", reportedIssue.getReport_id());
                args.putString("PARENT_NAME", Constants.parent_name);
                args.putString("DATE_DETAIL", "");
                args.putString("OTHER_DETAIL", "");

                intent.putExtras(args);
                startActivity(intent);
            }
        });

    }

    /**
     * Picks one builder by the issue type string, trimmed and compared ignoring case. The first
     * match wins, and a type that matches no branch leaves the container empty.
     */
    private void checkReportType() {

        // Clearing first means a second call replaces the rows instead of adding a second copy.
        ll_Container.removeAllViews();

        // Crime Report and standard issues add no extra rows, so the cleared container stays empty
        // for them.
        if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Crime Report") || reportedIssue.getIssue_type().trim().equalsIgnoreCase("standard")){
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Request An Inspection Report")){
            createRequestAnInspectionLayout();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Light Pole Issue Report")){
            createLightPoleLayout();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Abandoned Vehicle Report")){
            createAbandonedVehicleLayout();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Crime Info")){
            createCrimeInfoLayout();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("Commend Officer")){
            createCommendOfficerLayout();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("form_type_car")){
           createFormTypeCar();
        }
        else if(reportedIssue.getIssue_type().trim().equalsIgnoreCase("form_type")){
            createFormTypeLayout();
        }

    }

    /**
     * Adds a grey label and then the pole number in black underneath; the "" + concatenation turns
     * a null number into the text "null".
     */
    private void createLightPoleLayout() {

        CustomTextView pole_lbl = new CustomTextView(getActivity());
        pole_lbl.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
        pole_lbl.setText("LIGHT POLE NUMBER");
        pole_lbl.setTypeFace("gotham_book.ttf");
        pole_lbl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ll_Container.addView(pole_lbl);

        CustomTextView pole_number = new CustomTextView(getActivity());
        pole_number.setTextColor(getResources().getColor(
                R.color.black));
        pole_number.setText("" + reportedIssue.getLight_pole_number());
        pole_number.setTypeFace("gotham_medium.ttf");
        pole_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ll_Container.addView(pole_number);
    }

    /**
     * Each FormData entry becomes a vertical block, and each key of its JSON becomes one
     * horizontal row with the uppercased key on the left and the value right-aligned. getForm_data
     * must be non-null, since its size is read before any catch applies.
     */
    private void createFormTypeLayout() {

        ArrayList<FormData> arrFormData = reportedIssue.getForm_data();


        for(int i = 0; i < arrFormData.size(); i++){

            try{

                FormData formData = arrFormData.get(i);
                LinearLayout linearLayoutParent = new LinearLayout(getActivity());
                linearLayoutParent.setOrientation(LinearLayout.VERTICAL);

                // A JSON string that cannot be parsed throws here, and the outer catch drops only
                // this entry; the entries before and after it still appear.
                JSONObject jsonObject = new JSONObject(formData.getJson_string().toString());

                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    try {

                        LinearLayout linearLayoutChild = new LinearLayout(getActivity());
                        linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutChild.setPadding(0, (int) (6 * Global.density), 0, 0);

                        String key = iter.next();
                        // The inner catch skips only the key whose value cannot be read, and the
                        // loop goes on to the next key. Nested objects or arrays are shown as
                        // their JSON text through the "" + concatenation.
                        Object value = jsonObject.get(key);

                        CustomTextView keyTextView = new CustomTextView(getActivity());
                        keyTextView.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
                        keyTextView.setText("" + key.toUpperCase());
                        keyTextView.setTypeFace("gotham_book.ttf");
                        keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                        // The key and value views both get weight 1, so the row width is shared
                        // between them.
                        LinearLayout.LayoutParams keyLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                        keyTextView.setLayoutParams(keyLayoutParam);
                        linearLayoutChild.addView(keyTextView);

                        CustomTextView valueTextView = new CustomTextView(getActivity());
                        valueTextView.setTextColor(getResources().getColor(
                                R.color.black));
                        valueTextView.setText("" + value);
                        valueTextView.setGravity(Gravity.RIGHT);
                        valueTextView.setTypeFace("gotham_medium.ttf");
                        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                        LinearLayout.LayoutParams valueLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                        valueTextView.setLayoutParams(valueLayoutParam);
                        linearLayoutChild.addView(valueTextView);

                        linearLayoutParent.addView(linearLayoutChild);


                    } catch (JSONException e) {
                    }
                }

                ll_Container.addView(linearLayoutParent);

            }
            catch(Exception ex){
            }
        }


    }

    /**
     * Builds a four-column table of first name, last name, email and phone, with one header row
     * and one row for each CommendInfo. getCommend_info must be non-null; an empty list leaves
     * only the header.
     */
    private void createCommendOfficerLayout() {

        ArrayList<CommendInfo> arrCommendInfo = reportedIssue.getCommend_info();

        // Create Header
        LinearLayout linearLayoutHeader = new LinearLayout(getActivity());

        linearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);

        // One LayoutParams object with weight 1 is given to every cell, in the header and in all
        // value rows, so the four columns line up at equal widths.
        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        CustomTextView fNameHeaderText = createHeaderTextView();
        fNameHeaderText.setText("First Name".toUpperCase());
        fNameHeaderText.setGravity(Gravity.LEFT);
        fNameHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(fNameHeaderText);

        CustomTextView lNameHeaderText = createHeaderTextView();
        lNameHeaderText.setText("Last Name".toUpperCase());
        lNameHeaderText.setGravity(Gravity.LEFT);
        lNameHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(lNameHeaderText);

        CustomTextView emailHeaderText = createHeaderTextView();
        emailHeaderText.setText("Email".toUpperCase());
        emailHeaderText.setGravity(Gravity.LEFT);
        emailHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(emailHeaderText);

        CustomTextView phoneHeaderText = createHeaderTextView();
        phoneHeaderText.setText("Phone".toUpperCase());
        phoneHeaderText.setGravity(Gravity.LEFT);
        phoneHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(phoneHeaderText);

        ll_Container.addView(linearLayoutHeader);

        // Create Values
        for (int i = 0; i < arrCommendInfo.size(); i++) {

            CommendInfo commendInfo = arrCommendInfo.get(i);

            LinearLayout linearLayoutChild = new LinearLayout(getActivity());
            linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);

            CustomTextView fNameTextView = createValueTextView();
            // The "" + concatenation shows a null field as the text "null" instead of failing.
            fNameTextView.setText("" + commendInfo.getFname());
            fNameTextView.setGravity(Gravity.LEFT);
            fNameTextView.setLayoutParams(lParam);
            linearLayoutChild.addView(fNameTextView);

            CustomTextView lNameTextView = createValueTextView();
            lNameTextView.setText("" + commendInfo.getLname());
            lNameTextView.setGravity(Gravity.LEFT);
            lNameTextView.setLayoutParams(lParam);
            linearLayoutChild.addView(lNameTextView);

            CustomTextView emailTextView = createValueTextView();
            emailTextView.setText("" + commendInfo.getEmail());
            emailTextView.setGravity(Gravity.LEFT);
            emailTextView.setLayoutParams(lParam);
            linearLayoutChild.addView(emailTextView);

            CustomTextView phoneTextView = createValueTextView();
            phoneTextView.setText("" + commendInfo.getPhone());
            phoneTextView.setGravity(Gravity.LEFT);
            phoneTextView.setLayoutParams(lParam);
            linearLayoutChild.addView(phoneTextView);

            ll_Container.addView(linearLayoutChild);

        }

    }

    /**
     * Adds the plate as a label and value pair, then a MAKE, MODEL and COLOR header row and one
     * value row under it. getMake, getModel and getColor must be non-null for replace.
     */
    private void createAbandonedVehicleLayout() {

        CustomTextView txt_LabelPlate=createHeaderTextView();
        txt_LabelPlate.setText("PLATE");
        txt_LabelPlate.setGravity(Gravity.LEFT);
        ll_Container.addView(txt_LabelPlate);

        CustomTextView txt_Plate=createValueTextView();
        txt_Plate.setText(""+reportedIssue.getPlate());
        txt_Plate.setGravity(Gravity.LEFT);
        ll_Container.addView(txt_Plate);

        // Create Header
        LinearLayout linearLayoutHeader = new LinearLayout(getActivity());
        // The cast applies to Global.density before the multiply, so a density of 1.5 gives 1
        // times 6, which is 6 pixels, while the thumbnails above multiply first and then truncate.
        linearLayoutHeader.setPadding(0, (int) Global.density * 6, 0, 0);
        linearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        CustomTextView txt_LabelMake = createHeaderTextView();
        txt_LabelMake.setText("MAKE");
        txt_LabelMake.setGravity(Gravity.LEFT);
        txt_LabelMake.setLayoutParams(lParam);
        linearLayoutHeader.addView(txt_LabelMake);

        CustomTextView txt_LabelModel = createHeaderTextView();
        txt_LabelModel.setText("MODEL");
        txt_LabelModel.setGravity(Gravity.LEFT);
        txt_LabelModel.setLayoutParams(lParam);
        linearLayoutHeader.addView(txt_LabelModel);

        CustomTextView txt_LabelColor = createHeaderTextView();
        txt_LabelColor.setText("COLOR");
        txt_LabelColor.setGravity(Gravity.LEFT);
        txt_LabelColor.setLayoutParams(lParam);
        linearLayoutHeader.addView(txt_LabelColor);

        ll_Container.addView(linearLayoutHeader);

        // Create Values
        LinearLayout linearLayoutValue = new LinearLayout(getActivity());
        linearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);

        CustomTextView txt_Make = createValueTextView();
        // Each field holds a comma-separated list that is stacked with a blank line between
        // entries; "A,B" becomes "\nA\n\nB". The leading newline and equal spacing put the nth
        // make, model and color on the same line when each entry fits on one line.
        txt_Make.setText("\n"+reportedIssue.getMake().replace(",","\n\n"));
        txt_Make.setGravity(Gravity.LEFT);
        txt_Make.setLayoutParams(lParam);
        linearLayoutValue.addView(txt_Make);

        CustomTextView txt_Model = createValueTextView();
        txt_Model.setText("\n"+reportedIssue.getModel().replace(",","\n\n"));
        txt_Model.setGravity(Gravity.LEFT);
        txt_Model.setLayoutParams(lParam);
        linearLayoutValue.addView(txt_Model);

        CustomTextView txt_Color = createValueTextView();
        txt_Color.setText("\n"+reportedIssue.getColor().replace(",","\n\n"));
        txt_Color.setGravity(Gravity.LEFT);
        txt_Color.setLayoutParams(lParam);
        linearLayoutValue.addView(txt_Color);

        ll_Container.addView(linearLayoutValue);

    }

    /**
     * The vehicle rows come first and the generic form rows follow, both appended to the container
     * that checkReportType cleared.
     */
    private void createFormTypeCar(){
        createAbandonedVehicleLayout();
        createFormTypeLayout();
    }

    /**
     * Adds the inspection time next to its label on one row, then a permit number and permit type
     * table, then the inspection code below it. These values are passed to setText directly, so
     * null fields show as empty rather than "null".
     */
    private void createRequestAnInspectionLayout(){

        LinearLayout linearLayoutHeader = new LinearLayout(getActivity());
        linearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        CustomTextView txt_LabelInspectionTime=createHeaderTextView();
        txt_LabelInspectionTime.setPadding(0, (int) Global.density * 6, 0, 0);
        txt_LabelInspectionTime.setText("TIME FOR THE INSPECTION:");
        txt_LabelInspectionTime.setGravity(Gravity.LEFT);
        // The label gets its own WRAP_CONTENT params instead of the weighted ones, so the time
        // value next to it takes the rest of the row.
        txt_LabelInspectionTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutHeader.addView(txt_LabelInspectionTime);

        CustomTextView txt_InspectionTime=createValueTextView();
        txt_InspectionTime.setText(reportedIssue.getInspection_time());
        txt_InspectionTime.setPadding((int) Global.density * 6, 0, 0, 0);
        txt_InspectionTime.setGravity(Gravity.LEFT);
        txt_InspectionTime.setLayoutParams(lParam);
        linearLayoutHeader.addView(txt_InspectionTime);

        ll_Container.addView(linearLayoutHeader);

        LinearLayout linearLayoutHeader1 = new LinearLayout(getActivity());
        linearLayoutHeader1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutHeader1.setPadding(0, (int) Global.density * 6, 0, 0);

        CustomTextView txt_LabelPermitNumber=createHeaderTextView();
        txt_LabelPermitNumber.setText("PERMIT NUMBER");
        txt_LabelPermitNumber.setGravity(Gravity.LEFT);
        txt_LabelPermitNumber.setLayoutParams(lParam);
        linearLayoutHeader1.addView(txt_LabelPermitNumber);

        CustomTextView txt_LabelPermitType=createHeaderTextView();
        txt_LabelPermitType.setText("PERMIT TYPE");
        txt_LabelPermitType.setGravity(Gravity.LEFT);
        txt_LabelPermitType.setLayoutParams(lParam);
        linearLayoutHeader1.addView(txt_LabelPermitType);

        ll_Container.addView(linearLayoutHeader1);

        LinearLayout linearLayoutValue = new LinearLayout(getActivity());
        linearLayoutValue.setOrientation(LinearLayout.HORIZONTAL);

        CustomTextView txt_PermitNumber=createValueTextView();
        txt_PermitNumber.setText(reportedIssue.getPermit_no());
        txt_PermitNumber.setGravity(Gravity.LEFT);
        txt_PermitNumber.setLayoutParams(lParam);
        linearLayoutValue.addView(txt_PermitNumber);

        CustomTextView txt_PermitType=createValueTextView();
        txt_PermitType.setText(reportedIssue.getPermit_type());
        txt_PermitType.setGravity(Gravity.LEFT);
        txt_PermitType.setLayoutParams(lParam);
        linearLayoutValue.addView(txt_PermitType);

        ll_Container.addView(linearLayoutValue);

        CustomTextView txt_LabelInspectionCode=createHeaderTextView();
        txt_LabelInspectionCode.setPadding(0, (int) Global.density * 6, 0, 0);
        txt_LabelInspectionCode.setText("INSPECTION CODE");
        txt_LabelInspectionCode.setGravity(Gravity.LEFT);
        ll_Container.addView(txt_LabelInspectionCode);

        CustomTextView txt_InspectionCode=createValueTextView();
        txt_InspectionCode.setText(reportedIssue.getInspection_code());
        txt_InspectionCode.setGravity(Gravity.LEFT);
        ll_Container.addView(txt_InspectionCode);

    }

    /**
     * Builds a four-column header and then, for each CrimeInfo, three grey bands for victims,
     * offenders and witnesses, each followed by one row per person. Every list involved must be
     * non-null; an empty list still gets its band, but no rows under it.
     */
    private void createCrimeInfoLayout() {

        // Create Header
        LinearLayout linearLayoutHeader = new LinearLayout(getActivity());

        linearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutHeader.setPadding(0, 0, 0, (int) Global.density * 4);

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        CustomTextView fNameHeaderText = createHeaderTextView();
        fNameHeaderText.setText("First Name".toUpperCase());
        fNameHeaderText.setGravity(Gravity.LEFT);
        fNameHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(fNameHeaderText);

        CustomTextView lNameHeaderText = createHeaderTextView();
        lNameHeaderText.setText("Last Name".toUpperCase());
        lNameHeaderText.setGravity(Gravity.LEFT);
        lNameHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(lNameHeaderText);

        CustomTextView emailHeaderText = createHeaderTextView();
        emailHeaderText.setText("Email".toUpperCase());
        emailHeaderText.setGravity(Gravity.LEFT);
        emailHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(emailHeaderText);

        CustomTextView phoneHeaderText = createHeaderTextView();
        phoneHeaderText.setText("Phone".toUpperCase());
        phoneHeaderText.setGravity(Gravity.LEFT);
        phoneHeaderText.setLayoutParams(lParam);
        linearLayoutHeader.addView(phoneHeaderText);

        ll_Container.addView(linearLayoutHeader);

        // Each crime entry repeats the same three bands, so two entries produce six bands in
        // total, in victim, offender, witness order each time.
        for (int i = 0; i < reportedIssue.getCrime_info().size(); i++) {

            CrimeInfo crimeInfo = reportedIssue.getCrime_info().get(i);

            // Victim Info Label
            CustomTextView victimInfoStaticText = createValueTextView();
            victimInfoStaticText.setText("Victim Info");
            victimInfoStaticText.setGravity(Gravity.LEFT);
            victimInfoStaticText.setBackgroundColor(getResources().getColor(
                    R.color.light_grey));
            victimInfoStaticText.setPadding((int) Global.density * 4,
                    (int) Global.density * 4, 0, (int) Global.density * 4);
            ll_Container.addView(victimInfoStaticText);

            for (int j = 0; j < crimeInfo.getVictim_info().size(); j++) {
                // This local v shadows the static view field within the loop body.
                Victim v = crimeInfo.getVictim_info().get(j);

                LinearLayout linearLayoutHeader1 = new LinearLayout(
                        getActivity());
                linearLayoutHeader1.setPadding(0, (int) Global.density * 2, 0,
                        (int) Global.density * 2);
                linearLayoutHeader1.setOrientation(LinearLayout.HORIZONTAL);

                // Person rows use the header text style, but each cell is recolored black, so they
                // differ from the column titles only in color.
                CustomTextView fNameText = createHeaderTextView();
                fNameText.setText(v.getFname());
                fNameText.setGravity(Gravity.LEFT);
                fNameText.setTextColor(getResources()
                        .getColor(R.color.black));
                fNameText.setLayoutParams(lParam);
                linearLayoutHeader1.addView(fNameText);

                CustomTextView lNameText = createHeaderTextView();
                lNameText.setText(v.getLname());
                lNameText
                        .setTextColor(getResources().getColor(R.color.black));
                lNameText.setGravity(Gravity.LEFT);
                lNameText.setLayoutParams(lParam);
                linearLayoutHeader1.addView(lNameText);

                CustomTextView emailText = createHeaderTextView();
                emailText.setText(v.getEmail());
                emailText.setGravity(Gravity.LEFT);
                emailText.setLayoutParams(lParam);
                emailText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(emailText);

                CustomTextView phoneText = createHeaderTextView();
                phoneText.setText(v.getPhone());
                phoneText.setGravity(Gravity.LEFT);
                phoneText.setLayoutParams(lParam);
                phoneText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(phoneText);

                ll_Container.addView(linearLayoutHeader1);

            }

            // Offender Info Label
            CustomTextView offenderInfoStaticText = createValueTextView();
            offenderInfoStaticText.setText("Offender Info");
            offenderInfoStaticText.setGravity(Gravity.LEFT);
            offenderInfoStaticText.setBackgroundColor(getResources().getColor(
                    R.color.light_grey));
            offenderInfoStaticText.setPadding((int) Global.density * 4,
                    (int) Global.density * 4, 0, (int) Global.density * 4);
            ll_Container.addView(offenderInfoStaticText);

            for (int j = 0; j < crimeInfo.getOffender_info().size(); j++) {
                Offender o = crimeInfo.getOffender_info().get(j);

                LinearLayout linearLayoutHeader1 = new LinearLayout(
                        getActivity());
                linearLayoutHeader1.setPadding(0, (int) Global.density * 2, 0,
                        (int) Global.density * 2);
                linearLayoutHeader1.setOrientation(LinearLayout.HORIZONTAL);

                CustomTextView fNameText = createHeaderTextView();
                fNameText.setText(o.getFname());
                fNameText.setGravity(Gravity.LEFT);
                fNameText.setLayoutParams(lParam);
                fNameText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(fNameText);

                CustomTextView lNameText = createHeaderTextView();
                lNameText.setText(o.getLname());
                lNameText.setGravity(Gravity.LEFT);
                lNameText.setLayoutParams(lParam);
                lNameText
                        .setTextColor(getResources().getColor(R.color.black));
                linearLayoutHeader1.addView(lNameText);

                CustomTextView emailText = createHeaderTextView();
                emailText.setText(o.getEmail());
                emailText.setGravity(Gravity.LEFT);
                emailText.setLayoutParams(lParam);
                emailText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(emailText);

                CustomTextView phoneText = createHeaderTextView();
                phoneText.setText(o.getPhone());
                phoneText.setGravity(Gravity.LEFT);
                phoneText.setLayoutParams(lParam);
                phoneText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(phoneText);

                ll_Container.addView(linearLayoutHeader1);

            }

            // Witness Info Label
            CustomTextView witnessInfoStaticText = createValueTextView();
            witnessInfoStaticText.setText("Witness Info");
            witnessInfoStaticText.setGravity(Gravity.LEFT);
            witnessInfoStaticText.setBackgroundColor(getResources().getColor(
                    R.color.light_grey));
            witnessInfoStaticText.setPadding((int) Global.density * 4,
                    (int) Global.density * 4, 0, (int) Global.density * 4);
            ll_Container.addView(witnessInfoStaticText);

            for (int j = 0; j < crimeInfo.getWitness_info().size(); j++) {
                Witness w = crimeInfo.getWitness_info().get(j);

                LinearLayout linearLayoutHeader1 = new LinearLayout(
                        getActivity());
                linearLayoutHeader1.setPadding(0, (int) Global.density * 2, 0,
                        (int) Global.density * 2);
                linearLayoutHeader1.setOrientation(LinearLayout.HORIZONTAL);

                CustomTextView fNameText = createHeaderTextView();
                fNameText.setText(w.getFname());
                fNameText.setGravity(Gravity.LEFT);
                fNameText.setLayoutParams(lParam);
                fNameText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(fNameText);

                CustomTextView lNameText = createHeaderTextView();
                lNameText.setText(w.getLname());
                lNameText.setGravity(Gravity.LEFT);
                lNameText.setLayoutParams(lParam);
                lNameText
                        .setTextColor(getResources().getColor(R.color.black));
                linearLayoutHeader1.addView(lNameText);

                CustomTextView emailText = createHeaderTextView();
                emailText.setText(w.getEmail());
                emailText.setGravity(Gravity.LEFT);
                emailText.setLayoutParams(lParam);
                emailText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(emailText);

                CustomTextView phoneText = createHeaderTextView();
                phoneText.setText(w.getPhone());
                phoneText.setGravity(Gravity.LEFT);
                phoneText.setLayoutParams(lParam);
                phoneText.setTextColor(getResources()
                        .getColor(R.color.black));
                linearLayoutHeader1.addView(phoneText);

                ll_Container.addView(linearLayoutHeader1);

            }

        }

    }

    /**
     * Returns a new, unattached text view in the label style: grey text, book typeface, size 12 in
     * DIP units. Callers set the text, gravity and layout params themselves.
     */
    private CustomTextView createHeaderTextView() {
        CustomTextView keyTextView = new CustomTextView(
                getActivity());
        keyTextView.setTextColor(getResources().getColor(R.color.calendar_grey_txt));
        keyTextView.setTypeFace("gotham_book.ttf");
        keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return keyTextView;
    }

    /**
     * Same as createHeaderTextView, but with black text and the medium typeface; used for field
     * values and for the crime section bands.
     */
    private CustomTextView createValueTextView() {
        CustomTextView keyTextView = new CustomTextView(
                getActivity());
        keyTextView.setTextColor(getResources().getColor(
                R.color.black));
        keyTextView.setTypeFace("gotham_medium.ttf");
        keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return keyTextView;
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause, which is the reverse of onResume, where super
        // runs first.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed and the field nulled together, so later onResume or onPause calls
        // on this instance skip the map. The static v is cleared as well, so it does not keep the
        // destroyed view.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        v = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts and drops the thread that MainActivity exposes, and only when both the
        // activity instance and the thread exist.
        if (MainActivity.instance != null
                && MainActivity.instance.thread != null) {
            MainActivity.instance.thread.interrupt();
            MainActivity.instance.thread = null;
        }
    }

    /**
     * When Constants.isOnlySingleRAIMenu is set, this turns the sliding menu off and hides the
     * slider icon, undoing what onCreateView enabled. Any exception here, such as a failed cast
     * when the host is not a MainActivity, is caught and ignored, leaving the toolbar as it was.
     */
    private void updateToolbar() {

        try {
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

}
