/*
 * Holds one slide-menu entry as String fields plus a boolean, a public int and a clone method. The
 * String setters replace null with "", so only fields never set read back null; fromDrawable and
 * shortcutMenu_no have no such handling. clone gives a field-by-field copy whose fields can be
 * reassigned through setters without touching the original.
 */
package com.my.city.app.beans;

/**
 * Row of the menu table: an entry of the slide menu. Shortcuts are kept in AppPreference as the
 * JSON that MenuSerializerAdapter writes, read back by field name, so the field names follow its keys.
 */
public class Menus implements Cloneable {

	/**
	 * shortcutMenu_no is public and used directly with no accessor; as an int it starts at 0 on a
	 * new object and clone copies its value.
	 */
	public int shortcutMenu_no;
	/**
	 * id and server_id are set separately, so the local key and the server key can differ;
	 * changing one leaves the other as is.
	 */
	private String id;
	private String server_id;
	/**
	 * The android and ios links sit beside menu_item_url and menu_item_app_url; the class stores
	 * all of them and does not choose among them.
	 */
	private String android_app_url;
	private String android_url;
	private String business_category_bg;
	private String dashboard_type;
	private String default_city;
	private String default_state;
	private String device_id_needed;
	private String enable_all_issues;
	private String enable_custom_bg;
	/**
	 * fromDrawable is the only boolean field; it starts false and its setter stores the argument
	 * as is, with no null case since a primitive cannot be null.
	 */
	private boolean fromDrawable;
	private String ios_app_url;
	private String ios_url;
	/**
	 * location_in_city_mandatory, restrict_user_location_by_kml and the other flag-like fields are
	 * text, so a test must compare strings, and the "" from a null input matches no nonempty
	 * value.
	 */
	private String location_in_city_mandatory;
	private String menu_cat_display_type;
	private String menu_HeaderName;
	private String menu_item_app_url;
	private String menu_item_bgcolor;
	private String menu_item_category_id;
	private String menu_item_data;
	private String menu_item_detail_id;
	private String menu_item_details;
	/**
	 * displayOnDashboard and displayOnMenu are separate fields, so an entry may be marked for
	 * either place, both or neither.
	 */
	private String menu_item_displayOnDashboard;
	private String menu_item_displayOnMenu;
	private String menu_item_icon;
	private String menu_item_id;
	private String menu_item_name;
	private String menu_item_parent_id;
	/**
	 * menu_item_sort_order is text: compared as a String, "10" comes before "9", and
	 * Integer.parseInt throws NumberFormatException on the "" left by a null input.
	 */
	private String menu_item_sort_order;
	private String menu_item_subtype;
	private String menu_item_type;
	private String menu_item_url;
	private String menu_web_navigationType;
	private String menu_web_openExternalBrowser;
	private String menu_webCatch;
	private String rai_default_screen;
	/**
	 * rai_kml_url is stored exactly as given; the class does not check its form.
	 */
	private String rai_kml_url;
	private String restrict_user_location_by_kml;
	private String show_alert;
	private String show_list_category;
	private String show_post_comments;
	private String show_view_comments;
	private String sidemenu_icon;

	/**
	 * Getters return the stored reference itself; Strings are immutable, so a caller cannot change
	 * the entry through a returned value.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Every String setter here follows this pattern: null becomes "", and any other value,
	 * including an empty or blank string, is stored unchanged with no trimming or checks.
	 */
	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getAndroid_app_url() {
		return android_app_url;
	}

	public void setAndroid_app_url(String android_app_url) {
		this.android_app_url = android_app_url == null ? "" : android_app_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url == null ? "" : android_url;
	}

	public String getBusiness_category_bg() {
		return business_category_bg;
	}

	public void setBusiness_category_bg(String business_category_bg) {
		this.business_category_bg = business_category_bg == null ? "" : business_category_bg;
	}

	public String getDashboard_type() {
		return dashboard_type;
	}

	public void setDashboard_type(String dashboard_type) {
		this.dashboard_type = dashboard_type == null ? "" : dashboard_type;
	}

	public String getDefault_city() {
		return default_city;
	}

	public void setDefault_city(String default_city) {
		this.default_city = default_city == null ? "" : default_city;
	}

	public String getDefault_state() {
		return default_state;
	}

	public void setDefault_state(String default_state) {
		this.default_state = default_state == null ? "" : default_state;
	}

	public String getDevice_id_needed() {
		return device_id_needed;
	}

	public void setDevice_id_needed(String device_id_needed) {
		this.device_id_needed = device_id_needed == null ? "" : device_id_needed;
	}

	public String getEnable_all_issues() {
		return enable_all_issues;
	}

	public void setEnable_all_issues(String enable_all_issues) {
		this.enable_all_issues = enable_all_issues == null ? "" : enable_all_issues;
	}

	public String getEnable_custom_bg() {
		return enable_custom_bg;
	}

	public void setEnable_custom_bg(String enable_custom_bg) {
		this.enable_custom_bg = enable_custom_bg == null ? "" : enable_custom_bg;
	}

	public boolean isFromDrawable() {
		return fromDrawable;
	}

	public void setFromDrawable(boolean fromDrawable) {
		this.fromDrawable = fromDrawable;
	}

	public String getIos_app_url() {
		return ios_app_url;
	}

	public void setIos_app_url(String ios_app_url) {
		this.ios_app_url = ios_app_url == null ? "" : ios_app_url;
	}

	public String getIos_url() {
		return ios_url;
	}

	public void setIos_url(String ios_url) {
		this.ios_url = ios_url == null ? "" : ios_url;
	}

	public String getLocation_in_city_mandatory() {
		return location_in_city_mandatory;
	}

	public void setLocation_in_city_mandatory(String location_in_city_mandatory) {
		this.location_in_city_mandatory = location_in_city_mandatory == null ? "" : location_in_city_mandatory;
	}

	public String getMenu_cat_display_type() {
		return menu_cat_display_type;
	}

	public void setMenu_cat_display_type(String menu_cat_display_type) {
		this.menu_cat_display_type = menu_cat_display_type == null ? "" : menu_cat_display_type;
	}

	public String getMenu_HeaderName() {
		return menu_HeaderName;
	}

	public void setMenu_HeaderName(String menu_HeaderName) {
		this.menu_HeaderName = menu_HeaderName == null ? "" : menu_HeaderName;
	}

	public String getMenu_item_app_url() {
		return menu_item_app_url;
	}

	public void setMenu_item_app_url(String menu_item_app_url) {
		this.menu_item_app_url = menu_item_app_url == null ? "" : menu_item_app_url;
	}

	public String getMenu_item_bgcolor() {
		return menu_item_bgcolor;
	}

	public void setMenu_item_bgcolor(String menu_item_bgcolor) {
		this.menu_item_bgcolor = menu_item_bgcolor == null ? "" : menu_item_bgcolor;
	}

	public String getMenu_item_category_id() {
		return menu_item_category_id;
	}

	public void setMenu_item_category_id(String menu_item_category_id) {
		this.menu_item_category_id = menu_item_category_id == null ? "" : menu_item_category_id;
	}

	public String getMenu_item_data() {
		return menu_item_data;
	}

	public void setMenu_item_data(String menu_item_data) {
		this.menu_item_data = menu_item_data == null ? "" : menu_item_data;
	}

	/**
	 * The accessors for menu_item_detail_id, details, icon, id, name, parent_id, sort_order,
	 * subtype and type use the lowercase getmenu_/setmenu_ prefix, while the other menu_item
	 * accessors use getMenu_; callers must use the exact spelling, and a text search for one form
	 * misses the other.
	 */
	public String getmenu_item_detail_id() {
		return menu_item_detail_id;
	}

	public void setmenu_item_detail_id(String menu_item_detail_id) {
		this.menu_item_detail_id = menu_item_detail_id == null ? "" : menu_item_detail_id;
	}

	public String getmenu_item_details() {
		return menu_item_details;
	}

	public void setmenu_item_details(String menu_item_details) {
		this.menu_item_details = menu_item_details == null ? "" : menu_item_details;
	}

	public String getMenu_item_displayOnDashboard() {
		return menu_item_displayOnDashboard;
	}

	public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
		this.menu_item_displayOnDashboard = menu_item_displayOnDashboard == null ? "" : menu_item_displayOnDashboard;
	}

	public String getMenu_item_displayOnMenu() {
		return menu_item_displayOnMenu;
	}

	public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
		this.menu_item_displayOnMenu = menu_item_displayOnMenu == null ? "" : menu_item_displayOnMenu;
	}

	public String getmenu_item_icon() {
		return menu_item_icon;
	}

	public void setmenu_item_icon(String menu_item_icon) {
		this.menu_item_icon = menu_item_icon == null ? "" : menu_item_icon;
	}

	public String getmenu_item_id() {
		return menu_item_id;
	}

	public void setmenu_item_id(String menu_item_id) {
		this.menu_item_id = menu_item_id == null ? "" : menu_item_id;
	}

	public String getmenu_item_name() {
		return menu_item_name;
	}

	public void setmenu_item_name(String menu_item_name) {
		this.menu_item_name = menu_item_name == null ? "" : menu_item_name;
	}

	public String getmenu_item_parent_id() {
		return menu_item_parent_id;
	}

	public void setmenu_item_parent_id(String menu_item_parent_id) {
		this.menu_item_parent_id = menu_item_parent_id == null ? "" : menu_item_parent_id;
	}

	public String getmenu_item_sort_order() {
		return menu_item_sort_order;
	}

	public void setmenu_item_sort_order(String menu_item_sort_order) {
		this.menu_item_sort_order = menu_item_sort_order == null ? "" : menu_item_sort_order;
	}

	public String getmenu_item_subtype() {
		return menu_item_subtype;
	}

	public void setmenu_item_subtype(String menu_item_subtype) {
		this.menu_item_subtype = menu_item_subtype == null ? "" : menu_item_subtype;
	}

	public String getmenu_item_type() {
		return menu_item_type;
	}

	public void setmenu_item_type(String menu_item_type) {
		this.menu_item_type = menu_item_type == null ? "" : menu_item_type;
	}

	public String getMenu_item_url() {
		return menu_item_url;
	}

	public void setMenu_item_url(String menu_item_url) {
		this.menu_item_url = menu_item_url == null ? "" : menu_item_url;
	}

	public String getMenu_web_navigationType() {
		return menu_web_navigationType;
	}

	public void setMenu_web_navigationType(String menu_web_navigationType) {
		this.menu_web_navigationType = menu_web_navigationType == null ? "" : menu_web_navigationType;
	}

	public String getMenu_web_openExternalBrowser() {
		return menu_web_openExternalBrowser;
	}

	public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser) {
		this.menu_web_openExternalBrowser = menu_web_openExternalBrowser == null ? "" : menu_web_openExternalBrowser;
	}

	public String getMenu_webCatch() {
		return menu_webCatch;
	}

	public void setMenu_webCatch(String menu_webCatch) {
		this.menu_webCatch = menu_webCatch == null ? "" : menu_webCatch;
	}

	public String getRai_default_screen() {
		return rai_default_screen;
	}

	public void setRai_default_screen(String rai_default_screen) {
		this.rai_default_screen = rai_default_screen == null ? "" : rai_default_screen;
	}

	public String getRai_kml_url() {
		return rai_kml_url;
	}

	public void setRai_kml_url(String rai_kml_url) {
		this.rai_kml_url = rai_kml_url == null ? "" : rai_kml_url;
	}

	public String getRestrict_user_location_by_kml() {
		return restrict_user_location_by_kml;
	}

	public void setRestrict_user_location_by_kml(String restrict_user_location_by_kml) {
		this.restrict_user_location_by_kml = restrict_user_location_by_kml == null ? "" : restrict_user_location_by_kml;
	}

	public String getShow_alert() {
		return show_alert;
	}

	public void setShow_alert(String show_alert) {
		this.show_alert = show_alert == null ? "" : show_alert;
	}

	public String getShow_list_category() {
		return show_list_category;
	}

	public void setShow_list_category(String show_list_category) {
		this.show_list_category = show_list_category == null ? "" : show_list_category;
	}

	public String getShow_post_comments() {
		return show_post_comments;
	}

	public void setShow_post_comments(String show_post_comments) {
		this.show_post_comments = show_post_comments == null ? "" : show_post_comments;
	}

	public String getShow_view_comments() {
		return show_view_comments;
	}

	public void setShow_view_comments(String show_view_comments) {
		this.show_view_comments = show_view_comments == null ? "" : show_view_comments;
	}

	/**
	 * sidemenu_icon and menu_item_icon are separate fields, so an entry can carry a different icon
	 * for the side menu than for its item.
	 */
	public String getSidemenu_icon() {
		return sidemenu_icon;
	}

	public void setSidemenu_icon(String sidemenu_icon) {
		this.sidemenu_icon = sidemenu_icon == null ? "" : sidemenu_icon;
	}

	/**
	 * Object.clone copies every field: the String references are shared, which is harmless because
	 * Strings are immutable, and the two primitives are copied by value, so setting a field on the
	 * copy does not alter the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The throws clause cannot fire here because the class implements Cloneable, but callers
		// still have to catch or declare CloneNotSupportedException.
		return super.clone();
	}
}
