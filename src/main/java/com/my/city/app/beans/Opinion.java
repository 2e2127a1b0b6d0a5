/*
 * Holds one opinion survey as plain strings with a getter and setter per field and no other logic.
 * Every setter turns a null argument into an empty string, so once a field has been set its getter
 * never returns null. A field whose setter was never called still holds Java's default null, so
 * code that reads an object it did not fully fill must handle both null and the empty string.
 */
package com.my.city.app.beans;

/**
 * Row of the opinion table: an opinion survey with its counts and the user's own vote.
 */
public class Opinion {

	/**
	 * id and server_id are separate values; nothing here links them or checks that either is
	 * filled in.
	 */
	private String id;
	private String server_id;
	private String backgroundThumb;
	private String backgroundUrl;
	private String description;
	private String endDate;
	private String hasMoreComments;
	private String opinionId;
	/**
	 * opinionId is kept apart from id and server_id, and all three are free text with no format
	 * check.
	 */
	private String reason;
	private String sortOrder;
	private String startDate;
	private String title;
	/**
	 * The three totals are text, not numbers: a caller must parse them, and an empty string from a
	 * null input will make Integer.parseInt throw, so check for it first.
	 */
	private String totalComments;
	private String totalDislikes;
	private String totalLikes;
	private String userEmail;
	/**
	 * userLike is stored exactly as given; this class does not check its value or keep it
	 * consistent with the totals.
	 */
	private String userLike;
	private String userName;
	private String view_all_comments;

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

	public String getBackgroundThumb() {
		return backgroundThumb;
	}

	public void setBackgroundThumb(String backgroundThumb) {
		this.backgroundThumb = backgroundThumb == null ? "" : backgroundThumb;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl == null ? "" : backgroundUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate == null ? "" : endDate;
	}

	public String getHasMoreComments() {
		return hasMoreComments;
	}

	public void setHasMoreComments(String hasMoreComments) {
		// hasMoreComments is text rather than a boolean, so any test on it is a string comparison
		// done by the caller.
		this.hasMoreComments = hasMoreComments == null ? "" : hasMoreComments;
	}

	public String getOpinionId() {
		return opinionId;
	}

	public void setOpinionId(String opinionId) {
		this.opinionId = opinionId == null ? "" : opinionId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason == null ? "" : reason;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder == null ? "" : sortOrder;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate == null ? "" : startDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments == null ? "" : totalComments;
	}

	public String getTotalDislikes() {
		return totalDislikes;
	}

	public void setTotalDislikes(String totalDislikes) {
		this.totalDislikes = totalDislikes == null ? "" : totalDislikes;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes == null ? "" : totalLikes;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail == null ? "" : userEmail;
	}

	public String getUserLike() {
		return userLike;
	}

	public void setUserLike(String userLike) {
		this.userLike = userLike == null ? "" : userLike;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getView_all_comments() {
		return view_all_comments;
	}

	public void setView_all_comments(String view_all_comments) {
		this.view_all_comments = view_all_comments == null ? "" : view_all_comments;
	}
}
