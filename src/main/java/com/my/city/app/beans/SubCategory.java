/*
 * Carries one subcategory row as ten text fields, each set one by one and read back unchanged.
 * Each setter maps null to "", so a row filled from a source that lacks a column reads "" for it.
 * A field whose setter was never called still reads null. The ids, the parent menu id and the sort
 * order are all held as strings, so no number parsing happens here.
 */
package com.my.city.app.beans;

/**
 * Row of the subcategory table.
 */
public class SubCategory {

	private String id;
	private String server_id;
	private String media_type;
	private String menu_parent_id;
	private String social_media_news;
	private String subCategory_cat_id;
	private String subCategory_display_type;
	private String subCategory_id;
	private String subCategory_name;
	/**
	 * The sort order stays text, and as strings "10" comes before "9", so numeric order needs the
	 * value parsed first.
	 */
	private String subCategory_sort_order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// An absent id becomes "", so a check for a missing id must test for "" as well as for
		// null, which a field never set still holds.
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type == null ? "" : media_type;
	}

	public String getMenu_parent_id() {
		return menu_parent_id;
	}

	public void setMenu_parent_id(String menu_parent_id) {
		this.menu_parent_id = menu_parent_id == null ? "" : menu_parent_id;
	}

	public String getSocial_media_news() {
		return social_media_news;
	}

	public void setSocial_media_news(String social_media_news) {
		this.social_media_news = social_media_news == null ? "" : social_media_news;
	}

	public String getSubCategory_cat_id() {
		return subCategory_cat_id;
	}

	public void setSubCategory_cat_id(String subCategory_cat_id) {
		this.subCategory_cat_id = subCategory_cat_id == null ? "" : subCategory_cat_id;
	}

	public String getSubCategory_display_type() {
		return subCategory_display_type;
	}

	public void setSubCategory_display_type(String subCategory_display_type) {
		this.subCategory_display_type = subCategory_display_type == null ? "" : subCategory_display_type;
	}

	public String getSubCategory_id() {
		return subCategory_id;
	}

	public void setSubCategory_id(String subCategory_id) {
		this.subCategory_id = subCategory_id == null ? "" : subCategory_id;
	}

	public String getSubCategory_name() {
		return subCategory_name;
	}

	public void setSubCategory_name(String subCategory_name) {
		this.subCategory_name = subCategory_name == null ? "" : subCategory_name;
	}

	public String getSubCategory_sort_order() {
		return subCategory_sort_order;
	}

	public void setSubCategory_sort_order(String subCategory_sort_order) {
		this.subCategory_sort_order = subCategory_sort_order == null ? "" : subCategory_sort_order;
	}
}
