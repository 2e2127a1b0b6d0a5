/*
 * Holds one event record as String fields: ids, title, venue, description, date and time parts,
 * recurrence type, coordinates and a timestamp, with plain getters and setters. Most setters turn
 * null into an empty string, but setServer_id stores its argument unchanged. An instance can be
 * duplicated through clone, which copies every field reference. Because all fields are immutable
 * Strings, changing the copy through its setters leaves the original as it was.
 */
package com.my.city.app.beans;

public class Event implements Cloneable{

    /**
     * Fields default to null until set. Any getter returns null for a field whose setter has never
     * been called, even where that setter maps null to "".
     */
    private String id, event_id, event_title, event_venue, event_description, event_startdate,
            event_enddate, event_starttime, event_endtime, event_iterative_type, menu_id, event_latitude, event_longitude, server_id, event_startDate_timestamp, event_OriginalStartDate;

    /**
     * Keeps Object.clone's protected access, so only this package and subclasses can call it.
     * Implementing Cloneable is what lets super.clone return a copy instead of throwing
     * CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The field is menu_id, but its accessors are named getMenuId and setMenuId, so they do not
     * follow the field's spelling.
     */
    public String getMenuId() {
        return menu_id;
    }

    public void setMenuId(String menu_id) {
        this.menu_id = menu_id==null?"":menu_id;
    }

    public String getServer_id() {
        return server_id;
    }

    /**
     * Unlike the other setters, this assigns null as given, so getServer_id can return null after
     * setServer_id(null).
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id==null?"":id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id==null?"":event_id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title==null?"":event_title;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public void setEvent_venue(String event_venue) {
        this.event_venue = event_venue==null?"":event_venue;
    }

    public String getEvent_description() {
        return event_description;
    }

    public void setEvent_description(String event_description) {
        this.event_description = event_description==null?"":event_description;
    }

    /**
     * Dates and times are kept as raw text, with no parsing or validation. Malformed values pass
     * through unchanged, and only null is replaced.
     */
    public String getEvent_startdate() {
        return event_startdate;
    }

    public void setEvent_startdate(String event_startdate) {
        this.event_startdate = event_startdate==null?"":event_startdate;
    }

    public String getEvent_enddate() {
        return event_enddate;
    }

    public void setEvent_enddate(String event_enddate) {
        this.event_enddate = event_enddate==null?"":event_enddate;
    }

    public String getEvent_starttime() {
        return event_starttime;
    }

    public void setEvent_starttime(String event_starttime) {
        this.event_starttime = event_starttime==null?"":event_starttime;
    }

    public String getEvent_endtime() {
        return event_endtime;
    }

    public void setEvent_endtime(String event_endtime) {
        this.event_endtime = event_endtime==null?"":event_endtime;
    }

    public String getEvent_iterative_type() {
        return event_iterative_type;
    }

    public void setEvent_iterative_type(String event_iterative_type) {
        this.event_iterative_type = event_iterative_type==null?"":event_iterative_type;
    }
    
    public String getEvent_latitude() {
        return event_latitude;
    }

    /**
     * Latitude and longitude are Strings too. Callers must parse them before doing any numeric
     * use, and "" can stand in for a null input.
     */
    public void setEvent_latitude(String event_latitude) {
        this.event_latitude = event_latitude==null?"":event_latitude;
    }

    public String getEvent_longitude() {
        return event_longitude;
    }

    public void setEvent_longitude(String event_longitude) {
        this.event_longitude = event_longitude==null?"":event_longitude;
    }

    public String getEvent_startDate_timestamp() {
        return event_startDate_timestamp;
    }

    public void setEvent_startDate_timestamp(String event_startDate_timestamp) {
        this.event_startDate_timestamp = event_startDate_timestamp==null?"":event_startDate_timestamp;
    }

    public String getEvent_OriginalStartDate() {
        return event_OriginalStartDate;
    }

    public void setEvent_OriginalStartDate(String event_OriginalStartDate) {
        this.event_OriginalStartDate = event_OriginalStartDate==null?"":event_OriginalStartDate;
    }
}
