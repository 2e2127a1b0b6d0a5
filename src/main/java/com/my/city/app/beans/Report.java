/*
 * Stores one report as an ActiveAndroid model, so each annotated field maps to a column of the
 * Reports table and save and delete come from Model. Setters store an empty string in place of
 * null, so a saved row holds empty text rather than NULL for any field set through them. getAll
 * reads every row of the table back as Report objects.
 */
package com.my.city.app.beans;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import java.util.List;

/**
 * One of the user's own reports, stored through ActiveAndroid. ResponseParser replaces them all
 * when the list is fetched; MyReports_Fr lists them.
 */
@Table(name = "Reports")
public class Report extends Model {

	/**
	 * Column names are given explicitly, so a field may differ in case from its column, as
	 * report_Category maps to report_category; renaming a field leaves the column unchanged, but
	 * changing a name attribute points it at a different column.
	 */
	@Column(name = "report_category")
	private String report_Category;
	@Column(name = "report_description")
	private String report_description;
	@Column(name = "report_id")
	private String report_id;
	@Column(name = "report_issue_type")
	private String report_issue_type;
	@Column(name = "report_lastaction_date")
	private String report_lastAction_date;
	@Column(name = "report_status")
	private String report_status;
	/**
	 * The status colour is kept as text, so turning it into a colour value is left to the caller.
	 */
	@Column(name = "report_status_color")
	private String report_status_color;
	@Column(name = "report_subcategory")
	private String report_SubCategory;
	@Column(name = "report_url")
	private String report_url;

	public void setReport_Category(String report_Category) {
		this.report_Category = report_Category == null ? "" : report_Category;
	}

	public String getReport_description() {
		return report_description;
	}

	public void setReport_description(String report_description) {
		this.report_description = report_description == null ? "" : report_description;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id == null ? "" : report_id;
	}

	public String getReport_issue_type() {
		return report_issue_type;
	}

	public void setReport_issue_type(String report_issue_type) {
		this.report_issue_type = report_issue_type == null ? "" : report_issue_type;
	}

	public String getReport_lastAction_date() {
		return report_lastAction_date;
	}

	public void setReport_lastAction_date(String report_lastAction_date) {
		this.report_lastAction_date = report_lastAction_date == null ? "" : report_lastAction_date;
	}

	public String getReport_status() {
		return report_status;
	}

	public void setReport_status(String report_status) {
		this.report_status = report_status == null ? "" : report_status;
	}

	public String getReport_status_color() {
		return report_status_color;
	}

	public void setReport_status_color(String report_status_color) {
		this.report_status_color = report_status_color == null ? "" : report_status_color;
	}

	public void setReport_SubCategory(String report_SubCategory) {
		this.report_SubCategory = report_SubCategory == null ? "" : report_SubCategory;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url == null ? "" : report_url;
	}

	public static List<Report> getAll() {
		// The query has no where clause and no order by, so it returns all rows in whatever order
		// the database gives.
		return new Select().from(Report.class).execute();
	}
}
