package com.my.city.app.beans;

/**
 * One named phone number of the city, listed in CityInfo.
 */
public class CityPhoneDetails {

	private String phone_name;
	private String phone_number;

	public String getPhone_name() {
		return phone_name;
	}

	public void setPhone_name(String phone_name) {
		this.phone_name = phone_name == null ? "" : phone_name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number == null ? "" : phone_number;
	}
}
