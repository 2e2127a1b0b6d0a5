/*
 * Holds a city's display name and id for a list, plus two more identifiers that can be set. Each
 * setter stores "" in place of null.
 */
package com.my.city.app.beans;

/**
 * One city of the preview list.
 */
public class City {

	private String app_identifier;
	private String app_name;
	private String city_id;
	private String whitelabel_id;

	public void setApp_identifier(String app_identifier) {
		this.app_identifier = app_identifier == null ? "" : app_identifier;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name == null ? "" : app_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public void setWhitelabel_id(String whitelabel_id) {
		this.whitelabel_id = whitelabel_id == null ? "" : whitelabel_id;
	}
}
