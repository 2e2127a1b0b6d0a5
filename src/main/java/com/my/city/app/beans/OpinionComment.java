/*
 * Carries one comment on an opinion as strings filled through setters; each setter stores an empty
 * string in place of null, so a getter returns null only for a field that was never set.
 */
package com.my.city.app.beans;

/**
 * Row of the opinion comment table.
 */
public class OpinionComment {

	private String id;
	private String server_id;
	private String cmnt;
	/**
	 * The display date and the timestamp are two separate strings; neither is derived from the
	 * other here, so updating one leaves the other unchanged.
	 */
	private String cmntDisplayDate;
	private String cmntId;
	private String cmntTimeStamp;
	/**
	 * refId and refType are stored as given; nothing in this class checks that they name an
	 * existing record.
	 */
	private String refId;
	private String refType;
	/**
	 * userLikes is text, so any count taken from it must be parsed by the caller.
	 */
	private String userLikes;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public String getCmnt() {
		return cmnt;
	}

	public void setCmnt(String cmnt) {
		this.cmnt = cmnt == null ? "" : cmnt;
	}

	public String getCmntDisplayDate() {
		return cmntDisplayDate;
	}

	public void setCmntDisplayDate(String cmntDisplayDate) {
		this.cmntDisplayDate = cmntDisplayDate == null ? "" : cmntDisplayDate;
	}

	public String getCmntId() {
		return cmntId;
	}

	public void setCmntId(String cmntId) {
		this.cmntId = cmntId == null ? "" : cmntId;
	}

	public String getCmntTimeStamp() {
		return cmntTimeStamp;
	}

	public void setCmntTimeStamp(String cmntTimeStamp) {
		this.cmntTimeStamp = cmntTimeStamp == null ? "" : cmntTimeStamp;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId == null ? "" : refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType == null ? "" : refType;
	}

	public String getUserLikes() {
		return userLikes;
	}

	public void setUserLikes(String userLikes) {
		this.userLikes = userLikes == null ? "" : userLikes;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}
}
