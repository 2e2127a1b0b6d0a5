package com.my.city.app.beans;

import java.io.Serializable;

/**
 * The name and contact of a person in a report: an offender, victim, witness, commended officer or commender.
 */
public class Person implements Serializable {

	private String email;
	private String fname;
	private String lname;
	private String phone;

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
}
