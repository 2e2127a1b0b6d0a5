package com.my.city.app.beans;

/**
 * A background picture offered for an opinion: a web address, or a file path when offline.
 */
public class OpinionBackground {

	private boolean offline;
	private boolean selected;
	private String url;

	public OpinionBackground(String url, boolean offline) {
		this.url = url == null ? "" : url;
		this.offline = offline;
	}

	public boolean isOffline() {
		return offline;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getUrl() {
		return url;
	}
}
