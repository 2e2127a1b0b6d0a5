/*
 * Holds one business record as plain strings, filled field by field through setters and read back
 * through getters, with no logic linking one field to another. Almost every setter turns a null
 * argument into an empty string, and a few also strip placeholder text or a zero coordinate, so
 * values read back after setting are non-null. setServer_id is the one setter that stores its
 * argument unchanged. Fields start as null and getters return them as stored, so a getter whose
 * setter was never called returns null.
 */
package com.my.city.app.beans;

public class Business
{
	/**
	 * No field has an initializer, so each stays null until its setter runs. An empty string
	 * afterwards means the source value was null, or, for the cleaned fields below, that the
	 * cleaning left nothing.
	 */
	private String id;
	private String business_parent_id ;
	private String business_item_id ;
	private String business_name ;
	private String business_sub_category;

	private String business_shoppingCenter ;
	private String business_phone ;
	private String business_address ;
	private String business_email ;
	private String business_website ;

	/**
	 * A single combined hours text, kept apart from the seven per-day fields below; no method
	 * derives one from the others.
	 */
	private String business_open_hours;


	private String business_hours_sun ;
	private String business_hours_mon ;
	private String business_hours_tue ;
	private String business_hours_wed ;

	private String business_hours_thu ;
	private String business_hours_fri ;
	private String business_hours_sat ;

	private String business_description ;
	/**
	 * Latitude and longitude are kept as text. Their setters turn null or exactly "0" into an
	 * empty string, so callers see the same empty value for both inputs.
	 */
	private String business_latitude ;
	private String business_longitude ;
	private String business_isFeatured ;
	private String business_isNew ;

	private String business_local_deal ;
	private String business_local_deal_description ;
	private String business_thumb ;
	private String business_category_name ;

	private String business_separate_tab ;
	private String business_category_icon ;
	private String business_category_order ;
	private String business_display_type ;
	private String business_menu_id ;
	private String business_totlaPunches;
	private String checkIn;
	private String server_id ;

	private String business_custom_url;
	private String business_custom_url_button_title;
	private String business_custom_url_navigation_type;
	private String business_custom_url_open_external;
	private String business_custom_url_device_id_needed;

	public String getServer_id() {
		return this.server_id;
	}

	/**
	 * Unlike every other setter in this class, a null argument is kept as null here, so
	 * getServer_id can return null even after being set.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getBusiness_parent_id() {
		return this.business_parent_id;
	}

	/**
	 * Null becomes "", so callers can use string methods on the getter's result without a null
	 * check; the same pattern repeats in the setters below.
	 */
	public void setBusiness_parent_id(String parent_id) {
		this.business_parent_id = (parent_id == null ? "" : parent_id);
	}

	public String getBusiness_item_id() {
		return this.business_item_id;
	}

	public void setBusiness_item_id(String item_id) {
		this.business_item_id = (item_id == null ? "" : item_id);
	}

	public String getBusiness_name() {
		return this.business_name;
	}

	public void setBusiness_name(String name) {
		this.business_name = (name == null ? "" : name);
	}

	public String getBusiness_sub_category() {
		return this.business_sub_category;
	}

	public void setBusiness_sub_category(String category) {
		this.business_sub_category = (category == null ? "" : category);
	}

	public String getBusiness_shoppingCenter() {
		return this.business_shoppingCenter;
	}

	public void setBusiness_shoppingCenter(String business_shoppingCenter) {
		this.business_shoppingCenter = (business_shoppingCenter == null ? "" : business_shoppingCenter);
	}

	public String getBusiness_phone() {
		return this.business_phone;
	}

	public void setBusiness_phone(String phone) {
		this.business_phone = (phone == null ? "" : phone);
	}

	public String getBusiness_address() {
		return this.business_address;
	}

	public void setBusiness_address(String address) {
		this.business_address = (address == null ? "" : address);
	}

	public String getBusiness_email() {
		return this.business_email;
	}

	public void setBusiness_email(String email) {
		this.business_email = (email == null ? "" : email);
	}

	public String getBusiness_website() {
		return this.business_website;
	}

	public void setBusiness_website(String website) {
		this.business_website = (website == null ? "" : website);
	}

	public String getBusiness_open_hours() {
		return this.business_open_hours;
	}

	/**
	 * The regex removes, in one pass, each "(null)" literal, each bare "null" and every curly
	 * brace. "\\(null\\)" is tried first in the alternation, so the parentheses go with it instead
	 * of leaving "()" behind. Example: "{Mon 9-5 (null)}" becomes "Mon 9-5 " with its trailing
	 * space kept, since nothing is trimmed. Null input gives "".
	 */
	public void setBusiness_open_hours(String open_hours) {
		this.business_open_hours = (open_hours != null ? open_hours.replaceAll("\\(null\\)|null|[{}]", "") : "");
	}

	public String getBusiness_hours_sun() {
		return this.business_hours_sun;
	}

	public void setBusiness_hours_sun(String hours_sun) {
		this.business_hours_sun = (hours_sun == null ? "" : hours_sun);
	}

	public String getBusiness_hours_mon() {
		return this.business_hours_mon;
	}

	public void setBusiness_hours_mon(String hours_mon) {
		this.business_hours_mon = (hours_mon == null ? "" : hours_mon);
	}

	public String getBusiness_hours_tue() {
		return this.business_hours_tue;
	}

	public void setBusiness_hours_tue(String hours_tue) {
		this.business_hours_tue = (hours_tue == null ? "" : hours_tue);
	}

	public String getBusiness_hours_wed() {
		return this.business_hours_wed;
	}

	public void setBusiness_hours_wed(String hours_wed) {
		this.business_hours_wed = (hours_wed == null ? "" : hours_wed);
	}

	public String getBusiness_hours_thu() {
		return this.business_hours_thu;
	}

	public void setBusiness_hours_thu(String hours_thu) {
		this.business_hours_thu = (hours_thu == null ? "" : hours_thu);
	}

	public String getBusiness_hours_fri() {
		return this.business_hours_fri;
	}

	public void setBusiness_hours_fri(String hours_fri) {
		this.business_hours_fri = (hours_fri == null ? "" : hours_fri);
	}

	public String getBusiness_hours_sat() {
		return this.business_hours_sat;
	}

	public void setBusiness_hours_sat(String hours_sat) {
		this.business_hours_sat = (hours_sat == null ? "" : hours_sat);
	}

	public String getBusiness_description() {
		return this.business_description;
	}

	public void setBusiness_description(String description) {
		this.business_description = (description == null ? "" : description);
	}

	public String getBusiness_latitude() {
		return this.business_latitude;
	}

	/**
	 * equalsIgnoreCase("0") matches only the exact text "0", so "0.0" or " 0" are kept as given;
	 * only null and "0" become "".
	 */
	public void setBusiness_latitude(String lati) {
		this.business_latitude = (lati == null || lati.equalsIgnoreCase("0") ? "" : lati);
	}

	public String getBusiness_longitude() {
		return this.business_longitude;
	}

	/**
	 * Same rule as the latitude setter: null or "0" gives "", and anything else, including "0.0",
	 * is stored unchanged.
	 */
	public void setBusiness_longitude(String longi) {
		this.business_longitude = (longi == null || longi.equalsIgnoreCase("0") ? "" : longi);
	}

	public String getBusiness_isFeatured() {
		return this.business_isFeatured;
	}

	/**
	 * Flags such as this one and isNew are stored as raw text, not parsed to boolean, so any value
	 * the source supplies, including "", passes through unchanged.
	 */
	public void setBusiness_isFeatured(String isFeatured) {
		this.business_isFeatured = (isFeatured == null ? "" : isFeatured);
	}

	public String getBusiness_isNew() {
		return this.business_isNew;
	}

	public void setBusiness_isNew(String isNew) {
		this.business_isNew = (isNew == null ? "" : isNew);
	}

	public String getBusiness_local_deal() {
		return this.business_local_deal;
	}

	public void setBusiness_local_deal(String local_deal) {
		this.business_local_deal = (local_deal == null ? "" : local_deal);
	}

	public String getBusiness_local_deal_description() {
		return this.business_local_deal_description;
	}

	public void setBusiness_local_deal_description(String local_deal_description) {
		this.business_local_deal_description = (local_deal_description == null ? "" : local_deal_description);
	}

	public String getBusiness_thumb() {
		return this.business_thumb;
	}

	/**
	 * replaceAll with the plain pattern "null" drops every occurrence anywhere in the text, not
	 * just a whole-value null. "null" becomes "" and "nullthumb.png" becomes "thumb.png"; no other
	 * characters are touched.
	 */
	public void setBusiness_thumb(String thumb) {
		this.business_thumb = (thumb != null ? thumb.replaceAll("null", "") : "");
	}

	public String getBusiness_category_name() {
		return this.business_category_name;
	}

	public void setBusiness_category_name(String category_name) {
		this.business_category_name = (category_name == null ? "" : category_name);
	}

	public String getBusiness_separate_tab() {
		return this.business_separate_tab;
	}

	public void setBusiness_separate_tab(String separate_tab) {
		this.business_separate_tab = (separate_tab == null ? "" : separate_tab);
	}

	public String getBusiness_category_icon() {
		return this.business_category_icon;
	}

	public void setBusiness_category_icon(String category_icon) {
		this.business_category_icon = (category_icon == null ? "" : category_icon);
	}

	public String getBusiness_category_order() {
		return this.business_category_order;
	}

	public void setBusiness_category_order(String category_order) {
		this.business_category_order = (category_order == null ? "" : category_order);
	}

	public String getBusiness_display_type() {
		return this.business_display_type;
	}

	public void setBusiness_display_type(String display_type) {
		this.business_display_type = (display_type == null ? "" : display_type);
	}

	public String getBusiness_menu_id() {
		return this.business_menu_id;
	}

	public void setBusiness_menu_id(String menu_id) {
		this.business_menu_id = (menu_id == null ? "" : menu_id);
	}

	public String getBusiness_totlaPunches() {
		return this.business_totlaPunches;
	}

	public void setBusiness_totlaPunches(String totlaPunches) {
		this.business_totlaPunches = (totlaPunches == null ? "" : totlaPunches);
	}

	public String getCheckIn() {
		return this.checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = (checkIn == null ? "" : checkIn);
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = (id == null ? "" : id);
	}

	/**
	 * The five custom URL fields are independent strings. Nothing here checks that a title or
	 * navigation type accompanies a URL, so each may be set or empty on its own.
	 */
	public String getBusiness_custom_url() {
		return this.business_custom_url;
	}

	public void setBusiness_custom_url(String business_custom_url) {
		this.business_custom_url = (business_custom_url == null ? "" : business_custom_url);
	}

	public String getBusiness_custom_url_button_title() {
		return this.business_custom_url_button_title;
	}

	public void setBusiness_custom_url_button_title(String business_custom_url_button_title) {
		this.business_custom_url_button_title = (business_custom_url_button_title == null ? "" : business_custom_url_button_title);
	}

	public String getBusiness_custom_url_navigation_type() {
		return this.business_custom_url_navigation_type;
	}

	public void setBusiness_custom_url_navigation_type(String business_custom_url_navigation_type) {
		this.business_custom_url_navigation_type = (business_custom_url_navigation_type == null ? "" : business_custom_url_navigation_type);
	}

	public String getBusiness_custom_url_open_external() {
		return this.business_custom_url_open_external;
	}

	public void setBusiness_custom_url_open_external(String business_custom_url_open_external) {
		this.business_custom_url_open_external = (business_custom_url_open_external == null ? "" : business_custom_url_open_external);
	}

	public String getBusiness_custom_url_device_id_needed() {
		return this.business_custom_url_device_id_needed;
	}

	public void setBusiness_custom_url_device_id_needed(String business_custom_url_device_id_needed) {
		this.business_custom_url_device_id_needed = (business_custom_url_device_id_needed == null ? "" : business_custom_url_device_id_needed);
	}
}
