package com.my.city.app.utils;

import android.view.View;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server addresses, the compiled-in city, dashboard switches and the date formats the screens
 * show.
 */
public class Utils {

	/**
	 * Every address is built on this base: the system property city.server, else the city server
	 * on this machine. It always ends with '/'.
	 */
	private static final String BASE_URL = baseUrl();

	public static final String NEW_BASE_API = BASE_URL + "api/new_base_api";
	public static final String get_Reports = BASE_URL + "api/get_reports";
	public static final String REGISTER_DEVICE = BASE_URL + "api/register_device";
	public static final String GETRAI = BASE_URL + "api/get_rai";
	public static final String RAI_API = BASE_URL + "api/rai_submit";
	public static final String GETGOOGLESUGGESTION = BASE_URL + "api/address_suggestion";
	public static final String ONP_GET_API = BASE_URL + "api/onp_get";
	public static final String ONP_SUBMIT_API = BASE_URL + "api/onp_submit";
	public static final String GET_COMMENT_API = BASE_URL + "api/get_comments";
	public static final String GET_ALL_CITIES = BASE_URL + "api/get_all_cities";
	public static final String GET_OPINION_API = BASE_URL + "api/get_opinion";
	public static final String SUBMIT_OPINION_API = BASE_URL + "api/submit_opinion";
	public static final String ADD_COMMENT_API = BASE_URL + "api/add_comment";
	public static final String OPINION_LIKE_API = BASE_URL + "api/opinion_like";
	/** Path of the route service under BASE_URL (see Functions.getDirectionsUrl). */
	public static final String DIRECTIONS_API = BASE_URL + "api/directions";

	/** Push sender the GCM registration asks a token for. */
	public static final String GCM_SENDER_ID = "000000000000";

	/** The city this build serves. Emptied on sign-out with a change of city. */
	public static String city_UDID = "1ab2ab1c203e262f0fb7a4abcc41099a";

	/* Dashboard switches from config_city.dashboard_info */
	public static boolean showMenu_bt = false;
	public static boolean showCall_bt = false;
	public static boolean showWeather_info = true;
	public static boolean showBottomTwo = false;
	public static boolean showNewsFeed_info = false;
	/** Only one city shows its number button in the title bar. */
	public static boolean showCityNo_bt = false;

	/* Valet mode: from city_info.is_valet and the menu subtype valet / valet_num */
	public static boolean isValet_CityInfo = false;
	public static boolean isValet_Menu = false;
	public static boolean isValet_number = false;

	/** Shows of the bulletin headers and reads them back; bulletin days are GMT days. */
	private static final String BULLETIN_FORMAT = "EEE ,MM/dd/yyyy";

	private static String baseUrl() {
		String base = System.getProperty("city.server", "");
		if (base == null || base.trim().length() == 0) {
			base = "http://127.0.0.1:8780/";
		}
		base = base.trim();
		return base.endsWith("/") ? base : base + "/";
	}

	/** The city number button shows when the city has one and the screen allows it. */
	public static void setCityNumber(Button button, boolean canShow) {
		if (button != null) {
			button.setVisibility(showCityNo_bt && canShow ? View.VISIBLE : View.GONE);
		}
	}

	public static void setCityNumber(Button button) {
		setCityNumber(button, true);
	}

	/**
	 * A US number: ten digits, or eleven with the leading 1, whatever the punctuation, e.g.
	 * "(555) 123-4567".
	 */
	public static boolean isValidPhoneNo(String phone) {
		if (phone == null) {
			return false;
		}
		String digits = phone.replaceAll("[^0-9]", "");
		if (!phone.matches("[0-9+()\\-. ]+")) {
			return false;
		}
		return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
	}

	/** Re-formats a date text, e.g. "2018-03-05" from yyyy-MM-dd to dd/MM/yyyy; "" when it does not parse. */
	public static String getFormatedDate(String date, String fromFormat, String toFormat) {
		try {
			Date parsed = new SimpleDateFormat(fromFormat, Locale.US).parse(date);
			return new SimpleDateFormat(toFormat, Locale.US).format(parsed);
		} catch (ParseException | NullPointerException e) {
			return "";
		}
	}

	/** Midnight GMT of a day text in the given format, in milliseconds; today's when it does not parse. */
	public static long getFormatedDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return sdf.parse(date).getTime();
		} catch (ParseException | NullPointerException e) {
			return Calendar.getInstance().getTimeInMillis();
		}
	}

	/** Bulletin header text for a time in milliseconds, e.g. "Mon ,03/05/2018" (GMT day). */
	public static String getMilli2BulletinFormat(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat(BULLETIN_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(millis));
	}

	/** Today's weekday, e.g. "Monday". */
	public static String getDay() {
		return new SimpleDateFormat("EEEE", Locale.US).format(new Date());
	}

	/** Today's date, e.g. "March 05, 2018". */
	public static String getCurDate() {
		return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date());
	}

	/**
	 * Event date (MM/dd/yyyy) as "weekday,date", e.g. "Monday,March 05 2018"; the date part holds
	 * no comma so the caller can split on it.
	 */
	public static String parseDate1(String date) {
		try {
			Date parsed = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date);
			return new SimpleDateFormat("EEEE", Locale.US).format(parsed) + ","
					+ new SimpleDateFormat("MMMM dd yyyy", Locale.US).format(parsed);
		} catch (ParseException | NullPointerException e) {
			return "," + date;
		}
	}

	/**
	 * Local time of an event day (MM/dd/yyyy) at a time of day (HH:mm, or h:mm a), in milliseconds.
	 * A missing time gives the start of the day, a date that does not parse the present moment.
	 */
	public static long getMilli(String date, String time) {
		String[] formats = { "MM/dd/yyyy hh:mm a", "MM/dd/yyyy hh:mma", "MM/dd/yyyy HH:mm" };
		String text = (date == null ? "" : date.trim()) + " " + (time == null ? "" : time.trim());
		for (String format : formats) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(text.trim()).getTime();
			} catch (ParseException e) {
			}
		}
		try {
			return new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date.trim()).getTime();
		} catch (ParseException | NullPointerException e) {
			return Calendar.getInstance().getTimeInMillis();
		}
	}

	/**
	 * A comment's date_display ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch seconds) as
	 * "MMM dd yyyy", e.g. "Mar 05 2018"; "" when it does not parse.
	 */
	public static String getOpinion_Dateformate(String date) {
		SimpleDateFormat out = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		if (date == null) {
			return "";
		}
		String value = date.trim();
		if (value.matches("[0-9]+")) {
			return out.format(new Date(Long.parseLong(value) * 1000));
		}
		String[] formats = { Tools.STD_DATE, "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				return out.format(new SimpleDateFormat(format, Locale.US).parse(value));
			} catch (ParseException e) {
			}
		}
		return "";
	}

	/** Splits "MMM dd yyyy" into month, day and year. */
	public static String[] getFDate(String date) {
		return date.trim().split("\\s+");
	}
}
