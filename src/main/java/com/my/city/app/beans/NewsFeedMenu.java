/*
 * Holds one news feed entry as String fields; each setter replaces null with "" and stores other
 * values unchanged, so only never-set fields read null. It uses the same menu_item_ field names as
 * Menus but is a separate class, so a change to one is not seen by the other.
 */
package com.my.city.app.beans;

/**
 * Row of the news feed table: a menu entry shown in the news feed of the home screen.
 */
public class NewsFeedMenu {

	/**
	 * id and server_id are set apart, so the local key and the server key may differ.
	 */
	private String id;
	private String server_id;
	private String menu_item_category_id;
	private String menu_item_detail_id;
	private String menu_item_details;
	private String menu_item_icon;
	/**
	 * menu_item_id and menu_item_parent_id are both plain text; the class does not check that a
	 * parent id names an existing entry.
	 */
	private String menu_item_id;
	private String menu_item_name;
	private String menu_item_parent_id;
	/**
	 * menu_item_sort_order is text: compared as a String, "10" precedes "9", and Integer.parseInt
	 * throws on the "" from a null input.
	 */
	private String menu_item_sort_order;
	private String menu_item_type;
	private String menu_item_url;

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

	public String getMenu_item_category_id() {
		return menu_item_category_id;
	}

	public void setMenu_item_category_id(String menu_item_category_id) {
		this.menu_item_category_id = menu_item_category_id == null ? "" : menu_item_category_id;
	}

	/**
	 * These accessors start with lowercase getmenu_/setmenu_, unlike getMenu_item_category_id and
	 * getMenu_item_url; calls must use the exact spelling.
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
}
