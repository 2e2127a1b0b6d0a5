package com.my.city.app.circularlist;

/**
 * Screen metrics read once at start (UILApplication) and used to size views.
 */
public class Global {

	/** Display density, e.g. 2.0 on an xhdpi screen. */
	public static float density = 1f;
	/** Half the density. */
	public static float dp = 0.5f;
	/** Display width and height in pixels. */
	public static int dw = 0;
	public static int dh = 0;
}
