package com.my.city.app.beans;

/**
 * One row of the restricted-access login list: the user value and the password value read from
 * the columns that RestrictedAccess names.
 */
public class BookNumber {

	private String passField;
	private String userField;

	public String getPassField() {
		return passField;
	}

	public void setPassField(String passField) {
		this.passField = passField == null ? "" : passField;
	}

	public String getUserField() {
		return userField;
	}

	public void setUserField(String userField) {
		this.userField = userField == null ? "" : userField;
	}
}
