/*
 * Holds one day's weather as text: date, day, humidity, temperature and an icon value. Each setter
 * stores "" in place of null. Humidity can be set but has no getter in this class.
 */
package com.my.city.app.beans;

/**
 * The weather of one day.
 */
public class WeatherInfo {

	private String date;
	private String day;
	private String humidity;
	private String temp;
	private String temp_icon;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date == null ? "" : date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day == null ? "" : day;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity == null ? "" : humidity;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp == null ? "" : temp;
	}

	public String getTemp_icon() {
		return temp_icon;
	}

	public void setTemp_icon(String temp_icon) {
		this.temp_icon = temp_icon == null ? "" : temp_icon;
	}
}
