/*
 * Holds one category row, with every value kept as a String. Each setter replaces null with an
 * empty string, so fields filled through the setters never read as null. The display type and the
 * parent id are plain text that other code compares. The sort order is also text, so its order
 * depends on whether it is compared as text or parsed.
 */
package com.my.city.app.beans;

/**
 * Row of the category table: a category of a menu section.
 */
public class Category {

	private String id;
	private String server_id;
	private String category_display_type;
	private String category_id;
	private String category_image_url;
	private String category_name;
	/**
	 * Compared as text, "10" sorts before "9". Parse the value to get numeric order.
	 */
	private String category_sort_order;
	/**
	 * An id kept as text, so it matches other ids only by exact string equality. A null parent id
	 * becomes "".
	 */
	private String main_parent_id;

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

	public String getCategory_display_type() {
		return category_display_type;
	}

	public void setCategory_display_type(String category_display_type) {
		this.category_display_type = category_display_type == null ? "" : category_display_type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id == null ? "" : category_id;
	}

	public String getCategory_image_url() {
		return category_image_url;
	}

	public void setCategory_image_url(String category_image_url) {
		this.category_image_url = category_image_url == null ? "" : category_image_url;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name == null ? "" : category_name;
	}

	public String getCategory_sort_order() {
		return category_sort_order;
	}

	public void setCategory_sort_order(String category_sort_order) {
		this.category_sort_order = category_sort_order == null ? "" : category_sort_order;
	}

	public String getMain_parent_id() {
		return main_parent_id;
	}

	public void setMain_parent_id(String main_parent_id) {
		this.main_parent_id = main_parent_id == null ? "" : main_parent_id;
	}
}
