/*
 * Holds one map hotspot as String fields; each setter swaps null for "", so only fields never set
 * read back null. Nothing ties the coordinate pairs together, and no call order is needed.
 */
package com.my.city.app.beans;

/**
 * One hotspot of a place map: a point given by latitude/longitude or by x/y on the map image.
 */
public class Map_Hotspot {

	private String id;
	private String server_id;
	private String city_id;
	private String description;
	/**
	 * height and width are text; using them as sizes needs a parse, and Integer.parseInt fails on
	 * the "" stored for a null input.
	 */
	private String height;
	private String hotspot_reference;
	private String image;
	/**
	 * latitude and longitude are text, not doubles; Double.parseDouble throws
	 * NumberFormatException on the "" that a null input leaves, as happens for a hotspot placed
	 * only by xpos/ypos if its coordinate setters got null.
	 */
	private String latitude;
	private String longitude;
	private String map_id;
	private String pin_icon;
	private String title;
	private String width;
	/**
	 * xpos and ypos are set independently of latitude and longitude; the class requires neither
	 * pair, so both can be filled or both empty.
	 */
	private String xpos;
	private String ypos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id == null ? "" : server_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void setHeight(String height) {
		this.height = height == null ? "" : height;
	}

	public void setHotspot_reference(String hotspot_reference) {
		this.hotspot_reference = hotspot_reference == null ? "" : hotspot_reference;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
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

	public void setMap_id(String map_id) {
		this.map_id = map_id == null ? "" : map_id;
	}

	public String getPin_icon() {
		return pin_icon;
	}

	public void setPin_icon(String pin_icon) {
		this.pin_icon = pin_icon == null ? "" : pin_icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public void setWidth(String width) {
		this.width = width == null ? "" : width;
	}

	public String getXpos() {
		return xpos;
	}

	public void setXpos(String xpos) {
		this.xpos = xpos == null ? "" : xpos;
	}

	public String getYpos() {
		return ypos;
	}

	public void setYpos(String ypos) {
		this.ypos = ypos == null ? "" : ypos;
	}
}
