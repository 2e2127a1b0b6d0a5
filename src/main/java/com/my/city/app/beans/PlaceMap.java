/*
 * Holds the settings for showing one place's map, all as strings set through setters that store an
 * empty string in place of null.
 */
package com.my.city.app.beans;

/**
 * The map of a place: an image with hotspots, or a pdf.
 */
public class PlaceMap {

	private String id;
	private String server_id;
	private String city_id;
	private String image;
	/**
	 * map_in_bg and show_hotspot_pin are flags kept as strings, so a caller must compare them as
	 * text rather than test them as booleans.
	 */
	private String map_in_bg;
	/**
	 * map_type and openAs are free text with no fixed set of values enforced here, so a misspelt
	 * value is stored as is.
	 */
	private String map_type;
	private String openAs;
	private String openDirectly;
	private String pdf_url;
	/**
	 * placeId is the only link to a place held here; it is stored as given and not checked against
	 * any place.
	 */
	private String placeId;
	private String show_hotspot_pin;

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
	}

	public String getMap_in_bg() {
		return map_in_bg;
	}

	public void setMap_in_bg(String map_in_bg) {
		this.map_in_bg = map_in_bg == null ? "" : map_in_bg;
	}

	public String getMap_type() {
		return map_type;
	}

	public void setMap_type(String map_type) {
		this.map_type = map_type == null ? "" : map_type;
	}

	public String getOpenAs() {
		return openAs;
	}

	public void setOpenAs(String openAs) {
		this.openAs = openAs == null ? "" : openAs;
	}

	public void setOpenDirectly(String openDirectly) {
		this.openDirectly = openDirectly == null ? "" : openDirectly;
	}

	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url == null ? "" : pdf_url;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId == null ? "" : placeId;
	}

	public String getShow_hotspot_pin() {
		return show_hotspot_pin;
	}

	public void setShow_hotspot_pin(String show_hotspot_pin) {
		this.show_hotspot_pin = show_hotspot_pin == null ? "" : show_hotspot_pin;
	}
}
