package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tool class, used for several functions used over the application.
 */
public class Tools {

	/**
	 * The same time renders as "14:05:09" under STD_DATE and "2:05 PM" under HUMAN_DATE.
	 */
	public static String STD_DATE = "yyyy-MM-dd HH:mm:ss";
	public static String HUMAN_DATE = "dd/MM/yyyy h:mm a";
	public static String JAVA_DATE = "EEE MMM dd HH:mm:ss zzz yyyy";

	public Tools() {
	}

	/**
	 * Toast helpers
	 */
	public static void toast(String msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * readLine drops line terminators, so "a\nb" comes back as "ab". The stream is always closed,
	 * and a read error returns what was read so far.
	 */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e("Input Stream", "IO Error");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("Input Stream", "Error closing stream");
			}
		}
		return sb.toString();
	}

	public static boolean isNetworkConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		NetworkInfo.State network = info.getState();
		// CONNECTING also counts as available, so true does not mean data can flow yet.
		return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);
	}

	/**
	 * Formating Dates Utilities, format an human readable date
	 */

	public static String getHumanDateFormat(Date d) {
		// A null date formats the current time. Locale.ENGLISH keeps month and AM/PM text
		// independent of the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat(HUMAN_DATE, Locale.ENGLISH);
		Date date = (d == null) ? new Date() : d;
		String formattedDate = "";
		try {
			formattedDate = sdf.format(date);
		} catch (NullPointerException e) {
		}
		return formattedDate;
	}

	/**
	 * open date formated format, will be stored in the db
	 */

	public static String getStdDateFormat(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat(STD_DATE, Locale.ENGLISH);
		Date date = (d == null) ? new Date() : d;
		String formattedDate = "";
		try {
			formattedDate = sdf.format(date);
		} catch (NullPointerException e) {
		}
		return formattedDate;
	}

	/**
	 * Will read a formated date, previously stored in the SQLite DB
	 */

	public static Date readSQLiteDate(String s) {
		SimpleDateFormat sdf = new SimpleDateFormat(STD_DATE, Locale.ENGLISH);
		Date date;
		// null, "" and "0" mean no date and return null. Text that fails to parse returns the
		// current time instead.
		if (s == null || "".equals(s) || "0".equals(s)) {
			date = null;
		} else {
			try {
				date = sdf.parse(s);
			} catch (ParseException e) {
				date = new Date();
			}
		}
		return date;
	}

	/**
	 * Blurring is disabled; returns the given bitmap unchanged.
	 * 
	 * @param context
	 * @return
	 */

	public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
		// Returns the same instance; context and radius are ignored.
		return smallBitmap;
	}

	private static Bitmap RGB565toARGB888(Bitmap img) throws Exception {
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels = new int[numPixels];

		// Get the pixels. Each int is the color values for one pixel.
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

		// Create a Bitmap of the appropriate format.
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

		// Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		return result;
	}
}
