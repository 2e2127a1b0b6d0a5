package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Event;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the app: what is open, the selections made on the way and the city's colours.
 * Every field is static and lives as long as the process.
 */
public class Constants {

	/** Toolbar modes of the in-app browser; navigationType holds one of their ordinals. */
	public enum NavigationType {
		NONE, COMPLETE, REFRESH, FULL_SCREEN
	}

	/** Keys of business_openhours, as the server writes them. */
	public enum shortWEEK_DAYS {
		Sun, Mon, Tue, Wed, Thu, Fri, Sat
	}

	/** Told when a fresh city database has been downloaded and unpacked. */
	public interface OnDBDownloaded {
		void OnDatabaseDownloaded();
	}

	/**
	 * Report-an-issue category types, compared with rai_category.type in lower case. The order is
	 * fixed: [0] standard, [1] crime report (disclosure first), [2] inspection, [3] light pole,
	 * [4] abandoned vehicle, [5] crime info, [6] commend officer, [7] form plus vehicle, [8] form.
	 */
	public static final String[] RAI_TYPE = { "standard", "crime report", "request an inspection report",
			"light pole issue report", "abandoned vehicle report", "crime info", "commend officer",
			"form_type_car", "form_type" };

	/** A category title containing this text lists every business flagged as local. */
	public static final String localDeal_String = "local deal";

	/* Device */
	public static String android_DeviceId = "";
	public static String android_ModelId = "";
	public static String android_VERSION = "";
	public static String device_manufacturer = "";
	public static String device_Token = "";
	/** Set by the splash screen; null means the app was started some other way. */
	public static String splashCheck = null;

	/* City look */
	public static int font_color = -1;
	public static int invertFont_color = -16777216;
	public static int topBar_Color = -1;
	public static int calendar_Light = -1;
	public static int dark_of_topbar = -1;
	public static int newsFeedFontColor = -1;
	public static float overlay_opacity = 1.0f;
	public static float ACTIOBAR_SIZE = 0;
	public static Bitmap urlPlaceholder = null;
	public static String reportIcon = "";
	public static String opinionIcon = "";
	public static ArrayList<String> menuName = new ArrayList<String>();
	public static ArrayList<String> menuIcon = new ArrayList<String>();

	/* The open menu, from MainActivity.identifyData */
	public static String menuType = "";
	public static String parent_id = "";
	public static String parent_name = "";
	public static String subCategory_id = "";
	public static String subCategory_name = "";
	public static String content_id = "";
	public static String content_name = "";
	public static int objType = 0;
	public static int shortCutType = 0;
	/** Menu code of the open section (0 dashboard, 1 city hall ... 13 ONP). */
	public static int current_OpenCategory = 0;
	public static DashboardMenu selectedDashboardMenu = null;
	public static Menus selectedMenu = null;
	public static String menu_item_url = "";
	public static String menu_item_data = "";
	public static String android_url = "";
	public static String android_app_url = "";
	public static String menuCatDisplayType = "";
	public static boolean show_list_category = true;
	public static String RIP_Title = "";
	public static String FlurryEventName = "";
	public static Fragment homeFrg = null;
	public static boolean isCategoryClicked = false;
	public static boolean show_in_segment = false;
	public static boolean performOn_zero = true;

	/* In-app browser */
	public static int navigationType = -1;
	public static boolean navigationCatch = false;
	public static boolean showAlert = false;
	public static boolean isWebActivity_Called = false;

	/* Pager positions */
	public static int Cat_Pos = 0;
	public static int SubCat_Pos = 0;
	public static int businessPager_Pos = 0;
	public static int Calendar_DatePos = -1;
	public static List<Event> calendarParents = new ArrayList<Event>();
	public static Bundle hotspotBundle = null;
	public static boolean isInList = false;
	public static boolean isInMap = false;
	public static boolean isInDetail = false;
	public static boolean isCalling = false;
	public static boolean isImageGallery_Called = false;

	/* Report an issue */
	public static boolean enable_all_issues = false;
	public static String rai_kml_url = "";
	public static String rai_default_screen = "";
	public static String restrict_user_location_by_kml = "";
	public static String location_in_city_mandatory = "";
	public static boolean isOnlySingleRAIMenu = false;
	public static boolean isReportIssueAnonymously = false;
	public static boolean needToShowLogIn = true;
	public static boolean isLocation_required = true;
	public static String CATEGORY_TYPE = RAI_TYPE[0];
	public static String CATEGORY_TYPE_ID = "";
	public static String CATEGORY_NAME = "";
	public static String ISSUE_CAT_ID = "";
	public static String RAI_CategoryName = "";
	public static String desclosure = "";
	public static int selCategory = -1;
	public static String selCategory_id = "";
	public static RaiCategory selRaiCategory = null;
	public static int selSubcategory = -1;
	public static String selSubcategory_id = "";
	public static String subCat_Name = "";
	public static String selSubcat_autoresponse_text = "";
	public static ArrayList<RaiSubcategory> mSubcategoryList = new ArrayList<RaiSubcategory>();
	public static String Inspect_street = "";
	public static String Inspect_cross = "";
	public static int vehicalIndex = 0;
	/** Highest vehicle index: up to three vehicles (0, 1 and 2) per report. */
	public static int vehicalTotal = 2;
	public static boolean goto_Location = false;
	public static boolean goto_Inspection = false;
	public static boolean goto_Vehicle = false;
	public static boolean goto_Offender = false;
	public static boolean goto_Victim = false;
	public static boolean goto_Witness = false;
	public static boolean goto_CommendOfficer = false;
	public static boolean goto_FormData = false;
	public static boolean goto_Addnotes = false;
	public static boolean goto_OnpHome = false;
	public static boolean goto_OnpMyReport = false;

	/* Opinions */
	public static int opinionPos = -1;
	public static String opinionId = "";

	/* Screens that fetch their content from the server when opened */
	public static boolean canCall_MyReport_Content = true;
	public static boolean canGetOpinions = true;

	/** Every screen fetches again when next opened (after the app comes back to the front). */
	public static void resetAll_API_Caller_Flag() {
		canCall_MyReport_Content = true;
		canGetOpinions = true;
	}

	/**
	 * Opening other content lets the report and opinion screens fetch again; the one that is open
	 * keeps its flag.
	 */
	public static void manageContent_ApiCall() {
		if (current_OpenCategory != 7) {
			canCall_MyReport_Content = true;
		}
		if (current_OpenCategory != 8) {
			canGetOpinions = true;
		}
	}

	public static boolean isOnline(Context context) {
		return context != null && Tools.isNetworkConnectionAvailable(context);
	}
}
