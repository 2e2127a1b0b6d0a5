/*
 * Holds city-wide settings as a bean: identity and contact text, image and color values, map
 * coordinates, address parts, four requirement flags and a list of phone entries.
 * setEnable_restricted_access is the only setter that turns null into ""; the rest store what they
 * get, so getters may return null. getLatitude and getLongitude are the only getters with logic,
 * falling back to fixed default coordinates when no value is stored.
 */
package com.my.city.app.beans;

import java.util.ArrayList;
import java.util.List;

public class CityInfo
{
	private String ci_id ;
	private String ci_name ;
	private String ci_email ;
	private String ci_website ;
	private String ci_zip ;
	private String ci_bg_image ;
	private String ci_header_image ;
	private String ci_default_icon ;

	private String ci_latitude ;
	private String ci_longitude ;
	/**
	 * Fallback values returned by getLatitude and getLongitude. They are final and no setter
	 * changes them, so every CityInfo shares the same default.
	 */
	private final String defaultLatUSA ="39.833333";
    private final String defaultLongUSA ="-98.583333";
	private String ci_flurry_id ;
	private String ci_android_flurry_id ;

	private String ci_main_color ;
	private String ci_light_color ;
	private String ci_font_color ;
	private String ci_light_font_color;

	private String ci_city_map_kml;
	/**
	 * Starts as an empty ArrayList, so getCityPhoneDetails returns a non-null list until
	 * setCityPhoneDetails replaces it, possibly with null.
	 */
	private List<CityPhoneDetails> cityPhoneDetails = new ArrayList<CityPhoneDetails>();
	/**
	 * These four flags default to false until their setters run.
	 */
	private boolean isFirstNameRequired;
	private boolean isLastNameRequired;
	private boolean isEmailRequired;
	private boolean isPhoneRequired;

	private String ci_list_alignment;
	private String ci_header_color;
	private String ci_street;
	private String ci_city;
	private String ci_state;
	private String ci_address;
	private String ci_country;
	private String ci_county;
	private String ci_logo;

	public String getCi_enable_home() {
		return this.ci_enable_home;
	}

	public void setCi_enable_home(String ci_enable_home) {
		this.ci_enable_home = ci_enable_home;
	}

	/**
	 * Declared after its accessors, which Java allows. It starts null, and its setter stores null
	 * unchanged.
	 */
	private String ci_enable_home ;

	private String enable_restricted_access;

	public String getEnable_restricted_access() {
		return this.enable_restricted_access;
	}

	/**
	 * The one setter in this class that replaces null with "", so getEnable_restricted_access
	 * returns null only if this setter was never called.
	 */
	public void setEnable_restricted_access(String enable_restricted_access) {
		this.enable_restricted_access = (enable_restricted_access == null ? "" : enable_restricted_access);
	}

	public String getCi_street() {
		return this.ci_street;
	}

	public void setCi_street(String street) {
		this.ci_street = street;
	}

	public String getCi_header_color() {
		return this.ci_header_color;
	}

	public void setCi_header_color(String header_color) {
		this.ci_header_color = header_color;
	}

	public String getCi_city() {
		return this.ci_city;
	}

	public void setCi_city(String city) {
		this.ci_city = city;
	}

	public String getCi_address() {
		return this.ci_address;
	}

	public void setCi_address(String address) {
		this.ci_address = address;
	}

	public String getCi_state() {
		return this.ci_state;
	}

	public void setCi_state(String state) {
		this.ci_state = state;
	}

	public String getCi_country() {
		return this.ci_country;
	}

	public void setCi_country(String ci_country) {
		this.ci_country = ci_country;
	}

	public String getCi_county() {
		return this.ci_county;
	}

	public void setCi_county(String ci_county) {
		this.ci_county = ci_county;
	}

	public String getCi_logo() {
		return this.ci_logo;
	}

	public void setCi_logo(String logo) {
		this.ci_logo = logo;

	}

	public String getCi_list_alignment() {
		return this.ci_list_alignment;
	}

	public void setCi_list_alignment(String list_alignment) {
		this.ci_list_alignment = list_alignment;
	}

	/**
	 * Reads ci_id, which is written by setId. The getter and setter names differ, so look for both
	 * when renaming.
	 */
	public String getCId(){
		return ci_id;
	}

	public String getName(){
		return ci_name;
	}

	public String getEmail(){
		return ci_email;
	}

	public String getWebsite(){
		return ci_website;
	}

	public String getZip(){
		return ci_zip;
	}

	public String getBg_image(){
		return ci_bg_image;
	}

	public String getHeader_image(){
		return ci_header_image;
	}

	public String getDefault_icon(){
		return ci_default_icon;
	}

	public String getLatitude(){
		// A stored value counts only if it has a non-whitespace character; null, "" and "   " all
		// return the default "39.833333". A usable value is returned as stored and untrimmed, so "
		// 40.7 " comes back with its spaces.
		return (ci_latitude != null && ci_latitude.trim().length() > 0 && !ci_latitude.trim().equalsIgnoreCase("")  ? ci_latitude :defaultLatUSA);
	}

	public String getLongitude(){
        // Same test as getLatitude: null or blank input returns the default "-98.583333", and any
        // other value is returned as the stored text unchanged.
        return (ci_longitude != null && ci_longitude.trim().length() > 0 && !ci_longitude.trim().equalsIgnoreCase("") ? ci_longitude : defaultLongUSA);
    }

	public String getFlurry_id(){
		return ci_flurry_id;
	}

	public String getAndroid_flurry_id(){
		return ci_android_flurry_id;
	}

	public String getMain_color(){
		return ci_main_color;
	}

	public String getLight_color(){
		return ci_light_color;
	}

	public String getFont_color(){
		return ci_font_color;
	}

	public String getLight_font_color(){
		return ci_light_font_color;
	}
	public String getCity_Map_Kml(){
		return ci_city_map_kml;
	}

	public void setId(String ci_id){
		this.ci_id=ci_id;
	}

	public void setName(String ci_name){
		this.ci_name=ci_name;
	}

	public void setEmail(String ci_email){
		this.ci_email=ci_email;
	}

	public void setWebsite(String ci_website){
		this.ci_website=ci_website;
	}

	public void setZip(String ci_zip){
		this.ci_zip=ci_zip;
	}

	public void setBg_image(String ci_bg_image){
		this.ci_bg_image=ci_bg_image;
	}

	public void setHeader_image(String ci_header_image){
		this.ci_header_image=ci_header_image;
	}

	public void setDefault_icon(String ci_default_icon){
		this.ci_default_icon=ci_default_icon;
	}

	/**
	 * Stores the raw value. Blank handling happens only when reading through getLatitude, so
	 * setting "" is not an error.
	 */
	public void setLatitude(String ci_latitude){
		this.ci_latitude=ci_latitude;
	}

	public void setLongitude(String ci_longitude){
		this.ci_longitude=ci_longitude;
	}

	public void setFlurry_id(String ci_flurry_id){
		this.ci_flurry_id=ci_flurry_id;
	}

	public void setAndroid_flurry_id(String ci_android_flurry_id){
		this.ci_android_flurry_id=ci_android_flurry_id;
	}

	public void setMain_color(String ci_main_color){
		this.ci_main_color=ci_main_color;
	}

	public void setLight_color(String ci_light_color){
		this.ci_light_color=ci_light_color;
	}

	public void setFont_color(String ci_font_color){
		this.ci_font_color=ci_font_color;
	}

	public void setLight_font_color(String ci_light_font_color){
		this.ci_light_font_color=ci_light_font_color;
	}
	public void setCity_Map_Kml(String ci_city_map_kml){
		this.ci_city_map_kml=ci_city_map_kml;
	}

	/**
	 * Returns the held list itself, so adding to it changes this CityInfo's phone entries
	 * directly.
	 */
	public List<CityPhoneDetails> getCityPhoneDetails() {
		return cityPhoneDetails;
	}

	/**
	 * Keeps the given reference rather than copying it, so later changes to the caller's list show
	 * up here; null is also accepted.
	 */
	public void setCityPhoneDetails(List<CityPhoneDetails> cityPhoneDetails) {
		this.cityPhoneDetails = cityPhoneDetails;
	}

	public boolean isFirstNameRequired() {
		return isFirstNameRequired;
	}

	public void setFirstNameRequired(boolean isFirstNameRequired) {
		this.isFirstNameRequired = isFirstNameRequired;
	}

	public boolean isLastNameRequired() {
		return isLastNameRequired;
	}

	public void setLastNameRequired(boolean isLastNameRequired) {
		this.isLastNameRequired = isLastNameRequired;
	}

	public boolean isEmailRequired() {
		return isEmailRequired;
	}

	public void setEmailRequired(boolean isEmailRequired) {
		this.isEmailRequired = isEmailRequired;
	}

	public boolean isPhoneRequired() {
		return isPhoneRequired;
	}

	public void setPhoneRequired(boolean isPhoneRequired) {
		this.isPhoneRequired = isPhoneRequired;
	}


}
