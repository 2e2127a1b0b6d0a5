package com.my.city.app.beans;

import java.io.Serializable;

/**
 * The person who commended an officer in a reported issue.
 */
public class CommendInfo implements Serializable {

	private String email;
	private String fname;
	private String lname;
	private String phone;
	private String report_id;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname == null ? "" : fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname == null ? "" : lname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id == null ? "" : report_id;
	}
}
