/*
 * Maps the app's local SQLite tables to bean objects and back through one SQLiteDatabase handle.
 * Tables are addressed by their index in tableName, and the SQL templates built from them carry %s
 * slots that callers fill with String.format before passing the text to a get method. That method
 * may append LIMIT and OFFSET, then copies each cursor row into a new bean. Save methods write a
 * bean with replace; remove methods delete by a bound id or clear a table and return the count.
 * JSON columns of config_city are parsed into beans and into static settings in Constants, Utils
 * and AppPreference.
 */
package com.my.city.app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.my.city.app.MainActivity;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.FormData;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.PeopleObjDetail;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.beans.US_State;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom class for parsing the data in the database File
 *
 */
public class DBParser {

    /*
     * List of tables used
     */
    public static final String[] tableName = {"business", "category", "city_hall", "config_city", "report", "event",
            "menu", "news", "news_feed_menu", "opinion", "opinion_comment", "places", "rai_category",
            "rai_subcategory", "subcategory", "car_detail", "inspection", "place_map", "map_hotspot",
            "opinion_settings", "html_tabs", "notice_bulletin", "notice_bulletin_category", "people_objects",
            "people_objects_details", "inspection_details", "US_states"};

    /**
     * The one handle every query, replace and delete in this class runs against. The class never
     * opens or closes it, so whoever builds the DBParser owns its lifetime. Each template and
     * method also assumes this database has the tables named in tableName, because both refer to
     * tables by array index: reordering that array would send every query to the wrong table.
     */
    private SQLiteDatabase database;

    /**
     * Stores the handle without checking it. A null database is accepted here and only fails at
     * the first rawQuery, replace or delete call.
     */
    public DBParser(SQLiteDatabase database) {
        this.database = database;
    }

    /* Business Field */
    public static final String key_id = "Id";
    /**
     * Several of these column names are shared by many tables: server_id, timestamp, latitude,
     * longitude, category_id and menu_id are read from business, places, events, news, hotspot and
     * other rows alike. Renaming one constant therefore renames that column for every table whose
     * get and save methods use it, not just for business.
     */
    public static final String key_server_id = "server_id";
    /**
     * city_info, dashboard_info and weather_info, together with restricted_access further down,
     * are columns of the config_city table. Each holds a JSON text rather than a scalar value:
     * getCityInfo, getDashboard_info, getWeatherInfo and getRestriction parse them, and
     * saveCityInfo and saveWeatherInfo rewrite them.
     */
    public static final String key_city_info = "city_info";
    public static final String key_dashboard_info = "dashboard_info";
    public static final String key_weather_info = "weather_info";
    public static final String key_timestamp = "timestamp";
    public static final String key_business_category_name = "business_category_name";
    /**
     * Besides being a plain column, business_local_deal is the filter of getBusiness_Local and
     * getBusiness_Local_Filtered and the third descending sort key of every business listing
     * template.
     */
    public static final String key_business_local_deal = "business_local_deal";
    public static final String key_business_local_deal_description = "business_local_deal_description";
    public static final String key_business_name = "business_name";
    /**
     * Holds a JSON object text keyed by day name rather than a plain string; getBusiness keeps the
     * raw text and also splits it into seven per-day hour fields.
     */
    public static final String key_business_openhours = "business_openhours";
    public static final String key_business_phone = "business_phone";
    public static final String key_latitude = "latitude";
    public static final String key_longitude = "longitude";
    public static final String key_business_description = "business_description";
    public static final String key_business_email = "business_email";
    public static final String key_business_website = "business_website";
    public static final String key_business_thumb = "business_thumb";
    public static final String key_business_is_new = "business_is_new";
    public static final String key_business_is_featured = "business_is_featured";
    public static final String key_business_sub_category = "business_sub_category";
    public static final String key_business_address = "business_address";
    /**
     * business_id is the server-side business key: removeSpecific_Business and
     * getBusiness_Specific match on it, while key_id is the separate local row id column.
     */
    public static final String key_business_id = "business_id";
    public static final String key_business_display_type = "business_display_type";
    /**
     * category_id links a child row to its parent category in business, city_hall, news, places,
     * subcategory, rai_subcategory and notice_bulletin rows, and the beans receive it through
     * their parent-id setters.
     */
    public static final String key_category_id = "category_id";
    public static final String key_menu_id = "menu_id";
    public static final String key_business_custom_url = "business_custom_url";
    public static final String key_business_custom_url_button_title = "business_custom_url_button_title";
    public static final String key_business_custom_url_device_id_needed = "business_custom_url_device_id_needed";
    public static final String key_business_custom_url_navigation_type = "business_custom_url_navigation_type";
    public static final String key_business_custom_url_open_external = "business_custom_url_open_external";
    /**
     * The two ORDER BY suffixes after this constant start with a comma, so they only make valid
     * SQL when appended to an existing ORDER BY list such as getBusiness_Some's. In
     * AlphabetSorting_Append, business_name * 1 makes SQLite turn each name into a number from its
     * leading digits, so '7 Oaks' sorts as 7 and 'Acme' as 0. NearBy_Append takes four %s values,
     * latitude twice then longitude twice, and sorts by squared distance in degrees: from 40, -74
     * a row at 41, -73 scores 1 + 1 = 2.
     */
    public static final String key_business_category_bg = "business_category_bg";

    // Order By Alphabetical
    public static final String AlphabetSorting_Append = ", business_name * 1";

    //Order by Nearest
    public static final String NearBy_Append = ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))";

    /* Event Field */
    public static final String key_event_startdate = "event_startdate";
    public static final String key_event_startdate_timestamp = "event_startdate_timestamp";
    /**
     * The event start date text is also what getEvent_AfterDate and getEvent_Near3Month slice with
     * substr, so its stored layout must keep the month at characters 1-2, the day at 4-5 and the
     * year at 7-10.
     */
    public static final String key_event_enddate = "event_enddate";
    public static final String key_event_starttime = "event_starttime";
    public static final String key_event_endtime = "event_endtime";
    public static final String key_event_description = "event_description";
    public static final String key_event_title = "event_title";
    public static final String key_event_venue = "event_venue";
    public static final String key_event_id = "event_id";
    public static final String key_event_pid = "event_pid";

    // Category
    public static final String key_cat_id = "cat_id";
    /**
     * cat_order is the numeric sort key of the rai_subcategory templates and is stored through
     * setRaiSubcat_order.
     */
    public static final String key_cat_order = "cat_order";
    /**
     * display_type is the category table's display mode column; the subcategory table uses
     * key_display for the same role instead.
     */
    public static final String key_display_type = "display_type";
    public static final String key_image_url = "image_url";
    /**
     * category_image is read and written only for RAI category rows, through the RaiCategory image
     * accessors.
     */
    public static final String key_category_image = "category_image";
    // Sub category
    public static final String key_subCat_id = "subCat_id";
    /**
     * display is the subcategory table's display mode column, read into
     * setSubCategory_display_type.
     */
    public static final String key_display = "display";

    // Reporting Issues
    public static final String key_report_id = "report_id";
    public static final String key_report_Category = "report_Category";
    public static final String key_report_SubCategory = "report_SubCategory";
    public static final String key_report_status = "report_status";
    public static final String key_report_status_color = "report_status_color";
    public static final String key_report_lastAction_date = "report_lastAction_date";
    public static final String key_report_description = "report_description";
    public static final String key_report_issue_type = "report_issue_type";
    public static final String key_report_url = "report_url";

    // menu Item
    public static final String key_menu_item_name = "menu_item_name";
    /**
     * The menu item columns below all belong to the single menu table, tableName[6]. Dashboard and
     * side-menu entries are rows of that same table, told apart only by the display_on_dashboard
     * and display_on_menu flags, so getDashboardMenu and getMenu read the same columns.
     */
    public static final String key_menu_item_category_id = "menu_item_category_id";
    public static final String key_menu_item_icon = "menu_item_icon";
    public static final String key_sidemenu_icon = "sidemenu_icon";
    public static final String key_menu_item_app_url = "menu_item_app_url";
    public static final String key_menu_item_url = "menu_item_url";
    public static final String key_menu_item_html_content = "menu_item_html_content";
    public static final String key_menu_item_details = "menu_item_details";
    public static final String key_menu_item_bgcolor = "menu_item_bgcolor";
    public static final String key_menu_HeaderName = "menu_header_name";
    public static final String key_menu_item_id = "menu_item_id";
    public static final String key_menu_item_detail_id = "menu_item_detail_id";
    public static final String key_menu_item_type = "menu_item_type";
    public static final String key_menu_item_subtype = "menu_item_subtype";
    /**
     * Both flags are compared in SQL with = 'yes', which in SQLite's default collation is
     * case-sensitive, so a row stored as 'Yes' appears on neither the dashboard nor the menu.
     */
    public static final String key_display_on_dashboard = "display_on_dashboard";
    public static final String key_display_on_menu = "display_on_menu";
    /**
     * Sorted with "* 1" in every menu template, which makes SQLite compare the order as a number:
     * '10' then comes after '9' instead of before it as in text order.
     */
    public static final String key_menu_item_sort_order = "menu_item_sort_order";
    public static final String key_navigation_type = "navigation_type";
    public static final String key_show_alert = "show_alert";
    public static final String key_open_external_browser = "open_external_browser";
    public static final String key_ios_url = "ios_url";
    public static final String key_ios_app_url = "ios_app_url";
    public static final String key_android_url = "android_url";
    public static final String key_android_app_url = "android_app_url";
    public static final String key_menu_item_parent_id = "menu_item_parent_id";
    public static final String key_dashboard_type = "dashboard_type";
    public static final String key_show_post_comments = "show_post_comments";
    public static final String key_show_view_comments = "show_view_comments";
    public static final String key_show_list_category = "show_list_category";
    public static final String key_device_id_needed = "device_id_needed";
    public static final String key_icon_background_image = "icon_background_image";
    public static final String key_location_in_city_mandatory = "location_in_city_mandatory";
    /**
     * restrict_user_location_by_kml and location_in_city_mandatory may be missing from a row set;
     * getMenu and getDashboardMenu test for the column and fall back to "no".
     */
    public static final String key_restrict_user_location_by_kml = "restrict_user_location_by_kml";
    public static final String key_enable_all_issues = "enable_all_issues";
    public static final String key_rai_default_screen = "rai_default_screen";
    public static final String key_menu_default_city = "default_city";
    public static final String key_menu_default_state = "default_state";
    public static final String key_autoresponse_text = "autoresponse_text";
    public static final String key_show_categories_in_segment = "show_categories_in_segment";
    public static final String key_allow_multiple_subtypes = "allow_multiple_subtypes";
    public static final String key_enable_disclaimer = "enable_disclaimer";
    public static final String key_disclaimer_text = "disclaimer_text";
    public static final String key_disclaimer_title = "disclaimer_title";
    public static final String key_disclaimer_phone = "disclaimer_phone";
    public static final String key_disclaimer_url = "disclaimer_url";
    public static final String key_disclosure = "disclosure";
    /**
     * The cache column is carried in the beans as Menu_webCatch by both menu readers and both menu
     * writers.
     */
    public static final String key_cache = "cache";
    public static final String key_menu_cat_display_type = "menu_cat_display_type";
    public static final String key_rai_kml_url = "rai_kml_url";
    public static final String key_enable_custom_bg = "enable_custom_bg";



    /* News Field */
    public static final String key_news_title = "news_title";
    /**
     * news_category and news_category_order are copied straight through by getNews and saveNews;
     * no shown template filters or sorts on them.
     */
    public static final String key_news_category = "news_category";
    public static final String key_news_description = "news_description";
    public static final String key_news_id = "news_id";
    public static final String key_sort_order = "sort_order";
    public static final String key_news_thumb = "news_thumb";
    public static final String key_news_image = "news_image";
    public static final String key_news_category_order = "news_category_order";
    public static final String key_news_date = "news_date";
    public static final String key_news_display_type = "news_display_type";
    /**
     * news_order feeds the bean's News_sort_order, while key_sort_order, which the news templates
     * sort on, feeds a separate Sort_order field.
     */
    public static final String key_news_order = "news_order";
    public static final String key_news_type = "news_type";
    public static final String key_youtube_url = "youtube_url";
    /**
     * social_media_news and media_type belong to subcategory rows, not news rows, despite sitting
     * in the news group.
     */
    public static final String key_social_media_news = "social_media_news";
    public static final String key_media_type = "media_type";

    //Report an Issue field
    public static final String key_state = "state";
    /**
     * city, state and zip are place address columns; key_city and key_state are also JSON keys
     * inside city_info, and key_zip is read from that JSON too.
     */
    public static final String key_city = "city";
    public static final String key_zip = "zip";
    public static final String key_age = "age";
    public static final String key_race = "race";
    public static final String key_gender = "gender";
    public static final String key_height = "height";
    /**
     * permit_type and inspection_code are columns of inspection_details, tableName[25], each
     * holding one comma-separated list per row.
     */
    public static final String key_permitType = "permit_type";
    public static final String key_inspectionCode = "inspection_code";


    // Opinion Table
    public static final String key_background_thumb = "background_thumb";
    /**
     * Opinion columns map one-to-one onto the Opinion bean, except comments_has_more, which
     * becomes HasMoreComments, and reason_for_listing, which becomes Reason.
     */
    public static final String key_background_url = "background_url";
    public static final String key_comments_has_more = "comments_has_more";
    public static final String key_date_end = "date_end";
    public static final String key_date_start = "date_start";
    /**
     * description and title are shared with other tables; in opinion_comment rows the title column
     * holds the comment text itself.
     */
    public static final String key_description = "description";
    public static final String key_opinion_id = "opinion_id";
    public static final String key_reason_for_listing = "reason_for_listing";
    public static final String key_title = "title";
    public static final String key_total_comments = "total_comments";
    public static final String key_total_dislikes = "total_dislikes";
    public static final String key_total_likes = "total_likes";
    public static final String key_user_email = "user_email";
    public static final String key_user_like = "user_like";
    public static final String key_user_name = "user_name";
    public static final String key_view_all_comments = "view_all_comments";

    // Opinion Comment
    public static final String key_comment_id = "comment_id";
    /**
     * ref_id ties a comment to the opinion it belongs to; getOpinionComment_Some and
     * removeSome_OpinionComment select by it.
     */
    public static final String key_ref_id = "ref_id";
    public static final String key_ref_type = "ref_type";
    public static final String key_date_display = "date_display";
    public static final String key_user_likes = "user_likes";

    /* Places City Hall*/
    public static final String key_cityhall_category_display_type = "cityhall_category_display_type";
    /**
     * City hall rows keep both cityhall_sort_order and the shared sort_order column; the city hall
     * templates sort on the shared one.
     */
    public static final String key_cityhall_category_order = "cityhall_category_order";
    public static final String key_cityhall_description = "cityhall_description";
    public static final String key_cityhall_email = "cityhall_email";
    public static final String key_cityhall_fb = "cityhall_fb";
    public static final String key_cityhall_id = "cityhall_id";
    public static final String key_cityhall_insta = "cityhall_insta";
    /**
     * The column is spelled linkdin while the bean's accessor is spelled linkedin; both readers
     * and writers rely on this exact pairing.
     */
    public static final String key_cityhall_linkdin = "cityhall_linkdin";
    public static final String key_cityhall_name = "cityhall_name";
    public static final String key_cityhall_phone = "cityhall_phone";
    public static final String key_cityhall_sort_order = "cityhall_sort_order";
    public static final String key_cityhall_thumb = "cityhall_thumb";
    public static final String key_cityhall_title = "cityhall_title";
    public static final String key_cityhall_twitter = "cityhall_twitter";
    public static final String key_cityhall_website = "cityhall_website";

    /* Car Details */
    public static final String key_carDetail_id = "id";
    /**
     * The car_detail table keeps make, models and colors as comma-separated strings; the list
     * readers near the end of the class split them on commas.
     */
    public static final String key_carDetail_make = "make";
    public static final String key_carDetail_model = "models";
    public static final String key_carDetail_color = "colors";


    /* Places Field */
    public static final String key_place_category_order = "place_category_order";
    /**
     * Place columns map onto the Places bean; weekdays and weekend hold separate opening-hour
     * texts for those parts of the week.
     */
    public static final String key_place_description = "place_description";
    public static final String key_place_display_type = "place_display_type";
    public static final String key_place_id = "place_id";
    public static final String key_place_kml = "place_kml";
    public static final String key_place_openhours = "place_openhours";
    public static final String key_place_phone = "place_phone";
    public static final String key_place_sort_order = "place_sort_order";
    public static final String key_place_thumb = "place_thumb";
    public static final String key_place_title = "place_title";
    public static final String key_place_website = "place_website";
    public static final String key_address = "address";
    /**
     * cityhash_id is read only by getCalendarEvents and stored on CalendarEvent.
     */
    public static final String key_cityhash_id = "cityhash_id";
    public static final String key_weekdays = "weekdays";
    public static final String key_weekend = "weekend";
    /**
     * web_view_type is read by getPlaces and getCityHall into their beans.
     */
    public static final String key_web_view_type = "web_view_type";


    /* US States Field */
    public static final String Key_USState_Id = "id";
    public static final String Key_USState_Short = "state_short";
    public static final String Key_USState_Long = "state_long";

    /* Calendar Content */
    public static final String key_calendar_type = "calendar_type";
    /**
     * Calendar column names are looked up in lower case by getCalendarEvents and match the
     * CALENDAR table, which is not listed in tableName.
     */
    public static final String key_startdate = "startdate";
    public static final String key_enddate = "enddate";
    public static final String key_starttime = "starttime";
    public static final String key_endtime = "endtime";
    public static final String key_venue = "venue";
    public static final String key_rec_type = "rec_type";
    public static final String key_iteration_enddate = "iteration_enddate";
    public static final String key_event_iteration_type = "event_iteration_type";
    public static final String key_event_length = "event_length";
    public static final String key_addedon = "addedon";
    public static final String key_updatedon = "updatedon";


    /* HTML Tabs */
    public static final String key_city_id = "city_id";
    public static final String key_is_cache = "is_cache";
    public static final String key_html = "html";
    /**
     * form_url and html are carried on HtmlTab unchanged; no shown code here interprets them.
     */
    public static final String key_form_url = "form_url";
    public static final String key_html_short_description = "html_short_description";
    public static final String key_html_description = "html_description";
    public static final String key_url = "url";
    public static final String key_status = "status";
    public static final String key_icon = "icon";

    /* Notice Bulletin */
    public static final String key_title_placeholder = "title_placeholder";
    /**
     * Notice bulletin rows have placeholder columns alongside title and subtitle, each copied into
     * its own NoticeBulletin field.
     */
    public static final String key_subtitle = "subtitle";
    public static final String key_subtitle_placeholder = "subtitle_placeholder";
    public static final String key_notice_id = "notice_id";
    /**
     * date_timestamp is kept as text on the bulletin bean; the bulletin templates sort by
     * sort_order, not by this column.
     */
    public static final String key_date_timestamp = "date_timestamp";

    /* Notice Category */
    public static final String key_notice_cat_id = "notice_cat_id";

    /* People Objects */
    public static final String key_po_id = "po_id";
    /**
     * name is one of the most widely shared columns: categories, subcategories, RAI categories and
     * subcategories, notice categories, people objects and their details all store their display
     * name in it.
     */
    public static final String key_name = "name";
    public static final String key_image = "image";
    public static final String key_show_argb = "show_argb";
    public static final String key_body = "body";
    /**
     * people_id is the key getPeopleObj_some selects a single people object by, while po_id on
     * detail rows points back to a people object.
     */
    public static final String key_people_id = "people_id";

    /* RAI Category */
    public static final String key_location_required = "location_required";
    /**
     * form_data holds a JSON array text; getRaiFormData turns its elements into FormData objects.
     */
    public static final String key_form_data = "form_data";
    public static final String key_type = "type";
    /**
     * key_form_type and key_form_sort_order are JSON field names inside the form_data array, not
     * table columns. key_form_type has the same text as key_type, and both spellings are kept so
     * either use reads clearly.
     */
    public static final String key_form_type = "type";
    public static final String key_form_sort_order = "sort_order";
    public static final String key_form_caption = "caption";
    public static final String key_form_placeholder = "placeholder";

    /* Place Map */
    public static final String key_open_directly = "open_directly";
    /**
     * open_as, pdf_url, map_in_bg, show_hotspot_pin and map_type are copied from place_map rows
     * into PlaceMap without interpretation here.
     */
    public static final String key_open_as = "open_as";
    public static final String key_pdf_url = "pdf_url";
    public static final String key_map_in_bg = "map_in_bg";
    public static final String key_show_hotspot_pin = "show_hotspot_pin";
    public static final String key_map_type = "map_type";

    /* Map Hotspot */
    public static final String key_map_id = "map_id";
    /**
     * Hotspot geometry is stored as text: xpos, ypos, width and the shared height column are all
     * read with getString.
     */
    public static final String key_xpos = "xpos";
    public static final String key_ypos = "ypos";
    public static final String key_width = "width";
    public static final String key_hotspot_reference = "hotspot_reference";
    public static final String key_pin_icon = "pin_icon";
    /**
     * Both suffixes start with AND, so they only form valid SQL when appended after an existing
     * WHERE condition such as getMapHotSpot_Some's, narrowing hotspot rows by their reference
     * kind.
     */
    public static final String appendOnly_HotSpot = "AND hotspot_reference = 'hotspot'";
    public static final String appendOnly_Reference = "AND hotspot_reference = 'reference'";

    //Access Restriction
    public static final String key_restricted_access = "restricted_access";

    public static final String getRowIndex = "";

    /*
     * GET CALENDAR CONTENT Data
     */
    public static final String getCalendarEvent_All = "SELECT * FROM CALENDAR";
    /**
     * Reads from CALENDAR, a table not in tableName. The menu id goes inside quotes, so it is
     * compared as text: formatting with 12 yields menu_id = '12'.
     */
    public static final String getCalendarEvent_Some = "SELECT * FROM CALENDAR where " + key_menu_id + " = '%s'";

    /*
     * Get Business data
     */
    public static final String getBusiness_All = "SELECT * FROM " + tableName[0];
    /**
     * Orders business rows by featured, then new, then local deal, each descending. These compare
     * as text, so if the values are 'yes' and 'no', 'yes' rows come first because 'y' sorts after
     * 'n'.
     */
    public static final String getBusiness_Some = "SELECT * FROM " + tableName[0] + " where " +
            key_category_id + " = '%s' order by " + key_business_is_featured + " DESC, " +
            key_business_is_new + " DESC, " + key_business_local_deal + " DESC";

    /**
     * Filters on the local deal flag instead of a category; the single %s is the flag value to
     * match.
     */
    public static final String getBusiness_Local = "SELECT * FROM " + tableName[0] + " where " + key_business_local_deal + " = '%s' order by " + key_business_is_featured + " DESC, " + key_business_is_new + " DESC, " + key_business_local_deal + " DESC";
    /**
     * String.format turns each '%%' into a literal '%', leaving a LIKE pattern that wraps the
     * bound ? in wildcards. After formatting, the ? must still be supplied through getBusiness's
     * selectionArgs, and the %s here is the local deal value.
     */
    public static final String getBusiness_Local_Filtered = "SELECT * FROM " + tableName[0] + " where " + key_business_name + " LIKE '%%' || ? || '%%' AND " + key_business_local_deal + " = '%s' order by " + key_business_is_featured + " DESC, " + key_business_is_new + " DESC, " + key_business_local_deal + " DESC";


    /**
     * Formatting with "12" gives "... LIKE '%' || ? || '%' AND category_id = '12' ...". Calling
     * getBusiness with selectionArgs "piz" then matches any name containing piz; SQLite's LIKE
     * ignores ASCII case, so 'Pizza Corner' matches.
     */
    public static final String getBusiness_Filtered = "SELECT * FROM " + tableName[0] + " where " + key_business_name + " LIKE '%%' || ? || '%%' AND " + key_category_id + " = '%s' order by " + key_business_is_featured + " DESC, " + key_business_is_new + " DESC, " + key_business_local_deal + " DESC";

    /*
     * Get Business Detail
     */
    public static final String getBusiness_Detail = "SELECT * FROM " + tableName[0] + " where " + key_business_id + " = '%s' AND " + key_category_id + " = '%s' ";


    /*
     * Get Business Specific
     */
    public static final String getBusiness_Specific = "SELECT * FROM " + tableName[0] + " where " + key_business_id + " = '%s' ";

    /*
     * Get Event data
     */
    public static final String getEvent_All = "SELECT * FROM " + tableName[5];
    /**
     * Matches the start date text exactly, so the argument must be written in the same layout the
     * rows store.
     */
    public static final String getEvent_SelectedDate = "SELECT * FROM " + tableName[5] + " where " + key_event_startdate + " = '%s'";
    /**
     * Returns the same rows as getEvent_Specific; both select by event_id.
     */
    public static final String getEvent_SelectedId = "SELECT * FROM " + tableName[5] + " where " + key_event_id + " = '%s'";
    /**
     * The substr calls rebuild a start date laid out as MM?DD?YYYY, with any single separator,
     * into YYYYMMDD text. The comparison with %s is a text comparison, so the argument must also
     * be eight digits, year, month, day; equal widths make text order match date order. Newest
     * local rows come first by Id.
     */
    public static final String getEvent_AfterDate = "SELECT * FROM " + tableName[5] +
            " where substr(" + key_event_startdate +
            ",7,4)||substr(" + key_event_startdate +
            ",1,2)||substr(" + key_event_startdate +
            ",4,2) >=  '%s' ORDER BY Id DESC ";

    /**
     * Same date rebuild as getEvent_AfterDate, bounded on both sides: the first %s is the
     * inclusive lower YYYYMMDD bound and the second the inclusive upper bound. If the lower bound
     * is later than the upper, no row matches.
     */
    public static final String getEvent_Near3Month = "SELECT * FROM " + tableName[5] + " " +
            "where substr(" +
            key_event_startdate +
            ",7,4)||substr(" + key_event_startdate +
            ",1,2)||substr(" + key_event_startdate +
            ",4,2) >=  '%s' AND substr(" + key_event_startdate +
            ",7,4)||substr(" + key_event_startdate +
            ",1,2)||substr(" + key_event_startdate +
            ",4,2) <=  '%s' ORDER BY Id DESC ";

    /*
     * Get Event Specific
     */
    public static final String getEvent_Specific = "SELECT * FROM " + tableName[5] + " where " + key_event_id + " = '%s'";

    /*
     * Get Category data
     */
    public static final String getCategory_Some = "SELECT * FROM " + tableName[1] + " where " + key_menu_id + " = '%s' order by "
            + key_sort_order + " * 1";

    /*
     * Get Specific Category
     */
    public static final String getCategory_Specific = "SELECT * FROM " + tableName[1] + " where " + key_cat_id + " = '%s' ";

    /*
     * Get Sub Category data
     */
    public static final String getSubCategory_Some = "SELECT * FROM " + tableName[14] + " where " + key_category_id + " = '%s' order by "
            + key_sort_order + " * 1";

    /*
     * Get Specific SubCategory
     */
    public static final String getSubCategory_Specific = "SELECT * FROM " + tableName[14] + " where " + key_cat_id + " = '%s' ";

    /*
     * Get whether SubCategory data has SubCategory or not
     */
    public static final String hasSubCategory = "SELECT * FROM " + tableName[14] + " where " + key_category_id + " = '%s' AND " + key_menu_id + " = '%s'  LIMIT 1";

    /*
     * Get CityHall data
     */
    public static final String getCityHall_Some = "SELECT * FROM " + tableName[2] + " where " + key_category_id + " = '%s' order by " + key_sort_order + " *1 ";
    /**
     * != '' also drops rows whose description is NULL, since a comparison with NULL is never true
     * in SQL, so only city hall entries with some text are listed.
     */
    public static final String getCityHall_withDesc = "SELECT * FROM " + tableName[2] + " where " + key_category_id + " = '%s' AND " + key_cityhall_description + " != '' order by " + key_sort_order + " * 1 ";
    /**
     * Selects a single city hall entry by its cityhall_id; the ORDER BY only matters if several
     * rows share that id.
     */
    public static final String getCityHall_Content = "SELECT * FROM " + tableName[2] + " where " + key_cityhall_id + " = '%s' order by " + key_sort_order + " * 1 ";
    /**
     * Unfiltered and unsorted, so rows come back in whatever order SQLite stores them.
     */
    public static final String getCityHall_All = "SELECT * FROM " + tableName[2];


    /*
     * Get Menu Item data
     */
    public static final String getDashBoard_All = "SELECT * FROM " + tableName[6] + " where " + key_display_on_dashboard + " = 'yes' order by " + key_menu_item_sort_order + " * 1 ASC";
    /**
     * Selects one dashboard entry by menu item id, and only if it is flagged for the dashboard; a
     * menu-only row yields nothing.
     */
    public static final String getDashBoard_Specific = "select * from " + tableName[6] + " where " + key_menu_item_id + " = '%s' AND " + key_display_on_dashboard + " = 'yes' order by " + key_menu_item_sort_order + " * 1 ASC";
    /**
     * Returns rows shown in either place, with no ORDER BY, so order is whatever SQLite returns.
     */
    public static final String getDashBoard_And_Menu_All = "SELECT * FROM " + tableName[6] + " where "
            + key_display_on_dashboard + " = 'yes' or "
            + key_display_on_menu + "='yes'";

    /**
     * Side-menu rows only, sorted numerically by menu_item_sort_order.
     */
    public static final String getMenu_All = "SELECT * FROM " + tableName[6] + " where " + key_display_on_menu + " = 'yes' order by " + key_menu_item_sort_order + " * 1 ASC";
    /**
     * Like getDashBoard_Specific, but requires the side-menu flag instead.
     */
    public static final String getMenu_Specific = "SELECT * FROM " + tableName[6] + " where " + key_menu_item_id + " = '%s' AND " + key_display_on_menu + " = 'yes' order by " + key_menu_item_sort_order + " * 1 ASC";
    /**
     * The header name is upper-cased before the IN test, so the argument must be upper case.
     * Several headers fit in one call by putting quote-comma-quote between them: formatting with
     * ABOUT','CONTACT yields IN ('ABOUT','CONTACT').
     */
    public static final String getMenu_ByHeader = "SELECT * FROM " + tableName[6] + " where " + "UPPER(" + key_menu_HeaderName + ") IN ('%s') AND " + key_display_on_menu + " = 'yes' order by " + key_menu_item_sort_order + " * 1 ASC";


    /*
     * Get News data
     */
    public static final String getNews_All = "SELECT * FROM " + tableName[7];
    /**
     * Lists the news rows of one category, sorted numerically by sort_order.
     */
    public static final String getNews_Some = "SELECT * FROM " + tableName[7] + " where " + key_category_id + " = '%s' order by " + key_sort_order + " * 1";
    /**
     * Selects a single news item by news_id.
     */
    public static final String getNews_Specific = "SELECT * FROM " + tableName[7] + " where " + key_news_id + " = '%s' order by " + key_sort_order + " * 1";

    public static final String getNewsFeed_All = "SELECT * FROM " + tableName[8];
    /**
     * Selects news feed menu rows by menu_item_id.
     */
    public static final String getNewsFeed_Specific = "SELECT * FROM " + tableName[8] + " where " + key_menu_item_id + " = '%s'";


    /*
     * Get Opinion Data
     */
    public static final String getOpinion_All = "SELECT * FROM " + tableName[9] + " ORDER BY " + key_sort_order + " * 1";
    /**
     * Selects one opinion by opinion_id.
     */
    public static final String getOpinion_Specific = "SELECT * FROM " + tableName[9] + " where " + key_opinion_id + " = '%s' ORDER BY " + key_sort_order + " * 1";

    /*
     * Get Opinion Comment
     */
    public static final String getOpinionComment_All = "SELECT * FROM " + tableName[10] + " ORDER BY " + key_timestamp + " DESC";
    /**
     * Lists the comments of one opinion by ref_id, newest timestamp first; timestamp is compared
     * as stored, so text timestamps of unequal length would sort by characters, not by time.
     */
    public static final String getOpinionComment_Some = "SELECT * FROM " + tableName[10] + " where " + key_ref_id + " = '%s' ORDER BY " + key_timestamp + " DESC";
    /**
     * Selects one comment by its comment_id.
     */
    public static final String getOpinionComment_Specific = "SELECT * FROM " + tableName[10] + " where " + key_comment_id + " = '%s' ORDER BY " + key_timestamp + " DESC";

    /*
     * Get Places data
     */
    public static final String getPlaces_All = "SELECT * FROM " + tableName[11];
    /**
     * Lists places of one category in numeric sort_order.
     */
    public static final String getPlaces_Some = "SELECT * FROM " + tableName[11] + " where " + key_category_id + " = '%s' ORDER BY " + key_sort_order + " * 1";
    /**
     * Selects one place by place_id.
     */
    public static final String getPlaces_Specific = "SELECT * FROM " + tableName[11] + " where " + key_place_id + " = '%s' order by " + key_sort_order + " * 1";


    /*
     * Get RAI Category Data
     */
    public static final String getRaiCategory_All = "SELECT * FROM " + tableName[12];
    /**
     * The %s is not quoted, so the argument is pasted into the SQL as is and must be a bare number
     * such as 5, not text.
     */
    public static final String getRaiCategory_Menu = "SELECT * FROM " + tableName[12] + " where " + key_menu_id + " = %s";
    /**
     * Selects RAI categories by their cat_id, compared as quoted text.
     */
    public static final String getRaiCategory_Some = "SELECT * FROM " + tableName[12] + " where " + key_cat_id + " = '%s'";
    /**
     * Both slots are unquoted. The second must be a ready-made list for IN, for example 3,7,9 or
     * '3','7', and the first a bare menu id.
     */
    public static final String getRaiIssueTypeCategory = "SELECT * FROM " + tableName[12] + " where " + key_menu_id + " = %s AND " + key_cat_id + " IN (%s)";
    /**
     * Returns only the form_data column of one RAI category, which getRaiFormData expects as its
     * first column value.
     */
    public static final String getRaiFormData_Some = "SELECT " + key_form_data + " FROM " + tableName[12] + " where " + key_cat_id + " = '%s'";



    /*
     * Get RAI SubCategory Data
     */
    public static final String getRaiSubcategory_All = "SELECT * FROM " + tableName[13] + " ORDER BY " + key_cat_order + " * 1";
    /**
     * Needs both the parent category id and the menu id, in that order, and sorts by cat_order
     * numerically.
     */
    public static final String getRaiSubcategory_Some = "SELECT * FROM " + tableName[13] + " where " + key_category_id + " = '%s' AND " + key_menu_id + " = '%s'  ORDER BY " + key_cat_order + " * 1";


    /*
     * Get Place Map Data
     */
    public static final String getPlaceMap_All = "SELECT * FROM " + tableName[17];
    /**
     * Selects place_map rows for one place_id; hasPlaceMap runs the same filter with a bound
     * argument instead.
     */
    public static final String getPlaceMap_Some = "SELECT * FROM " + tableName[17] + " where " + key_place_id + " = '%s'";


    /*
     * Get Map Hotspot Data
     */
    public static final String getMapHotSpot_All = "SELECT * FROM " + tableName[18];

    /**
     * Returns all hotspots of one map; appendOnly_HotSpot or appendOnly_Reference can be appended
     * to narrow the kind.
     */
    public static final String getMapHotSpot_Some = "SELECT * FROM " + tableName[18] + " WHERE " + key_map_id + " = '%s'";


    /**
     * Receives the city logo bitmap that getCityInfo asks Picasso to load. It sits in a static
     * field so the object stays strongly reachable while the download runs, as Picasso keeps only
     * a weak reference to a Target.
     */
    private static Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // A null bitmap leaves Constants.urlPlaceholder at whatever it held before.
            if (bitmap != null) {
                Constants.urlPlaceholder = bitmap;
                // The slider is rebuilt only while MainActivity has both a live instance and a
                // dialog; otherwise the bitmap is just stored for later use.
                if (MainActivity.mDialog != null && MainActivity.instance != null){
                    MainActivity.instance.setSliderAdapter();
                }
            }
        }

        // A failed load changes nothing, so the previous placeholder bitmap, if any, stays in use.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /*
     * Get HTML Tab Data
     */
    public static final String getHtmlTabs = "SELECT * FROM " + tableName[20] + " WHERE " + key_menu_id + " ='%s' ORDER BY " + key_sort_order + " * 1";
    /**
     * Keeps only tabs that open inside the app: rows whose open_external_browser is 'yes' or whose
     * android_app_url is non-empty are dropped. Rows with NULL in either column are dropped too,
     * since NULL fails both tests. getHTMlTabIndex_filter positions depend on this filtered order.
     */
    public static final String getHtmlTabs_internalOnly = "SELECT * FROM " + tableName[20] + " WHERE " + key_menu_id + " ='%s' AND " + key_open_external_browser + " NOT IN ('yes') AND " + key_android_app_url + " = '' ORDER BY " + key_sort_order + " * 1";

    /*
     * Get Notice Bulletin Data
     */
    public static final String getBulletin = "SELECT * FROM " + tableName[21] + " where " + key_notice_id + "  = '%s'";
    /**
     * Bulletins of one notice category, in numeric sort_order.
     */
    public static final String getBulletin_Some = "SELECT * FROM " + tableName[21] + " where " + key_category_id + "  = '%s' ORDER BY " + key_sort_order + " * 1";
    /**
     * All bulletins under one menu, regardless of category.
     */
    public static final String getBulletin_All = "SELECT * FROM " + tableName[21] + " where " + key_menu_id + "  = '%s' ORDER BY " + key_sort_order + " * 1";


    /*
     * Get Notice Category Data
     */
    public static final String getNoticeCategory_Menu = "SELECT * FROM " + tableName[22] + " where " + key_menu_id + "  = '%s' ORDER BY " + key_sort_order + " * 1";
    /**
     * COLLATE NOCASE lets 'YES' or 'Yes' match as well; any returned row tells the caller the menu
     * shows its categories as segments.
     */
    public static final String hasToShowInSegment = "SELECT * FROM " + tableName[22] + " where " + key_menu_id + "  = '%s' AND " + key_show_categories_in_segment + " = 'yes' COLLATE NOCASE ORDER BY " + key_sort_order + " * 1";

    /*
     * Get People Objects Data
     */
    public static final String getPeopleObj_menu = "SELECT * FROM " + tableName[23] + " where " + key_menu_id + "  = '%s' ORDER BY " + key_sort_order + " * 1";
    /**
     * Selects a people object by people_id, not by menu.
     */
    public static final String getPeopleObj_some = "select * from " + tableName[23] + " where " + key_people_id + " = '%s'";
    /**
     * Detail rows of one people object, keyed by po_id, in numeric sort_order.
     */
    public static final String getPeople_detail = "SELECT * FROM " + tableName[24] + " where " + key_po_id + "  = '%s' ORDER BY " + key_sort_order + " * 1";

    /*
     * Get US State Data
     */
    public static final String getUSStates = "Select * FROM " + tableName[26];

    /**
     * Get List of Business
     *
     * @param queryString Query used to get Data
     * @param startPage   start index used
     * @param perPage     number of data to return
     * @param selectionArgs values bound to the query's ? placeholders, in order
     * @return Returns a list of business
     */
    public List<Business> getBusiness(String queryString, int startPage, int perPage, String... selectionArgs) {
        // perPage > 0 appends paging, and startPage is a row offset, not a page number: perPage 20
        // with startPage 40 returns rows 41 to 60. With perPage 0 or less every matching row is
        // returned. The query must not already end in its own LIMIT.
        List<Business> list = new ArrayList<Business>();
        Cursor cursor;
        if (perPage > 0)
            queryString += " LIMIT " + perPage + " OFFSET " + startPage;
        // selectionArgs fill the ? placeholders left in templates such as getBusiness_Filtered;
        // passing none for a query that contains a ? makes rawQuery fail.
        cursor = this.database.rawQuery(queryString, selectionArgs);
        // moveToFirst is false for an empty result, so an empty list is returned rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Business data = new Business();

                // key_id is the local row id column; the server_id and business_id columns carry
                // the remote identifiers.
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setBusiness_address(cursor.getString(cursor.getColumnIndex(key_business_address)));
                data.setBusiness_category_name(cursor.getString(cursor.getColumnIndex(key_business_category_name)));
                data.setBusiness_description(cursor.getString(cursor.getColumnIndex(key_business_description)));
                data.setBusiness_display_type(cursor.getString(cursor.getColumnIndex(key_business_display_type)));
                data.setBusiness_email(cursor.getString(cursor.getColumnIndex(key_business_email)));
                // The business_id column lands in business_item_id, the value
                // removeSpecific_Business later deletes by.
                data.setBusiness_item_id(cursor.getString(cursor.getColumnIndex(key_business_id)));
                data.setBusiness_isFeatured(cursor.getString(cursor.getColumnIndex(key_business_is_featured)));

                data.setBusiness_isNew(cursor.getString(cursor.getColumnIndex(key_business_is_new)));
                data.setBusiness_local_deal(cursor.getString(cursor.getColumnIndex(key_business_local_deal)));
                data.setBusiness_local_deal_description(cursor.getString(cursor.getColumnIndex(key_business_local_deal_description)));
                data.setBusiness_name(cursor.getString(cursor.getColumnIndex(key_business_name)));

                // The raw open-hours text is stored first so the bean keeps it even when the JSON
                // parse below fails.
                String tempData = cursor.getString(cursor.getColumnIndex(key_business_openhours));
                data.setBusiness_open_hours(tempData);
                if (tempData != null && tempData.length() > 0) {

                    // A malformed hours text is swallowed here: the day fields stay unset while
                    // the rest of the row is still read and added.
                    try {
                        JSONObject hourPair = new JSONObject(tempData);
                        // Each day's key comes from the matching Constants.shortWEEK_DAYS
                        // constant's toString; a day missing from the JSON gets "" rather than
                        // null.
                        data.setBusiness_hours_sun(hourPair.optString(Constants.shortWEEK_DAYS.Sun.toString(), ""));
                        data.setBusiness_hours_mon(hourPair.optString(Constants.shortWEEK_DAYS.Mon.toString(), ""));
                        data.setBusiness_hours_tue(hourPair.optString(Constants.shortWEEK_DAYS.Tue.toString(), ""));
                        data.setBusiness_hours_wed(hourPair.optString(Constants.shortWEEK_DAYS.Wed.toString(), ""));
                        data.setBusiness_hours_thu(hourPair.optString(Constants.shortWEEK_DAYS.Thu.toString(), ""));
                        data.setBusiness_hours_fri(hourPair.optString(Constants.shortWEEK_DAYS.Fri.toString(), ""));
                        data.setBusiness_hours_sat(hourPair.optString(Constants.shortWEEK_DAYS.Sat.toString(), ""));
                    } catch (JSONException e) {

                    }
                }
                data.setBusiness_phone(cursor.getString(cursor.getColumnIndex(key_business_phone)));
                data.setBusiness_sub_category(cursor.getString(cursor.getColumnIndex(key_business_sub_category)));
                data.setBusiness_thumb(cursor.getString(cursor.getColumnIndex(key_business_thumb)));
                data.setBusiness_website(cursor.getString(cursor.getColumnIndex(key_business_website)));
                // category_id is stored as the business's parent id, the same column
                // removeCategoryContent_Business deletes by.
                data.setBusiness_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                data.setBusiness_latitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
                data.setBusiness_longitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
                data.setBusiness_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setBusiness_custom_url(cursor.getString(cursor.getColumnIndex(key_business_custom_url)));
                data.setBusiness_custom_url_button_title(cursor.getString(cursor.getColumnIndex(key_business_custom_url_button_title)));
                data.setBusiness_custom_url_device_id_needed(cursor.getString(cursor.getColumnIndex(key_business_custom_url_device_id_needed)));
                data.setBusiness_custom_url_navigation_type(cursor.getString(cursor.getColumnIndex(key_business_custom_url_navigation_type)));
                data.setBusiness_custom_url_open_external(cursor.getString(cursor.getColumnIndex(key_business_custom_url_open_external)));
                list.add(data);

            } while (cursor.moveToNext());
        }
        // Closing here releases the cursor's window; rows already copied into beans are
        // unaffected.
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the business table
     *
     * @param data contains data to store in the table
     */
    public void saveBusiness(Business data) {
        // Every column getBusiness reads is written from the matching getter, so a round trip
        // through save and get keeps the same fields, the per-day hours being rebuilt from the
        // stored open-hours text.
        ContentValues initialValues = new ContentValues();

        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_business_address, data.getBusiness_address());
        initialValues.put(key_business_category_name, data.getBusiness_category_name());
        initialValues.put(key_business_description, data.getBusiness_description());
        initialValues.put(key_business_display_type, data.getBusiness_display_type());
        initialValues.put(key_business_email, data.getBusiness_email());
        initialValues.put(key_business_id, data.getBusiness_item_id());
        initialValues.put(key_business_is_featured, data.getBusiness_isFeatured());

        initialValues.put(key_business_is_new, data.getBusiness_isNew());
        initialValues.put(key_business_local_deal, data.getBusiness_local_deal());
        initialValues.put(key_business_local_deal_description, data.getBusiness_local_deal_description());
        initialValues.put(key_business_name, data.getBusiness_name());
        initialValues.put(key_business_openhours, data.getBusiness_open_hours());
        initialValues.put(key_business_phone, data.getBusiness_phone());
        initialValues.put(key_business_sub_category, data.getBusiness_sub_category());
        initialValues.put(key_business_thumb, data.getBusiness_thumb());
        initialValues.put(key_business_website, data.getBusiness_website());
        initialValues.put(key_category_id, data.getBusiness_parent_id());
        initialValues.put(key_latitude, data.getBusiness_latitude());
        initialValues.put(key_longitude, data.getBusiness_longitude());
        initialValues.put(key_menu_id, data.getBusiness_menu_id());
        initialValues.put(key_business_custom_url, data.getBusiness_custom_url());
        initialValues.put(key_business_custom_url_button_title, data.getBusiness_custom_url_button_title());
        initialValues.put(key_business_custom_url_device_id_needed, data.getBusiness_custom_url_device_id_needed());
        initialValues.put(key_business_custom_url_navigation_type, data.getBusiness_custom_url_navigation_type());
        initialValues.put(key_business_custom_url_open_external, data.getBusiness_custom_url_open_external());

        // replace runs INSERT OR REPLACE: if the row clashes with an existing one on a unique or
        // primary key, that row is deleted and this one inserted; otherwise a new row is added.
        // Which columns clash depends on the table's constraints, not on this code.
        this.database.replace(tableName[0], null, initialValues);
    }

    /**
     * Remove a particular business content from the business table
     *
     * @param businessID the contains id of the business to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_Business(String businessID) {
        // The id is bound as an argument rather than pasted into the SQL, so quotes in it cannot
        // change the statement. The count is 0 when no business has that id.
        int word = this.database.delete(tableName[0], key_business_id + " = " + "?",
                new String[]{businessID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the business table in the database
     */
    public int removeAll_Business() {
        // A null where clause deletes every row in the business table, and the count of removed
        // rows is returned.
        int word = this.database.delete(tableName[0], null, null);
        return word;
    }

    /**
     * @param parentID category id
     * @return Returns the number of deleted content
     */
    public int removeCategoryContent_Business(String parentID) {
        // Removes every business whose category_id equals the given value, bound as an argument.
        int word = this.database.delete(tableName[0], key_category_id + " = " + "?",
                new String[]{parentID});
        return word;
    }


    /**
     * @return Returns the number of content deleted from the events table in the database
     */
    public int removeSpecific_Event(String eventID) {
        // Deletes from the event table by event_id, returning how many rows matched.
        int word = this.database.delete(tableName[5], key_event_id + " = " + "?",
                new String[]{eventID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the events table in the database
     */
    public int removeAll_Events() {
        // Clears the event table. The CALENDAR table read by getCalendarEvents is untouched.
        int word = this.database.delete(tableName[5], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @param start row offset for pagination
     * @param offset number of content to return
     * @return Returns a list of calendar events
     */
    public List<CalendarEvent> getCalendarEvents(String QUERY, int start, int offset) {
        // offset is the row count and start the row offset, the reverse of what the names suggest:
        // start 10 with offset 5 returns rows 11 to 15. The query is run with no selection
        // arguments, so it must hold no ? placeholders.
        List<CalendarEvent> list = new ArrayList<CalendarEvent>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CalendarEvent content = new CalendarEvent();
                // Each column name is lower-cased before lookup, so key_id's "Id" is requested as
                // "id" for the CALENDAR table.
                content.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                content.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                content.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id.toLowerCase())));
                content.setCalendar_type(cursor.getString(cursor.getColumnIndex(key_calendar_type.toLowerCase())));
                content.setStartdate(cursor.getString(cursor.getColumnIndex(key_startdate.toLowerCase())));
                content.setEnddate(cursor.getString(cursor.getColumnIndex(key_enddate.toLowerCase())));
                content.setTitle(cursor.getString(cursor.getColumnIndex(key_title.toLowerCase())));
                content.setDescription(cursor.getString(cursor.getColumnIndex(key_description.toLowerCase())));
                content.setVenue(cursor.getString(cursor.getColumnIndex(key_venue.toLowerCase())));
                content.setImage(cursor.getString(cursor.getColumnIndex(key_image.toLowerCase())));
                content.setStarttime(cursor.getString(cursor.getColumnIndex(key_starttime.toLowerCase())));
                content.setEndtime(cursor.getString(cursor.getColumnIndex(key_endtime.toLowerCase())));

                content.setRec_type(cursor.getString(cursor.getColumnIndex(key_rec_type.toLowerCase())));
                content.setIteration_enddate(cursor.getString(cursor.getColumnIndex(key_iteration_enddate.toLowerCase())));

                content.setEvent_length(cursor.getString(cursor.getColumnIndex(key_event_length.toLowerCase())));

                content.setAddedon(cursor.getString(cursor.getColumnIndex(key_addedon.toLowerCase())));
                content.setUpdatedon(cursor.getString(cursor.getColumnIndex(key_updatedon.toLowerCase())));
                content.setEvent_id(cursor.getString(cursor.getColumnIndex(key_event_id.toLowerCase())));
                content.setEvent_pid(cursor.getString(cursor.getColumnIndex(key_event_pid.toLowerCase())));
                content.setAddress(cursor.getString(cursor.getColumnIndex(key_address.toLowerCase())));
                content.setLatitude(cursor.getString(cursor.getColumnIndex(key_latitude.toLowerCase())));
                content.setLongitude(cursor.getString(cursor.getColumnIndex(key_longitude.toLowerCase())));
                content.setCityhash_id(cursor.getString(cursor.getColumnIndex(key_cityhash_id.toLowerCase())));

                list.add(content);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of category
     */
    public List<Category> getCategory(String QUERY) {
        List<Category> list = new ArrayList<Category>();
        // No paging here; every row the query returns becomes a Category.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Category data = new Category();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display_type)));
                // cat_id is the category's own id and menu_id its owning menu, stored as
                // Main_parent_id.
                data.setCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
                data.setMain_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
                data.setCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                data.setCategory_image_url(cursor.getString(cursor.getColumnIndex(key_image_url)));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the category table
     *
     * @param data contains data to store in the table
     */
    public void saveCategory(Category data) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_display_type, data.getCategory_display_type());
        initialValues.put(key_cat_id, data.getCategory_id());
        initialValues.put(key_menu_id, data.getMain_parent_id());
        initialValues.put(key_name, data.getCategory_name());
        initialValues.put(key_sort_order, data.getCategory_sort_order());
        initialValues.put(key_image_url, data.getCategory_image_url());

        // Written into the category table with the same INSERT OR REPLACE behaviour as
        // saveBusiness.
        this.database.replace(tableName[1], null, initialValues);
    }

    /**
     * Remove a particular category content from the category table
     *
     * @param categoryID the contains id of the category to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_Category(String categoryID) {
        // Matches cat_id, the id getCategory_Specific also selects on.
        int word = this.database.delete(tableName[1], key_cat_id + " = " + "?",
                new String[]{categoryID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the category table in the database
     */
    public int removeAll_Category() {
        int word = this.database.delete(tableName[1], null, null);
        return word;
    }

    /**
     * @param QUERY contains the used query to fetch data
     * @return Returns whether the query returns any row
     */
    public boolean hasSubCat(String QUERY) {
        // Only the row count matters; pairing with the LIMIT 1 in hasSubCategory keeps the cursor
        // to at most one row.
        Cursor cursor = this.database.rawQuery(QUERY, null);

        // getCount above 0 means at least one row matched; either way the cursor is closed before
        // returning.
        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of Sub Category
     */
    public List<SubCategory> getSubCategory(String QUERY) {
        List<SubCategory> list = new ArrayList<SubCategory>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SubCategory data = new SubCategory();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                // In subcategory rows category_id is the parent category and cat_id is the
                // subcategory's own id, which removeSpecific_SubCategory and
                // getSubCategory_Specific use.
                data.setSubCategory_cat_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                data.setSubCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display)));
                data.setSubCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
                data.setMedia_type(cursor.getString(cursor.getColumnIndex(key_media_type)));
                data.setMenu_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setSubCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
                data.setSocial_media_news(cursor.getString(cursor.getColumnIndex(key_social_media_news)));
                data.setSubCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the sub category table
     *
     * @param data contains data to store in the table
     */
    public void saveSubCategory(SubCategory data) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_category_id, data.getSubCategory_cat_id());
        initialValues.put(key_display, data.getSubCategory_display_type());
        initialValues.put(key_cat_id, data.getSubCategory_id());
        initialValues.put(key_media_type, data.getMedia_type());
        initialValues.put(key_menu_id, data.getMenu_parent_id());
        initialValues.put(key_name, data.getSubCategory_name());
        initialValues.put(key_social_media_news, data.getSocial_media_news());
        initialValues.put(key_sort_order, data.getSubCategory_sort_order());
        // Writes the ten columns getSubCategory reads, with INSERT OR REPLACE.
        this.database.replace(tableName[14], null, initialValues);
    }

    /**
     * Remove a particular sub category content from the sub category table
     *
     * @param subcategoryID the contains id of the sub category to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_SubCategory(String subcategoryID) {
        // Deletes by cat_id, the subcategory's own id, not by its parent's category_id.
        int word = this.database.delete(tableName[14], key_cat_id + " = " + "?",
                new String[]{subcategoryID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the sub category table in the database
     */
    public int removeAll_SubCategory() {
        int word = this.database.delete(tableName[14], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of city hall content
     */
    public List<CityHall> getCityHall(String QUERY, int start, int offset) {
        // Same paging rule as getCalendarEvents: offset is the row count and start the number of
        // rows skipped.
        List<CityHall> list = new ArrayList<CityHall>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CityHall data = new CityHall();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                // category_id becomes the city hall parent id, the column
                // removeCategoryContent_CityHall deletes by.
                data.setCityhall_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                data.setCityhall_category_display_type(cursor.getString(cursor.getColumnIndex(key_cityhall_category_display_type)));
                data.setCityhall_category_order(cursor.getString(cursor.getColumnIndex(key_cityhall_category_order)));
                data.setCityhall_description(cursor.getString(cursor.getColumnIndex(key_cityhall_description)));
                data.setCityhall_email(cursor.getString(cursor.getColumnIndex(key_cityhall_email)));
                data.setCityhall_fb(cursor.getString(cursor.getColumnIndex(key_cityhall_fb)));
                data.setCityhall_id(cursor.getString(cursor.getColumnIndex(key_cityhall_id)));
                data.setCityhall_insta(cursor.getString(cursor.getColumnIndex(key_cityhall_insta)));
                data.setCityhall_linkedin(cursor.getString(cursor.getColumnIndex(key_cityhall_linkdin)));
                data.setCityhall_name(cursor.getString(cursor.getColumnIndex(key_cityhall_name)));
                data.setCityhall_phone(cursor.getString(cursor.getColumnIndex(key_cityhall_phone)));
                data.setCityhall_sort_order(cursor.getString(cursor.getColumnIndex(key_cityhall_sort_order)));
                data.setCityhall_thumb(cursor.getString(cursor.getColumnIndex(key_cityhall_thumb)));
                data.setCityhall_title(cursor.getString(cursor.getColumnIndex(key_cityhall_title)));
                data.setCityhall_twitter(cursor.getString(cursor.getColumnIndex(key_cityhall_twitter)));
                data.setCityhall_website(cursor.getString(cursor.getColumnIndex(key_cityhall_website)));
                data.setCityhall_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                data.setWeb_view_type(cursor.getString(cursor.getColumnIndex(key_web_view_type)));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the city hall table
     *
     * @param data contains data to store in the table
     */
    public void saveCityHall(CityHall data) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_category_id, data.getCityhall_parent_id());
        initialValues.put(key_cityhall_category_display_type, data.getCityhall_category_display_type());
        initialValues.put(key_cityhall_category_order, data.getCityhall_category_order());
        initialValues.put(key_cityhall_description, data.getCityhall_description());
        initialValues.put(key_cityhall_email, data.getCityhall_email());
        initialValues.put(key_cityhall_fb, data.getCityhall_fb());
        initialValues.put(key_cityhall_id, data.getCityhall_id());

        initialValues.put(key_cityhall_insta, data.getCityhall_insta());
        initialValues.put(key_cityhall_linkdin, data.getCityhall_linkedin());
        initialValues.put(key_cityhall_name, data.getCityhall_name());
        initialValues.put(key_cityhall_phone, data.getCityhall_phone());
        initialValues.put(key_cityhall_sort_order, data.getCityhall_sort_order());
        initialValues.put(key_cityhall_thumb, data.getCityhall_thumb());
        initialValues.put(key_cityhall_title, data.getCityhall_title());
        initialValues.put(key_cityhall_twitter, data.getCityhall_twitter());
        initialValues.put(key_cityhall_website, data.getCityhall_website());
        initialValues.put(key_menu_id, data.getCityhall_menu_id());
        initialValues.put(key_sort_order, data.getSort_order());

        // INSERT OR REPLACE into city_hall; web_view_type, which getCityHall reads, is not among
        // the values written here.
        this.database.replace(tableName[2], null, initialValues);
    }

    /**
     * Remove a particular city hall content from the cityhall table
     *
     * @param cityhallID the contains id of the city hall to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_CityHall(String cityhallID) {
        // Removes by cityhall_id, the key getCityHall_Content selects by.
        int word = this.database.delete(tableName[2], key_cityhall_id + " = " + "?",
                new String[]{cityhallID});
        return word;
    }

    /**
     * @param parentID category id
     * @return Returns the number of deleted content
     */
    public int removeCategoryContent_CityHall(String parentID) {
        // Removes all city hall entries of one category.
        int word = this.database.delete(tableName[2], key_category_id + " = " + "?",
                new String[]{parentID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the cityhall table in the database
     */
    public int removeAll_CityHall() {
        // Clears the city_hall table and returns the number removed.
        int word = this.database.delete(tableName[2], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns all the data returned from the Menu table
     */
    public List<DashboardMenu> getDashboardMenu(String QUERY) {
        List<DashboardMenu> list = new ArrayList<DashboardMenu>();
        // Reads the shared menu table, so whether a row is a dashboard entry depends only on the
        // query passed in, typically getDashBoard_All or getDashBoard_Specific.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DashboardMenu data = new DashboardMenu();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                // The cache column fills Menu_webCatch, the name both bean types use for it.
                data.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
                data.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
                data.setMenu_item_displayOnDashboard(cursor.getString(cursor.getColumnIndex(key_display_on_dashboard)));
                data.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
                data.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
                data.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
                data.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
                data.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));
                data.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
                data.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
                data.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
                data.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
                data.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
                data.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
                data.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
                data.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
                data.setMenu_web_navigationType(cursor.getString(cursor.getColumnIndex(key_navigation_type)));
                data.setMenu_web_openExternalBrowser(cursor.getString(cursor.getColumnIndex(key_open_external_browser)));
                data.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
                data.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
                data.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
                data.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
                data.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
                data.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
                data.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
                data.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
                data.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
                data.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
                data.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
                data.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
                data.setShow_list_category(cursor.getString(cursor.getColumnIndex(key_show_list_category)));
                data.setIconBackgroundImage(cursor.getString(cursor.getColumnIndex(key_icon_background_image)));

                // getColumnIndex returns -1 when the result set lacks the column, and
                // getString(-1) would fail, so each optional column below is tested first and
                // given a default when absent.
                if (cursor.getColumnIndex(key_location_in_city_mandatory) >= 0) {
                    data.setLocation_in_city_mandatory(cursor.getString(cursor.getColumnIndex(key_location_in_city_mandatory)));
                } else {
                    data.setLocation_in_city_mandatory("no");
                }
                if (cursor.getColumnIndex(key_restrict_user_location_by_kml) >= 0) {
                    data.setRestrict_user_location_by_kml(cursor.getString(cursor.getColumnIndex(key_restrict_user_location_by_kml)));
                } else {
                    data.setRestrict_user_location_by_kml("no");
                }

                // The business category background column lives in the menu table; when missing it
                // becomes "" rather than null.
                if (cursor.getColumnIndex(key_business_category_bg) >= 0)
                    data.setBusiness_category_bg(cursor.getString(cursor.getColumnIndex(key_business_category_bg)));
                else data.setBusiness_category_bg("");

                if (cursor.getColumnIndex(key_enable_all_issues) >= 0)
                    data.setEnable_all_issues(cursor.getString(cursor.getColumnIndex(key_enable_all_issues)));
                else data.setEnable_all_issues("no");

                if (cursor.getColumnIndex(key_rai_default_screen) >= 0)
                    data.setRai_default_screen(cursor.getString(cursor.getColumnIndex(key_rai_default_screen)));
                else data.setRai_default_screen("");

                if (cursor.getColumnIndex(key_menu_cat_display_type) >= 0)
                    data.setMenu_cat_display_type(cursor.getString(cursor.getColumnIndex(key_menu_cat_display_type)));
                else data.setMenu_cat_display_type("");

                // A present but NULL default city or state is also turned into "", so callers can
                // compare the value without a null check.
                if (cursor.getColumnIndex(key_menu_default_city) >= 0)
                    data.setDefault_city(cursor.getString(cursor.getColumnIndex(key_menu_default_city)) == null ? "" : cursor.getString(cursor.getColumnIndex(key_menu_default_city)));
                else data.setDefault_city("");

                if (cursor.getColumnIndex(key_menu_default_state) >= 0)
                    data.setDefault_state(cursor.getString(cursor.getColumnIndex(key_menu_default_state)) == null ? "" : cursor.getString(cursor.getColumnIndex(key_menu_default_state)));
                else data.setDefault_state("");

                // enable_custom_bg falls back to "no" both when the column is missing and when it
                // is NULL.
                if (cursor.getColumnIndex(key_enable_custom_bg) >= 0)
                    data.setEnable_custom_bg(cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)) == null ? "no" :
                            cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)));
                else data.setEnable_custom_bg("no");

                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Database methods to update the Menu table
     *
     * @param data contains data to store in the table
     */
    public void saveDashBoardMenu(DashboardMenu data) {
        // Builds the full menu row, including the optional columns the reader guards for, so rows
        // written here always carry every column.
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_cache, data.getMenu_webCatch());
        initialValues.put(key_dashboard_type, data.getDashboard_type());
        initialValues.put(key_display_on_dashboard, data.getMenu_item_displayOnDashboard());
        initialValues.put(key_display_on_menu, data.getMenu_item_displayOnMenu());
        initialValues.put(key_menu_item_category_id, data.getMenu_item_category_id());
        initialValues.put(key_menu_item_detail_id, data.getmenu_item_detail_id());
        initialValues.put(key_menu_item_details, data.getmenu_item_details());
        initialValues.put(key_menu_item_html_content, data.getMenu_item_data());
        initialValues.put(key_menu_item_icon, data.getmenu_item_icon());
        initialValues.put(key_menu_item_id, data.getmenu_item_id());
        initialValues.put(key_menu_item_name, data.getmenu_item_name());
        initialValues.put(key_menu_item_parent_id, data.getmenu_item_parent_id());
        initialValues.put(key_menu_item_sort_order, data.getmenu_item_sort_order());
        initialValues.put(key_menu_item_subtype, data.getmenu_item_subtype());
        initialValues.put(key_menu_item_type, data.getmenu_item_type());
        initialValues.put(key_menu_item_url, data.getMenu_item_url());
        initialValues.put(key_navigation_type, data.getMenu_web_navigationType());
        initialValues.put(key_open_external_browser, data.getMenu_web_openExternalBrowser());
        initialValues.put(key_show_alert, data.getShow_alert());
        initialValues.put(key_sidemenu_icon, data.getSidemenu_icon());
        initialValues.put(key_menu_item_bgcolor, data.getMenu_item_bgcolor());
        initialValues.put(key_menu_item_app_url, data.getMenu_item_app_url());
        initialValues.put(key_ios_url, data.getIos_url());
        initialValues.put(key_ios_app_url, data.getIos_app_url());
        initialValues.put(key_android_url, data.getAndroid_url());
        initialValues.put(key_android_app_url, data.getAndroid_app_url());
        initialValues.put(key_device_id_needed, data.getDevice_id_needed());
        initialValues.put(key_rai_kml_url, data.getRai_kml_url());
        initialValues.put(key_show_post_comments, data.getShow_post_comments());
        initialValues.put(key_show_view_comments, data.getShow_view_comments());
        initialValues.put(key_show_list_category, data.getShow_list_category());
        initialValues.put(key_location_in_city_mandatory, data.getLocation_in_city_mandatory());
        initialValues.put(key_restrict_user_location_by_kml, data.getRestrict_user_location_by_kml());
        initialValues.put(key_menu_cat_display_type, data.getMenu_cat_display_type());
        initialValues.put(key_business_category_bg, data.getBusiness_category_bg());
        initialValues.put(key_enable_all_issues, data.getEnable_all_issues());
        initialValues.put(key_rai_default_screen, data.getRai_default_screen());
        initialValues.put(key_menu_default_city, data.getDefault_city());
        initialValues.put(key_menu_default_state, data.getDefault_state());
        initialValues.put(key_enable_custom_bg, data.getEnable_custom_bg());
        // INSERT OR REPLACE into the menu table, the same table saveMenu writes.
        this.database.replace(tableName[6], null, initialValues);
    }

    /**
     * Remove a particular Dashboard content from the menu table
     *
     * @param menuItemID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_DashboardMenu(String menuItemID) {
        // Deletes by menu_item_id from the shared menu table, so it removes the item from both the
        // dashboard and the side menu.
        int word = this.database.delete(tableName[6], key_menu_item_id + " = " + "?",
                new String[]{menuItemID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the dashboard menu table in the database
     */
    public int removeAll_DashboardMenu() {
        // Clears the whole menu table, dashboard and side-menu rows alike, exactly like
        // removeAll_Menu.
        int word = this.database.delete(tableName[6], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns all the data returned from the Menu table
     */
    public List<Menus> getMenu(String QUERY) {
        List<Menus> list = new ArrayList<Menus>();
        // Unlike getDashboardMenu, this reader also fills Menu_HeaderName and updates global icon
        // settings while it runs.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Menus data = new Menus();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
                data.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
                data.setMenu_item_displayOnDashboard(cursor.getString(cursor.getColumnIndex(key_display_on_dashboard)));
                data.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
                data.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
                data.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
                data.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
                data.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));

                data.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));

                data.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
                data.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
                // Names are trimmed and compared ignoring case. A row named reportanissue stores
                // its icon in Constants.reportIcon and one named opinion in Constants.opinionIcon;
                // with several such rows the last one read wins. These globals change on every
                // call, whatever query selected the rows.
                if (!Functions.Trim(data.getmenu_item_name()).equalsIgnoreCase("businesses")) {
                    if (Functions.Trim(data.getmenu_item_name()).equalsIgnoreCase("reportanissue"))
                        Constants.reportIcon = data.getmenu_item_icon();
                    else if (Functions.Trim(data.getmenu_item_name()).equalsIgnoreCase("opinion"))
                        Constants.opinionIcon = data.getmenu_item_icon();
                }
                // Reading continues after the icon step, so the global icons are set even though
                // the bean is only partly filled at that point.
                data.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
                data.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
                data.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
                data.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
                data.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
                data.setMenu_web_navigationType(cursor.getString(cursor.getColumnIndex(key_navigation_type)));
                data.setMenu_web_openExternalBrowser(cursor.getString(cursor.getColumnIndex(key_open_external_browser)));
                data.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
                data.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
                // The header name stored here is what getMenu_ByHeader upper-cases and compares
                // against.
                data.setMenu_HeaderName(cursor.getString(cursor.getColumnIndex(key_menu_HeaderName)));
                data.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
                data.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
                data.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
                data.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
                data.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
                data.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
                data.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
                data.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
                data.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
                data.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
                data.setShow_list_category(cursor.getString(cursor.getColumnIndex(key_show_list_category)));

                if (cursor.getColumnIndex(key_location_in_city_mandatory) >= 0) {
                    data.setLocation_in_city_mandatory(cursor.getString(cursor.getColumnIndex(key_location_in_city_mandatory)));
                } else {
                    data.setLocation_in_city_mandatory("no");
                }
                if (cursor.getColumnIndex(key_restrict_user_location_by_kml) >= 0) {
                    data.setRestrict_user_location_by_kml(cursor.getString(cursor.getColumnIndex(key_restrict_user_location_by_kml)));
                } else {
                    data.setRestrict_user_location_by_kml("no");
                }

                if (cursor.getColumnIndex(key_business_category_bg) >= 0)
                    data.setBusiness_category_bg(cursor.getString(cursor.getColumnIndex(key_business_category_bg)));
                else data.setBusiness_category_bg("");

                if (cursor.getColumnIndex(key_enable_all_issues) >= 0)
                    data.setEnable_all_issues(cursor.getString(cursor.getColumnIndex(key_enable_all_issues)));
                else data.setEnable_all_issues("no");

                if (cursor.getColumnIndex(key_rai_default_screen) >= 0)
                    data.setRai_default_screen(cursor.getString(cursor.getColumnIndex(key_rai_default_screen)));
                else data.setRai_default_screen("");

                if (cursor.getColumnIndex(key_menu_cat_display_type) >= 0)
                    data.setMenu_cat_display_type(cursor.getString(cursor.getColumnIndex(key_menu_cat_display_type)));
                else data.setMenu_cat_display_type("");

                if (cursor.getColumnIndex(key_menu_default_city) >= 0)
                    data.setDefault_city(cursor.getString(cursor.getColumnIndex(key_menu_default_city)) == null ? "" : cursor.getString(cursor.getColumnIndex(key_menu_default_city)));
                else data.setDefault_city("");

                if (cursor.getColumnIndex(key_menu_default_state) >= 0)
                    data.setDefault_state(cursor.getString(cursor.getColumnIndex(key_menu_default_state)) == null ? "" : cursor.getString(cursor.getColumnIndex(key_menu_default_state)));
                else data.setDefault_state("");

                if (cursor.getColumnIndex(key_enable_custom_bg) >= 0)
                    data.setEnable_custom_bg(cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)) == null ? "no" :
                            cursor.getString(cursor.getColumnIndex(key_enable_custom_bg)));
                else data.setEnable_custom_bg("no");

                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up one menu item's name by its menu_item_id with a bound argument; only the first
     * matching row is read.
     */
    public String getMenuName(String menuId) {

        // Starts as "", so an id with no matching row yields an empty name rather than null.
        String menuName = "";
        String QUERY = "select * from " + tableName[6] + " where " + key_menu_item_id + " = ?";
        // String.valueOf turns a null menuId into the text "null", which is then matched
        // literally.
        Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(menuId)});
        if (cursor != null && cursor.moveToFirst()) {
            menuName = cursor.getString(cursor.getColumnIndex(key_menu_item_name));
        }
        cursor.close();
        return menuName;
    }

    /**
     * Database methods to update the Menu table
     *
     * @param data contains data to store in the table
     */
    public void saveMenu(Menus data) {
        // menu_item_id is put first, but the order of puts has no effect on the row written.
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_menu_item_id, data.getmenu_item_id());
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_cache, data.getMenu_webCatch());
        initialValues.put(key_dashboard_type, data.getDashboard_type());
        initialValues.put(key_display_on_dashboard, data.getMenu_item_displayOnDashboard());
        initialValues.put(key_display_on_menu, data.getMenu_item_displayOnMenu());
        initialValues.put(key_menu_item_category_id, data.getMenu_item_category_id());
        initialValues.put(key_menu_item_detail_id, data.getmenu_item_detail_id());
        initialValues.put(key_menu_item_details, data.getmenu_item_details());
        initialValues.put(key_menu_item_html_content, data.getMenu_item_data());
        initialValues.put(key_menu_item_icon, data.getmenu_item_icon());
        initialValues.put(key_menu_item_name, data.getmenu_item_name());
        initialValues.put(key_menu_item_parent_id, data.getmenu_item_parent_id());
        initialValues.put(key_menu_item_sort_order, data.getmenu_item_sort_order());
        initialValues.put(key_menu_item_subtype, data.getmenu_item_subtype());
        initialValues.put(key_menu_item_type, data.getmenu_item_type());
        initialValues.put(key_menu_item_url, data.getMenu_item_url());
        initialValues.put(key_navigation_type, data.getMenu_web_navigationType());
        initialValues.put(key_open_external_browser, data.getMenu_web_openExternalBrowser());
        initialValues.put(key_show_alert, data.getShow_alert());
        initialValues.put(key_sidemenu_icon, data.getSidemenu_icon());
        // The header name is stored via toString, so the value must be non-null before saving.
        initialValues.put(key_menu_HeaderName, data.getMenu_HeaderName().toString());
        initialValues.put(key_menu_item_bgcolor, data.getMenu_item_bgcolor());
        initialValues.put(key_menu_item_app_url, data.getMenu_item_app_url());
        initialValues.put(key_ios_url, data.getIos_url());
        initialValues.put(key_ios_app_url, data.getIos_app_url());
        initialValues.put(key_android_url, data.getAndroid_url());
        initialValues.put(key_android_app_url, data.getAndroid_app_url());
        initialValues.put(key_device_id_needed, data.getDevice_id_needed());
        initialValues.put(key_rai_kml_url, data.getRai_kml_url());
        initialValues.put(key_show_post_comments, data.getShow_post_comments());
        initialValues.put(key_show_view_comments, data.getShow_view_comments());
        initialValues.put(key_show_list_category, data.getShow_list_category());
        initialValues.put(key_location_in_city_mandatory, data.getLocation_in_city_mandatory());
        initialValues.put(key_restrict_user_location_by_kml, data.getRestrict_user_location_by_kml());
        initialValues.put(key_menu_cat_display_type, data.getMenu_cat_display_type());
        initialValues.put(key_business_category_bg, data.getBusiness_category_bg());
        initialValues.put(key_enable_all_issues, data.getEnable_all_issues());
        initialValues.put(key_rai_default_screen, data.getRai_default_screen());
        initialValues.put(key_menu_default_city, data.getDefault_city());
        initialValues.put(key_menu_default_state, data.getDefault_state());
        initialValues.put(key_enable_custom_bg, data.getEnable_custom_bg());
        // INSERT OR REPLACE into the menu table; along with saveDashBoardMenu this is one of two
        // writers for that table.
        this.database.replace(tableName[6], null, initialValues);
    }


    /**
     * Remove a particular Menu content from the menu table
     *
     * @param menuItemID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_Menu(String menuItemID) {
        // Deletes by menu_item_id, the same rows removeSpecific_DashboardMenu targets.
        int word = this.database.delete(tableName[6], key_menu_item_id + " = " + "?",
                new String[]{menuItemID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the menu table in the database
     */
    public int removeAll_Menu() {
        // Clears the entire menu table, including dashboard rows.
        int word = this.database.delete(tableName[6], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of News contents
     */
    public List<News> getNews(String QUERY, int start, int offset) {
        // Paging uses the same offset-as-count, start-as-skip rule as the other paged readers.
        List<News> list = new ArrayList<News>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                News data = new News();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));

                // category_id becomes the news parent id and menu_id the news menu id;
                // removeCategoryContent_News deletes by the latter.
                data.setNews_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                data.setNews_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setNews_category(cursor.getString(cursor.getColumnIndex(key_news_category)));
                data.setNews_category_order(cursor.getString(cursor.getColumnIndex(key_news_category_order)));
                data.setNews_date(cursor.getString(cursor.getColumnIndex(key_news_date)));
                data.setNews_description(cursor.getString(cursor.getColumnIndex(key_news_description)));
                data.setNews_display_type(cursor.getString(cursor.getColumnIndex(key_news_display_type)));
                data.setNews_id(cursor.getString(cursor.getColumnIndex(key_news_id)));
                // news_order, not sort_order, fills News_sort_order; sort_order goes into a
                // separate field further down.
                data.setNews_sort_order(cursor.getString(cursor.getColumnIndex(key_news_order)));
                data.setNews_image(cursor.getString(cursor.getColumnIndex(key_news_image)));
                data.setNews_thumb_image(cursor.getString(cursor.getColumnIndex(key_news_thumb)));

                // The image flag is cleared only when both the image and thumbnail hold the
                // literal text null, ignoring case. Image "null" with thumb "a.jpg" gives "true";
                // both "NULL" gives "".
                if (data.getNews_image().equalsIgnoreCase("null") && data.getNews_thumb_image().equalsIgnoreCase("null")) {
                    data.setNews_showImage("");
                } else {
                    data.setNews_showImage("true");
                }

                data.setNews_title(cursor.getString(cursor.getColumnIndex(key_news_title)));
                data.setNews_type(cursor.getString(cursor.getColumnIndex(key_news_type)));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                data.setNews_youtube_url(cursor.getString(cursor.getColumnIndex(key_youtube_url)));

                list.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the news table
     *
     * @param data contains data to store in the table
     */
    public void saveNews(News data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_category_id, data.getNews_parent_id());
        initialValues.put(key_menu_id, data.getNews_menu_id());
        initialValues.put(key_news_category, data.getNews_category());
        initialValues.put(key_news_category_order, data.getNews_category_order());
        initialValues.put(key_news_date, data.getNews_date());
        initialValues.put(key_news_description, data.getNews_description());
        initialValues.put(key_news_display_type, data.getNews_display_type());
        initialValues.put(key_news_id, data.getNews_id());
        initialValues.put(key_news_image, data.getNews_image());
        initialValues.put(key_news_order, data.getNews_sort_order());
        initialValues.put(key_news_thumb, data.getNews_thumb_image());
        initialValues.put(key_news_title, data.getNews_title());
        initialValues.put(key_news_type, data.getNews_type());
        initialValues.put(key_sort_order, data.getSort_order());
        initialValues.put(key_youtube_url, data.getNews_youtube_url());
        // Writes the news columns read by getNews except the derived showImage flag, which getNews
        // recomputes on each read.
        this.database.replace(tableName[7], null, initialValues);
    }

    /**
     * Remove a particular News content from the news table
     *
     * @param newsID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_News(String newsID) {
        // Deletes by news_id, the key getNews_Specific selects on.
        int word = this.database.delete(tableName[7], key_news_id + " = " + "?",
                new String[]{newsID});
        return word;
    }

    /**
     * @param menuID menu id
     * @return Returns the number of deleted content
     */
    public int removeCategoryContent_News(String menuID) {
        // Despite the category name, rows are matched on menu_id, so every news item of that menu
        // is removed.
        int word = this.database.delete(tableName[7], key_menu_id + " = " + "?",
                new String[]{menuID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the News table in the database
     */
    public int removeAll_News() {
        // Clears the news table.
        int word = this.database.delete(tableName[7], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of News Feed menus
     */
    public List<NewsFeedMenu> getNewsFeedMenu(String QUERY) {
        List<NewsFeedMenu> list = new ArrayList<NewsFeedMenu>();
        // No paging; every row returned becomes a NewsFeedMenu.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                NewsFeedMenu data = new NewsFeedMenu();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
                data.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
                data.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
                data.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
                data.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
                data.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
                data.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
                data.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
                data.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
                data.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
                list.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the news feed menu table
     *
     * @param data contains data to store in the table
     */
    public void saveNewsFeedMenu(NewsFeedMenu data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_menu_item_category_id, data.getMenu_item_category_id());
        initialValues.put(key_menu_item_detail_id, data.getmenu_item_detail_id());
        initialValues.put(key_menu_item_details, data.getmenu_item_details());
        initialValues.put(key_menu_item_icon, data.getmenu_item_icon());
        initialValues.put(key_menu_item_id, data.getmenu_item_id());
        initialValues.put(key_menu_item_name, data.getmenu_item_name());
        initialValues.put(key_menu_item_parent_id, data.getmenu_item_parent_id());
        initialValues.put(key_menu_item_sort_order, data.getmenu_item_sort_order());
        initialValues.put(key_menu_item_type, data.getmenu_item_type());
        initialValues.put(key_menu_item_url, data.getMenu_item_url());
        // INSERT OR REPLACE into news_feed_menu with the twelve columns getNewsFeedMenu reads.
        this.database.replace(tableName[8], null, initialValues);
    }

    /**
     * Remove a particular News Feed content from the news feed table
     *
     * @param newsFeedID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_NewsFeed(String newsFeedID) {
        // Deletes news feed rows by menu_item_id.
        int word = this.database.delete(tableName[8], key_menu_item_id + " = " + "?",
                new String[]{newsFeedID});
        return word;
    }


    /**
     * @return Returns the number of content deleted from the news feed menu table in the database
     */
    public int removeAll_NewsFeedMenu() {
        // Clears the news_feed_menu table.
        int word = this.database.delete(tableName[8], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @param start row offset for pagination
     * @param offset number of content to return
     * @return Returns a list of opinions
     */
    public List<Opinion> getOpinions(String QUERY, int start, int offset) {
        // Paged like the other readers: offset is how many rows, start how many to skip.
        List<Opinion> list = new ArrayList<Opinion>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                Opinion data = new Opinion();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setBackgroundThumb(cursor.getString(cursor.getColumnIndex(key_background_thumb)));
                data.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(key_background_url)));
                // comments_has_more is stored as text on HasMoreComments; nothing here converts it
                // to a boolean.
                data.setHasMoreComments(cursor.getString(cursor.getColumnIndex(key_comments_has_more)));
                data.setEndDate(cursor.getString(cursor.getColumnIndex(key_date_end)));
                data.setStartDate(cursor.getString(cursor.getColumnIndex(key_date_start)));
                data.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
                data.setOpinionId(cursor.getString(cursor.getColumnIndex(key_opinion_id)));
                data.setReason(cursor.getString(cursor.getColumnIndex(key_reason_for_listing)));
                data.setSortOrder(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                data.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
                data.setTotalComments(cursor.getString(cursor.getColumnIndex(key_total_comments)));
                data.setTotalDislikes(cursor.getString(cursor.getColumnIndex(key_total_dislikes)));
                data.setTotalLikes(cursor.getString(cursor.getColumnIndex(key_total_likes)));
                data.setUserEmail(cursor.getString(cursor.getColumnIndex(key_user_email)));
                // user_like is the current user's own reaction as stored, separate from the
                // total_likes and total_dislikes counters.
                data.setUserLike(cursor.getString(cursor.getColumnIndex(key_user_like)));
                data.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));
                data.setView_all_comments(cursor.getString(cursor.getColumnIndex(key_view_all_comments)));
                list.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Database methods to update the opinion table
     *
     * @param data contains data to store in the table
     */
    public void saveOpinion(Opinion data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_background_thumb, data.getBackgroundThumb());
        initialValues.put(key_background_url, data.getBackgroundUrl());
        initialValues.put(key_comments_has_more, data.getHasMoreComments());
        initialValues.put(key_date_end, data.getEndDate());
        initialValues.put(key_date_start, data.getStartDate());
        initialValues.put(key_description, data.getDescription());
        initialValues.put(key_opinion_id, data.getOpinionId());
        initialValues.put(key_reason_for_listing, data.getReason());
        initialValues.put(key_sort_order, data.getSortOrder());
        initialValues.put(key_title, data.getTitle());
        initialValues.put(key_total_comments, data.getTotalComments());
        initialValues.put(key_total_dislikes, data.getTotalDislikes());
        initialValues.put(key_total_likes, data.getTotalLikes());
        initialValues.put(key_user_email, data.getUserEmail());
        initialValues.put(key_user_like, data.getUserLike());
        initialValues.put(key_user_name, data.getUserName());
        initialValues.put(key_view_all_comments, data.getView_all_comments());
        // INSERT OR REPLACE into opinion with the nineteen columns getOpinions reads.
        this.database.replace(tableName[9], null, initialValues);
    }

    /**
     * Remove a particular opinion content from the opinion table
     *
     * @param opinionID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_Opinion(String opinionID) {
        // Deletes by opinion_id; comments of that opinion stay until removeSome_OpinionComment is
        // called with the same id.
        int word = this.database.delete(tableName[9], key_opinion_id + " = " + "?",
                new String[]{opinionID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the opinion table in the database
     */
    public int removeAll_Opinion() {
        // Clears opinions only; their comments are in a separate table.
        int word = this.database.delete(tableName[9], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @param start row offset for pagination
     * @param offset number of content to return
     * @return Returns a list of opinion comments
     */
    public List<OpinionComment> getOpinionComments(String QUERY, int start, int offset) {
        // Paged like the other readers: offset is how many rows, start how many to skip.
        List<OpinionComment> list = new ArrayList<OpinionComment>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                OpinionComment data = new OpinionComment();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setCmntDisplayDate(cursor.getString(cursor.getColumnIndex(key_date_display)));
                data.setCmntId(cursor.getString(cursor.getColumnIndex(key_comment_id)));
                data.setRefId(cursor.getString(cursor.getColumnIndex(key_ref_id)));
                data.setRefType(cursor.getString(cursor.getColumnIndex(key_ref_type)));
                // timestamp is both stored on the comment and the column every comment template
                // sorts by, newest first.
                data.setCmntTimeStamp(cursor.getString(cursor.getColumnIndex(key_timestamp)));
                // The comment text comes from the title column; saveOpinionComments writes it back
                // there.
                data.setCmnt(cursor.getString(cursor.getColumnIndex(key_title)));
                data.setUserLikes(cursor.getString(cursor.getColumnIndex(key_user_likes)));
                data.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));
                list.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the opinion comment table
     *
     * @param data contains data to store in the table
     */
    public void saveOpinionComments(OpinionComment data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_date_display, data.getCmntDisplayDate());
        initialValues.put(key_comment_id, data.getCmntId());
        initialValues.put(key_ref_id, data.getRefId());
        initialValues.put(key_ref_type, data.getRefType());
        initialValues.put(key_timestamp, data.getCmntTimeStamp());
        initialValues.put(key_title, data.getCmnt());
        initialValues.put(key_user_likes, data.getUserLikes());
        initialValues.put(key_user_name, data.getUserName());
        // INSERT OR REPLACE into opinion_comment, with the comment text stored under key_title.
        this.database.replace(tableName[10], null, initialValues);
    }

    /**
     * Remove a particular opinion Comment content from the opinion Comment table
     *
     * @param commentID the contains id of the opinion comment to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_OpinionComment(String commentID) {
        // Deletes one comment by comment_id.
        int word = this.database.delete(tableName[10], key_comment_id + " = " + "?",
                new String[]{commentID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the opinion comment table in the database
     */
    public int removeSome_OpinionComment(String refID) {
        // Deletes every comment whose ref_id matches, typically all comments of one opinion.
        int word = this.database.delete(tableName[10], key_ref_id + " = " + "?",
                new String[]{refID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the opinion comment table in the database
     */
    public int removeAll_OpinionComment() {
        // Clears the opinion_comment table.
        int word = this.database.delete(tableName[10], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @param start row offset for pagination
     * @param offset number of content to return
     * @return Returns a list of places
     */
    public List<Places> getPlaces(String QUERY, int start, int offset) {
        // Paged like the other readers: offset is how many rows, start how many to skip.
        List<Places> list = new ArrayList<Places>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                Places data = new Places();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setPlace_address(cursor.getString(cursor.getColumnIndex(key_address)));
                data.setPlace_category_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                // city, state and zip are read from shared columns; the same key names also appear
                // as JSON keys in city_info.
                data.setPlace_city(cursor.getString(cursor.getColumnIndex(key_city)));
                data.setPlace_latitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
                data.setPlace_longitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
                data.setPlace_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setPlace_category_order(cursor.getString(cursor.getColumnIndex(key_place_category_order)));
                data.setPlace_description(cursor.getString(cursor.getColumnIndex(key_place_description)));
                data.setPlace_display_type(cursor.getString(cursor.getColumnIndex(key_place_display_type)));
                data.setPlace_id(cursor.getString(cursor.getColumnIndex(key_place_id)));
                data.setPlace_kml(cursor.getString(cursor.getColumnIndex(key_place_kml)));
                data.setPlace_openhours(cursor.getString(cursor.getColumnIndex(key_place_openhours)));
                data.setPlace_phone(cursor.getString(cursor.getColumnIndex(key_place_phone)));
                data.setPlace_sort_order(cursor.getString(cursor.getColumnIndex(key_place_sort_order)));
                data.setPlace_thumb(cursor.getString(cursor.getColumnIndex(key_place_thumb)));
                data.setPlace_title(cursor.getString(cursor.getColumnIndex(key_place_title)));
                data.setPlace_website(cursor.getString(cursor.getColumnIndex(key_place_website)));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
                data.setPlace_state(cursor.getString(cursor.getColumnIndex(key_state)));
                // weekdays and weekend are separate text columns for the two parts of the week's
                // opening hours.
                data.setPlace_weekDays(cursor.getString(cursor.getColumnIndex(key_weekdays)));
                data.setPlace_weekEnds(cursor.getString(cursor.getColumnIndex(key_weekend)));
                data.setPlace_zip(cursor.getString(cursor.getColumnIndex(key_zip)));
                data.setWeb_view_type(cursor.getString(cursor.getColumnIndex(key_web_view_type)));
                list.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the Places table
     *
     * @param data contains data to store in the table
     */
    public void savePlaces(Places data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_address, data.getPlace_address());
        initialValues.put(key_category_id, data.getPlace_category_id());
        initialValues.put(key_city, data.getPlace_city());
        initialValues.put(key_latitude, data.getPlace_latitude());
        initialValues.put(key_longitude, data.getPlace_longitude());
        initialValues.put(key_menu_id, data.getPlace_menu_id());
        initialValues.put(key_place_category_order, data.getPlace_category_order());
        initialValues.put(key_place_description, data.getPlace_description());
        initialValues.put(key_place_display_type, data.getPlace_display_type());
        initialValues.put(key_place_id, data.getPlace_id());
        initialValues.put(key_place_kml, data.getPlace_kml());
        initialValues.put(key_place_openhours, data.getPlace_openhours());
        initialValues.put(key_place_phone, data.getPlace_phone());
        initialValues.put(key_place_sort_order, data.getPlace_sort_order());
        initialValues.put(key_place_thumb, data.getPlace_thumb());
        initialValues.put(key_place_title, data.getPlace_title());
        initialValues.put(key_place_website, data.getPlace_website());
        initialValues.put(key_sort_order, data.getSort_order());
        initialValues.put(key_state, data.getPlace_state());
        initialValues.put(key_weekdays, data.getPlace_weekDays());
        initialValues.put(key_weekend, data.getPlace_weekEnds());
        initialValues.put(key_zip, data.getPlace_zip());
        // INSERT OR REPLACE into places; web_view_type, which getPlaces reads, is not written
        // here.
        this.database.replace(tableName[11], null, initialValues);
    }

    /**
     * Remove a particular Places content from the Places table
     *
     * @param placeID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_Place(String placeID) {
        // Deletes by place_id; place_map rows for that place are in another table and stay.
        int word = this.database.delete(tableName[11], key_place_id + " = " + "?",
                new String[]{placeID});
        return word;
    }

    /**
     * @param categoryID category id
     * @return Returns the number of deleted content
     */
    public int removeCategoryContent_Place(String categoryID) {
        // Removes every place in one category.
        int word = this.database.delete(tableName[11], key_category_id + " = " + "?",
                new String[]{categoryID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the Places table in the database
     */
    public int removeAll_Places() {
        // Clears the places table.
        int word = this.database.delete(tableName[11], null, null);
        return word;
    }


    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of RAI Category
     */
    public List<RaiCategory> getRaiCategories(String QUERY) {
        // Every row becomes a RaiCategory; disclaimer_url, form_data and allow_multiple_subtypes
        // are treated as optional columns.
        List<RaiCategory> list = new ArrayList<RaiCategory>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RaiCategory data = new RaiCategory();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setRai_cat_autoresponse_text(cursor.getString(cursor.getColumnIndex(key_autoresponse_text)));
                data.setRai_cat_image(cursor.getString(cursor.getColumnIndex(key_category_image)));
                data.setDisclaimer_number(cursor.getString(cursor.getColumnIndex(key_disclaimer_phone)));

                // When the disclaimer_url column is absent the bean's field is simply not set,
                // unlike the "no" defaults used elsewhere.
                if (cursor.getColumnIndex(key_disclaimer_url) >= 0) {
                    data.setDisclaimer_url(cursor.getString(cursor.getColumnIndex(key_disclaimer_url)));
                }

                data.setDisclaimer_text(cursor.getString(cursor.getColumnIndex(key_disclaimer_text)));
                data.setDisclaimer_title(cursor.getString(cursor.getColumnIndex(key_disclaimer_title)));

                data.setRai_cat_disclosure(cursor.getString(cursor.getColumnIndex(key_disclosure)));
                data.setDisclaimer_enabled(cursor.getString(cursor.getColumnIndex(key_enable_disclaimer)));
                data.setRai_cat_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
                data.setLocation_required(cursor.getString(cursor.getColumnIndex(key_location_required)));
                data.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
                data.setRai_cat_name(cursor.getString(cursor.getColumnIndex(key_name)));
                data.setRai_cat_type(cursor.getString(cursor.getColumnIndex(key_type)));

                // form_data is copied as raw JSON text; getRaiFormData parses it into fields
                // separately.
                if (cursor.getColumnIndex(key_form_data) >= 0) {
                    data.setForm_data(cursor.getString(cursor.getColumnIndex(key_form_data)));
                }

                // allow_multiple_subtypes becomes "no" both when the column is missing and when it
                // is NULL.
                if (cursor.getColumnIndex(key_allow_multiple_subtypes) >= 0) {
                    data.setallow_multiple_subtypes(cursor.getString(cursor.getColumnIndex(key_allow_multiple_subtypes)) == null ? "no" : cursor.getString(cursor.getColumnIndex(key_allow_multiple_subtypes)));
                } else {
                    data.setallow_multiple_subtypes("no");
                }

                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the RAI Category table
     *
     * @param data contains data to store in the table
     */
    public void saveRAICategory(RaiCategory data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_autoresponse_text, data.getRai_cat_autoresponse_text());
        initialValues.put(key_category_image, data.getRai_cat_image());
        initialValues.put(key_disclaimer_phone, data.getDisclaimer_number());
        initialValues.put(key_disclaimer_url, data.getDisclaimer_url());
        initialValues.put(key_disclaimer_text, data.getDisclaimer_text());
        initialValues.put(key_disclaimer_title, data.getDisclaimer_title());
        initialValues.put(key_disclosure, data.getRai_cat_disclosure());
        initialValues.put(key_enable_disclaimer, data.getDisclaimer_enabled());
        initialValues.put(key_cat_id, data.getRai_cat_id());
        initialValues.put(key_location_required, data.getLocation_required());
        initialValues.put(key_menu_id, data.getMenu_id());
        initialValues.put(key_name, data.getRai_cat_name());
        initialValues.put(key_type, data.getRai_cat_type());
        initialValues.put(key_form_data, data.getForm_data());
        initialValues.put(key_allow_multiple_subtypes, data.getallow_multiple_subtypes());
        // INSERT OR REPLACE into rai_category, including the raw form_data JSON.
        this.database.replace(tableName[12], null, initialValues);
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of RAI form fields
     */
    public List<FormData> getRaiFormData(String QUERY) {
        List<FormData> list = new ArrayList<FormData>();
        // Expects a query such as getRaiFormData_Some that returns the form_data column; only the
        // first row is read.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // The column must hold a JSON array of objects. For example
                // [{"type":1,"sort_order":2,"caption":"Name","placeholder":"Your name"}] yields
                // one FormData with type 1 and sort order 2.
                JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(key_form_data)));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    FormData data = new FormData();
                    // getInt and getString throw when a key is missing, and getInt also fails on a
                    // value that cannot be read as a number, so one bad element aborts the whole
                    // parse.
                    data.setType(object.getInt(key_form_type));
                    data.setSort_order(object.getInt(key_form_sort_order));
                    data.setCaption(object.getString(key_form_caption));
                    data.setPlaceholder(object.getString(key_form_placeholder));
                    // Every field starts with radio choice 0.
                    data.setSelectedRadio(0);


                    list.add(data);

                }
            } catch (Exception e) {
                // Any failure, including a NULL column or a malformed element, discards fields
                // already parsed and returns an empty list after closing the cursor.
                list = new ArrayList<FormData>();
                cursor.close();
                return list;
            }
        }
        cursor.close();
        return list;

    }

    /**
     * Remove a particular RAI Category content from the RAI Category table
     *
     * @param paramID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_RaiCategory(String paramID) {
        // Deletes RAI categories by cat_id.
        int word = this.database.delete(tableName[12], key_cat_id + " = " + "?",
                new String[]{paramID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the RAI Category table in the database
     */
    public int removeAll_RaiCategory() {
        // Clears rai_category; its subcategories live in rai_subcategory and remain.
        int word = this.database.delete(tableName[12], null, null);
        return word;
    }


    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of RAI Sub Category
     */
    public List<RaiSubcategory> getRaiSubcategory(String QUERY) {
        List<RaiSubcategory> list = new ArrayList<RaiSubcategory>();
        // No paging; every row becomes a RaiSubcategory.
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RaiSubcategory data = new RaiSubcategory();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id)));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
                data.setRai_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
                // subCat_id is the subcategory's own key, which removeSpecific_RaiSubCategory
                // deletes by; category_id is its parent.
                data.setRaiSubcat_id(cursor.getString(cursor.getColumnIndex(key_subCat_id)));
                data.setRaiSubcat_name(cursor.getString(cursor.getColumnIndex(key_name)));
                data.setRaiSubcat_image(cursor.getString(cursor.getColumnIndex(key_image)));
                data.setRaiSubcat_order(cursor.getString(cursor.getColumnIndex(key_cat_order)));
                data.setRaiSubcat_type(cursor.getString(cursor.getColumnIndex(key_type)));
                data.setRaiSubcat_autoresponse_text(cursor.getString(cursor.getColumnIndex(key_autoresponse_text)));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Database methods to update the RAI Sub table
     *
     * @param data contains data to store in the table
     */
    public void saveRaiSubCategory(RaiSubcategory data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(key_id, data.getId());
        initialValues.put(key_server_id, data.getServer_id());
        initialValues.put(key_category_id, data.getRai_parent_id());
        initialValues.put(key_subCat_id, data.getRaiSubcat_id());
        initialValues.put(key_name, data.getRaiSubcat_name());
        initialValues.put(key_image, data.getRaiSubcat_image());
        initialValues.put(key_cat_order, data.getRaiSubcat_order());
        initialValues.put(key_type, data.getRaiSubcat_type());
        // INSERT OR REPLACE into rai_subcategory with eight columns; autoresponse_text, which
        // getRaiSubcategory reads, is not written here.
        this.database.replace(tableName[13], null, initialValues);
    }

    /**
     * Remove a particular RAI Sub Category content from the RAI Sub Category table
     *
     * @param paramID the contains id of the data to delete
     * @return Returns the number of content deleted
     */
    public int removeSpecific_RaiSubCategory(String paramID) {
        // Deletes by subCat_id.
        int word = this.database.delete(tableName[13], key_subCat_id + " = " + "?",
                new String[]{paramID});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the RAI Sub Category table in the database
     */
    public int removeAll_RaiSubCategory() {
        // Clears the rai_subcategory table.
        int word = this.database.delete(tableName[13], null, null);
        return word;
    }

    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of Place Map
     */
    public List<PlaceMap> getPlaceMaps(String QUERY) {
        List<PlaceMap> list = new ArrayList<PlaceMap>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PlaceMap data = new PlaceMap();
                // Column names are lower-cased before lookup, so key_id's "Id" is requested as
                // "id".
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setImage(cursor.getString(cursor.getColumnIndex(key_image.toLowerCase())));
                data.setOpenDirectly(cursor.getString(cursor.getColumnIndex(key_open_directly.toLowerCase())));
                data.setOpenAs(cursor.getString(cursor.getColumnIndex(key_open_as.toLowerCase())));
                data.setPlaceId(cursor.getString(cursor.getColumnIndex(key_place_id.toLowerCase())));
                data.setPdf_url(cursor.getString(cursor.getColumnIndex(key_pdf_url.toLowerCase())));
                data.setMap_in_bg(cursor.getString(cursor.getColumnIndex(key_map_in_bg.toLowerCase())));
                data.setShow_hotspot_pin(cursor.getString(cursor.getColumnIndex(key_show_hotspot_pin.toLowerCase())));
                data.setMap_type(cursor.getString(cursor.getColumnIndex(key_map_type.toLowerCase())));

                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * @param placeId the place id
     * @return Returns whether data for the place exist in the table or not
     */
    public boolean hasPlaceMap(String placeId) {

        // The place id is bound as an argument. A non-empty result means at least one map exists
        // for the place.
        String QUERY = "SELECT * FROM " + tableName[17] + " WHERE " + key_place_id + " = ?";

        Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(placeId)});

        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * Reports whether the place has a map row whose open_directly is exactly 'yes'; the comparison
     * is case-sensitive, so 'Yes' does not count.
     */
    public boolean canOpenDirectly(String placeID) {

        // Both conditions must hold on the same row; a place with several maps needs only one such
        // row.
        String QUERY = "SELECT * FROM " + tableName[17] + " WHERE " + key_place_id + " = ? AND " + key_open_directly + " = 'yes'";

        Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(placeID)});

        if (cursor != null && (cursor.getCount() > 0)) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * @param placeMap_id place map id
     * @return Returns the number of deleted content
     */
    public int removeSpecific_PlaceMap(String placeMap_id) {
        // Deletes by the local Id column, not by place_id, so the argument must be the map row's
        // own id.
        int word = this.database.delete(tableName[17], key_id + " = " + "?",
                new String[]{placeMap_id});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the Places Map table in the database
     */
    public int removeAll_PlaceMap() {
        // Clears the place_map table.
        int word = this.database.delete(tableName[17], null, null);
        return word;
    }


    /**
     * @param QUERY used for database fetching of data
     * @return Returns a list of hotspot
     */
    public List<Map_Hotspot> getMap_HotSpot(String QUERY) {
        List<Map_Hotspot> list = new ArrayList<Map_Hotspot>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map_Hotspot data = new Map_Hotspot();
                // Column names are lower-cased before lookup, so key_id's "Id" is requested as
                // "id".
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setTitle(cursor.getString(cursor.getColumnIndex(key_title.toLowerCase())));
                data.setDescription(cursor.getString(cursor.getColumnIndex(key_description.toLowerCase())));
                data.setImage(cursor.getString(cursor.getColumnIndex(key_image.toLowerCase())));
                data.setLatitude(cursor.getString(cursor.getColumnIndex(key_latitude.toLowerCase())));
                data.setLongitude(cursor.getString(cursor.getColumnIndex(key_longitude.toLowerCase())));
                data.setMap_id(cursor.getString(cursor.getColumnIndex(key_map_id.toLowerCase())));
                data.setXpos(cursor.getString(cursor.getColumnIndex(key_xpos.toLowerCase())));
                data.setYpos(cursor.getString(cursor.getColumnIndex(key_ypos.toLowerCase())));
                data.setWidth(cursor.getString(cursor.getColumnIndex(key_width.toLowerCase())));
                data.setHeight(cursor.getString(cursor.getColumnIndex(key_height.toLowerCase())));
                // hotspot_reference is the column appendOnly_HotSpot and appendOnly_Reference
                // filter on.
                data.setHotspot_reference(cursor.getString(cursor.getColumnIndex(key_hotspot_reference.toLowerCase())));
                data.setPin_icon(cursor.getString(cursor.getColumnIndex(key_pin_icon.toLowerCase())));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }


    /**
     * @param mapHotspot_id hotspot id
     * @return Returns the number of deleted content
     */
    public int removeSpecific_MapHotSpot(String mapHotspot_id) {
        // Deletes one hotspot by its local Id.
        int word = this.database.delete(tableName[18], key_id + " = " + "?",
                new String[]{mapHotspot_id});
        return word;
    }

    /**
     * @return Returns the number of content deleted from the Map Hotspot table in the database
     */
    public int removeAll_MapHotSpot() {
        // Clears the map_hotspot table.
        int word = this.database.delete(tableName[18], null, null);
        return word;
    }


    /**
     * @return list of city info.
     */
    public List<CityInfo> getCityInfo(final Activity mActivity) {
        // Selects only the city_info column; the cursor holds no other columns, so only that one
        // may be read below.
        String QUERY = "SELECT city_info FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);
        // One CityInfo is shared across all rows, so when config_city has several rows each later
        // row overwrites the fields set by earlier ones. With no rows it stays empty but is still
        // returned.
        final CityInfo info = new CityInfo();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The column name is lower-cased before lookup.
                String contentData = cursor.getString(cursor.getColumnIndex(key_city_info.toLowerCase()));
                if (contentData != null && contentData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentData);

                        info.setAndroid_flurry_id(jsonObject.optString("android_flurry_id"));
                        info.setBg_image(jsonObject.optString("bg_image"));
                        // enable_restricted_access defaults to "" when absent; optString without a
                        // default also returns "" for missing keys.
                        info.setEnable_restricted_access(jsonObject.optString("enable_restricted_access",""));
                        info.setDefault_icon(jsonObject.optString("logo"));
                        // optString returns "" for a missing logo, so the load is skipped both
                        // then and when no activity was given.
                        if (!info.getDefault_icon().isEmpty() && mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The load is posted to the UI thread, and the result arrives
                                    // in the static target, which stores the bitmap in
                                    // Constants.urlPlaceholder.
                                    Picasso.with(mActivity).load(info.getDefault_icon()).into(target);
                                }
                            });
                        }

                        info.setEmail(jsonObject.optString("email"));
                        info.setFlurry_id(jsonObject.optString("flurry_id"));
                        info.setHeader_image(jsonObject.optString("header_image"));
                        info.setId(jsonObject.optString("id"));
                        info.setLatitude(jsonObject.optString(key_latitude));
                        info.setLongitude(jsonObject.optString(key_longitude));
                        info.setName(jsonObject.optString(key_name,""));
                        info.setWebsite(jsonObject.optString("website",""));
                        info.setZip(jsonObject.optString(key_zip,""));
                        info.setCi_list_alignment(jsonObject.optString("list_alignment"));
                        info.setCity_Map_Kml(jsonObject.optString("city_map_kml"));
                        // is_valet defaults to "no", so the global flag is true only when the
                        // value equals yes ignoring case.
                        Utils.isValet_CityInfo = jsonObject.optString("is_valet", "no").equalsIgnoreCase("yes");
                        // With the key missing, optString gives "", which does not contain "no",
                        // so the stored preference becomes true. "no" gives false and "yes" gives
                        // true.
                        String string  = jsonObject.optString("user_info_required");
                        if (mActivity != null){
                            // Preferences are written only when an activity was passed; with a
                            // null activity these settings keep their previous values.
                            AppPreference.getInstance(mActivity).setUser_info_required(!string.contains("no"));
                        }
                        info.setCi_address(jsonObject.optString(key_address,""));
                        info.setCi_city(jsonObject.optString(key_city,""));
                        info.setCi_street(jsonObject.optString("street",""));
                        info.setCi_state(jsonObject.optString(key_state,""));
                        info.setCi_county(jsonObject.optString("county",""));
                        info.setCi_country(jsonObject.optString("country",""));
                        info.setCi_logo(jsonObject.optString("logo"));
                        info.setCi_enable_home(jsonObject.optString("enable_home",""));

                        if (mActivity != null) {
                            // Both comment settings default to shown: a missing key counts as
                            // "yes".
                            AppPreference.getInstance(mActivity).setShowPost_comments(jsonObject.optString("show_opinion_post_comment", "yes").equalsIgnoreCase("yes"));
                            AppPreference.getInstance(mActivity).setShowView_comments(jsonObject.optString("show_opinion_view_comment", "yes").equalsIgnoreCase("yes"));
                        }

                        // has is true even when color_codes is not an object, in which case
                        // optJSONObject returns null.
                        if (jsonObject.has("color_codes")) {
                            JSONObject codeObj = jsonObject.optJSONObject("color_codes");
                            info.setFont_color(codeObj.optString("font_color", ""));
                            info.setLight_color(codeObj.optString("light_color", ""));
                            info.setLight_font_color(codeObj.optString("light_font_color", ""));
                            info.setMain_color(codeObj.optString("main_color", ""));
                            info.setCi_header_color(codeObj.optString("header_color", ""));

                            // A non-empty font colour replaces the global font colour and its
                            // inverse. A result of -1 from getParseColor is treated as a failed
                            // parse and sets both globals to fixed fallback values.
                            if (!info.getFont_color().equalsIgnoreCase("")) {
                                int color = Functions.getParseColor(info.getFont_color(), 0);
                                if (color != -1) {
                                    Constants.font_color = color;
                                    Constants.invertFont_color = Functions.getInvertColor(color);
                                } else {
                                    Constants.font_color = -1;
                                    Constants.invertFont_color = -16777216;
                                }
                            }

                            // The header colour is parsed three times with modes 0, 1 and 2 into
                            // the top bar, calendar light and dark top-bar globals; each falls
                            // back to -1 independently when its parse returns -1.
                            if (info.getCi_header_color().length() > 0) {
                                // Main Color
                                int color = Functions.getParseColor(info.getCi_header_color(), 0);
                                if (color != -1) {
                                    Constants.topBar_Color = color;
                                } else {
                                    Constants.topBar_Color = -1;
                                }

                                // The mode argument is passed to Functions.getParseColor; what
                                // each mode produces is decided there.
                                int lightColor = Functions.getParseColor(info.getCi_header_color(), 1);
                                if (lightColor != -1) {
                                    Constants.calendar_Light = lightColor;
                                } else {
                                    Constants.calendar_Light = -1;
                                }

                                int darkColor = Functions.getParseColor(info.getCi_header_color(), 2);
                                if (darkColor != -1) {
                                    Constants.dark_of_topbar = darkColor;
                                } else {
                                    Constants.dark_of_topbar = -1;
                                }
                            }
                        }
                        // Phone numbers are rebuilt from scratch on every row that has them: the
                        // list is cleared first, so numbers from an earlier row are replaced, not
                        // appended.
                        if (jsonObject.has("phones")) {
                            JSONArray phoneNoArray = jsonObject.optJSONArray("phones");
                            // Missing name or number keys give "" for that field, not a skipped
                            // entry.
                            info.getCityPhoneDetails().clear();
                            for (int j = 0; j < phoneNoArray.length(); j++) {
                                JSONObject phoneObj = phoneNoArray.getJSONObject(j);
                                CityPhoneDetails details = new CityPhoneDetails();
                                details.setPhone_name(phoneObj.optString(key_name));
                                details.setPhone_number(phoneObj.optString("number"));
                                info.getCityPhoneDetails().add(details);
                            }
                        }
                        // Each requirement is true only for "yes", ignoring case; a missing key
                        // counts as "no". When the whole block is missing, the four flags keep
                        // their defaults.
                        if(jsonObject.has("user_info_required_options")){
                            JSONObject jobjUserRequired = jsonObject.getJSONObject("user_info_required_options");
                            info.setFirstNameRequired(jobjUserRequired.optString("first_name","no").equalsIgnoreCase("yes"));
                            info.setLastNameRequired(jobjUserRequired.optString("last_name","no").equalsIgnoreCase("yes"));
                            info.setEmailRequired(jobjUserRequired.optString("email","no").equalsIgnoreCase("yes"));
                            info.setPhoneRequired(jobjUserRequired.optString("phone","no").equalsIgnoreCase("yes"));
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves whatever fields were already set on info, plus
                        // any globals already changed, in place.
                        e.printStackTrace();
                    }


                }
            } while (cursor.moveToNext());

        }
        // Always returns exactly one element, even when no row had data.
        List<CityInfo> list = new ArrayList<>();
        list.add(info);
        cursor.close();
        return list;

    }

    /**
     * Reads dashboard_info from every config_city row and pushes its settings into AppPreference,
     * Utils and Constants; it returns nothing, so its only effect is these globals.
     */
    public void getDashboard_info(Activity mActivity) {
        String QUERY = "SELECT dashboard_info FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contentData = cursor.getString(cursor.getColumnIndex(key_dashboard_info));
                if (contentData != null && contentData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentData);
                        // optInt gives 1 when type is missing or not a number.
                        int t = jsonObject.optInt(key_type, 1);
                        // The preference is written through the application object, so this works
                        // whatever activity is passed.
                        AppPreference.getInstance(UILApplication.application).setDashboardType(t);
                        String showMenu = jsonObject.optString("show_menu_button", "yes");
                        String show_call = jsonObject.optString("show_call_button", "yes");
                        String show_weather = jsonObject.optString("show_weather_info", "yes");
                        String show_large_bt = jsonObject.optString("show_larger_last_two_icons", "no");
                        String show_newsFeed = jsonObject.optString("show_on_home", "no");
                        String newsFeedColor = jsonObject.optString("home_news_fontcolor", "");
                        String opacity = jsonObject.optString("overlay_opacity", "1");
                        // contains is case-sensitive: "yes" and "yes please" turn a flag on, but
                        // "Yes" leaves it off. Note the defaults: menu, call and weather default
                        // to shown, larger icons and home news to hidden.
                        Utils.showBottomTwo = show_large_bt.contains("yes");
                        Utils.showMenu_bt = showMenu.contains("yes");
                        Utils.showCall_bt = show_call.contains("yes");
                        Utils.showWeather_info = show_weather.contains("yes");
                        Utils.showNewsFeed_info = show_newsFeed.contains("yes");
                        // An empty colour or a parse result of -1 leaves
                        // Constants.newsFeedFontColor unchanged.
                        if (!newsFeedColor.equalsIgnoreCase("")) {
                            int mColor = Functions.getParseColor(newsFeedColor, 0);
                            if (mColor != -1) {
                                Constants.newsFeedFontColor = mColor;
                            }
                        }
                        // "0.5" gives 0.5; a missing key uses the "1" default, giving 1.0; text
                        // that is not a number also falls back to 1.0.
                        try {
                            Constants.overlay_opacity = Float.parseFloat(opacity);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Constants.overlay_opacity = 1.0f;
                        }
                    } catch (JSONException e) {

                    }


                }
            } while (cursor.moveToNext());

        }
        cursor.close();
    }

    /**
     * @return list of weather info.
     */
    public List<WeatherInfo> getWeatherInfo(Activity mActivity) {
        // Selects only weather_info; with several rows the last parsed one wins, since all fill
        // the same WeatherInfo.
        String QUERY = "SELECT weather_info FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);
        // Created before the loop, so an empty table still yields a list holding one empty
        // WeatherInfo.
        WeatherInfo info = new WeatherInfo();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contentData = cursor.getString(cursor.getColumnIndex(key_weather_info));
                if (contentData != null && contentData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(contentData);
                        info.setDate(jsonObject.optString("date"));
                        info.setDay(jsonObject.optString("day"));
                        info.setHumidity(jsonObject.optString("humid"));
                        // The degree sign is appended to the low temperature: "72" becomes "72°".
                        // A missing key still gives just "°".
                        info.setTemp(jsonObject.optString("temp1_low") + "\u00b0");
                        info.setTemp_icon(jsonObject.optString("weather_image"));
                    } catch (JSONException e) {

                    }
                }
            } while (cursor.moveToNext());
        }
        // Always a single-element list.
        List<WeatherInfo> list = new ArrayList<>();
        list.add(info);
        cursor.close();
        return list;
    }

    /**
     * @return city restriction info.
     */
    public RestrictedAccess getRestriction() {
        // Only the first config_city row is consulted.
        String QUERY = "SELECT restricted_access FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);
        // Stays null when the table is empty, the column is NULL or empty, or the JSON does not
        // parse, so callers must check for null.
        RestrictedAccess restrictedAccess = null;
        if (cursor != null && cursor.moveToFirst()) {
            String contentData = cursor.getString(cursor.getColumnIndex(key_restricted_access));
            if (contentData != null && !contentData.equalsIgnoreCase("")) {
                JSONObject jsonObject = null;
                try {
                    // The bean is created only after the text parses; a failure here leaves the
                    // method returning null.
                    jsonObject = new JSONObject(contentData);
                    restrictedAccess = new RestrictedAccess();
                    restrictedAccess.setCsvFile(jsonObject.optString("csv_file", ""));
                    restrictedAccess.setCsvJsonPath(jsonObject.optString("csv_json_path", ""));
                    restrictedAccess.setBgImage(jsonObject.optString("bg_image", ""));
                    restrictedAccess.setUserName(jsonObject.optString("username", ""));
                    restrictedAccess.setUserNameKeyBoard(jsonObject.optString("username_keyboard", ""));
                    restrictedAccess.setPassword(jsonObject.optString("password", ""));
                    restrictedAccess.setPasswordKeyBoard(jsonObject.optString("password_keyboard", ""));
                    restrictedAccess.setCsvUserField(jsonObject.optString("csv_username_field", ""));
                    restrictedAccess.setCsvPassField(jsonObject.optString("csv_password_field", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return restrictedAccess;
    }

    /**
     * Store City info in the city table
     *
     * @param data contains the city info to store
     */
    public void saveCityInfo(String data) {
        // Rewrites every existing config_city row with the new city info while carrying over that
        // row's dashboard and weather texts. If the table is empty nothing is written.
        String QUERY = "SELECT * FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ContentValues initialValues = new ContentValues();
                initialValues.put(key_city_info, data);
                // The existing dashboard and weather values are read from the current row so that
                // the replace does not drop them.
                initialValues.put(key_dashboard_info, cursor.getString(cursor.getColumnIndex(key_dashboard_info)));
                initialValues.put(key_weather_info, cursor.getString(cursor.getColumnIndex(key_weather_info)));
                this.database.replace(tableName[3], null, initialValues);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Store Weather info in the city table
     *
     * @param data contains the weather info to store
     */
    public void saveWeatherInfo(String data) {
        // Mirror of saveCityInfo for weather: city and dashboard texts are carried over from each
        // row and only weather_info takes the new value.
        String QUERY = "SELECT * FROM " + tableName[3];
        Cursor cursor = this.database.rawQuery(QUERY, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ContentValues initialValues = new ContentValues();
                initialValues.put(key_city_info, cursor.getString(cursor.getColumnIndex(key_city_info)));
                initialValues.put(key_dashboard_info, cursor.getString(cursor.getColumnIndex(key_dashboard_info)));
                initialValues.put(key_weather_info, data);
                this.database.replace(tableName[3], null, initialValues);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /*
     * Get Car Details
     */
    public String[] get_MakeList() {
        // Starts as an array holding one empty string, which is what callers get if the table is
        // empty, has only empty values, or the query fails.
        String[] result_array = {""};
        String QUERY = "Select " + key_carDetail_make + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_make));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        // Each non-empty row replaces the previous result, so only the last such
                        // row counts. Splitting is on bare commas with no trimming: "Ford, Kia"
                        // gives "Ford" and " Kia"; trailing empty pieces are dropped, so "A,B,"
                        // gives two items.
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return result_array;
    }

    /**
     * Same reading as get_MakeList, copied into a list; with no data the list holds a single empty
     * string.
     */
    public ArrayList<String> get_MakeListAsStringList() {
        String[] result_array = {""};
        ArrayList<String> stringArrayList = new ArrayList<>();
        String QUERY = "Select " + key_carDetail_make + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_make));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The copy happens inside the try, so a failure while reading yields an empty list
            // instead of the one-empty-string default.
            for (String s : result_array) {
                stringArrayList.add(s);
            }
        } catch (Exception ignored) {

        }
        return stringArrayList;
    }

    /**
     * Same pattern for models: the last non-empty row is split on commas; with no data the list
     * holds one empty string.
     */
    public ArrayList<String> get_ModelListAsStringList() {
        String[] result_array = {""};
        ArrayList<String> stringArrayList = new ArrayList<>();
        String QUERY = "Select " + key_carDetail_model + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_model));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            for (String s : result_array) {
                stringArrayList.add(s);
            }
        } catch (Exception ignored) {

        }
        return stringArrayList;
    }

    /**
     * Same pattern for colours, read from the colors column of car_detail.
     */
    public ArrayList<String> get_ColorListAsStringList() {
        String[] result_array = {""};
        ArrayList<String> stringArrayList = new ArrayList<>();
        String QUERY = "Select " + key_carDetail_color + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_color));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            for (String s : result_array) {
                stringArrayList.add(s);
            }
        } catch (Exception ignored) {

        }
        return stringArrayList;
    }

    /**
     * Array form of the model list, with the same last-row-wins splitting and one-empty-string
     * default.
     */
    public String[] get_ModelList() {
        String[] result_array = {""};
        String QUERY = "Select " + key_carDetail_model + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_model));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return result_array;
    }

    /**
     * Array form of the colour list, following the same rules as get_MakeList.
     */
    public String[] get_ColorList() {
        String[] result_array = {""};
        String QUERY = "Select " + key_carDetail_color + " FROM " + tableName[15];
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_carDetail_color));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return result_array;
    }

    /*
     * Get Permit Type List
     */
    public String[] getpermitType(String cat_id) {
        // Starts as null, not as an empty array, so the caller receives null when no row for the
        // category has permit types or the query fails.
        String[] result_array = null;
        // cat_id is bound as an argument; only rows of inspection_details for that category are
        // read.
        String QUERY = "Select " + key_permitType + " FROM " + tableName[25]+" WHERE cat_id=?";
        try {
            // The last non-empty row's permit types win, split on commas without trimming.
            Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(cat_id)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_permitType));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return result_array;
    }

    /**
     * List form of getpermitType. When nothing is found the array stays null, the for loop throws,
     * the catch absorbs it, and the caller receives an empty list.
     */
    public ArrayList<String> getpermitTypeAsStringList(String cat_id) {
        String[] result_array = null;
        ArrayList<String> stringArrayList = new ArrayList<>();
        String QUERY = "Select " + key_permitType + " FROM " + tableName[25]+" WHERE cat_id=?";
        try {
            Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(cat_id)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_permitType));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Each piece of the last non-empty value becomes one list entry, in order.
            for (String s : result_array) {
                stringArrayList.add(s);
            }
        } catch (Exception ignored) {

        }
        return stringArrayList;
    }

    /**
     * Same as getpermitType, but reads inspection_code: null when nothing is found, otherwise the
     * last non-empty row split on commas.
     */
    public String[] getInspectionCode(String cat_id) {
        String[] result_array = null;
        String QUERY = "Select " + key_inspectionCode + " FROM " + tableName[25]+" WHERE cat_id=?";
        try {
            Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(cat_id)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_inspectionCode));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {

        }
        return result_array;
    }

    /**
     * List form of getInspectionCode; with no data the null array makes the loop throw, which is
     * caught, so an empty list is returned.
     */
    public ArrayList<String> getInspectionCodeAsStringList(String cat_id) {
        String[] result_array = null;
        ArrayList<String> stringArrayList = new ArrayList<>();
        String QUERY = "Select " + key_inspectionCode + " FROM " + tableName[25]+" WHERE cat_id=?";
        try {
            Cursor cursor = this.database.rawQuery(QUERY, new String[]{String.valueOf(cat_id)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String result = cursor.getString(cursor.getColumnIndex(key_inspectionCode));
                    if (result != null && result.length() > 0) {
                        result = result.toString();
                        result_array = result.split(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            for (String s : result_array) {
                stringArrayList.add(s);
            }
        } catch (Exception ignored) {

        }
        return stringArrayList;
    }

    /**
     * @return list of Html tabs info.
     */

    public List<HtmlTab> getHtmlTabs(String QUERY) {
        // No paging; column names are lower-cased before lookup, so key_id's "Id" is requested as
        // "id".
        List<HtmlTab> htmlTabs = new ArrayList<>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HtmlTab data = new HtmlTab();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setTitle(cursor.getString(cursor.getColumnIndex(key_title.toLowerCase())));
                data.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id.toLowerCase())));
                data.setUrl(cursor.getString(cursor.getColumnIndex(key_url.toLowerCase())));
                data.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url.toLowerCase())));
                data.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url.toLowerCase())));
                data.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url.toLowerCase())));
                data.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url.toLowerCase())));
                data.setHtml(cursor.getString(cursor.getColumnIndex(key_html.toLowerCase())));
                data.setForm_url(cursor.getString(cursor.getColumnIndex(key_form_url.toLowerCase())));
                data.setOpen_external_browser(cursor.getString(cursor.getColumnIndex(key_open_external_browser.toLowerCase())));
                data.setIs_cache(cursor.getString(cursor.getColumnIndex(key_is_cache.toLowerCase())));
                data.setNavigation_type(cursor.getString(cursor.getColumnIndex(key_navigation_type.toLowerCase())));
                data.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert.toLowerCase())));
                data.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed.toLowerCase())));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order.toLowerCase())));
                data.setStatus(cursor.getString(cursor.getColumnIndex(key_status.toLowerCase())));
                data.setIcon(cursor.getString(cursor.getColumnIndex(key_icon.toLowerCase())));
                htmlTabs.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return htmlTabs;
    }

    /**
     * Returns the position of a tab within the menu's in-app tab list built by
     * getHtmlTabs_internalOnly; ids and menu ids are compared ignoring case.
     */
    public int getHTMlTabIndex_filter(String html_id, String menu_Id) {
        int index = 0;
        // The position is counted in the filtered list, so tabs that open externally or in another
        // app do not take up index slots.
        List<HtmlTab> list = getHtmlTabs(String.format(getHtmlTabs_internalOnly, menu_Id));
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HtmlTab tabData = list.get(i);
                // The first matching tab wins: with tab ids 4, 7 and 9 in that order, html_id "7"
                // gives 1.
                if (tabData.getId().equalsIgnoreCase(html_id) && tabData.getMenu_id().equalsIgnoreCase(menu_Id)) {
                    index = i;
                    break;
                }
            }
        }
        // 0 is returned when no tab matches, the same value as a match on the first tab, so
        // callers cannot tell the two apart.
        return index;
    }

    /**
     * Clears html_tabs, returning how many rows were removed.
     */
    public int removeAll_HtmlTabs() {
        return this.database.delete(tableName[20], null, null);
    }

    /*
     * Get Notice Bulletin List
     */
    public List<NoticeBulletin> getBulletins(String QUERY, int start, int offset) {
        // Paged like the other readers: offset is how many rows, start how many to skip.
        List<NoticeBulletin> list = new ArrayList<>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                NoticeBulletin data = new NoticeBulletin();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                // The bean's setter is spelled Servre_id; it still receives the server_id column.
                data.setServre_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCategory_id(cursor.getString(cursor.getColumnIndex(key_category_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id.toLowerCase())));
                data.setTitle(cursor.getString(cursor.getColumnIndex(key_title.toLowerCase())));
                data.setTitle_placeholder(cursor.getString(cursor.getColumnIndex(key_title_placeholder.toLowerCase())));
                data.setSubtitle(cursor.getString(cursor.getColumnIndex(key_subtitle.toLowerCase())));
                data.setSubtitle_placeholder(cursor.getString(cursor.getColumnIndex(key_subtitle_placeholder.toLowerCase())));
                data.setHtml_short_description(cursor.getString(cursor.getColumnIndex(key_html_short_description.toLowerCase())));
                data.setHtml_description(cursor.getString(cursor.getColumnIndex(key_html_description.toLowerCase())));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order.toLowerCase())));
                data.setDate_timestamp(cursor.getString(cursor.getColumnIndex(key_date_timestamp.toLowerCase())));
                data.setNotice_id(cursor.getString(cursor.getColumnIndex(key_notice_id.toLowerCase())));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /*
     * Get Notice Category List
     */
    public List<NoticeCategory> getNoticeCategories(String QUERY) {
        // No paging; the show_categories_in_segment value is copied as text, and
        // hasToShowInSegment is the query that tests it.
        List<NoticeCategory> list = new ArrayList<>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                NoticeCategory data = new NoticeCategory();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id.toLowerCase())));
                data.setName(cursor.getString(cursor.getColumnIndex(key_name.toLowerCase())));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order.toLowerCase())));
                data.setNotice_cat_id(cursor.getString(cursor.getColumnIndex(key_notice_cat_id.toLowerCase())));
                data.setShow_categories_in_segment(cursor.getString(cursor.getColumnIndex(key_show_categories_in_segment.toLowerCase())));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /*
     * People Objects
     */
    public List<PeopleObject> getPeopleObj(String QUERY, int start, int offset) {
        // Paged like the other readers; column names are lower-cased before lookup.
        List<PeopleObject> list = new ArrayList<>();
        Cursor cursor;
        if (offset > 0)
            QUERY += " LIMIT " + offset + " OFFSET " + start;

        cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PeopleObject data = new PeopleObject();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id.toLowerCase())));
                data.setName(cursor.getString(cursor.getColumnIndex(key_name.toLowerCase())));
                data.setImage(cursor.getString(cursor.getColumnIndex(key_image.toLowerCase())));
                data.setAge(cursor.getString(cursor.getColumnIndex(key_age.toLowerCase())));
                data.setGender(cursor.getString(cursor.getColumnIndex(key_gender.toLowerCase())));
                data.setRace(cursor.getString(cursor.getColumnIndex(key_race.toLowerCase())));
                data.setBody(cursor.getString(cursor.getColumnIndex(key_body.toLowerCase())));
                data.setShow_argb(cursor.getString(cursor.getColumnIndex(key_show_argb.toLowerCase())));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order.toLowerCase())));
                data.setPeople_id(cursor.getString(cursor.getColumnIndex(key_people_id.toLowerCase())));
                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /*
     * People Objects Details
     */
    public List<PeopleObjDetail> getPeopleDetail(String QUERY) {
        // No paging; rows usually come from getPeople_detail for a single po_id.
        List<PeopleObjDetail> list = new ArrayList<>();
        Cursor cursor = this.database.rawQuery(QUERY, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PeopleObjDetail data = new PeopleObjDetail();
                data.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
                data.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id.toLowerCase())));
                data.setPo_id(cursor.getString(cursor.getColumnIndex(key_po_id.toLowerCase())));
                data.setCity_id(cursor.getString(cursor.getColumnIndex(key_city_id.toLowerCase())));
                data.setName(cursor.getString(cursor.getColumnIndex(key_name.toLowerCase())));
                data.setDescription(cursor.getString(cursor.getColumnIndex(key_description.toLowerCase())));
                data.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order.toLowerCase())));

                list.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }


    /**
     * Clears notice_bulletin; categories in notice_bulletin_category are removed separately by
     * removeNoticeCategory.
     */
    public int removeNoticeBulletin() {
        return this.database.delete(tableName[21], null, null);
    }

    /**
     * Clears notice_bulletin_category.
     */
    public int removeNoticeCategory() {
        return this.database.delete(tableName[22], null, null);
    }

    /**
     * Clears people_objects; their detail rows stay until removePeopleDetail runs.
     */
    public int removePeopleObj() {
        return this.database.delete(tableName[23], null, null);
    }

    /**
     * Clears people_objects_details.
     */
    public int removePeopleDetail() {
        return this.database.delete(tableName[24], null, null);
    }

    /**
     * @return list of US State info.
     */
    public ArrayList<US_State> get_USStateList(String QUERY) {
        // Any exception is caught, so the caller gets the states collected up to that point, or an
        // empty list, and never an exception.
        ArrayList<US_State> arrUSState = new ArrayList<US_State>();
        try {
            Cursor cursor = this.database.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    US_State data = new US_State();
                    // The id is read as an int; getInt turns text that is not a number into 0 in
                    // SQLite cursors rather than throwing.
                    data.setId(cursor.getInt(cursor.getColumnIndex(Key_USState_Id)));
                    data.setState_short(cursor.getString(cursor.getColumnIndex(Key_USState_Short)));
                    data.setState_long(cursor.getString(cursor.getColumnIndex(Key_USState_Long)));
                    arrUSState.add(data);
                } while (cursor.moveToNext());
            }
            // Closing happens inside the try, so it is skipped when an earlier step throws.
            cursor.close();

        } catch (Exception ignored) {

        }

        return arrUSState;
    }

}
