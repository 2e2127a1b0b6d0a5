/*
 * Holds the restricted-access login settings as plain strings, filled through setters and read
 * back through getters. Every setter turns null into "", so a field that has been set never reads
 * back as null, while a field that was never set still reads null. The csv fields name the list,
 * and the user and password columns in it, that a login is checked against.
 */
package com.my.city.app.beans;

/**
 * Settings of the restricted-access login: labels, keyboards, background and the csv list
 * (with its user and password columns) that logins are checked against.
 */
public class RestrictedAccess {

	private String bgImage;
	private String csvFile;
	private String csvJsonPath;
	private String csvPassField;
	private String csvUserField;
	private String password;
	private String passwordKeyBoard;
	private String userName;
	private String userNameKeyBoard;

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		// For example, setBgImage(null) stores "", and getBgImage() then returns "" rather than
		// null. The same rule holds for every setter in this class.
		this.bgImage = bgImage == null ? "" : bgImage;
	}

	public void setCsvFile(String csvFile) {
		this.csvFile = csvFile == null ? "" : csvFile;
	}

	public String getCsvJsonPath() {
		return csvJsonPath;
	}

	public void setCsvJsonPath(String csvJsonPath) {
		this.csvJsonPath = csvJsonPath == null ? "" : csvJsonPath;
	}

	public String getCsvPassField() {
		return csvPassField;
	}

	public void setCsvPassField(String csvPassField) {
		this.csvPassField = csvPassField == null ? "" : csvPassField;
	}

	public String getCsvUserField() {
		return csvUserField;
	}

	public void setCsvUserField(String csvUserField) {
		this.csvUserField = csvUserField == null ? "" : csvUserField;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public String getPasswordKeyBoard() {
		return passwordKeyBoard;
	}

	public void setPasswordKeyBoard(String passwordKeyBoard) {
		this.passwordKeyBoard = passwordKeyBoard == null ? "" : passwordKeyBoard;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getUserNameKeyBoard() {
		return userNameKeyBoard;
	}

	public void setUserNameKeyBoard(String userNameKeyBoard) {
		this.userNameKeyBoard = userNameKeyBoard == null ? "" : userNameKeyBoard;
	}
}
