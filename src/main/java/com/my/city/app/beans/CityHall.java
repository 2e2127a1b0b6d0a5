/*
 * Holds one city hall row as plain strings: names and titles, contact channels, a thumb, a parent
 * id and several ordering values. Each setter turns null into an empty string, so a field read
 * after its setter is never null. It is only null if the setter was never called. The class only
 * stores values and checks none of them. For example, a phone or website left out by the source
 * arrives as "", so anything that opens a link or dials must check for emptiness first.
 */
package com.my.city.app.beans;

/**
 * Row of the city hall table: a department or contact entry of a menu section.
 */
public class CityHall {

	private String id;
	private String server_id;
	private String cityhall_category_display_type;
	/**
	 * One of three ordering fields, along with cityhall_sort_order and sort_order. All three are
	 * text, so "10" sorts before "2" unless the value is parsed to a number.
	 */
	private String cityhall_category_order;
	private String cityhall_description;
	private String cityhall_email;
	/**
	 * The social links, email and website are stored exactly as given, with no URL or format
	 * check. A missing link is "", not null.
	 */
	private String cityhall_fb;
	private String cityhall_id;
	private String cityhall_insta;
	private String cityhall_linkedin;
	private String cityhall_menu_id;
	private String cityhall_name;
	/**
	 * A parent id kept as text, so it only matches another row's id by exact string equality.
	 */
	private String cityhall_parent_id;
	/**
	 * One phone string. It is stored as given, with no splitting or formatting.
	 */
	private String cityhall_phone;
	private String cityhall_sort_order;
	/**
	 * The thumb is stored as one raw string. Any splitting into separate images is left to the
	 * code that reads it.
	 */
	private String cityhall_thumb;
	private String cityhall_title;
	private String cityhall_twitter;
	private String cityhall_website;
	/**
	 * Separate from cityhall_sort_order. Sorting code must choose which of the two it means.
	 */
	private String sort_order;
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

	public String getCityhall_category_display_type() {
		return cityhall_category_display_type;
	}

	public void setCityhall_category_display_type(String cityhall_category_display_type) {
		this.cityhall_category_display_type = cityhall_category_display_type == null ? "" : cityhall_category_display_type;
	}

	public String getCityhall_category_order() {
		return cityhall_category_order;
	}

	public void setCityhall_category_order(String cityhall_category_order) {
		this.cityhall_category_order = cityhall_category_order == null ? "" : cityhall_category_order;
	}

	public String getCityhall_description() {
		return cityhall_description;
	}

	public void setCityhall_description(String cityhall_description) {
		this.cityhall_description = cityhall_description == null ? "" : cityhall_description;
	}

	public String getCityhall_email() {
		return cityhall_email;
	}

	public void setCityhall_email(String cityhall_email) {
		this.cityhall_email = cityhall_email == null ? "" : cityhall_email;
	}

	public String getCityhall_fb() {
		return cityhall_fb;
	}

	public void setCityhall_fb(String cityhall_fb) {
		this.cityhall_fb = cityhall_fb == null ? "" : cityhall_fb;
	}

	public String getCityhall_id() {
		return cityhall_id;
	}

	public void setCityhall_id(String cityhall_id) {
		this.cityhall_id = cityhall_id == null ? "" : cityhall_id;
	}

	public String getCityhall_insta() {
		return cityhall_insta;
	}

	public void setCityhall_insta(String cityhall_insta) {
		this.cityhall_insta = cityhall_insta == null ? "" : cityhall_insta;
	}

	public String getCityhall_linkedin() {
		return cityhall_linkedin;
	}

	public void setCityhall_linkedin(String cityhall_linkedin) {
		this.cityhall_linkedin = cityhall_linkedin == null ? "" : cityhall_linkedin;
	}

	public String getCityhall_menu_id() {
		return cityhall_menu_id;
	}

	public void setCityhall_menu_id(String cityhall_menu_id) {
		this.cityhall_menu_id = cityhall_menu_id == null ? "" : cityhall_menu_id;
	}

	public String getCityhall_name() {
		return cityhall_name;
	}

	public void setCityhall_name(String cityhall_name) {
		this.cityhall_name = cityhall_name == null ? "" : cityhall_name;
	}

	public String getCityhall_parent_id() {
		return cityhall_parent_id;
	}

	public void setCityhall_parent_id(String cityhall_parent_id) {
		this.cityhall_parent_id = cityhall_parent_id == null ? "" : cityhall_parent_id;
	}

	public String getCityhall_phone() {
		return cityhall_phone;
	}

	public void setCityhall_phone(String cityhall_phone) {
		this.cityhall_phone = cityhall_phone == null ? "" : cityhall_phone;
	}

	public String getCityhall_sort_order() {
		return cityhall_sort_order;
	}

	public void setCityhall_sort_order(String cityhall_sort_order) {
		this.cityhall_sort_order = cityhall_sort_order == null ? "" : cityhall_sort_order;
	}

	public String getCityhall_thumb() {
		return cityhall_thumb;
	}

	public void setCityhall_thumb(String cityhall_thumb) {
		this.cityhall_thumb = cityhall_thumb == null ? "" : cityhall_thumb;
	}

	public String getCityhall_title() {
		return cityhall_title;
	}

	public void setCityhall_title(String cityhall_title) {
		this.cityhall_title = cityhall_title == null ? "" : cityhall_title;
	}

	public String getCityhall_twitter() {
		return cityhall_twitter;
	}

	public void setCityhall_twitter(String cityhall_twitter) {
		this.cityhall_twitter = cityhall_twitter == null ? "" : cityhall_twitter;
	}

	public String getCityhall_website() {
		return cityhall_website;
	}

	public void setCityhall_website(String cityhall_website) {
		this.cityhall_website = cityhall_website == null ? "" : cityhall_website;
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
