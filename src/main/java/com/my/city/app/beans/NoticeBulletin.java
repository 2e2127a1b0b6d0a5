/*
 * Holds one notice as String fields filled through setters that store "" for null, so a field
 * never set reads null. The notice points at its category by category_id and at a menu by menu_id,
 * both plain text not checked here.
 */
package com.my.city.app.beans;

/**
 * Row of the bulletin table: one notice of a notice category.
 */
public class NoticeBulletin {

	private String id;
	private String category_id;
	private String city_id;
	/**
	 * date_timestamp is text in whatever form it arrives; a numeric or date use needs a parse,
	 * which fails on the "" a null input leaves.
	 */
	private String date_timestamp;
	/**
	 * html_description and html_short_description are set independently; neither is derived from
	 * the other.
	 */
	private String html_description;
	private String html_short_description;
	private String menu_id;
	private String notice_id;
	private String server_id;
	private String sort_order;
	private String subtitle;
	/**
	 * title_placeholder and subtitle_placeholder are stored apart from title and subtitle, so
	 * filling one does not fill the other.
	 */
	private String subtitle_placeholder;
	private String title;
	private String title_placeholder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id == null ? "" : category_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getDate_timestamp() {
		return date_timestamp;
	}

	public void setDate_timestamp(String date_timestamp) {
		this.date_timestamp = date_timestamp == null ? "" : date_timestamp;
	}

	public String getHtml_description() {
		return html_description;
	}

	public void setHtml_description(String html_description) {
		this.html_description = html_description == null ? "" : html_description;
	}

	public String getHtml_short_description() {
		return html_short_description;
	}

	public void setHtml_short_description(String html_short_description) {
		this.html_short_description = html_short_description == null ? "" : html_short_description;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id == null ? "" : notice_id;
	}

	/**
	 * setServre_id, spelled this way, is the setter that writes server_id; a call to setServer_id
	 * on this class would not compile.
	 */
	public void setServre_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
	}

	public String getSubtitle_placeholder() {
		return subtitle_placeholder;
	}

	public void setSubtitle_placeholder(String subtitle_placeholder) {
		this.subtitle_placeholder = subtitle_placeholder == null ? "" : subtitle_placeholder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getTitle_placeholder() {
		return title_placeholder;
	}

	public void setTitle_placeholder(String title_placeholder) {
		this.title_placeholder = title_placeholder == null ? "" : title_placeholder;
	}
}
