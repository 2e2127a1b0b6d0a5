/*
 * Keeps the app's saved state in one private SharedPreferences file behind a single shared
 * instance: login details, database sync stamps, draft form fields, per-item check-in, punch and
 * smiley values, shortcut menus and Gson-serialized lists. Every writer opens a fresh editor into
 * the shared editor field, puts or removes its keys and commits synchronously, and every reader
 * asks the store directly with a fixed default. Form getters return String arrays whose slot order
 * follows the keys in the getter, with spinner positions turned to text and -1 when nothing was
 * saved. Per-item values use keys built as base key plus "_" plus an index or content id.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.MenuSerializerAdapter;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.Victim;
import com.my.city.app.beans.Witness;

import java.util.ArrayList;
import java.util.List;

public class AppPreference {
	/**
	 * The one instance handed out by getInstance; it lives for the whole process once created.
	 */
	private static AppPreference pref;
	/**
	 * Backing store opened once in the constructor; all reads and writes go through it.
	 */
	SharedPreferences preferences;
	/**
	 * Reassigned by each write method before use, so a caller never continues an editor left over
	 * from another method.
	 */
	SharedPreferences.Editor editor;
	Context mContext;
	/**
	 * Name of the preference file; changing it would make every getter see an empty store and
	 * return its default.
	 */
	final String pref_name = "com.mycity_preference";
	final String ONE_TIME_LOGIN_DIALOG = "ONE_TIME_LOGIN_DIALOG";
	/* Login credential keys */
	public static final String RAI_FIRSTNAME = "RAI_FIRSTNAME";
	public static final String RAI_LASTNAME = "RAI_LASTNAME";
	public static final String RAI_EMAIL = "RAI_EMAIL";
	public static final String RAI_PHONE = "RAI_PHONE";
	/* end */
	public static final String HAVE_CREDENTIAL = "HAVE_CREDENTIAL";
	public static final String SAVE_NEW_KMLFILE = "SAVE_NEW_KMLFILE";
	public static final String DB_API_TIMESTAMP = "DB_API_TIMESTAMP";
	public static final String DB_PENDING_STAMP = "DB_PENDING_STAMP";
	public static final String DB_DOWNLOAD_STATUS = "DB_DOWNLOAD_STATUS";
	public static final String APP_UPDATE_STATUS = "APP_UPDATE_STATUS";

	/* RAI Location Form Data */
	public static final String RAI_LOC_RADIO = "RAI_LOC_RADIO";
	public static final String RAI_STREET_ADD = "RAI_STREET_ADD";
	public static final String RAI_CROSS_STREET = "RAI_CROSS_STREET";
	public static final String RAI_POLE_NUMBER = "RAI_POLE_NUMBER";
	public static final String RAI_LATITUDE = "RAI_LATITUDE";
	public static final String RAI_LONGITUDE = "RAI_LONGITUDE";
	/* end */
	/* ONP Location Form Data */
	public static final String ONP_STREET_ADD = "ONP_STREET_ADD";
	public static final String ONP_CROSS_STREET = "ONP_CROSS_STREET";
	public static final String ONP_LATITUDE = "ONP_LATITUDE";
	public static final String ONP_LONGITUDE = "ONP_LONGITUDE";
	/* end */
	/* Inspection Form Data */
	public static final String INSPECTION_TIME = "INSPECTION_TIME";
	public static final String PERMIT_NUMBER = "PERMIT_NUMBER";
	public static final String PERMIT_TYPE = "PERMIT_TYPE";
	public static final String PERMITTYPE_POSITION = "PERMITTYPE_POSITION";
	public static final String INSPECTION_CODE = "INSPECTION_CODE";
	public static final String INSPECTIONCODE_POSITION = "INSPECTIONCODE_POSITION";
	public static final String INSPECTION_STREET = "INSPECTION_STREET";
	public static final String INSPECTION_CROSS = "INSPECTION_CROSS";
	/* Vehicle Data */
	public static final String VEHICLE_NUMBER = "VEHICLE_NUMBER";
	public static final String VEHICLE_MAKER_POS = "VEHICLE_MAKER_POS";
	public static final String VEHICLE_MAKER = "VEHICLE_MAKER";
	public static final String VEHICLE_MODEL_POS = "VEHICLE_MODEL_POS";
	public static final String VEHICLE_MODEL = "VEHICLE_MODEL";
	public static final String VEHICLE_COLOR_POS = "VEHICLE_COLOR_POS";
	public static final String VEHICLE_COLOR = "VEHICLE_COLOR";
	/**
	 * Prefix for shortcut entries; each one is stored under this name plus "_" plus its slot
	 * number, such as "SHORTCUT_MENU_0".
	 */
	public static final String SHORTCUT_MENU = "SHORTCUT_MENU";
	/**
	 * Highest shortcut slot handed out so far; absent means -1, so the first saved shortcut gets
	 * slot 0.
	 */
	public static final String SHORTCUT_COUNTER = "SHORTCUT_COUNTER";
	public static final String CHECKIN = "CHECKIN";
	public static final String CHECKIN_TIME = "CHECKIN_TIME";
	/**
	 * Prefix for per-content punch counts, stored as this name plus "_" plus the content id.
	 */
	private static final String Punched = "Punched";
	public static final String SMILEY = "SMILEY";

	/**
	 * Opens the preference file in private mode; the context itself is not kept here.
	 */
	private AppPreference(Context context) {
		preferences = context.getSharedPreferences(pref_name,
				Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance lazily on the first call; later calls ignore ctx and return the same
	 * object bound to the first store opened.
	 */
	public static AppPreference getInstance(Context ctx) {
		if (pref == null) {
			pref = new AppPreference(ctx);
		}
		return pref;
	}

	/**
	 * Clears every key in the file at once, including credentials, draft forms, shortcuts and the
	 * shortcut counter, so every getter falls back to its default afterwards.
	 */
	public void removePreference() {
		editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/* Saving data whether it's one time login dialog or not */
	public void oneTimeLoginDialog(boolean isShown) {
		editor = preferences.edit();
		editor.putBoolean(ONE_TIME_LOGIN_DIALOG, isShown);
		editor.commit();
	}

	/* Getting saved whether it's one time login dialog or not */
	public boolean getLoginOnLoad() {
		// Defaults to true, so the dialog counts as pending until oneTimeLoginDialog(false) has
		// been saved.
		return preferences.getBoolean(ONE_TIME_LOGIN_DIALOG, true);
	}

	/* Save log In credential */
	public void save_LogInCreadit(String firstName, String lastName,
			String email, String phone) {
		// Names are trimmed before storage but email and phone are stored as given; a null first
		// or last name throws NullPointerException from trim before anything is committed.
		editor = preferences.edit();
		editor.putString(RAI_FIRSTNAME, firstName.trim());
		editor.putString(RAI_LASTNAME, lastName.trim());
		editor.putString(RAI_EMAIL, email);
		editor.putString(RAI_PHONE, phone);
		editor.putBoolean(HAVE_CREDENTIAL, true);
		editor.commit();
	}

	/* Checking whether a complete log in credential is saved */
	public boolean hasLogInCredit() {
		// Null defaults let a missing key be told apart from a stored empty string; an empty name
		// still counts as present.
		String firstName = preferences.getString(RAI_FIRSTNAME, null);
		String lastName = preferences.getString(RAI_LASTNAME, null);
		String email = preferences.getString(RAI_EMAIL, null);
		String phone = preferences.getString(RAI_PHONE, null);
		// This local shadows the constant, so this.HAVE_CREDENTIAL is needed to pass the key
		// rather than the boolean.
		boolean HAVE_CREDENTIAL = preferences.getBoolean(
				this.HAVE_CREDENTIAL, false);
		// True only when all four strings exist and the flag is set; for example, a store with
		// name, email and phone but no flag yields false.
		return (firstName != null && lastName != null && email != null
				&& phone != null && HAVE_CREDENTIAL) ? true : false;
	}

	public void setNewKmlFile() {
		editor = preferences.edit();
		// Stores 1 as a marker; nothing in this class sets it back to 0 except clearing the whole
		// file.
		editor.putInt(SAVE_NEW_KMLFILE, 1);
		editor.commit();
	}

	public int getNewKmlFile() {
		// Returns 0 until setNewKmlFile has run, then 1.
		return preferences.getInt(SAVE_NEW_KMLFILE, 0);
	}

	public boolean haveCredential() {
		// Reads only the flag, unlike hasLogInCredit, which also checks that the four strings
		// exist.
		return preferences.getBoolean(HAVE_CREDENTIAL, false);
	}

	public String getFirstName() {
		// Returns "" rather than null when no name was saved; the other three getters below follow
		// the same default.
		return preferences.getString(RAI_FIRSTNAME, "");
	}

	public String getLastName() {
		return preferences.getString(RAI_LASTNAME, "");
	}

	public String getEmail() {
		return preferences.getString(RAI_EMAIL, "");
	}

	public String getPhoneNumber() {
		return preferences.getString(RAI_PHONE, "");
	}

	public void removeLogInCredit() {
		// Removes the four credential strings and the flag in one commit, so hasLogInCredit and
		// haveCredential both become false.
		editor = preferences.edit();
		editor.remove(RAI_FIRSTNAME);
		editor.remove(RAI_LASTNAME);
		editor.remove(RAI_EMAIL);
		editor.remove(RAI_PHONE);
		editor.remove(HAVE_CREDENTIAL);
		editor.commit();
		// Logging out also drops the database update and pending stamps and the download status,
		// so the next sync starts from the "0" defaults.
		removeDB_apiTimestamp();
		// setShowOpinionTutor opens and commits its own editor, so after logout toShowTutor
		// returns true.
		editor = preferences.edit();
		setShowOpinionTutor(true);
		editor.commit();
	}

	/* Save Database update timestamp */
	public void saveDBAPI_timestamp(String timestamp) {
		editor = preferences.edit();
		editor.putString(DB_API_TIMESTAMP, timestamp);
		editor.commit();
	}

	/* Get Database update timestamp */
	public String getDbApi_timestamp() {
		// The default "0" is returned both before any save and after removeDB_apiTimestamp.
		return preferences.getString(DB_API_TIMESTAMP, "0");
	}

	/* Save Database pending timestamp */
	public void saveDB_pendingStamp(String timestamp) {
		editor = preferences.edit();
		editor.putString(DB_PENDING_STAMP, timestamp);
		editor.commit();
	}

	/* Get Database pending timestamp */
	public String getDB_pendingStamp() {
		// Same "0" default as the update stamp; cleared together with it by removeDB_apiTimestamp.
		return preferences.getString(DB_PENDING_STAMP, "0");
	}
	
	
	/* Save Database download status */
		public void saveDBDownload_Status(boolean status) {
			editor = preferences.edit();
			editor.putBoolean(DB_DOWNLOAD_STATUS, status);;
			editor.commit();
		}

		/* Get Database download status */
		public boolean getDBDownload_Status() {
			// False until saved, and false again after removeDB_apiTimestamp removes the key.
			return preferences.getBoolean(DB_DOWNLOAD_STATUS, false);
		}

		
		/*Remind user to update app*/
		public void saveAPPUpdateStatus(boolean status) {
			editor = preferences.edit();
			editor.putBoolean(APP_UPDATE_STATUS, status);;
			editor.commit();
		}

		/* Get app update reminder status */
		public boolean getAPPUpdateStatus() {
			// False until saveAPPUpdateStatus(true) is called; no method here removes it apart
			// from clearing the whole file.
			return preferences.getBoolean(APP_UPDATE_STATUS, false);
		}
	/* Removing Database update timestamps and download status */
	public void removeDB_apiTimestamp() {
		// The three keys go in one commit, so the two stamps and the download status are reset
		// together.
		editor = preferences.edit();
		editor.remove(DB_API_TIMESTAMP);
		editor.remove(DB_PENDING_STAMP);
		editor.remove(DB_DOWNLOAD_STATUS);
		editor.commit();
	}

	/* RAI: Save location data in SharedPreference */
	public void saveLocation(boolean radioBT, String streetAdd,
			String CrossStreet, String poleNumb, String lat, String lont) {
		editor = preferences.edit();
		// The radio choice is kept as a boolean but getRAILocationDATA returns it as the text
		// "true" or "false".
		editor.putBoolean(RAI_LOC_RADIO, radioBT);
		editor.putString(RAI_STREET_ADD, streetAdd);
		editor.putString(RAI_CROSS_STREET, CrossStreet);
		editor.putString(RAI_POLE_NUMBER, poleNumb);
		editor.putString(RAI_LATITUDE, lat);
		editor.putString(RAI_LONGITUDE, lont);
		editor.commit();
	}

	/* Get location form data */
	public String[] getRAILocationDATA() {
		// Slots are radio, street, cross street, pole, latitude, longitude; for example,
		// saveLocation(true, "Main", "1st", "P12", "40.1", "-74.2") reads back as {"true", "Main",
		// "1st", "P12", "40.1", "-74.2"}, and an empty store gives {"false", "", "", "", "0",
		// "0"}.
		String[] locationFormData = {
				preferences.getBoolean(RAI_LOC_RADIO, false) + "",
				preferences.getString(RAI_STREET_ADD, ""),
				preferences.getString(RAI_CROSS_STREET, ""),
				preferences.getString(RAI_POLE_NUMBER, ""),
				preferences.getString(RAI_LATITUDE, "0"),
				preferences.getString(RAI_LONGITUDE, "0") };
		return locationFormData;
	}

	/* Removing the RAI location data from SharedPreference */
	public void removeLocationForm() {
		editor = preferences.edit();
		editor.remove(RAI_LOC_RADIO);
		editor.remove(RAI_STREET_ADD);
		editor.remove(RAI_CROSS_STREET);
		editor.remove(RAI_POLE_NUMBER);
		editor.remove(RAI_LATITUDE);
		editor.remove(RAI_LONGITUDE);
		editor.commit();
	}

	/* ONP: Save location data in SharedPreference */
	public void saveONPLocation(String streetAdd, String CrossStreet,
			String lat, String lont) {
		// Coordinates are kept as the caller's strings; no number parsing happens here.
		editor = preferences.edit();
		editor.putString(ONP_STREET_ADD, streetAdd);
		editor.putString(ONP_CROSS_STREET, CrossStreet);
		editor.putString(ONP_LATITUDE, lat);
		editor.putString(ONP_LONGITUDE, lont);
		editor.commit();
	}

	/* Get location form data */
	public String[] getONPLocationDATA() {
		// Slots are street, cross street, latitude, longitude; with nothing saved the result is
		// {"", "", "0", "0"}.
		String[] locationFormData = {
				preferences.getString(ONP_STREET_ADD, ""),
				preferences.getString(ONP_CROSS_STREET, ""),
				preferences.getString(ONP_LATITUDE, "0"),
				preferences.getString(ONP_LONGITUDE, "0") };
		return locationFormData;
	}

	/* Removing ONP location data from SharedPreference */
	public void removeONPForm() {
		editor = preferences.edit();
		editor.remove(ONP_STREET_ADD);
		editor.remove(ONP_CROSS_STREET);
		editor.remove(ONP_LATITUDE);
		editor.remove(ONP_LONGITUDE);
		editor.commit();
	}

	/* Save Inspection data in SharedPreference */
	public void saveInspection(String timeinterval, String permitNumber,
			int permtType_pos, String permitType, int inspctCode_pos,
			String inspctCode, String street, String cross) {
		// Parameter order differs from slot order: each spinner position is stored next to its
		// text value so the getter can return them as pairs.
		editor = preferences.edit();
		editor.putString(INSPECTION_TIME, timeinterval);
		editor.putString(PERMIT_NUMBER, permitNumber);
		editor.putInt(PERMITTYPE_POSITION, permtType_pos);
		editor.putString(PERMIT_TYPE, permitType);
		editor.putInt(INSPECTIONCODE_POSITION, inspctCode_pos);
		editor.putString(INSPECTION_CODE, inspctCode);
		editor.putString(INSPECTION_STREET, street);
		editor.putString(INSPECTION_CROSS, cross);
		editor.commit();
	}

	/* Get Inspection form data */
	public String[] getRAIInspectionDATA() {
		// Slots are time, permit number, permit type position, permit type, code position, code,
		// street, cross; an empty store gives "PM" for the time and "-1" for both positions, which
		// callers must parse back to int.
		String[] inspectionFormData = {
				preferences.getString(INSPECTION_TIME, "PM"),
				preferences.getString(PERMIT_NUMBER, ""),
				preferences.getInt(PERMITTYPE_POSITION, -1) + "",
				preferences.getString(PERMIT_TYPE, ""),
				preferences.getInt(INSPECTIONCODE_POSITION, -1) + "",
				preferences.getString(INSPECTION_CODE, ""),
				preferences.getString(INSPECTION_STREET, ""),
				preferences.getString(INSPECTION_CROSS, "") };
		return inspectionFormData;
	}

	/* Removing the inspection form data from SharedPreference */
	public void removeInspectionForm() {
		editor = preferences.edit();
		editor.remove(INSPECTION_TIME);
		editor.remove(PERMIT_NUMBER);
		editor.remove(PERMITTYPE_POSITION);
		editor.remove(PERMIT_TYPE);
		editor.remove(INSPECTIONCODE_POSITION);
		editor.remove(INSPECTION_CODE);
		editor.remove(INSPECTION_STREET);
		editor.remove(INSPECTION_CROSS);
		editor.commit();
	}

	/* Save Vehicle Data by index in SharedPreference */
	public void saveVehicleData(int index, String plateNumber, int maker_Pos,
			String makerName, int model_Pos, String modelName, int color_Pos,
			String colorName) {
		editor = preferences.edit();
		// Keys get "_" plus index, so index 2 writes "VEHICLE_NUMBER_2" and so on, letting several
		// vehicles live side by side without overwriting each other.
		editor.putString(VEHICLE_NUMBER + "_" + index, plateNumber);
		editor.putInt(VEHICLE_MAKER_POS + "_" + index, maker_Pos);
		editor.putString(VEHICLE_MAKER + "_" + index, makerName);
		editor.putInt(VEHICLE_MODEL_POS + "_" + index, model_Pos);
		editor.putString(VEHICLE_MODEL + "_" + index, modelName);
		editor.putInt(VEHICLE_COLOR_POS + "_" + index, color_Pos);
		editor.putString(VEHICLE_COLOR + "_" + index, colorName);
		editor.commit();
	}

	/* Getting the vehicle data based on index */
	public String[] getRAIVehicleDATA(int index) {
		// Slots are plate, maker position, maker, model position, model, color position, color; an
		// unsaved index gives "" for text and "-1" for each position.
		String[] vehicleFormData = {
				preferences.getString(VEHICLE_NUMBER + "_" + index, ""),
				preferences.getInt(VEHICLE_MAKER_POS + "_" + index, -1) + "",
				preferences.getString(VEHICLE_MAKER + "_" + index, ""),
				preferences.getInt(VEHICLE_MODEL_POS + "_" + index, -1) + "",
				preferences.getString(VEHICLE_MODEL + "_" + index, ""),
				preferences.getInt(VEHICLE_COLOR_POS + "_" + index, -1) + "",
				preferences.getString(VEHICLE_COLOR + "_" + index, "") };
		return vehicleFormData;
	}

	public boolean hasRAIVehicleData(int index) {
		// If any check below throws, this starting value of true is what the method returns.
		boolean hasData = true;
		try {
			// True only when all seven keys for this index exist, as after saveVehicleData; a
			// partial set, such as after removing one key elsewhere, yields false.
			hasData = (preferences.contains(VEHICLE_NUMBER + "_" + index)
					&& preferences.contains(VEHICLE_MAKER_POS + "_" + index)
					&& preferences.contains(VEHICLE_MAKER + "_" + index)
					&& preferences.contains(VEHICLE_MODEL_POS + "_" + index)
					&& preferences.contains(VEHICLE_MODEL + "_" + index)
					&& preferences.contains(VEHICLE_COLOR_POS + "_" + index) && preferences
					.contains(VEHICLE_COLOR + "_" + index)) ? true : false;
		} catch (Exception e) {
		}
		return hasData;
	}

	/* Removing the Vehicle data */
	public void removeVehicleForm(int index) {
		// Removes only the given index; other vehicle slots keep their data.
		editor = preferences.edit();
		editor.remove(VEHICLE_NUMBER + "_" + index);
		editor.remove(VEHICLE_MAKER_POS + "_" + index);
		editor.remove(VEHICLE_MAKER + "_" + index);
		editor.remove(VEHICLE_MODEL_POS + "_" + index);
		editor.remove(VEHICLE_MODEL + "_" + index);
		editor.remove(VEHICLE_COLOR_POS + "_" + index);
		editor.remove(VEHICLE_COLOR + "_" + index);
		editor.commit();
	}

	/* SHORTCUT for preference Menu */

	public void save_ShortcutInstance(Menus menu) {
		editor = preferences.edit();
		// Reads the stored counter and adds one, so an empty store gives slot 0 and a counter of 4
		// gives slot 5; the new counter is put in the same commit as the menu.
		int counterValue = preferences.getInt(SHORTCUT_COUNTER, -1) + 1;
		editor.putInt(SHORTCUT_COUNTER, counterValue);
		GsonBuilder builder = new GsonBuilder();
		// Registers MenuSerializerAdapter for Menus, so that adapter decides the JSON written for
		// each shortcut.
		Gson gson = builder.registerTypeAdapter(Menus.class, new MenuSerializerAdapter()).create();
		// The slot number is written into the menu before serialization, so the stored JSON
		// carries the slot it lives in; this also changes the caller's object.
		menu.shortcutMenu_no=counterValue;
		// One JSON string per slot; a later save never reuses a lower slot, since the counter only
		// grows.
		editor.putString(SHORTCUT_MENU + "_" + counterValue, gson.toJson(menu));
		editor.commit();
	}

	/* Getting the shortcut counter value */
	public int getShortcutCounter() {
		// -1 means no shortcut was ever saved; removing shortcuts does not lower it, so slots from
		// 0 up to this value may have gaps.
		return preferences.getInt(SHORTCUT_COUNTER, -1);
	}

	/* Getting the shortcut instace value */
	public Menus getShortcut(int counterValue) {
		String classObj = preferences.getString(
				SHORTCUT_MENU + "_" + counterValue, "");
		Gson gson = new Gson();
		Menus menu = null;
		// An empty or removed slot returns null instead of being parsed, so callers walking slots
		// 0..counter must skip nulls.
		if (!classObj.equalsIgnoreCase(""))
			menu = gson.fromJson(classObj, Menus.class);
		return menu;
	}

	/* Removing the shortcut instace from preference */
	public void removeShortcut(int counterNumber) {
		editor = preferences.edit();
		// Only the menu entry is removed; the counter stays, so the slot number is not reused.
		editor.remove(SHORTCUT_MENU + "_" + counterNumber);
		editor.commit();
	}

	/* Save check in state and time */
	public void save_Checkin(String contentId, boolean setCheckin, String time) {
		editor = preferences.edit();
		// State and time share the content id suffix, so both are saved and removed together per
		// item.
		editor.putBoolean(CHECKIN + "_" + contentId, setCheckin);
		editor.putString(CHECKIN_TIME + "_" + contentId, time);
		editor.commit();
	}

	public boolean isCheckIn(String contentId) {
		// False for any content id never checked in or already removed.
		return preferences.getBoolean(CHECKIN + "_" + contentId, false);
	}

	public String getCheckInTime(String contentId) {
		return preferences.getString(CHECKIN_TIME + "_" + contentId, "");
	}

	public void removeCheckIn(String contentId) {
		editor = preferences.edit();
		editor.remove(CHECKIN + "_" + contentId);
		editor.remove(CHECKIN_TIME + "_" + contentId);
		editor.commit();
	}

	/* Save Punched */
	public void save_Punched(String contentId, int punched) {
		editor = preferences.edit();
		// One integer per content id under the Punched prefix.
		editor.putInt(Punched + "_" + contentId, punched);
		editor.commit();
	}

	public int getPunched(String contentId, int defaultValue) {
		// The caller chooses the default, so an unsaved id yields whatever value is passed in.
		return preferences.getInt(Punched + "_" + contentId, defaultValue);
	}

	public void removePunched(String contentId) {
		editor = preferences.edit();
		editor.remove(Punched + "_" + contentId);
		editor.commit();
	}

	/* Smiley selection */
	public void save_Smiley(String contentId, int smileyPos) {
		editor = preferences.edit();
		// Stores the selected position per content id.
		editor.putInt(SMILEY + "_" + contentId, smileyPos);
		editor.commit();
	}

	public int getSmiley(String contentId) {
		// Returns position 0 when nothing was saved for the id.
		return preferences.getInt(SMILEY + "_" + contentId, 0);
	}

	public void removeSmiley(String contentId) {
		editor = preferences.edit();
		editor.remove(SMILEY + "_" + contentId);
		editor.commit();
	}

	/* Local data flag */
	public static final String APIS_LOCALDATA = "APIS_LOCALDATA";

	public void save_LocalData(boolean hasLocalData) {
		editor = preferences.edit();
		editor.putBoolean(APIS_LOCALDATA, hasLocalData);
		editor.commit();
	}

	public boolean has_LocalData() {
		// False until save_LocalData(true) is called or after remove_LocalData.
		return preferences.getBoolean(APIS_LOCALDATA, false);
	}

	public void remove_LocalData() {
		editor = preferences.edit();
		editor.remove(APIS_LOCALDATA);
		editor.commit();
	}

	/* Save Reports data */
	public static final String GET_REPORTS_DATA = "GET_REPORTS_DATA";

	public void save_Reports_DATA(String response) {
		editor = preferences.edit();
		editor.putString(GET_REPORTS_DATA, response);
		editor.commit();
	}

	public String get_Reports_DATA() {
		// Returns the raw response string saved earlier, or "" if none; no parsing happens here.
		return preferences.getString(GET_REPORTS_DATA, "");
	}
    
	
	/*Save CityId */
	public static final String CITYID="CITYID";
	public void saveCityId(String cityId) {
		editor = preferences.edit();
		editor.putString(CITYID, cityId);
		editor.commit();
	}

	public String get_CityId() {
		// "" when no city id has been saved.
		return preferences.getString(CITYID, "");
	}
	
	public static final String BUSINESS_CATEGORY_BG = "BUSINESS_CATEGORY_BG";

	public void save_business_category_bg(String url) {
		editor = preferences.edit();
		editor.putString(BUSINESS_CATEGORY_BG, url);
		editor.commit();
	}

	public String get_business_category_bg() {
		// Returns the saved text, or "" when none was saved.
		return preferences.getString(BUSINESS_CATEGORY_BG, "");
	}
	
	private final String user_info_required="user_info_required";
	public void setUser_info_required(boolean allow){
		editor = preferences.edit();
		editor.putBoolean(user_info_required, allow);
		editor.commit();
	}
	public boolean isUser_info_required(){
		// Defaults to true, so user info counts as required until set otherwise.
		return preferences.getBoolean(user_info_required, true);
	}
	
	private final String SHOW_OPINION_TUTOR="SHOW_OPINION_TUTOR";
	public void setShowOpinionTutor(boolean setShown) {
		
		// Also called from removeLogInCredit with true, so logging out turns the tutor back on.
		editor = preferences.edit();
		editor.putBoolean(SHOW_OPINION_TUTOR, setShown);
		editor.commit();
	}
	public boolean toShowTutor() {
		
		// Defaults to false on a fresh store; it only turns true once set, such as by logging out.
		return preferences.getBoolean(SHOW_OPINION_TUTOR, false);
	}
	
	/*Comment visibility settings*/
	private static final String SHOWVIEW_COMMENTS="SHOWVIEW_COMMENTS";
	private static final String SHOWPOST_COMMENTS="SHOWPOST_COMMENTS";
	
	public void setShowView_comments(boolean canShow){
		editor = preferences.edit();
		editor.putBoolean(SHOWVIEW_COMMENTS, canShow);
		editor.commit();
	}
	public boolean getShowView_comments(){
		// Both comment settings default to true, so viewing and posting are on until saved as
		// false.
		return preferences.getBoolean(SHOWVIEW_COMMENTS, true);
	}
	
	public void setShowPost_comments(boolean canShow){
		editor = preferences.edit();
		editor.putBoolean(SHOWPOST_COMMENTS, canShow);
		editor.commit();
	}
	public boolean getShowPost_comments(){
		return preferences.getBoolean(SHOWPOST_COMMENTS, true);
	}
	
	/*Union login*/
	private static final String UNION_LOGIN="UNION_LOGIN";
	public void setUnionLogin(boolean loginDone){
		editor = preferences.edit();
		editor.putBoolean(UNION_LOGIN, loginDone);
		editor.commit();
	}
	public boolean getUnionLogin(){
		// False until setUnionLogin(true) is stored.
		return preferences.getBoolean(UNION_LOGIN, false);
	}
	/*Dashboard Type*/
	
	private static final String DASHBOARD_TYPE="DASHBOARD_TYPE";
	
	public void setDashboardType(int type){
		editor = preferences.edit();
		editor.putInt(DASHBOARD_TYPE, type);
		editor.commit();
		
	}
	
	public int getDashboardType(){
		// Returns type 1 when no dashboard type has been saved.
		return preferences.getInt(DASHBOARD_TYPE, 1);
	}
	
	/*For DataBase details.*/
	private final String DB_VERSION="DB_VERSION";
	public void setDBVersion(String version){
		editor = preferences.edit();
		editor.putString(DB_VERSION, version);
		editor.commit();
	}
	public String getDBVersion(){
		// "" when no version has been stored.
		return preferences.getString(DB_VERSION, "");
	}
	
	
	/* 
	 * Form/template data
	 * */
	private static final String OFFENDER = "offender";
	public void setOffender(ArrayList<Offender> arr_Offender) {
		Gson gson = new Gson();
		String json = gson.toJson(arr_Offender);

		// The remove and put are in the same editor and the put wins, so the net effect is a plain
		// replace of the stored JSON.
		editor = preferences.edit();
		editor.remove(OFFENDER);
		editor.putString(OFFENDER, json);
		editor.commit();
	}
	
	public ArrayList<Offender> getOffender() {
		Gson gson = new Gson();
		String json = preferences.getString(OFFENDER, "");
		// With nothing saved the JSON is "", which Gson turns into null rather than an empty list;
		// Gson builds an ArrayList for a List type, so the assignment holds.
		ArrayList<Offender> arr_Offender = gson.fromJson(json,
				new TypeToken<List<Offender>>() {
				}.getType());
		return arr_Offender;
	}

	public void removeOffender() {
		editor = preferences.edit();
		// After removal getOffender returns null; getVictim, getWitness, getCommender and
		// getFormData behave the same once their keys are removed.
		editor.remove(OFFENDER);
		editor.commit();
	}
	
	/*Victim*/
	private static final String VICTIM = "victim";
	public void setVictim(ArrayList<Victim> arr_Victim) {
		Gson gson = new Gson();
		String json = gson.toJson(arr_Victim);

		editor = preferences.edit();
		editor.remove(VICTIM);
		editor.putString(VICTIM, json);
		editor.commit();
	}
	
	public ArrayList<Victim> getVictim() {
		Gson gson = new Gson();
		String json = preferences.getString(VICTIM, "");
		ArrayList<Victim> arr_Victim = gson.fromJson(json,
				new TypeToken<List<Victim>>() {
				}.getType());
		return arr_Victim;
	}

	public void removeVictim() {
		editor = preferences.edit();
		editor.remove(VICTIM);
		editor.commit();
	}
	
	
	/*Witness*/
	private static final String WITNESS = "witness";
	public void setWitness(ArrayList<Witness> arr_Witness) {
		Gson gson = new Gson();
		String json = gson.toJson(arr_Witness);

		editor = preferences.edit();
		editor.remove(WITNESS);
		editor.putString(WITNESS, json);
		editor.commit();
	}
	public ArrayList<Witness> getWitness() {
		Gson gson = new Gson();
		String json = preferences.getString(WITNESS, "");
		ArrayList<Witness> arr_Witness = gson.fromJson(json,
				new TypeToken<List<Witness>>() {
				}.getType());
		return arr_Witness;
	}

	public void removeWitness() {
		editor = preferences.edit();
		editor.remove(WITNESS);
		editor.commit();
	}
	
	/*Commender*/
	private static final String COMMENDER = "commender";
	public void setCommender(Commender commender) {
		Gson gson = new Gson();
		String json = gson.toJson(commender);

		editor = preferences.edit();
		editor.remove(COMMENDER);
		editor.putString(COMMENDER, json);
		editor.commit();
	}
	
	public Commender getCommender() {
		Gson gson = new Gson();
		String json = preferences.getString(COMMENDER, "");
		// A single object rather than a list; with no saved JSON Gson returns null.
		return gson.fromJson(json,Commender.class);
	}

	public void removeCommender() {
		editor = preferences.edit();
		editor.remove(COMMENDER);
		editor.commit();
	}
	
	
	
	/*Form data*/
	private static final String FORM_DATA="form_data";
	
	public void saveFormData(List<FormData> formDatas){
		Gson gson = new Gson();
		String json = gson.toJson(formDatas);

		editor = preferences.edit();
		editor.remove(FORM_DATA);
		editor.putString(FORM_DATA, json);
		editor.commit();
	}
	public List<FormData> getFormData(){
		Gson gson = new Gson();
		String json = preferences.getString(FORM_DATA, "");
		// Same pattern as the lists above: a whole list as one JSON string, null when nothing is
		// stored.
		List<FormData> arr_FormData = gson.fromJson(json,
				new TypeToken<List<FormData>>() {
				}.getType());
		return arr_FormData;
		
	}
	
	public void removeFormData() {
		editor = preferences.edit();
		editor.remove(FORM_DATA);
		editor.commit();
	}
	
	
	/*User Location*/
	private static final String LAT="lat";
	private static final String LNG="lng";
	public void setUserLastLocation(LatLng latlng){
		editor = preferences.edit();
		// Doubles are turned to text by string concatenation, so 12.5 is stored as "12.5"; a null
		// latlng throws NullPointerException before anything is written.
		editor.putString(LAT, (latlng.latitude)+"");
		editor.putString(LNG, (latlng.longitude)+"");
		editor.commit();
	}
	public LatLng getUserLastLocation(){
		// Missing values fall back to "0", so with nothing saved the result is LatLng(0, 0); a
		// stored non-numeric string would make parseDouble throw NumberFormatException.
		Double lat=Double.parseDouble(preferences.getString(LAT, "0"));
		Double lng=Double.parseDouble(preferences.getString(LNG, "0"));
		LatLng latlng=new LatLng(lat, lng);
		return latlng;
		
	}
	
	/* ONP form data */
	public static final String ONP_DATE = "ONP_DATE";
	public static final String ONP_VEHICLE_NUMBER = "ONP_VEHICLE_NUMBER";
	public static final String ONP_VEHICLE_MAKER_POS = "ONP_VEHICLE_MAKER_POS";
	public static final String ONP_VEHICLE_MAKER = "ONP_VEHICLE_MAKER";
	public static final String ONP_VEHICLE_MODEL_POS = "ONP_VEHICLE_MODEL_POS";
	public static final String ONP_VEHICLE_MODEL = "ONP_VEHICLE_MODEL";
	public static final String ONP_VEHICLE_COLOR_POS = "ONP_VEHICLE_COLOR_POS";
	public static final String ONP_VEHICLE_COLOR = "ONP_VEHICLE_COLOR";
	public static final String ONP_VEHICLE_STATE_POS = "ONP_VEHICLE_STATE_POS";
	public static final String ONP_VEHICLE_STATE = "ONP_VEHICLE_STATE";
	public static final String ONP_VIN = "ONP_VIN";
	/* Save ONP form data in SharedPreference */
	public void saveONPFormData(String date, String plateNumber,
			int maker_Pos, String makerName, int model_Pos, String modelName,
			int color_Pos, String colorName, int state_Pos, String stateName,
			String vin) {
		editor = preferences.edit();
		// Each spinner position is stored next to its text value, in the same order the getter
		// reads them back.
		editor.putString(ONP_DATE, date);
		editor.putString(ONP_VEHICLE_NUMBER, plateNumber);
		editor.putInt(ONP_VEHICLE_MAKER_POS, maker_Pos);
		editor.putString(ONP_VEHICLE_MAKER, makerName);
		editor.putInt(ONP_VEHICLE_MODEL_POS, model_Pos);
		editor.putString(ONP_VEHICLE_MODEL, modelName);
		editor.putInt(ONP_VEHICLE_COLOR_POS, color_Pos);
		editor.putString(ONP_VEHICLE_COLOR, colorName);
		editor.putInt(ONP_VEHICLE_STATE_POS, state_Pos);
		editor.putString(ONP_VEHICLE_STATE, stateName);
		editor.putString(ONP_VIN, vin);
		editor.commit();
	}

	/* Get ONP form data */
	public String[] getONPFormData() {
		// Slots are date, plate, then position and name pairs for maker, model, color and state,
		// then VIN; an empty store gives "" for text and "-1" for each position.
		String[] ONPFormData = {
				preferences.getString(ONP_DATE, ""),
				preferences.getString(ONP_VEHICLE_NUMBER, ""),
				preferences.getInt(ONP_VEHICLE_MAKER_POS, -1) + "",
				preferences.getString(ONP_VEHICLE_MAKER, ""),
				preferences.getInt(ONP_VEHICLE_MODEL_POS, -1) + "",
				preferences.getString(ONP_VEHICLE_MODEL, ""),
				preferences.getInt(ONP_VEHICLE_COLOR_POS, -1) + "",
				preferences.getString(ONP_VEHICLE_COLOR, ""),
				preferences.getInt(ONP_VEHICLE_STATE_POS, -1) + "",
				preferences.getString(ONP_VEHICLE_STATE, ""),
				preferences.getString(ONP_VIN, "") };
		return ONPFormData;
	}

	/* Removing ONP form data from SharedPreference */
	public void removeONPFormData() {
		editor = preferences.edit();
		editor.remove(ONP_DATE);
		editor.remove(ONP_VEHICLE_NUMBER);
		editor.remove(ONP_VEHICLE_MAKER_POS);
		editor.remove(ONP_VEHICLE_MAKER);
		editor.remove(ONP_VEHICLE_MODEL_POS);
		editor.remove(ONP_VEHICLE_MODEL);
		editor.remove(ONP_VEHICLE_COLOR_POS);
		editor.remove(ONP_VEHICLE_COLOR);
		editor.remove(ONP_VEHICLE_STATE_POS);
		editor.remove(ONP_VEHICLE_STATE);
		editor.remove(ONP_VIN);
		editor.commit();
	}
}
