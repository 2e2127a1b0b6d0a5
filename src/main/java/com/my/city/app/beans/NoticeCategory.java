/*
 * Holds one notice category as String fields; each setter stores "" for null, so only fields never
 * set read null.
 */
package com.my.city.app.beans;

/**
 * Row of the notice category table.
 */
public class NoticeCategory {

	private String id;
	private String server_id;
	private String city_id;
	private String menu_id;
	private String name;
	/**
	 * notice_cat_id is kept apart from id and server_id, each with its own setter, so the three
	 * can hold different values.
	 */
	private String notice_cat_id;
	/**
	 * show_categories_in_segment is a flag kept as text, so a check must compare strings.
	 */
	private String show_categories_in_segment;
	/**
	 * sort_order is text, so compared as a String "10" sorts before "9".
	 */
	private String sort_order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getNotice_cat_id() {
		return notice_cat_id;
	}

	public void setNotice_cat_id(String notice_cat_id) {
		this.notice_cat_id = notice_cat_id == null ? "" : notice_cat_id;
	}

	public void setShow_categories_in_segment(String show_categories_in_segment) {
		this.show_categories_in_segment = show_categories_in_segment == null ? "" : show_categories_in_segment;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}
}
