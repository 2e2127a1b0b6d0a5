package com.my.city.app.beans;

import java.io.Serializable;

/**
 * One field of a report form. Type 1 is a yes/no radio (selectedRadio 1 is yes), types 2 and 3
 * are text fields whose entry is captionvalue. Kept in AppPreference as JSON while the form is filled in.
 */
public class FormData implements Serializable {

	private String caption;
	private String captionvalue = "";
	private String json_string;
	private String placeholder;
	private String report_id;
	private int selectedRadio;
	private int sort_order;
	private int type;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	public String getCaptionvalue() {
		return captionvalue;
	}

	public void setCaptionvalue(String captionvalue) {
		this.captionvalue = captionvalue == null ? "" : captionvalue;
	}

	public String getJson_string() {
		return json_string;
	}

	public void setJson_string(String json_string) {
		this.json_string = json_string == null ? "" : json_string;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder == null ? "" : placeholder;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id == null ? "" : report_id;
	}

	public int getSelectedRadio() {
		return selectedRadio;
	}

	public void setSelectedRadio(int selectedRadio) {
		this.selectedRadio = selectedRadio;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
