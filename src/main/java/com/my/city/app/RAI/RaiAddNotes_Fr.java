/*
 * Final step of a report flow: the user adds notes and optional photos, and the report is sent to
 * the server, followed by a result dialog. When the view is built, init loads the category and
 * finds the views, then setData wires them. Picked or captured images go into mediaObjects through
 * onActivityResult. On submit, validateData calls callSubmit, which builds JSON from static
 * Constants and Utils fields and from forms saved in AppPreference by earlier steps.
 * Functions.ZIP_Creator packs the media, call_SubmitAPI posts the result, and showSuccessDialog's
 * buttons reset the shared selection state and navigate away.
 */
package com.my.city.app.RAI;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeSevenFragment;
import com.my.city.app.HomeSixFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.HomeVerticalNewFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.MediaObject;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Submit_FormDetail;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the chosen attachments in mediaObjects and the submission timestamp in timeStamp across
 * retries. Most other inputs are read from static fields and saved preferences when callSubmit
 * runs, not when the view is built.
 */
public class RaiAddNotes_Fr extends Fragment implements View.OnClickListener {
	private View v;
	private EditText edt_addNotes;
	private CustomTextView iv_uploadPic, iv_takePic, tv_notesLabel,
			tv_mediaLabel;
	private LinearLayout ll_root, mediaListView, ll_mediaBtContainer;
	private ImageView submitBT;
	LayoutInflater inflater;
	ViewHolder holder;
	/**
	 * MediaStore row created by takePhoto before the camera opens. onActivityResult reads its file
	 * path after the TAKEPHOTO request returns, so the field must hold its value between those two
	 * calls.
	 */
	Uri mCapturedImageURI;

	/**
	 * Outer request body built once the zip is ready: the zip payload under "images.zip", the API
	 * version, and the whole issue object under "issue_details".
	 */
	JSONObject newJsonObject;
	

	/**
	 * Categories matching Constants.selCategory_id, loaded in init. Only element 0 is read, for
	 * the dialog header and the fallback auto-response text.
	 */
	private List<RaiCategory> raiCategories;
	/**
	 * Empty means no timestamp is fixed yet. callSubmit fills it once and reuses it, so a "Try
	 * again!" retry sends the same value. A success dialog or the failure dialog's Close button
	 * clears it.
	 */
	private String timeStamp = "";

 	/**
 	 * Read from the "userlat" and "userlong" arguments, 0.0 when absent, and sent unchanged as
 	 * RAI_LAT and RAI_LONG.
 	 */
 	double userLat, userLong;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.rai_submit_notes, null);
		// A second inflater taken from the system service; getContainerView uses it to build one
		// row per attachment.
		this.inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Arguments are optional; without them both coordinates stay 0.0.
		if (getArguments() != null) {
			userLat = getArguments().getDouble("userlat", 0.0);
			userLong = getArguments().getDouble("userlong", 0.0);

		}
		// init must run before setData, because setData uses the views that init looks up.
		init();
		setData();
		return v;
	}

	private void init() {
		edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);
		iv_uploadPic = (CustomTextView) v.findViewById(R.id.iv_uploadPic);
		iv_takePic = (CustomTextView) v.findViewById(R.id.iv_takePic);
		ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
		mediaListView = (LinearLayout) v.findViewById(R.id.mediaListView);
		tv_notesLabel = (CustomTextView) v.findViewById(R.id.tv_notesLbl);
		tv_mediaLabel = (CustomTextView) v.findViewById(R.id.tv_mediaLbl);
		ll_mediaBtContainer = (LinearLayout) v
				.findViewById(R.id.ll_mediaButtons);
		submitBT = (ImageView) v.findViewById(R.id.rai_submitBt);

		// The category query is DBParser.getRaiCategory_Some formatted with the currently selected
		// category id.
		@SuppressWarnings("resource")
		DBParser parser = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase());
		raiCategories = parser.getRaiCategories(String.format(
				DBParser.getRaiCategory_Some, Constants.selCategory_id));
	}

	private void setData() {

		iv_uploadPic.setOnClickListener(this);
		iv_takePic.setOnClickListener(this);

		// In valet mode the notes field becomes a required single-line valet number, and the media
		// controls are hidden so no pictures can be attached. Input type 2 is
		// InputType.TYPE_CLASS_NUMBER, a numeric keyboard.
		if (Utils.isValet_Menu) {
			tv_notesLabel.setVisibility(View.INVISIBLE);
			tv_notesLabel.setText("Parking Valet Number");
			edt_addNotes.setSingleLine(true);
			edt_addNotes.setHint("Parking Valet Number*");
			if(Utils.isValet_number)
			edt_addNotes.setInputType(2);

			tv_mediaLabel.setVisibility(View.GONE);
			ll_mediaBtContainer.setVisibility(View.GONE);
		}

		submitBT.setOnClickListener(this);

		// && binds tighter than ||, so this reads (dashboard menu set and "yes") or (selected menu
		// set and "yes"), compared without regard to case.
		if ((Constants.selectedDashboardMenu != null
				&& Constants.selectedDashboardMenu.getEnable_custom_bg()
						.equalsIgnoreCase("yes") || Constants.selectedMenu != null
				&& Constants.selectedMenu.getEnable_custom_bg()
						.equalsIgnoreCase("yes"))) {

			String url = AppPreference.getInstance(getActivity())
					.get_business_category_bg();
			if (url.startsWith("http://"))
				url = "https://" + url.substring(7);

			// The top bar colour is set first, so it shows while the image loads and stays if
			// loading fails, since onBitmapFailed does nothing.
			ll_root.setBackgroundColor(Constants.topBar_Color);
			if (!url.equalsIgnoreCase(""))
				Picasso.with(getActivity()).load(url)
						.into(categoryListBG);
		} else {
			ll_root.setBackgroundColor(Color.WHITE);
		}

	}

	/**
	 * Loader callback that puts the downloaded bitmap behind ll_root. The getActivity check skips
	 * it once the fragment is detached, because the resources come from the activity.
	 */
	Target categoryListBG = new Target() {
		@Override
		public void onPrepareLoad(Drawable arg0) {
		}

		@Override
		public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
			if (arg0 != null && getActivity() != null) {
				// setBackground needs API 16, so this branch uses the older setBackgroundDrawable
				// at or below JELLY_BEAN.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					ll_root.setBackgroundDrawable(new BitmapDrawable(
							getActivity().getResources(), arg0));

				} else {
					ll_root.setBackground(new BitmapDrawable(getActivity()
							.getResources(), arg0));
				}
			}

		}

		@Override
		public void onBitmapFailed(Drawable arg0) {

		}
	};

	@Override
	public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateToolbar();
	}

	/**
	 * With a single RAI menu, swiping the side menu and its left icon are turned off on this
	 * screen. Any exception, such as a ClassCastException when the host is not MainActivity, is
	 * ignored.
	 */
	private void updateToolbar() {
		try {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).getSlidingMenu()
						.setSlidingEnabled(false);
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);

			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_uploadPic:
			getSingleImage(false);
			break;
		case R.id.iv_takePic:
			takePhoto();
			break;
		case R.id.rai_submitBt:
			validateData();
			break;
		}
	}

	public void getSingleImage(boolean isMultipleSel) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if (isMultipleSel) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				Functions.MediaCallingType.SINGLEIMAGE.ordinal());

	}

	/**
	 * Inserts an empty MediaStore image row first to get a URI for the camera to write into. That
	 * URI is kept in mCapturedImageURI, and the result is later read from it rather than from the
	 * returned Intent.
	 */
	public void takePhoto() {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");

		mCapturedImageURI = getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intentPicture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

		// Request codes are enum ordinals. onActivityResult compares against the same ordinals, so
		// the two sides stay matched as long as both use MediaCallingType.
		startActivityForResult(intentPicture,
				Functions.MediaCallingType.TAKEPHOTO.ordinal());
	}

	/**
	 * Ordered attachment list. Its indices match the child rows of mediaListView and the position
	 * tags on their delete buttons.
	 */
	List<MediaObject> mediaObjects = new ArrayList<MediaObject>();

	/**
	 * Only RESULT_OK is handled, so a cancelled picker or camera leaves the list unchanged. Each
	 * branch appends to mediaObjects and then rebuilds the rows.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mediaObjects == null) {
			mediaObjects = new ArrayList<MediaObject>();
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Functions.MediaCallingType.SINGLEIMAGE.ordinal()) {
				Uri selectedImageUri = data.getData();
				selectedImageUri.getPath();
				// getImagePath returns "" when its lookup fails, and the item is still added with
				// that empty path.
				MediaObject mediaObject = new MediaObject(
						getImagePath(selectedImageUri), 0);
				mediaObjects.add(mediaObject);
				populateGridView();
			} else if (requestCode == Functions.MediaCallingType.MULTIPLEIMAGE.ordinal()) {
				// Expects the ACTION_SEND_MULTIPLE form, with the URIs as a Parcelable list in
				// EXTRA_STREAM; other result shapes add nothing.
				if (Intent.ACTION_SEND_MULTIPLE.equals(data.getAction())
						&& data.hasExtra(Intent.EXTRA_STREAM)) {
					ArrayList<Parcelable> list = data
							.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					for (Parcelable parcel : list) {
						Uri uri = (Uri) parcel;
						MediaObject mediaObject = new MediaObject(
								getImagePath(uri), 0);
						mediaObjects.add(mediaObject);
					}
					populateGridView();
				}
			} else if (requestCode == Functions.MediaCallingType.TAKEPHOTO.ordinal()) {
				// The camera result is read through the saved URI, because with EXTRA_OUTPUT set
				// the path comes from the MediaStore row, not from data.
				MediaObject mediaObject = new MediaObject(
						getRealPathFromURI(mCapturedImageURI), 0);
				mediaObjects.add(mediaObject);

				populateGridView();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Looks up the file path in the MediaStore DATA column of the URI. Any exception, such as a
	 * null cursor or a missing column, falls back to the URI's own path component. The cursor is
	 * closed in finally on every path.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String res = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res= cursor.getString(column_index);
		}catch (Exception e){
			res = contentUri.getPath();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return res;
	}

	/**
	 * Two-step lookup. The first query reads column 0 of the given URI and keeps the text after
	 * the last colon as an image id, so "image:42" gives "42"; with no colon, lastIndexOf gives -1
	 * and the whole string is kept. The second query reads DATA for that _ID from external images.
	 * Any failure returns "".
	 */
	public String getImagePath(Uri uri) {
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		String column = MediaStore.Images.Media.DATA;
		String selectedImagePath = "";
		try {
			String document_id = "";
			cursor.moveToFirst();
			document_id = cursor.getString(0);
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor.close();
			cursor = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(cursor.getColumnIndex(column));
			cursor.close();
		}catch (Exception e){

		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return selectedImagePath;
	}

	/**
	 * Rebuilds the list of selected media items.
	 */
	private void populateGridView() {
		// Every row is dropped and rebuilt from the list, so after a deletion each row's position
		// tag again equals its current index.
		mediaListView.removeAllViews();
		if (mediaObjects.size() > 0) {
			for (int child = 0; child < mediaObjects.size(); child++) {
				mediaListView.addView(getContainerView(child));
			}
		}

	}

	/**
	 * Inflates one row and binds the item's bitmap and name. holder is overwritten for every row
	 * and is only used while the row is built.
	 */
	public View getContainerView(final int position) {

		View v = inflater.inflate(R.layout.media_image_item, null);
		holder = new ViewHolder();
		holder.imageView = (ImageView) v.findViewById(R.id.img_media_image);
		holder.imgName = (CustomTextView) v.findViewById(R.id.tv_itemName);
		holder.deleteBt = (CustomTextView) v.findViewById(R.id.tv_itemDelete);

		MediaObject mediaObject = mediaObjects.get(position);

		holder.imageView.setImageBitmap(mediaObject.getImageSelf());
		holder.imgName.setText(mediaObject.getMediaName());
		// The row index is stored as the tag and parsed back on click. Removing index 1 of three
		// items shifts the old index 2 down to 1, and the rebuild retags it as 1.
		holder.deleteBt.setTag(position);
		holder.deleteBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				mediaObjects.remove(pos);
				populateGridView();
			}
		});

		return v;
	}

	private class ViewHolder {

		ImageView imageView;
		CustomTextView imgName, deleteBt;
	}

	/**
	 * Only valet mode requires input: the trimmed notes must not be empty. Any other mode submits
	 * even with blank notes.
	 */
	private void validateData() {
		if (Utils.isValet_Menu
				&& Functions.Trim(edt_addNotes.getText().toString())
						.equalsIgnoreCase("")) {
			Functions.showToast(getActivity(),
					getResources().getString(R.string.no_valet_numb));
		} else {
			callSubmit();
		}
	}

	/**
	 * Builds the issue JSON from static state and saved forms, then zips the media and posts it if
	 * the device is online. A JSONException stops filling api_input, but the submission still goes
	 * ahead with whatever was added.
	 */
	private void callSubmit() {
		JSONObject api_input = new JSONObject();
		try {
			api_input.put("city_id", Utils.city_UDID);
			api_input.put("menu_id", Constants.parent_id);
			// Fixed on the first attempt as milliseconds since the epoch, and reused by later
			// retries until it is cleared.
			if (timeStamp.equalsIgnoreCase(""))
				timeStamp = System.currentTimeMillis() + "";
			api_input.put("timestamp", timeStamp);
			api_input.put("deviceuid", Constants.android_DeviceId);
			api_input.put("device_id", Constants.android_DeviceId);
			// Contact details from preferences are sent only when the report is not anonymous.
			if (!Constants.isReportIssueAnonymously) {
				api_input.put("first_name",AppPreference.getInstance(getActivity()).getFirstName());
				api_input.put("last_name", AppPreference.getInstance(getActivity()).getLastName());
				api_input.put("email", AppPreference.getInstance(getActivity()).getEmail());
				api_input.put("phone", AppPreference.getInstance(getActivity()).getPhoneNumber());
			}
			api_input.put("type", Constants.CATEGORY_TYPE);
			api_input.put("type_id", Constants.CATEGORY_TYPE_ID);
			api_input.put("name", Constants.CATEGORY_NAME);
			api_input.put("issue_cat_id", Constants.ISSUE_CAT_ID);
			// Subcategory names are joined with "|". For names "A" and "B" the loop gives "A|B|",
			// and dropping the last character gives "A|B". Without a list, subCat_Name is sent,
			// with "0" mapped to "".
			if (Constants.mSubcategoryList != null && Constants.mSubcategoryList.size() > 0) {
				String concatString = "";
				for (RaiSubcategory rsc : Constants.mSubcategoryList) {
					concatString += rsc.getRaiSubcat_name() + "|";
				}
				concatString = concatString.substring(0, concatString.length() - 1);
				api_input.put("subtype", concatString);
			} else {
				api_input.put("subtype", Constants.subCat_Name.equalsIgnoreCase("0") ? "" : Constants.subCat_Name);
			}

			// Saved location form with exactly six entries. When entry 0 is "false", the text of
			// entries 1 and 2 is sent as the location. Otherwise entries 4 and 5 are used as
			// coordinates, and an empty one becomes "0". Only the exact text "0.0" falls back to
			// the address text, so "0" is sent as "0,lg".
			String[] locationData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
			if (locationData != null && locationData.length == 6) {

				String lt = "0";
				String lg = "0";
				if (!locationData[4].equals(""))
					lt = locationData[4];
				if (!locationData[5].equals(""))
					lg = locationData[5];
				if (locationData[0].equalsIgnoreCase("false")) {
					api_input.put("location",locationData[1].toString() + ", " + locationData[2].toString());
				} else {
					if (lt.equalsIgnoreCase("0.0") || lg.equalsIgnoreCase("0.0"))
						api_input.put("location",locationData[1].toString() + ", " + locationData[2].toString());
					else
						api_input.put("location", lt + "," + lg);
				}

				// The address is always built from entries 1 and 2, whichever form the location
				// took.
				api_input.put("address", locationData[1].toString() + ", " + locationData[2].toString());
			}

			// Valet mode overrides both values set above, so it must come after the location
			// block.
			if (Utils.isValet_Menu) {
				api_input.put("location", "0,0");
				api_input.put("address", "valet");
			}

			api_input.put("notes", edt_addNotes.getText().toString());

			// Extra payload chosen by which Constants.RAI_TYPE entry matches the lowercased
			// category type. Index 4 adds car_info, 3 light_pole_info, 2 inspection_info, 5
			// crimeInfo, 6 commendOfficer, and 7 or 8 adds form_data plus car_info. Any other type
			// adds nothing.
			if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[4])) {
				addCarInfoInAPIRequest(api_input);

			} else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[3])) {
				JSONObject subObject = new JSONObject();
				if (locationData != null && locationData.length == 6) {
					// The pole number is entry 3 of the same six-entry location form. Without that
					// form, light_pole_info is sent as an empty object.
					subObject.put("pole_number", locationData[3]);
				}

				api_input.put("light_pole_info", subObject);
			} else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[2])) {

				JSONObject subObject = new JSONObject();
				String[] inspectionData = AppPreference.getInstance(
						getActivity()).getRAIInspectionDATA();
				// Needs exactly eight entries, and reads only indices 0, 1, 3, 5, 6 and 7.
				// Calendar.HOUR is the 12-hour field and the minute is not padded, so at 14:05
				// TimeString begins "2:5 " followed by entry 0.
				if (inspectionData != null && inspectionData.length == 8) {

					Calendar calendar = Calendar.getInstance();

					subObject.put("TimeString", calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) + " " + inspectionData[0]);
					subObject.put("permitno", inspectionData[1]);
					subObject.put("permitType", inspectionData[3]);
					subObject.put("inspectionCode", inspectionData[5]);
					subObject.put("ContactNameOnsite", inspectionData[6]);
					subObject.put("ContactPhoneOnsite", inspectionData[7]);
					subObject.put("street", "");
					subObject.put("cross", "");
				}

				api_input.put("inspection_info", subObject);
			} else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[5])) {

				JSONObject jCrimeInfo = new JSONObject();
				JSONArray jarr_Offender = getOffenderJArray();
				JSONArray jarr_Victim = getVictimJArray();
				JSONArray jarr_Witness = getWitnessJArray();
				jCrimeInfo.put("offenderInfo", jarr_Offender);
				jCrimeInfo.put("victimInfo", jarr_Victim);
				jCrimeInfo.put("witnessInfo", jarr_Witness);
				api_input.put("crimeInfo", jCrimeInfo);

			} else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[6])) {

				JSONObject jcommendOfficer = new JSONObject();
				JSONArray jarr_commend = getCommendJArray();
				jcommendOfficer.put("commend", jarr_commend);
				api_input.put("commendOfficer", jcommendOfficer);

			} else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
					Constants.RAI_TYPE[7])
					|| Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(
							Constants.RAI_TYPE[8])) {
				api_input.put("form_data", getFormDataJSON());
				addCarInfoInAPIRequest(api_input);
			}

			// The coordinates from the arguments are always added, whatever the category type.
			api_input.put("RAI_LAT", userLat);
			api_input.put("RAI_LONG", userLong);
			api_input.put("api_version", 3.7);

		} catch (JSONException e) {
		}

		client = new AsyncHttpClient();
		// One minute timeout.
		client.setTimeout(1 * 60 * 1000);

		Functions functions = new Functions();
		String zipName = "images.zip";
		// The zip is written to the root of external storage. The same File is handed to
		// Submit_FormDetail and deleted once a response arrives.
		zipFile = new File(Environment.getExternalStorageDirectory(), zipName);
		Functions.ZIP_Creator zipCreator = Objects.requireNonNull(functions).new ZIP_Creator(getActivity(), api_input,
				mediaObjects, zipFile.getAbsolutePath(), false) {

			@Override
			protected void onPostExecute(StringEntity entity) {

				// A null entity is replaced by one built from api_input with an empty zip_files
				// value, so a report without media is still sent.
				if (entity == null && api_input != null) {
					System.out
							.println("Getting entity without zip so creating new entity with blank zip parameter");
					try {
						api_input.put("zip_files", "");
					} catch (JSONException e) {
					}
					try {
						entity = new StringEntity(api_input.toString());
					} catch (UnsupportedEncodingException e) {
					}
				}

				// Moves zip_files out of the issue object into the outer key "images.zip". If
				// api_input has no zip_files, opt gives null and put leaves that outer key absent.
				// The entity itself serves only as the go-ahead; newJsonObject is what
				// call_SubmitAPI sends.
				if (entity != null) {
					newJsonObject = new JSONObject();
					try {
						Object obj = api_input.opt("zip_files");
						newJsonObject.put("images.zip", obj);
						api_input.remove("zip_files");
						newJsonObject.put("api_version", 3.7);
						newJsonObject.put("issue_details", api_input);

					} catch (JSONException e) {
					}
					call_SubmitAPI(Utils.RAI_API, newJsonObject);
				}
				super.onPostExecute(entity);
			}
		};

		// The progress dialog opened here is closed in call_SubmitAPI's callback. When offline,
		// only a toast is shown and no zip is built.
		if (Constants.isOnline(getActivity())) {
			MainActivity.showProgressDialog();
			zipCreator.execute(new String[0]);
		} else {
			Functions.showToast(getActivity(),
					getResources().getString(R.string.no_internet));
		}

	}

	AsyncHttpClient client;
	File zipFile;

	/**
	 * Checks vehicle slots 0 through Constants.vehicalIndex inclusive, so an index of 1 checks
	 * slots 0 and 1. A slot counts only with seven entries, of which indices 0, 2, 4 and 6 are
	 * sent. car_info is added only when at least one vehicle qualifies.
	 */
	private void addCarInfoInAPIRequest(JSONObject api_input) {
		try {

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i <= Constants.vehicalIndex; i++) {
				if (AppPreference.getInstance(getActivity()).hasRAIVehicleData(
						i)) {

					String[] vehicleData = AppPreference.getInstance(
							getActivity()).getRAIVehicleDATA(i);
					if (vehicleData != null && vehicleData.length == 7) {
						JSONObject subObject = new JSONObject();
						subObject.put("plate_number", vehicleData[0]);
						subObject.put("make", vehicleData[2]);
						subObject.put("model", vehicleData[4]);
						subObject.put("color", vehicleData[6]);
						jsonArray.put(subObject);
					}
				}
			}
			if (jsonArray.length() > 0) {
				api_input.put("car_info", jsonArray);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Posts the body under the "issue_details" name together with zipFile. If the fragment has
	 * detached, the callback only deletes the zip and closes the progress dialog.
	 */
	private void call_SubmitAPI(String activity_APP_URL,
			JSONObject questionObject) {
		Submit_FormDetail asyncSubmit = new Submit_FormDetail(
				activity_APP_URL, "issue_details", questionObject, zipFile) {

			@Override
			protected void onPostExecute(String result) {
				if (RaiAddNotes_Fr.this.getActivity() == null) {
					if (RaiAddNotes_Fr.this.zipFile != null && RaiAddNotes_Fr.this.zipFile.exists())
						RaiAddNotes_Fr.this.zipFile.delete();
					super.onPostExecute(result);
					MainActivity.dismissProgressDialog();
					return;
				}
				try {
					JSONObject resultObject = new JSONObject(result)
							.getJSONObject("response_status");
					// response_code 0, or a missing code, shows the failure dialog plus any
					// message as a toast. Code 1 shows the success dialog. Any other code shows no
					// dialog. An unparsable response shows the failure dialog.
					int status = resultObject.optInt("response_code", 0);
					String response = resultObject.optString("response_message", "");
					if (status == 0) {
						showSuccessDialog(false);
						if (!response.equalsIgnoreCase(""))
							Functions.showToast(getActivity(), response);
						if (RaiAddNotes_Fr.this.zipFile != null && RaiAddNotes_Fr.this.zipFile.exists())
							RaiAddNotes_Fr.this.zipFile.delete();
					} else if (status == 1) {
						if (RaiAddNotes_Fr.this.zipFile != null && RaiAddNotes_Fr.this.zipFile.exists())
							RaiAddNotes_Fr.this.zipFile.delete();

						showSuccessDialog(true);
					}

				} catch (JSONException e) {
					if (RaiAddNotes_Fr.this.zipFile != null && RaiAddNotes_Fr.this.zipFile.exists())
						RaiAddNotes_Fr.this.zipFile.delete();
					showSuccessDialog(false);
				}
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
			}
		};
		asyncSubmit.execute("");

	}

	/**
	 * Lets only the first tap among the three dialog buttons take effect; it is reset each time a
	 * dialog is shown.
	 */
	boolean isBtClicked = false;

	/**
	 * With isSuccess true, shows the auto-response text, preferring the subcategory text over
	 * category 0's, and clears timeStamp. With false, shows the "Alert!" web content and failure
	 * text, and relabels the two buttons Close and "Try again!".
	 */
	private void showSuccessDialog(final boolean isSuccess) {

		final Dialog confirmDialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		confirmDialog.setContentView(R.layout.rai_confirmation_dialog);
		CustomTextView dialogHeader = (CustomTextView) confirmDialog.findViewById(R.id.dialogHeader);
		CustomTextView msgTitle = (CustomTextView) confirmDialog.findViewById(R.id.message_Title);
		msgTitle.setVisibility(View.GONE);
		WebView webView = (WebView) confirmDialog.findViewById(R.id.webview);
		CustomTextView msgBody = (CustomTextView) confirmDialog.findViewById(R.id.message_body);
		CustomTextView nagativeButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_cancel_Bt);
		CustomTextView positiveButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_new_report);
		CustomTextView finishButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_finish_Bt);
		// Reads element 0 only when the list has entries. The header keeps its layout
		// text when the list is empty or the name is empty or the literal "null".
		String dialogTitle = raiCategories != null && raiCategories.size() > 0
				? raiCategories.get(0).getRai_cat_name().toString() : "";
		if (!dialogTitle.equalsIgnoreCase("")
				&& !dialogTitle.equalsIgnoreCase("null")) {
			dialogHeader.setText(dialogTitle);
			dialogHeader.setSingleLine(true);
		}

		String webViewContent = "";

		if (isSuccess) {
			timeStamp = "";

			if (raiCategories != null && raiCategories.size() > 0) {
				if (Constants.selSubcat_autoresponse_text != null
						&& Constants.selSubcat_autoresponse_text.length() > 0)
					webViewContent = Constants.selSubcat_autoresponse_text;
				else
					webViewContent = raiCategories.get(0)
							.getRai_cat_autoresponse_text().toString();
			}
			if (Utils.isValet_Menu) {
				nagativeButton.setVisibility(View.GONE);
				positiveButton.setVisibility(View.GONE);
			}
		} else {

			webViewContent = "Alert!";
			msgBody.setText("Report Submission Failed");
			nagativeButton.setText("Close");
			positiveButton.setText("Try again!");
		}

		// The web view becomes visible only when there is content, and that content is first
		// wrapped by Functions.getHtmlData.
		if (webViewContent != null && webViewContent.length() > 0) {
			webViewContent = Functions.getHtmlData(webViewContent, false, true);
			webView.loadDataWithBaseURL(null, webViewContent, "text/html",
					"UTF-8", null);
			webView.setVisibility(View.VISIBLE);
		}

		// The replace is case-sensitive: "your report" becomes "your request", but the capitalised
		// "Report Submission Failed" is left as it is.
		if (Utils.isValet_Menu)
			msgBody.setText(msgBody.getText().toString().replace("report","request"));
		// On success, pops the back stack up to and including the "RAI_LIST" entry, then opens My
		// Reports. On failure, clears timeStamp so the next submission gets a new one.
		nagativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBtClicked) {
					isBtClicked = true; 
					if (isSuccess) {
						confirmDialog.dismiss();
						getActivity().getSupportFragmentManager().popBackStack("RAI_LIST", FragmentManager.POP_BACK_STACK_INCLUSIVE);
						 goto_MyReports();
					} else {
						timeStamp = "";
						confirmDialog.dismiss();
					}
				}
			}
		});
		
		// On success, clears the report state and goes back to start a new report. On failure,
		// resubmits with the same timestamp and the same attachments.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isBtClicked) {
					isBtClicked = true;
					confirmDialog.dismiss();
					if (isSuccess) {
						removePreference_N_back();
					} else {
						callSubmit();
					}
				}
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isBtClicked) {
					isBtClicked = true;
					confirmDialog.dismiss();
					goto_dashBoard();
				}
			}
		});
       // Reset just before showing, so a dialog shown after an earlier one still accepts a tap.
       isBtClicked = false;
		confirmDialog.show();
	}

	/**
	 * Clears the subcategory choice, the navigation flags and all saved forms, then sends a back
	 * key to the activity. selCategory, CATEGORY_TYPE, CATEGORY_TYPE_ID and ISSUE_CAT_ID are left
	 * as they are.
	 */
	private void removePreference_N_back() {
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";
		Constants.RAI_CategoryName = "";

		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		// Clears vehicle slots 0 through vehicalTotal inclusive, while submission reads slots up
		// to vehicalIndex.
		for (int i = 0; i <= Constants.vehicalTotal; i++) {
			AppPreference.getInstance(getActivity()).removeVehicleForm(i);
		}
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();
		getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	/**
	 * Clears the same state as removePreference_N_back, plus the category choice, the type ids and
	 * the pager positions. It then sets canCall_MyReport_Content and replaces the content frame
	 * with MyReports_Fr.
	 */
	private void goto_MyReports() {
		// Clear all data selected by user
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		for (int i = 0; i <= Constants.vehicalTotal; i++) {
			AppPreference.getInstance(getActivity()).removeVehicleForm(i);
		}
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();

		Constants.CATEGORY_TYPE = "";
		Constants.CATEGORY_TYPE_ID = "";
		Constants.ISSUE_CAT_ID = "";

		// Opens the progress dialog and calls hideHandler with 500.
		MainActivity.showProgressDialog();
		MainActivity.hideHandler(500);

		CommonFragment.selectedCategory =0;
		CommonFragment.selectedSubCategory=0;
		Constants.SubCat_Pos =0;
		Constants.Cat_Pos =0;
		Constants.businessPager_Pos =0;
		
		Constants.canCall_MyReport_Content = true;
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, new MyReports_Fr());
		// The back-stack entry is named after the class of the fragment that is in content_frame
		// before this commit.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * The widest reset: it also clears the parent menu and content fields, sets CATEGORY_TYPE back
	 * to RAI_TYPE[0], requires login to be shown again, and sets menuSIndex to -1. It then opens
	 * the single dashboard menu, or rebuilds the chosen home screen.
	 */
	private void goto_dashBoard() {

		// Clear all data selected by user
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";

		Constants.performOn_zero = true;
		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;
		Constants.goto_Offender = false;
		Constants.goto_Victim = false;
		Constants.goto_Witness = false;
		Constants.goto_CommendOfficer = false;
		Constants.goto_FormData = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		for (int i = 0; i <= Constants.vehicalTotal; i++) {
			AppPreference.getInstance(getActivity()).removeVehicleForm(i);
		}
		AppPreference.getInstance(getActivity()).removeOffender();
		AppPreference.getInstance(getActivity()).removeVictim();
		AppPreference.getInstance(getActivity()).removeWitness();
		AppPreference.getInstance(getActivity()).removeCommender();
		AppPreference.getInstance(getActivity()).removeFormData();

		CommonFragment.selectedCategory =0;
		CommonFragment.selectedSubCategory=0;
		Constants.SubCat_Pos =0;
		Constants.Cat_Pos =0;
		Constants.businessPager_Pos =0;
		Constants.parent_id = "";
		Constants.parent_name = "";
		Constants.show_in_segment = false;
		Constants.subCategory_id = "";
		Constants.subCategory_name = "";
		Constants.content_id = "";
		Constants.content_name = "";
		Constants.show_list_category = true;
		Constants.enable_all_issues = false;
		Constants.isLocation_required = true;

		Constants.selSubcategory_id = "";
		Constants.selSubcat_autoresponse_text = "";

		Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];

		Constants.current_OpenCategory = 0;
		Constants.needToShowLogIn = true;
		MainActivity.menuSIndex = -1;

		if (Constants.isOnlySingleRAIMenu && MainActivity.instance != null) {
			MainActivity.instance.openSingleDashboardMenu();

		} else {

			FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
			Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
			FragmentTransaction ft = fm.beginTransaction();
			int entryCount = fm.getBackStackEntryCount();
			// Popping the first entry's id inclusively removes every entry, so a stack of three
			// entries empties completely.
			if (entryCount > 0) {
				int firstId = fm.getBackStackEntryAt(0).getId();
				fm.popBackStack(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				fm.popBackStack();
			}

			// Home layout by the saved dashboard type. Types 1 and any unknown value give
			// HomeFragment, 2 the vertical home, and 3 the new vertical home, each with its own
			// background. Types 4 to 7 give their own fragments over a transparent background.
			switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
			case 1:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
			case 2:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
				ft.replace(R.id.content_frame, new HomeVerticalFragment());
				break;
			case 3:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
				ft.replace(R.id.content_frame,new HomeVerticalNewFragment());
				break;
			case 4:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFourFragment());
				break;
			case 5:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFiveFragment());
				break;
			case 6:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeSixFragment());
				break;
			case 7:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeSevenFragment());
				break;

			default:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
			}
			ft.commitAllowingStateLoss();
			ft.remove(currentFrag);
			// Header changes for the dashboard are posted to the activity's UI thread.
			MainActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);

					MainActivity.actionbar_left_phone.setVisibility(View.VISIBLE);
					Utils.setCityNumber(MainActivity.btn_city_no, true);

					MainActivity.actionbar_tv_title.setText("");
					MainActivity.instance.callHeader_HideShow();

				}
			});
		}
	}

	/**
	 * Turns each saved offender into an object with name, email and phone keys. A null list gives
	 * an empty array, and an exception on one entry skips only that entry.
	 */
	private JSONArray getOffenderJArray() {
		JSONArray jarr_Offender = new JSONArray();
		ArrayList<Offender> arr_Offender = AppPreference.getInstance(
				getActivity()).getOffender();
		if (arr_Offender != null) {

			for (int i = 0; i < arr_Offender.size(); i++) {
				try {
					JSONObject jobj = new JSONObject();
					Offender o = arr_Offender.get(i);
					jobj.put("fNameValue", o.getFname());
					jobj.put("lNameValue", o.getLname());
					jobj.put("emailValue", o.getEmail());
					jobj.put("phoneValue", o.getPhone());
					jarr_Offender.put(jobj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return jarr_Offender;
	}

	/**
	 * Same keys as offenders, plus agreeValue taken from isWasVictim.
	 */
	private JSONArray getVictimJArray() {
		JSONArray jarr_Victim = new JSONArray();

		ArrayList<Victim> arr_Victim = AppPreference.getInstance(getActivity())
				.getVictim();
		if (arr_Victim != null) {

			for (int i = 0; i < arr_Victim.size(); i++) {
				try {
					JSONObject jobj = new JSONObject();
					Victim v = arr_Victim.get(i);
					jobj.put("fNameValue", v.getFname());
					jobj.put("lNameValue", v.getLname());
					jobj.put("emailValue", v.getEmail());
					jobj.put("phoneValue", v.getPhone());
					jobj.put("agreeValue", v.isWasVictim());
					jarr_Victim.put(jobj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return jarr_Victim;
	}

	/**
	 * Same keys and skipping rules as the offender array, without agreeValue.
	 */
	private JSONArray getWitnessJArray() {
		JSONArray jarr_Witness = new JSONArray();

		ArrayList<Witness> arr_Witness = AppPreference.getInstance(
				getActivity()).getWitness();
		if (arr_Witness != null) {

			for (int i = 0; i < arr_Witness.size(); i++) {
				try {
					JSONObject jobj = new JSONObject();
					Witness w = arr_Witness.get(i);
					jobj.put("fNameValue", w.getFname());
					jobj.put("lNameValue", w.getLname());
					jobj.put("emailValue", w.getEmail());
					jobj.put("phoneValue", w.getPhone());
					jarr_Witness.put(jobj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jarr_Witness;
	}

	/**
	 * Wraps the single saved commender in an array, so the array has one element, or none when
	 * nothing is saved or reading fails.
	 */
	private JSONArray getCommendJArray() {
		JSONArray jarr_Commend = new JSONArray();
		try {
			Commender c = AppPreference.getInstance(getActivity()).getCommender();
			if (c != null) {
				JSONObject jobj = new JSONObject();
				jobj.put("fNameValue", c.getFname());
				jobj.put("lNameValue", c.getLname());
				jobj.put("emailValue", c.getEmail());
				jobj.put("phoneValue", c.getPhone());
				jarr_Commend.put(jobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jarr_Commend;
	}

	/**
	 * Each field's caption becomes a key. Type 1 sends the selected radio value, types 2 and 3
	 * send the caption value, and other types are skipped. A repeated caption overwrites the
	 * earlier value, because JSONObject.put replaces it.
	 */
	private JSONObject getFormDataJSON() {

		JSONObject jsonObject = new JSONObject();
		List<FormData> arr_FormData = AppPreference
				.getInstance(getActivity()).getFormData();
		if (arr_FormData != null) {

			for (int i = 0; i < arr_FormData.size(); i++) {
				try {

					FormData fd = arr_FormData.get(i);
					if (fd.getType() == 1)
						jsonObject.put(fd.getCaption(), fd.getSelectedRadio());
					else if (fd.getType() == 2)
						jsonObject.put(fd.getCaption(), fd.getCaptionvalue());
					else if (fd.getType() == 3)
						jsonObject.put(fd.getCaption(), fd.getCaptionvalue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}

}
