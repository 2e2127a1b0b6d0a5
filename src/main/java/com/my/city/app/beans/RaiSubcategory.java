/*
 * Holds one report subcategory as strings, each with a getter and a setter that stores an empty
 * string in place of null, so a field is null only until its setter runs.
 */
package com.my.city.app.beans;

/**
 * Row of the report subcategory table.
 */
public class RaiSubcategory {

	private String id;
	private String server_id;
	/**
	 * rai_parent_id is stored as given; nothing here checks that it matches any category.
	 */
	private String rai_parent_id;
	private String raiSubcat_autoresponse_text;
	/**
	 * raiSubcat_id, id and server_id are separate strings with no link enforced between them.
	 */
	private String raiSubcat_id;
	private String raiSubcat_image;
	private String raiSubcat_name;
	/**
	 * raiSubcat_order is text, so ordering by it as a string would put "10" before "2" unless it
	 * is parsed first.
	 */
	private String raiSubcat_order;
	/**
	 * raiSubcat_type is free text with no fixed set of values enforced here.
	 */
	private String raiSubcat_type;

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

	public String getRai_parent_id() {
		return rai_parent_id;
	}

	public void setRai_parent_id(String rai_parent_id) {
		this.rai_parent_id = rai_parent_id == null ? "" : rai_parent_id;
	}

	public String getRaiSubcat_autoresponse_text() {
		return raiSubcat_autoresponse_text;
	}

	public void setRaiSubcat_autoresponse_text(String raiSubcat_autoresponse_text) {
		this.raiSubcat_autoresponse_text = raiSubcat_autoresponse_text == null ? "" : raiSubcat_autoresponse_text;
	}

	public String getRaiSubcat_id() {
		return raiSubcat_id;
	}

	public void setRaiSubcat_id(String raiSubcat_id) {
		this.raiSubcat_id = raiSubcat_id == null ? "" : raiSubcat_id;
	}

	public String getRaiSubcat_image() {
		return raiSubcat_image;
	}

	public void setRaiSubcat_image(String raiSubcat_image) {
		this.raiSubcat_image = raiSubcat_image == null ? "" : raiSubcat_image;
	}

	public String getRaiSubcat_name() {
		return raiSubcat_name;
	}

	public void setRaiSubcat_name(String raiSubcat_name) {
		this.raiSubcat_name = raiSubcat_name == null ? "" : raiSubcat_name;
	}

	public String getRaiSubcat_order() {
		return raiSubcat_order;
	}

	public void setRaiSubcat_order(String raiSubcat_order) {
		this.raiSubcat_order = raiSubcat_order == null ? "" : raiSubcat_order;
	}

	public String getRaiSubcat_type() {
		return raiSubcat_type;
	}

	public void setRaiSubcat_type(String raiSubcat_type) {
		this.raiSubcat_type = raiSubcat_type == null ? "" : raiSubcat_type;
	}
}
