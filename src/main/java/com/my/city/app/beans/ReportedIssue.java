/*
 * Carries one reported issue as returned in the report list: strings, lists of detail objects,
 * image strings, coordinates and dates. String setters store an empty string in place of null, but
 * list setters store the given reference as is, so list getters can return null. Because the class
 * is Serializable, serialising an instance also serialises every list and its elements, so their
 * element types must be serializable too.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reported issue as the report list returns it. Dates are Unix seconds.
 */
public class ReportedIssue implements Serializable {

	/**
	 * color and issue_status_colorcode are two separate strings; nothing here keeps them the same.
	 */
	private String color;
	/**
	 * The list fields hold the caller's own list object: later changes to that list through either
	 * side show up in both.
	 */
	private ArrayList<CommendInfo> commend_info;
	private ArrayList<Comment> comment;
	private ArrayList<CrimeInfo> crime_info;
	private String cross_street;
	private ArrayList<FormData> form_data;
	/**
	 * inspection_code and inspection_time are plain strings; inspection_time is not parsed as a
	 * time here.
	 */
	private String inspection_code;
	private String inspection_time;
	private String issue_address;
	private String issue_description;
	private ArrayList<String> issue_image;
	/**
	 * Dates are Unix seconds in a double; to build a java.util.Date multiply by 1000 first, so
	 * 1500000000.0 becomes new Date(1500000000000L).
	 */
	private double issue_lastupdated_date;
	/**
	 * Latitude and longitude default to 0.0 when never set, which this class cannot tell apart
	 * from a real position at 0.0.
	 */
	private double issue_latitude;
	private double issue_longitude;
	private String issue_name;
	private String issue_status;
	private String issue_status_colorcode;
	private double issue_submitted_date;
	private String issue_type;
	private String issue_type_id;
	private String light_pole_number;
	private String make;
	private String model;
	private String permit_no;
	private String permit_type;
	private String plate;
	private String rai_department_id;
	private String report_id;
	private String subtype;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color == null ? "" : color;
	}

	public ArrayList<CommendInfo> getCommend_info() {
		return commend_info;
	}

	public void setCommend_info(ArrayList<CommendInfo> commend_info) {
		// The list is stored without copying and without a null check, unlike the string setters.
		this.commend_info = commend_info;
	}

	public void setComment(ArrayList<Comment> comment) {
		this.comment = comment;
	}

	public ArrayList<CrimeInfo> getCrime_info() {
		return crime_info;
	}

	public void setCrime_info(ArrayList<CrimeInfo> crime_info) {
		this.crime_info = crime_info;
	}

	public void setCross_street(String cross_street) {
		this.cross_street = cross_street == null ? "" : cross_street;
	}

	public ArrayList<FormData> getForm_data() {
		return form_data;
	}

	public void setForm_data(ArrayList<FormData> form_data) {
		this.form_data = form_data;
	}

	public String getInspection_code() {
		return inspection_code;
	}

	public void setInspection_code(String inspection_code) {
		this.inspection_code = inspection_code == null ? "" : inspection_code;
	}

	public String getInspection_time() {
		return inspection_time;
	}

	public void setInspection_time(String inspection_time) {
		this.inspection_time = inspection_time == null ? "" : inspection_time;
	}

	public String getIssue_address() {
		return issue_address;
	}

	public void setIssue_address(String issue_address) {
		this.issue_address = issue_address == null ? "" : issue_address;
	}

	public String getIssue_description() {
		return issue_description;
	}

	public void setIssue_description(String issue_description) {
		this.issue_description = issue_description == null ? "" : issue_description;
	}

	public ArrayList<String> getIssue_image() {
		return issue_image;
	}

	public void setIssue_image(ArrayList<String> issue_image) {
		// issue_image is stored as given, so a null list stays null and getIssue_image returns it.
		this.issue_image = issue_image;
	}

	public void setIssue_lastupdated_date(double issue_lastupdated_date) {
		// Doubles take any value, including NaN or a negative number; no range check is made here.
		this.issue_lastupdated_date = issue_lastupdated_date;
	}

	public double getIssue_latitude() {
		return issue_latitude;
	}

	public void setIssue_latitude(double issue_latitude) {
		this.issue_latitude = issue_latitude;
	}

	public double getIssue_longitude() {
		return issue_longitude;
	}

	public void setIssue_longitude(double issue_longitude) {
		this.issue_longitude = issue_longitude;
	}

	public String getIssue_name() {
		return issue_name;
	}

	public void setIssue_name(String issue_name) {
		this.issue_name = issue_name == null ? "" : issue_name;
	}

	public String getIssue_status() {
		return issue_status;
	}

	public void setIssue_status(String issue_status) {
		this.issue_status = issue_status == null ? "" : issue_status;
	}

	public String getIssue_status_colorcode() {
		return issue_status_colorcode;
	}

	public void setIssue_status_colorcode(String issue_status_colorcode) {
		this.issue_status_colorcode = issue_status_colorcode == null ? "" : issue_status_colorcode;
	}

	public double getIssue_submitted_date() {
		return issue_submitted_date;
	}

	public void setIssue_submitted_date(double issue_submitted_date) {
		// issue_submitted_date is in seconds, so comparing it with System.currentTimeMillis()
		// needs a division by 1000 first, for example 1500000000000 ms is 1500000000.0 s.
		this.issue_submitted_date = issue_submitted_date;
	}

	public String getIssue_type() {
		return issue_type;
	}

	public void setIssue_type(String issue_type) {
		this.issue_type = issue_type == null ? "" : issue_type;
	}

	public void setIssue_type_id(String issue_type_id) {
		this.issue_type_id = issue_type_id == null ? "" : issue_type_id;
	}

	public String getLight_pole_number() {
		return light_pole_number;
	}

	public void setLight_pole_number(String light_pole_number) {
		this.light_pole_number = light_pole_number == null ? "" : light_pole_number;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make == null ? "" : make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model == null ? "" : model;
	}

	public String getPermit_no() {
		return permit_no;
	}

	public void setPermit_no(String permit_no) {
		this.permit_no = permit_no == null ? "" : permit_no;
	}

	public String getPermit_type() {
		return permit_type;
	}

	public void setPermit_type(String permit_type) {
		this.permit_type = permit_type == null ? "" : permit_type;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate == null ? "" : plate;
	}

	public void setRai_department_id(String rai_department_id) {
		// rai_department_id is stored as given, with no check that it names a department.
		this.rai_department_id = rai_department_id == null ? "" : rai_department_id;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		// report_id is a string here; nothing checks it against a stored Report row.
		this.report_id = report_id == null ? "" : report_id;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype == null ? "" : subtype;
	}
}
