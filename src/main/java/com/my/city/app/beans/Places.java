/*
 * Holds one place as a flat set of strings, one getter and setter per field, with no other logic.
 * Each setter stores an empty string in place of null, so a field reads back as null only when its
 * setter was never called. Numeric and coordinate values are text too, so any parsing and range
 * checking falls to the caller.
 */
package com.my.city.app.beans;

/**
 * Row of the places table.
 */
public class Places {

	/**
	 * id, server_id and place_id are three separate strings; nothing here links them or checks
	 * that they agree.
	 */
	private String id;
	private String server_id;
	private String place_address;
	private String place_category_id;
	/**
	 * place_category_order, place_sort_order and sort_order are three separate order values, all
	 * text; a string sort puts "10" before "2", so parse them before ordering.
	 */
	private String place_category_order;
	private String place_city;
	private String place_description;
	private String place_display_type;
	private String place_id;
	/**
	 * place_kml is held as one string, whatever its length; this class does not parse or check it.
	 */
	private String place_kml;
	/**
	 * Latitude and longitude are strings: a caller must parse them, for example
	 * Double.parseDouble("40.7") gives 40.7, and an empty string from a null input makes that call
	 * throw NumberFormatException.
	 */
	private String place_latitude;
	private String place_longitude;
	private String place_menu_id;
	/**
	 * Opening hours are kept as three strings, place_openhours plus separate weekday and weekend
	 * values, with no rule here tying them together.
	 */
	private String place_openhours;
	private String place_phone;
	private String place_sort_order;
	private String place_state;
	private String place_thumb;
	/**
	 * place_title and place_description are stored as given, with no trimming or length limit.
	 */
	private String place_title;
	private String place_website;
	private String place_weekDays;
	private String place_weekEnds;
	private String place_zip;
	private String sort_order;
	/**
	 * web_view_type is free text; no fixed set of values is enforced here.
	 */
	private String web_view_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getPlace_address() {
		return place_address;
	}

	public void setPlace_address(String place_address) {
		this.place_address = place_address == null ? "" : place_address;
	}

	public String getPlace_category_id() {
		return place_category_id;
	}

	public void setPlace_category_id(String place_category_id) {
		this.place_category_id = place_category_id == null ? "" : place_category_id;
	}

	public String getPlace_category_order() {
		return place_category_order;
	}

	public void setPlace_category_order(String place_category_order) {
		this.place_category_order = place_category_order == null ? "" : place_category_order;
	}

	public String getPlace_city() {
		return place_city;
	}

	public void setPlace_city(String place_city) {
		this.place_city = place_city == null ? "" : place_city;
	}

	public String getPlace_description() {
		return place_description;
	}

	public void setPlace_description(String place_description) {
		this.place_description = place_description == null ? "" : place_description;
	}

	public String getPlace_display_type() {
		return place_display_type;
	}

	public void setPlace_display_type(String place_display_type) {
		this.place_display_type = place_display_type == null ? "" : place_display_type;
	}

	public String getPlace_id() {
		return place_id;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id == null ? "" : place_id;
	}

	public String getPlace_kml() {
		return place_kml;
	}

	public void setPlace_kml(String place_kml) {
		this.place_kml = place_kml == null ? "" : place_kml;
	}

	public String getPlace_latitude() {
		return place_latitude;
	}

	public void setPlace_latitude(String place_latitude) {
		// A null latitude becomes an empty string, not 0, so an unset coordinate stays
		// distinguishable from a real zero.
		this.place_latitude = place_latitude == null ? "" : place_latitude;
	}

	public String getPlace_longitude() {
		return place_longitude;
	}

	public void setPlace_longitude(String place_longitude) {
		this.place_longitude = place_longitude == null ? "" : place_longitude;
	}

	public String getPlace_menu_id() {
		return place_menu_id;
	}

	public void setPlace_menu_id(String place_menu_id) {
		this.place_menu_id = place_menu_id == null ? "" : place_menu_id;
	}

	public String getPlace_openhours() {
		return place_openhours;
	}

	public void setPlace_openhours(String place_openhours) {
		this.place_openhours = place_openhours == null ? "" : place_openhours;
	}

	public String getPlace_phone() {
		return place_phone;
	}

	public void setPlace_phone(String place_phone) {
		// place_phone is stored without any format check, so it may hold spaces or symbols as
		// given.
		this.place_phone = place_phone == null ? "" : place_phone;
	}

	public String getPlace_sort_order() {
		return place_sort_order;
	}

	public void setPlace_sort_order(String place_sort_order) {
		this.place_sort_order = place_sort_order == null ? "" : place_sort_order;
	}

	public String getPlace_state() {
		return place_state;
	}

	public void setPlace_state(String place_state) {
		this.place_state = place_state == null ? "" : place_state;
	}

	public String getPlace_thumb() {
		return place_thumb;
	}

	public void setPlace_thumb(String place_thumb) {
		this.place_thumb = place_thumb == null ? "" : place_thumb;
	}

	public String getPlace_title() {
		return place_title;
	}

	public void setPlace_title(String place_title) {
		this.place_title = place_title == null ? "" : place_title;
	}

	public String getPlace_website() {
		return place_website;
	}

	public void setPlace_website(String place_website) {
		this.place_website = place_website == null ? "" : place_website;
	}

	public String getPlace_weekDays() {
		return place_weekDays;
	}

	public void setPlace_weekDays(String place_weekDays) {
		this.place_weekDays = place_weekDays == null ? "" : place_weekDays;
	}

	public String getPlace_weekEnds() {
		return place_weekEnds;
	}

	public void setPlace_weekEnds(String place_weekEnds) {
		this.place_weekEnds = place_weekEnds == null ? "" : place_weekEnds;
	}

	public String getPlace_zip() {
		return place_zip;
	}

	public void setPlace_zip(String place_zip) {
		// place_zip is a string, which keeps leading zeros that an integer would drop, for example
		// "02134".
		this.place_zip = place_zip == null ? "" : place_zip;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getWeb_view_type() {
		return web_view_type;
	}

	public void setWeb_view_type(String web_view_type) {
		this.web_view_type = web_view_type == null ? "" : web_view_type;
	}
}
