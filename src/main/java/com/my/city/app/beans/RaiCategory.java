/*
 * Holds one report category as strings plus one boolean, each string field with a getter and a
 * setter that stores an empty string in place of null. The selected flag is a primitive boolean,
 * so it starts false and is set directly with no null handling. A string field reads back as null
 * only while its setter has not been called.
 */
package com.my.city.app.beans;

/**
 * Row of the report category table.
 */
public class RaiCategory {

	private String id;
	private String server_id;
	/**
	 * allow_multiple_subtypes, disclaimer_enabled and location_required are flags kept as strings,
	 * so callers compare them as text instead of testing booleans.
	 */
	private String allow_multiple_subtypes;
	private String disclaimer_enabled;
	/**
	 * The disclaimer fields are independent strings; nothing here requires the text, title, number
	 * or url to be filled when disclaimer_enabled is set.
	 */
	private String disclaimer_number;
	private String disclaimer_text;
	private String disclaimer_title;
	private String disclaimer_url;
	/**
	 * form_data is kept as one string; this class does not parse or check its contents.
	 */
	private String form_data;
	private String location_required;
	private String menu_id;
	private String rai_cat_autoresponse_text;
	private String rai_cat_disclosure;
	private String rai_cat_id;
	private String rai_cat_image;
	private String rai_cat_name;
	private String rai_cat_type;
	/**
	 * selected is the only non-string field; as a primitive it cannot be null, so its setter
	 * stores the value directly.
	 */
	private boolean selected;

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

	/**
	 * The getter and setter for allow_multiple_subtypes keep the field's lower-case spelling after
	 * get and set, so code that looks them up by name must use that exact case.
	 */
	public String getallow_multiple_subtypes() {
		return allow_multiple_subtypes;
	}

	public void setallow_multiple_subtypes(String allow_multiple_subtypes) {
		this.allow_multiple_subtypes = allow_multiple_subtypes == null ? "" : allow_multiple_subtypes;
	}

	public String getDisclaimer_enabled() {
		return disclaimer_enabled;
	}

	public void setDisclaimer_enabled(String disclaimer_enabled) {
		this.disclaimer_enabled = disclaimer_enabled == null ? "" : disclaimer_enabled;
	}

	public String getDisclaimer_number() {
		return disclaimer_number;
	}

	public void setDisclaimer_number(String disclaimer_number) {
		this.disclaimer_number = disclaimer_number == null ? "" : disclaimer_number;
	}

	public String getDisclaimer_text() {
		return disclaimer_text;
	}

	public void setDisclaimer_text(String disclaimer_text) {
		this.disclaimer_text = disclaimer_text == null ? "" : disclaimer_text;
	}

	public String getDisclaimer_title() {
		return disclaimer_title;
	}

	public void setDisclaimer_title(String disclaimer_title) {
		this.disclaimer_title = disclaimer_title == null ? "" : disclaimer_title;
	}

	public String getDisclaimer_url() {
		return disclaimer_url;
	}

	public void setDisclaimer_url(String disclaimer_url) {
		this.disclaimer_url = disclaimer_url == null ? "" : disclaimer_url;
	}

	public String getForm_data() {
		return form_data;
	}

	public void setForm_data(String form_data) {
		this.form_data = form_data == null ? "" : form_data;
	}

	public String getLocation_required() {
		return location_required;
	}

	public void setLocation_required(String location_required) {
		this.location_required = location_required == null ? "" : location_required;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getRai_cat_autoresponse_text() {
		return rai_cat_autoresponse_text;
	}

	public void setRai_cat_autoresponse_text(String rai_cat_autoresponse_text) {
		this.rai_cat_autoresponse_text = rai_cat_autoresponse_text == null ? "" : rai_cat_autoresponse_text;
	}

	public String getRai_cat_disclosure() {
		return rai_cat_disclosure;
	}

	public void setRai_cat_disclosure(String rai_cat_disclosure) {
		this.rai_cat_disclosure = rai_cat_disclosure == null ? "" : rai_cat_disclosure;
	}

	public String getRai_cat_id() {
		return rai_cat_id;
	}

	public void setRai_cat_id(String rai_cat_id) {
		// rai_cat_id is stored separately from id and server_id, and none of the three is checked
		// against the others.
		this.rai_cat_id = rai_cat_id == null ? "" : rai_cat_id;
	}

	public String getRai_cat_image() {
		return rai_cat_image;
	}

	public void setRai_cat_image(String rai_cat_image) {
		this.rai_cat_image = rai_cat_image == null ? "" : rai_cat_image;
	}

	public String getRai_cat_name() {
		return rai_cat_name;
	}

	public void setRai_cat_name(String rai_cat_name) {
		this.rai_cat_name = rai_cat_name == null ? "" : rai_cat_name;
	}

	public String getRai_cat_type() {
		return rai_cat_type;
	}

	public void setRai_cat_type(String rai_cat_type) {
		this.rai_cat_type = rai_cat_type == null ? "" : rai_cat_type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
