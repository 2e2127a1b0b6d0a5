/*
 * Holds one calendar row, with every value kept as a String. Each setter turns null into an empty
 * string, so a field reads null only if its setter was never called. Dates, times, coordinates and
 * the event length are stored as text, so any date or numeric use needs parsing first. A recurring
 * row is told apart by its rec_type and event_length.
 */
package com.my.city.app.beans;

/**
 * Row of the calendar table. Recurring rows carry a rec_type and an event_length, which
 * EventIterator expands into single occurrences.
 */
public class CalendarEvent {

	private String id;
	private String server_id;
	private String addedon;
	private String address;
	private String calendar_type;
	private String cityhash_id;
	private String description;
	/**
	 * The end date and end time are held in separate fields, so they must be joined to get a point
	 * in time.
	 */
	private String enddate;
	private String endtime;
	private String event_id;
	/**
	 * Stored as text. A null input becomes "", and "" does not parse as a number, so a length must
	 * be checked for emptiness before it is parsed.
	 */
	private String event_length;
	private String event_pid;
	private String image;
	private String iteration_enddate;
	/**
	 * Latitude and longitude are strings here, while AddressModel keeps them as doubles, so they
	 * must be converted before use on a map.
	 */
	private String latitude;
	private String longitude;
	private String menu_id;
	/**
	 * Set to "" when the input is null. After the setter, an "" rec_type marks a single event,
	 * while null means the setter was never called.
	 */
	private String rec_type;
	private String startdate;
	private String starttime;
	private String title;
	private String updatedon;
	private String venue;

	/**
	 * Every setter in this class follows the same rule: null is stored as "" and any other value
	 * as given.
	 */
	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setAddedon(String addedon) {
		this.addedon = addedon == null ? "" : addedon;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	public void setCalendar_type(String calendar_type) {
		this.calendar_type = calendar_type == null ? "" : calendar_type;
	}

	public void setCityhash_id(String cityhash_id) {
		this.cityhash_id = cityhash_id == null ? "" : cityhash_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate == null ? "" : enddate;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime == null ? "" : endtime;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id == null ? "" : event_id;
	}

	public String getEvent_length() {
		return event_length;
	}

	public void setEvent_length(String event_length) {
		this.event_length = event_length == null ? "" : event_length;
	}

	public String getEvent_pid() {
		return event_pid;
	}

	public void setEvent_pid(String event_pid) {
		this.event_pid = event_pid == null ? "" : event_pid;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
	}

	public void setIteration_enddate(String iteration_enddate) {
		this.iteration_enddate = iteration_enddate == null ? "" : iteration_enddate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude == null ? "" : latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude == null ? "" : longitude;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public String getRec_type() {
		return rec_type;
	}

	public void setRec_type(String rec_type) {
		this.rec_type = rec_type == null ? "" : rec_type;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate == null ? "" : startdate;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime == null ? "" : starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public void setUpdatedon(String updatedon) {
		this.updatedon = updatedon == null ? "" : updatedon;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue == null ? "" : venue;
	}
}
