package com.my.city.app.beans;

import java.io.Serializable;

/**
 * A victim of a reported crime. wasVictim is the reporter's own tick that he was the victim.
 */
public class Victim implements Serializable {

	private String email;
	private String fname;
	private String lname;
	private String phone;
	private String victim_info;
	private boolean wasVictim;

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

	public void setVictim_info(String victim_info) {
		this.victim_info = victim_info == null ? "" : victim_info;
	}

	public boolean isWasVictim() {
		return wasVictim;
	}

	public void setWasVictim(boolean wasVictim) {
		this.wasVictim = wasVictim;
	}
}
