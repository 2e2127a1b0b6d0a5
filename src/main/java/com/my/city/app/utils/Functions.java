package com.my.city.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLineString;
import com.google.maps.android.kml.KmlMultiGeometry;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.google.maps.android.kml.KmlPolygon;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.MediaObject;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.database.DBParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: text and number parsing, toasts and keyboard, opening links,
 * apps, calls, mail and calendar entries, the city's cached images, KML zones, the side-menu
 * shortcuts, and the tasks that zip report media and fetch a route.
 */
public class Functions {

	/** Request codes (by ordinal) of the report screen's picture pickers. */
	public enum MediaCallingType {
		SINGLEIMAGE, MULTIPLEIMAGE, TAKEPHOTO
	}

	/** 1 metre in miles. */
	private static final double MILES_PER_METRE = 0.000621371;

	/* Files of the cached city images, in the app's files directory */
	private static final String BG_IMAGE_FILE = "city_background.png";
	private static final String PLACEHOLDER_FILE = "city_placeholder.png";
	private static final String WEATHER_ICON_FILE = "weather_icon.png";

	/** Loads the saved placeholder (the city logo) into Constants.urlPlaceholder. */
	public static Target setPlaceHolder = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (bitmap != null) {
				Constants.urlPlaceholder = bitmap;
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			Log.e("Functions", "Saved placeholder could not be loaded");
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	/* ---------------------------- Text and numbers ---------------------------- */

	/** The text without leading and trailing blanks; "" for null. */
	public static String Trim(String text) {
		return text == null ? "" : text.trim();
	}

	/** The number in the text, 0 when there is none. */
	public static double getDouble(String text) {
		try {
			return Double.parseDouble(Trim(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The whole number in the text, 0 when there is none. */
	public static long getLong(String text) {
		try {
			return Long.parseLong(Trim(text));
		} catch (NumberFormatException e) {
			return (long) getDouble(text);
		}
	}

	public static double RoundTo2Decimals(double value) {
		return Math.round(value * 100) / 100.0;
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static boolean validatePhoneNumber(String phone) {
		return Utils.isValidPhoneNo(phone);
	}

	/**
	 * A report's last action date ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch seconds) as
	 * MM/dd/yyyy; any other text is shown as it is.
	 */
	public static String changeDateFormatte(String date) {
		String value = Trim(date);
		SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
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
		return value;
	}

	/**
	 * A colour from the server: "r,g,b" (0-255 each, optionally ",a") or a colour name / #RRGGBB.
	 * type 0 gives the colour itself, 1 a lighter shade (half way to white), 2 a darker one (70 %).
	 * -1 when the text is not a colour.
	 */
	public static int getParseColor(String colorCode, int type) {
		int color;
		try {
			String[] parts = Trim(colorCode).split(",");
			if (parts.length >= 3) {
				int alpha = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
				color = Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
						Integer.parseInt(parts[2].trim()));
			} else {
				color = Color.parseColor(Trim(colorCode));
			}
		} catch (IllegalArgumentException e) {
			return -1;
		}
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		if (type == 1) {
			return Color.argb(Color.alpha(color), (r + 255) / 2, (g + 255) / 2, (b + 255) / 2);
		} else if (type == 2) {
			return Color.argb(Color.alpha(color), r * 7 / 10, g * 7 / 10, b * 7 / 10);
		}
		return color;
	}

	/** The opposite colour (each channel turned around), same alpha. */
	public static int getInvertColor(int color) {
		return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
	}

	/* ---------------------------- UI ---------------------------- */

	public static void showToast(Context context, String message) {
		if (context != null && message != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	public static void hideKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Height of the on-screen navigation buttons, 0 when the device has none. */
	public static int getSoftbuttonsbarHeight(WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		display.getRealMetrics(metrics);
		return Math.max(0, metrics.heightPixels - usableHeight);
	}

	/** Slides the view open from zero to its natural height. */
	public static void expand(final View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		view.getLayoutParams().height = 1;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
						: Math.max(1, (int) (targetHeight * interpolatedTime));
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	/** Slides the view shut and then hides it (GONE). */
	public static void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	/**
	 * Image options for Universal Image Loader. With a placeholder, the city placeholder (scaled to
	 * fit size x size pixels when size is above 0) shows while loading, for an empty URL and on
	 * failure.
	 */
	public static DisplayImageOptions getDisplayOptions(Context context, int size, boolean withPlaceholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true);
		if (withPlaceholder && Constants.urlPlaceholder != null) {
			Bitmap holder = Constants.urlPlaceholder;
			if (size > 0) {
				float scale = Math.min((float) size / holder.getWidth(), (float) size / holder.getHeight());
				holder = Bitmap.createScaledBitmap(holder, Math.max(1, (int) (holder.getWidth() * scale)),
						Math.max(1, (int) (holder.getHeight() * scale)), true);
			}
			Drawable drawable = new BitmapDrawable(context.getResources(), holder);
			builder.showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable);
		}
		return builder.build();
	}

	/** The bitmap cut to a circle, scaled to size x size. */
	public static Bitmap getCroppedBitmap(Bitmap bitmap, int size) {
		Bitmap scaled = bitmap.getWidth() == size && bitmap.getHeight() == size ? bitmap
				: Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * Decodes a picture (from the descriptor when given, else from the path) no bigger than needed
	 * for reqWidth x reqHeight, halving the size while both sides stay above the request.
	 */
	public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(fileDescriptor, path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return decode(fileDescriptor, path, options);
	}

	private static Bitmap decode(FileDescriptor fileDescriptor, String path, BitmapFactory.Options options) {
		return fileDescriptor != null ? BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
				: BitmapFactory.decodeFile(path, options);
	}

	/** Turns a camera picture upright as its EXIF orientation says. */
	public static Bitmap imageOrientationValidator(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
							: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (IOException e) {
			Log.e("Functions", "No EXIF data in " + path);
		}
		return bitmap;
	}

	/* ---------------------------- HTML ---------------------------- */

	/**
	 * Wraps HTML content from the database in a page that fits the screen width. With iframe,
	 * embedded frames are stretched to the page width as well.
	 */
	public static String getHtmlData(String bodyHTML, boolean iframe) {
		return htmlPage(bodyHTML, iframe, "#1F1F1F", false);
	}

	/** The same page with the text in the given CSS colour (e.g. "#336699"). */
	public static String getHtmlData(String bodyHTML, boolean iframe, String textColor) {
		return htmlPage(bodyHTML, iframe, textColor, false);
	}

	/** The same page, with the text centred when centered is true (dialog messages). */
	public static String getHtmlData(String bodyHTML, boolean iframe, boolean centered) {
		return htmlPage(bodyHTML, iframe, "#1F1F1F", centered);
	}

	private static String htmlPage(String bodyHTML, boolean iframe, String textColor, boolean centered) {
		String frameStyle = iframe ? "iframe{width:100% !important;}" : "";
		return "<html><head>"
				+ "<meta name='viewport' content='width=device-width, initial-scale=1'/>"
				+ "<style type='text/css'>body{margin:0;padding:0;word-wrap:break-word;color:" + textColor + ";"
				+ (centered ? "text-align:center;" : "") + "}"
				+ "img{max-width:100%;height:auto;}" + frameStyle + "</style></head>"
				+ "<body><div id='test'>" + bodyHTML + "</div>" + addScriptTag() + "</body></html>";
	}

	/**
	 * A script that shrinks the pictures, frames and videos inside div#test that are wider than the
	 * page, keeping their proportions.
	 */
	public static String addScriptTag() {
		return "<script type='text/javascript'>"
				+ "(function(){var box=document.getElementById('test');if(!box){return;}"
				+ "var max=box.clientWidth;var els=box.querySelectorAll('img,iframe,video');"
				+ "for(var i=0;i<els.length;i++){var e=els[i];"
				+ "var w=parseInt(e.getAttribute('width'))||e.offsetWidth;"
				+ "var h=parseInt(e.getAttribute('height'))||e.offsetHeight;"
				+ "if(w>max){e.style.width=max+'px';if(h>0){e.style.height=Math.round(h*max/w)+'px';}}}})();"
				+ "</script>";
	}

	/* ---------------------------- Leaving the app ---------------------------- */

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, "No application available to handle action");
		}
	}

	/** http:// in front of an address without a scheme. */
	private static String withScheme(String url) {
		String value = Trim(url);
		return value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? value : "http://" + value;
	}

	/**
	 * Opens the address in the external browser. canAppend lets http:// be put in front of an
	 * address without a scheme; an android_url is passed on as it is.
	 */
	public static void openWebURL(Context context, String url, boolean canAppend) {
		String target = canAppend ? withScheme(url) : Trim(url);
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
	}

	/**
	 * Opens the in-app browser (Fragment_WebView) on a URL, or on the HTML data when the URL is
	 * empty.
	 */
	public static void openBrowser_Act(Context context, String url, String title, String data) {
		Intent intent = new Intent(context, Fragment_WebView.class);
		intent.putExtra("param_URL", Trim(url));
		intent.putExtra("TITLE", title);
		intent.putExtra("param_DATA", data == null ? "" : data);
		startActivity(context, intent);
	}

	/**
	 * Opens a record's web address in the in-app browser. A negative id ("-1") opens it without
	 * the browser's own toolbar.
	 */
	public static void openBrowser(Fragment fragment, String url, String id, String title) {
		if (Trim(url).length() == 0 || fragment.getActivity() == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), Fragment_WebView.class);
		intent.putExtra("param_URL", withScheme(url));
		intent.putExtra("TITLE", title);
		intent.putExtra("allowcustombar", (int) getLong(id));
		fragment.startActivity(intent);
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(Trim(packageName), PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the installed app; without a launcher entry, opens its store page instead. */
	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(Trim(packageName));
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Trim(packageName)));
		}
		startActivity(context, intent);
	}

	/** Opens the dialler with the number filled in. */
	public static void callPerson(Context context, String phone) {
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Trim(phone))));
	}

	public static void sendMailTo(Context context, String email) {
		startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Trim(email))));
	}

	/** Opens a maps app at the destination for directions. */
	public static void showDirection(Context context, LatLng destination) {
		String point = destination.latitude + "," + destination.longitude;
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
	}

	/**
	 * Opens the calendar app on a new event, times in milliseconds. A non-empty rule is the
	 * event's repeat rule (RFC 5545 RRULE).
	 */
	public static void addEventIntent(Context context, long startTime, long endTime, String title,
			String description, String location, String rule) {
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Math.max(startTime, endTime))
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		if (Trim(rule).length() > 0) {
			intent.putExtra(CalendarContract.Events.RRULE, rule);
		}
		startActivity(context, intent);
	}

	/* ---------------------------- Navigation state ---------------------------- */

	/** Arguments of the section screens: the record to open and the section's title. */
	public static Bundle getCommonBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("content_id", Constants.content_id);
		bundle.putString("content_parent_name", Constants.parent_name);
		return bundle;
	}

	/** Sets Constants.navigationType from a menu's navigation_type; -1 when it names none. */
	public static void setWebNavigationType(String type) {
		Constants.navigationType = -1;
		for (Constants.NavigationType navigationType : Constants.NavigationType.values()) {
			if (navigationType.toString().equalsIgnoreCase(Trim(type))) {
				Constants.navigationType = navigationType.ordinal();
			}
		}
	}

	/** The category "All", put in front of a menu's notice categories: every bulletin of the menu. */
	private static class LocalNoticeCategory extends NoticeCategory {
	}

	public static NoticeCategory getLocalNoti_CatObj(String menuId) {
		NoticeCategory category = new LocalNoticeCategory();
		category.setId("");
		category.setServer_id("");
		category.setMenu_id(menuId);
		// Queries of this category match menu_id with its notice_cat_id.
		category.setNotice_cat_id(menuId);
		category.setName("All");
		category.setShow_categories_in_segment("yes");
		category.setSort_order("0");
		return category;
	}

	public static boolean isLocalNoti_cat(NoticeCategory category) {
		return category instanceof LocalNoticeCategory;
	}

	/**
	 * Adds an entry to the side menu under headerName (e.g. "FAVORITE MENU" for a business record,
	 * "MY REPORT" for the reports section). The entry is kept in the preferences (so a new city
	 * database gets it back), written to the menu table and shown in the open drawer. An entry
	 * already saved under the same header, item and name is not added again.
	 *
	 * @param parentMenuId section the record belongs to
	 * @param categoryId   category of the record within the section
	 * @param categoryName name of that category (not stored)
	 * @param itemId       the record (or section code) the entry opens
	 */
	public static void createShortcut(Context context, String parentMenuId, String menuType, String categoryId,
			String categoryName, String itemId, String itemName, String icon, String headerName, String subtype) {
		AppPreference preference = AppPreference.getInstance(context);
		for (int i = 0; i <= preference.getShortcutCounter(); i++) {
			Menus saved = preference.getShortcut(i);
			if (saved != null && headerName.equalsIgnoreCase(saved.getMenu_HeaderName())
					&& Trim(itemId).equals(saved.getmenu_item_detail_id()) && Trim(itemName).equals(saved.getmenu_item_name())) {
				return;
			}
		}
		final Menus menu = new Menus();
		menu.setServer_id("");
		menu.setmenu_item_id(Trim(itemId));
		menu.setmenu_item_parent_id(Trim(parentMenuId));
		menu.setMenu_item_category_id(Trim(categoryId));
		menu.setmenu_item_detail_id(Trim(itemId));
		menu.setmenu_item_name(Trim(itemName));
		menu.setmenu_item_type(Trim(menuType));
		menu.setmenu_item_subtype(Trim(subtype));
		menu.setmenu_item_icon(Trim(icon));
		menu.setSidemenu_icon(Trim(icon));
		menu.setMenu_HeaderName(headerName);
		menu.setMenu_item_displayOnMenu("yes");
		menu.setMenu_item_displayOnDashboard("no");
		menu.setmenu_item_sort_order("0");
		menu.setmenu_item_details("");
		menu.setMenu_item_url("");
		menu.setMenu_item_data("");
		menu.setAndroid_url("");
		menu.setAndroid_app_url("");
		menu.setDevice_id_needed("no");
		menu.setMenu_webCatch("no");
		menu.setMenu_web_openExternalBrowser("no");
		menu.setMenu_web_navigationType("");
		menu.setShow_alert("no");
		menu.setRai_kml_url("");
		menu.setShow_post_comments("no");
		menu.setShow_view_comments("no");
		menu.setShow_list_category("no");
		menu.setEnable_all_issues("no");
		menu.setRestrict_user_location_by_kml("");
		menu.setLocation_in_city_mandatory("");
		menu.setBusiness_category_bg("");
		menu.setMenu_cat_display_type("");
		preference.save_ShortcutInstance(menu);
		try {
			new DBParser(UILApplication.application.dbHelper.getWritableDatabase()).saveMenu(menu);
		} catch (RuntimeException e) {
			// No city database yet: ResponseParser.insertLocalMenus adds the entry after download.
			Log.e("Functions", "Shortcut kept for the next database: " + e.getMessage());
			return;
		}
		final MainActivity activity = MainActivity.instance;
		if (activity != null && MainActivity.all_MenuS != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.addDrawerMenu(menu);
				}
			});
		}
	}

	/* ---------------------------- Files ---------------------------- */

	/** Creates the directory (and its parents) when missing. */
	public static void createFile(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Deletes a file, or a directory with all it holds. */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	public static void removeFile(File file) {
		if (file != null && file.exists()) {
			deleteDir(file);
		}
	}

	/** Empties the app's cache directory (image and web caches); data and databases stay. */
	public static void clearApplicationData(Context context) {
		File[] children = context.getCacheDir().listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
	}

	public static String getStringFromFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			byte[] data = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Keeps a server response as a file <name><extension> under the external cache's mycity_responses. */
	public static void response2File(Context context, String response, String name, String extension) {
		File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(cache, "mycity_responses");
		createFile(dir);
		writeFile(new File(dir, name + extension), response.getBytes());
	}

	/** Keeps a downloaded KML file in the directory. */
	public static void saveKml(File dir, byte[] data, String fileName) {
		createFile(dir);
		writeFile(new File(dir, fileName), data);
	}

	private static void writeFile(File file, byte[] data) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("Functions", "Could not write " + file + ": " + e.getMessage());
		}
	}

	private static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
		try {
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("Functions", "Could not save " + fileName + ": " + e.getMessage());
		}
	}

	/** Path of the saved image, "" when there is none. */
	private static String savedFile(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		return file.exists() ? file.getAbsolutePath() : "";
	}

	public static void save_Background(Context context, Bitmap bitmap) {
		saveBitmap(context, bitmap, BG_IMAGE_FILE);
	}

	public static String has_BgImage(Context context) {
		return savedFile(context, BG_IMAGE_FILE);
	}

	public static void save_PlaceHolder(Context context, Bitmap bitmap) {
		saveBitmap(context, bitmap, PLACEHOLDER_FILE);
	}

	public static String has_placeHolder(Context context) {
		return savedFile(context, PLACEHOLDER_FILE);
	}

	public static void save_weatherIcon(Context context, Bitmap bitmap) {
		saveBitmap(context, bitmap, WEATHER_ICON_FILE);
	}

	public static String has_weatherIcon(Context context) {
		return savedFile(context, WEATHER_ICON_FILE);
	}

	/* ---------------------------- Places ---------------------------- */

	public static double getDistanceinMile(Location from, Location to) {
		return from.distanceTo(to) * MILES_PER_METRE;
	}

	/**
	 * The position found for an address: the "location" object ("lat", "lng") of the first result
	 * of a geocoding response.
	 *
	 * @throws JSONException when the response holds no result
	 */
	public static JSONObject parseStreetLocation(String response, Context context) throws JSONException {
		JSONArray results = new JSONObject(Trim(response)).optJSONArray("results");
		if (results == null || results.length() == 0) {
			throw new JSONException(context.getString(R.string.not_determin_location));
		}
		return results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
	}

	/** Route service address for a trip between two points (Google Directions JSON form). */
	public static String getDirectionsUrl(LatLng origin, LatLng destination) {
		return Utils.DIRECTIONS_API + "?origin=" + origin.latitude + "," + origin.longitude
				+ "&destination=" + destination.latitude + "," + destination.longitude;
	}

	/** Adds every point of the KML containers (and their sub-containers) to the bounds. */
	public static void accessContainers(Iterable<KmlContainer> containers, LatLngBounds.Builder builder) {
		if (containers == null) {
			return;
		}
		for (KmlContainer container : containers) {
			if (container.hasPlacemarks()) {
				for (KmlPlacemark placemark : container.getPlacemarks()) {
					includeGeometry(placemark.getGeometry(), builder);
				}
			}
			if (container.hasContainers()) {
				accessContainers(container.getContainers(), builder);
			}
		}
	}

	private static void includeGeometry(KmlGeometry geometry, LatLngBounds.Builder builder) {
		if (geometry instanceof KmlPolygon) {
			for (LatLng point : ((KmlPolygon) geometry).getOuterBoundaryCoordinates()) {
				builder.include(point);
			}
		} else if (geometry instanceof KmlLineString) {
			for (LatLng point : ((KmlLineString) geometry).getGeometryObject()) {
				builder.include(point);
			}
		} else if (geometry instanceof KmlPoint) {
			builder.include(((KmlPoint) geometry).getGeometryObject());
		} else if (geometry instanceof KmlMultiGeometry) {
			for (KmlGeometry part : ((KmlMultiGeometry) geometry).getGeometryObject()) {
				includeGeometry(part, builder);
			}
		}
	}

	/** Every polygon in the KML containers, sub-containers and multi-geometries. */
	public static List<KmlPolygon> getPolygons(Iterable<KmlContainer> containers) {
		List<KmlPolygon> polygons = new ArrayList<KmlPolygon>();
		if (containers != null) {
			for (KmlContainer container : containers) {
				if (container.hasPlacemarks()) {
					for (KmlPlacemark placemark : container.getPlacemarks()) {
						addPolygons(placemark.getGeometry(), polygons);
					}
				}
				if (container.hasContainers()) {
					polygons.addAll(getPolygons(container.getContainers()));
				}
			}
		}
		return polygons;
	}

	private static void addPolygons(KmlGeometry geometry, List<KmlPolygon> polygons) {
		if (geometry instanceof KmlPolygon) {
			polygons.add((KmlPolygon) geometry);
		} else if (geometry instanceof KmlMultiGeometry) {
			for (KmlGeometry part : ((KmlMultiGeometry) geometry).getGeometryObject()) {
				addPolygons(part, polygons);
			}
		}
	}

	/** Whether the point is inside one of the polygons (inside its outer edge and in none of its holes). */
	public static boolean liesOnPolygon(List<KmlPolygon> polygons, LatLng point) {
		if (polygons == null || point == null) {
			return false;
		}
		for (KmlPolygon polygon : polygons) {
			if (PolyUtil.containsLocation(point, polygon.getOuterBoundaryCoordinates(), false)) {
				boolean inHole = false;
				List<ArrayList<LatLng>> holes = polygon.getInnerBoundaryCoordinates();
				if (holes != null) {
					for (List<LatLng> hole : holes) {
						inHole |= PolyUtil.containsLocation(point, hole, false);
					}
				}
				if (!inHole) {
					return true;
				}
			}
		}
		return false;
	}

	/* ---------------------------- Tasks ---------------------------- */

	/** Fetches the text at a URL (the first parameter); "" when it cannot be read. */
	public class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				InputStream in = connection.getInputStream();
				return Tools.readStream(in);
			} catch (IOException e) {
				Log.e("DownloadTask", "Could not fetch " + urls[0] + ": " + e.getMessage());
				return "";
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	/**
	 * Zips the pictures of a report into zipPath (each picture as a PNG under its media name, a
	 * video as its file) and notes the archive's name as "zip_files" in the request. The result is
	 * the request as an entity, or null when there was nothing to zip or the zip failed.
	 */
	public class ZIP_Creator extends AsyncTask<String, Void, StringEntity> {
		private final Context context;
		private final JSONObject request;
		private final List<MediaObject> mediaObjects;
		private final String zipPath;
		private final boolean showLoader;
		private LoadingDialog loader;

		public ZIP_Creator(Context context, JSONObject request, List<MediaObject> mediaObjects, String zipPath,
				boolean showLoader) {
			this.context = context;
			this.request = request;
			this.mediaObjects = mediaObjects;
			this.zipPath = zipPath;
			this.showLoader = showLoader;
		}

		@Override
		protected void onPreExecute() {
			if (showLoader) {
				loader = new LoadingDialog(context);
			}
		}

		@Override
		protected StringEntity doInBackground(String... params) {
			List<MediaObject> zippable = new ArrayList<MediaObject>();
			if (mediaObjects != null) {
				for (MediaObject media : mediaObjects) {
					if ((media.getMediaType() == MediaObject.MEDIA_TYPE.IMAGE && media.getImageSelf() != null)
							|| (Trim(media.getMediaPath()).length() > 0 && new File(media.getMediaPath()).exists())) {
						zippable.add(media);
					}
				}
			}
			if (zippable.isEmpty() || request == null) {
				return null;
			}
			File zipFile = new File(zipPath);
			try {
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
				try {
					for (int i = 0; i < zippable.size(); i++) {
						MediaObject media = zippable.get(i);
						if (media.getMediaType() == MediaObject.MEDIA_TYPE.IMAGE && media.getImageSelf() != null) {
							String name = Trim(media.getMediaName()).length() > 0 ? media.getMediaName() : "media" + i + ".png";
							zip.putNextEntry(new ZipEntry(name));
							media.getImageSelf().compress(Bitmap.CompressFormat.PNG, 100, zip);
						} else {
							File source = new File(media.getMediaPath());
							zip.putNextEntry(new ZipEntry(source.getName()));
							InputStream in = new FileInputStream(source);
							try {
								byte[] buffer = new byte[8192];
								int n;
								while ((n = in.read(buffer)) > 0) {
									zip.write(buffer, 0, n);
								}
							} finally {
								in.close();
							}
						}
						zip.closeEntry();
					}
				} finally {
					zip.close();
				}
				request.put("zip_files", zipFile.getName());
				return new StringEntity(request.toString(), "UTF-8");
			} catch (IOException | JSONException e) {
				Log.e("ZIP_Creator", "Could not zip the media: " + e.getMessage());
				zipFile.delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(StringEntity entity) {
			if (loader != null) {
				loader.hide();
			}
		}
	}
}
