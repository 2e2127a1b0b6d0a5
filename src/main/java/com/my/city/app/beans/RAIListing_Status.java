package com.my.city.app.beans;

/**
 * One status of the report list filter, with its colour and whether it is ticked.
 */
public class RAIListing_Status {

	private boolean selected;
	private int statusColor;
	private String statusKey;
	private String statusValue;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getStatusColor() {
		return statusColor;
	}

	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey == null ? "" : statusKey;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue == null ? "" : statusValue;
	}
}
