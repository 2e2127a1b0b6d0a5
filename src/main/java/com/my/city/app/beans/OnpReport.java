/*
 * Holds one overnight parking request as String fields, where each setter maps null to "" and
 * stores other values as given, so only never-set fields read null. Implementing Serializable lets
 * the object be written by Java object serialization, and since every field is a String the whole
 * object serializes.
 */
package com.my.city.app.beans;

import java.io.Serializable;

/**
 * One overnight parking request as the server lists it.
 */
public class OnpReport implements Serializable {

	/**
	 * The default serialized form is built from these field names and types, so renaming, adding
	 * or removing a field can make previously serialized instances fail to read back.
	 */
	private String id;
	/**
	 * addedon, updatedon, record_timestamp and date_of_request are all text in the form received;
	 * none is parsed or compared here.
	 */
	private String addedon;
	private String cityhash_id;
	private String date_of_request;
	private String deviceuid;
	private String email;
	private String exemption_type;
	/**
	 * ext_from, ext_till and extended_by are set independently; the class does not check that
	 * ext_from comes before ext_till.
	 */
	private String ext_from;
	private String ext_till;
	private String extended_by;
	/**
	 * latitude and longitude are text; Double.parseDouble throws NumberFormatException on the ""
	 * stored for a null input.
	 */
	private String latitude;
	/**
	 * location is separate from the coordinates, so it can be filled while they are empty, or the
	 * reverse.
	 */
	private String location;
	private String longitude;
	private String menu_id;
	private String name;
	private String notes;
	private String phone;
	/**
	 * plate_number and plate_state are stored as given, with no change of case or spacing, so two
	 * requests for the same plate can hold different text.
	 */
	private String plate_number;
	private String plate_state;
	private String record_timestamp;
	private String request_source;
	private String status;
	private String updatedon;
	private String vehicle_color;
	private String vehicle_make;
	private String vehicle_model;
	/**
	 * vin is stored as given, with no length or character check.
	 */
	private String vin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setAddedon(String addedon) {
		this.addedon = addedon == null ? "" : addedon;
	}

	public void setCityhash_id(String cityhash_id) {
		this.cityhash_id = cityhash_id == null ? "" : cityhash_id;
	}

	public void setDate_of_request(String date_of_request) {
		this.date_of_request = date_of_request == null ? "" : date_of_request;
	}

	public void setDeviceuid(String deviceuid) {
		this.deviceuid = deviceuid == null ? "" : deviceuid;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public void setExemption_type(String exemption_type) {
		this.exemption_type = exemption_type == null ? "" : exemption_type;
	}

	public void setExt_from(String ext_from) {
		this.ext_from = ext_from == null ? "" : ext_from;
	}

	public void setExt_till(String ext_till) {
		this.ext_till = ext_till == null ? "" : ext_till;
	}

	public void setExtended_by(String extended_by) {
		this.extended_by = extended_by == null ? "" : extended_by;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude == null ? "" : latitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location == null ? "" : location;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude == null ? "" : longitude;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes == null ? "" : notes;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	public String getPlate_number() {
		return plate_number;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number == null ? "" : plate_number;
	}

	public String getPlate_state() {
		return plate_state;
	}

	public void setPlate_state(String plate_state) {
		this.plate_state = plate_state == null ? "" : plate_state;
	}

	public String getRecord_timestamp() {
		return record_timestamp;
	}

	public void setRecord_timestamp(String record_timestamp) {
		this.record_timestamp = record_timestamp == null ? "" : record_timestamp;
	}

	public void setRequest_source(String request_source) {
		this.request_source = request_source == null ? "" : request_source;
	}

	public void setStatus(String status) {
		this.status = status == null ? "" : status;
	}

	public void setUpdatedon(String updatedon) {
		this.updatedon = updatedon == null ? "" : updatedon;
	}

	public String getVehicle_color() {
		return vehicle_color;
	}

	public void setVehicle_color(String vehicle_color) {
		this.vehicle_color = vehicle_color == null ? "" : vehicle_color;
	}

	public String getVehicle_make() {
		return vehicle_make;
	}

	public void setVehicle_make(String vehicle_make) {
		this.vehicle_make = vehicle_make == null ? "" : vehicle_make;
	}

	public String getVehicle_model() {
		return vehicle_model;
	}

	public void setVehicle_model(String vehicle_model) {
		this.vehicle_model = vehicle_model == null ? "" : vehicle_model;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin == null ? "" : vin;
	}
}
