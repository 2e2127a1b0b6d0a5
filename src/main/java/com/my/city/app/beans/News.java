/*
 * Holds one news row as String fields with get/set pairs and a clone method. Each setter maps null
 * to "", so a field reads null only if it was never set. clone yields a field-by-field copy that
 * can be reassigned without affecting the original.
 */
package com.my.city.app.beans;

/**
 * Row of the news table.
 */
public class News implements Cloneable {

	/**
	 * id, server_id and news_id are three separate keys, each set on its own; no setter fills one
	 * from another.
	 */
	private String id;
	private String server_id;
	/**
	 * news_category and news_category_order are independent; the order is text, so compared as a
	 * String "10" comes before "9".
	 */
	private String news_category;
	private String news_category_order;
	/**
	 * news_date is kept as text in whatever format it arrives; turning it into a date needs a
	 * parser chosen by the caller.
	 */
	private String news_date;
	private String news_description;
	private String news_display_type;
	private String news_id;
	/**
	 * news_image and news_thumb_image are separate, so a row can have a thumbnail without a full
	 * image or the reverse.
	 */
	private String news_image;
	private String news_menu_id;
	private String news_parent_id;
	private String news_showImage;
	private String news_sort_order;
	private String news_thumb_image;
	private String news_title;
	private String news_type;
	private String news_youtube_url;
	/**
	 * news_sort_order and sort_order are two separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private String sort_order;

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

	public String getNews_category() {
		return news_category;
	}

	public void setNews_category(String news_category) {
		this.news_category = news_category == null ? "" : news_category;
	}

	public String getNews_category_order() {
		return news_category_order;
	}

	public void setNews_category_order(String news_category_order) {
		this.news_category_order = news_category_order == null ? "" : news_category_order;
	}

	public String getNews_date() {
		return news_date;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date == null ? "" : news_date;
	}

	public String getNews_description() {
		return news_description;
	}

	public void setNews_description(String news_description) {
		this.news_description = news_description == null ? "" : news_description;
	}

	public String getNews_display_type() {
		return news_display_type;
	}

	public void setNews_display_type(String news_display_type) {
		this.news_display_type = news_display_type == null ? "" : news_display_type;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id == null ? "" : news_id;
	}

	public String getNews_image() {
		return news_image;
	}

	public void setNews_image(String news_image) {
		this.news_image = news_image == null ? "" : news_image;
	}

	public String getNews_menu_id() {
		return news_menu_id;
	}

	public void setNews_menu_id(String news_menu_id) {
		this.news_menu_id = news_menu_id == null ? "" : news_menu_id;
	}

	public String getNews_parent_id() {
		return news_parent_id;
	}

	public void setNews_parent_id(String news_parent_id) {
		this.news_parent_id = news_parent_id == null ? "" : news_parent_id;
	}

	public void setNews_showImage(String news_showImage) {
		this.news_showImage = news_showImage == null ? "" : news_showImage;
	}

	public String getNews_sort_order() {
		return news_sort_order;
	}

	public void setNews_sort_order(String news_sort_order) {
		this.news_sort_order = news_sort_order == null ? "" : news_sort_order;
	}

	public String getNews_thumb_image() {
		return news_thumb_image;
	}

	public void setNews_thumb_image(String news_thumb_image) {
		this.news_thumb_image = news_thumb_image == null ? "" : news_thumb_image;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title == null ? "" : news_title;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type == null ? "" : news_type;
	}

	public String getNews_youtube_url() {
		return news_youtube_url;
	}

	public void setNews_youtube_url(String news_youtube_url) {
		this.news_youtube_url = news_youtube_url == null ? "" : news_youtube_url;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	/**
	 * super.clone copies each field reference; as the fields are immutable Strings, the copy and
	 * the original stay independent when either is set again.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The checked exception cannot occur because the class implements Cloneable, yet callers
		// must still catch or declare it.
		return super.clone();
	}
}
