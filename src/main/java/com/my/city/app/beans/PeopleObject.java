/*
 * Carries one listed person as strings filled through setters, with getters for the fields shown
 * on screen. Each setter stores an empty string in place of null, so a getter returns null only
 * for a field never set.
 */
package com.my.city.app.beans;

/**
 * Row of the people object table: a person listed in a section.
 */
public class PeopleObject {

	private String id;
	private String server_id;
	/**
	 * age is text, not a number, so any range check or arithmetic needs the caller to parse it and
	 * to allow for an empty string.
	 */
	private String age;
	private String body;
	private String city_id;
	private String gender;
	private String image;
	private String menu_id;
	private String name;
	private String people_id;
	private String race;
	/**
	 * show_argb is stored as the raw string given; this class does not parse or check it.
	 */
	private String show_argb;
	/**
	 * sort_order is text, so a plain string sort would put "10" before "2".
	 */
	private String sort_order;

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age == null ? "" : age;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender == null ? "" : gender;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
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

	public String getPeople_id() {
		return people_id;
	}

	public void setPeople_id(String people_id) {
		this.people_id = people_id == null ? "" : people_id;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race == null ? "" : race;
	}

	public void setShow_argb(String show_argb) {
		this.show_argb = show_argb == null ? "" : show_argb;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}
}
