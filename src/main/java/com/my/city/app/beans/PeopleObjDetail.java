/*
 * Carries one named detail as strings set one at a time; each setter stores an empty string in
 * place of null, so description and name read back as null only when never set.
 */
package com.my.city.app.beans;

/**
 * One named detail of a people object.
 */
public class PeopleObjDetail {

	private String id;
	private String server_id;
	private String city_id;
	private String description;
	private String name;
	private String po_id;
	/**
	 * sort_order is a string, so sorting on it as text would place "10" before "2" unless it is
	 * parsed first.
	 */
	private String sort_order;

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public void setPo_id(String po_id) {
		this.po_id = po_id == null ? "" : po_id;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}
}
