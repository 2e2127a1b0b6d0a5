package com.my.city.app.beans;

/**
 * The person who commended an officer in a reported issue.
 */
public class CommendInfo extends Person {

	private String report_id;

	public void setReport_id(String report_id) {
		this.report_id = report_id == null ? "" : report_id;
	}
}
