/*
 * Holds one state's numeric id and its long and short names; the string setters store "" for null,
 * and only the short name has a getter.
 */
package com.my.city.app.beans;

/**
 * One US state: its short and long name.
 */
public class US_State {

	private int id;
	private String state_long;
	private String state_short;

	public void setId(int id) {
		this.id = id;
	}

	public void setState_long(String state_long) {
		this.state_long = state_long == null ? "" : state_long;
	}

	public String getState_short() {
		return state_short;
	}

	public void setState_short(String state_short) {
		this.state_short = state_short == null ? "" : state_short;
	}
}
