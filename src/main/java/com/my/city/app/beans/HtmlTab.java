/*
 * Holds one html tab as plain String fields filled through setters. Every setter turns null into
 * "", so a field read after its setter ran is never null, while a field whose setter was never
 * called still returns null. There is no other behavior and no required call order.
 */
package com.my.city.app.beans;

/**
 * Row of the html tab table: a web page or html text shown as a tab of a section.
 */
public class HtmlTab {

	/**
	 * id and server_id are separate fields with separate setters, so a row can carry a local key
	 * and a server key that differ; setting one never touches the other.
	 */
	private String id;
	private String server_id;
	private String android_app_url;
	private String android_url;
	private String city_id;
	/**
	 * device_id_needed, is_cache and open_external_browser are flags kept as text, not booleans,
	 * so a check must compare strings, and the "" stored for a null input equals no nonempty flag
	 * value.
	 */
	private String device_id_needed;
	private String form_url;
	/**
	 * html and url are independent; nothing here makes them exclusive, so a tab may carry both or
	 * neither.
	 */
	private String html;
	private String icon;
	private String ios_app_url;
	private String ios_url;
	private String is_cache;
	private String menu_id;
	private String navigation_type;
	private String open_external_browser;
	private String show_alert;
	/**
	 * sort_order is text: compared as a String, "10" comes before "9", and Integer.parseInt throws
	 * NumberFormatException on the "" a null input leaves.
	 */
	private String sort_order;
	private String status;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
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

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getDevice_id_needed() {
		return device_id_needed;
	}

	public void setDevice_id_needed(String device_id_needed) {
		this.device_id_needed = device_id_needed == null ? "" : device_id_needed;
	}

	public void setForm_url(String form_url) {
		this.form_url = form_url == null ? "" : form_url;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html == null ? "" : html;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon == null ? "" : icon;
	}

	public void setIos_app_url(String ios_app_url) {
		this.ios_app_url = ios_app_url == null ? "" : ios_app_url;
	}

	public void setIos_url(String ios_url) {
		this.ios_url = ios_url == null ? "" : ios_url;
	}

	public String getIs_cache() {
		return is_cache;
	}

	public void setIs_cache(String is_cache) {
		this.is_cache = is_cache == null ? "" : is_cache;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getNavigation_type() {
		return navigation_type;
	}

	public void setNavigation_type(String navigation_type) {
		this.navigation_type = navigation_type == null ? "" : navigation_type;
	}

	public String getOpen_external_browser() {
		return open_external_browser;
	}

	public void setOpen_external_browser(String open_external_browser) {
		this.open_external_browser = open_external_browser == null ? "" : open_external_browser;
	}

	public void setShow_alert(String show_alert) {
		this.show_alert = show_alert == null ? "" : show_alert;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public void setStatus(String status) {
		this.status = status == null ? "" : status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url == null ? "" : url;
	}
}
