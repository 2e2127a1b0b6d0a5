package com.my.city.app.beans;

/**
 * One address suggestion of the location search: the text shown and its point.
 */
public class AddressModel {

	private String formatted_address;
	private double latitude;
	private double longitude;

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address == null ? "" : formatted_address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
