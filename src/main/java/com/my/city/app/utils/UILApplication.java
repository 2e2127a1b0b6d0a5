/*
 * Sets up the process at start: analytics, the shared database helper and parser, screen and
 * device constants, image loaders, cached and fresh report data, the device location and push
 * registration. onCreate stores the instance in the static application field before anything that
 * reads it, such as updateLocation(false) and MyWebViewClient's database access. Location is
 * shared through the static gpsTracker and currentLocation, which registerDevice reads.
 * Registration runs only once the push token arrives, so Constants.device_Token is set by then.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBHelper;
import com.my.city.app.httpconnection.CommonHttpRequest;
import com.my.city.app.parser.ResponseParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UILApplication extends Application implements Thread.UncaughtExceptionHandler {
	public DBHelper dbHelper;
	public static UILApplication application;
	public ResponseParser responseParser;
	public boolean isShown_busi = false;
	public boolean isShown_place = false;
	public boolean isShown_rai = false;

	@Override
	public void onCreate() {

		// Location reporting to analytics is switched on once a session starts.
		new FlurryAgent.Builder().withLogEnabled(true).withListener(new FlurryAgentListener() {

			@Override
			public void onSessionStarted() {
				FlurryAgent.setReportLocation(true);
			}
		}).build(this, "YOUR_FLURRY_API_KEY");

		Functions.clearApplicationData(getApplicationContext());
		// Must be set before DBHelper.getInstance and updateLocation(false), which both use it.
		application = this;
		this.responseParser = new ResponseParser();
		this.dbHelper = DBHelper.getInstance(application);

		Global.density = getResources().getDisplayMetrics().density;
		Global.dw = getResources().getDisplayMetrics().widthPixels;
		Global.dh = getResources().getDisplayMetrics().heightPixels;

		// Half the screen density, e.g. 3.0 gives 1.5.
		Global.dp = (float) (Global.density / 2);

		Constants.android_DeviceId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Constants.android_ModelId = android.os.Build.PRODUCT;
		Constants.android_VERSION = android.os.Build.VERSION.RELEASE;
		Constants.device_manufacturer = android.os.Build.MANUFACTURER;

		ActiveAndroid.initialize(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		}
		super.onCreate();
		UILApplication.initImageLoader(getApplicationContext());
		initPicassoInstance();

		// Reports load from the cached copy first and are then refreshed from the server; the
		// location is read once without prompting the user.
		getReports();
		updateLocation(false);

		GCM_Registrar gcm = new GCM_Registrar();
		gcm.setOnRegistraterGCMListener(new GCM_Registrar.OnRegisterGcm() {

			@Override
			public void getGCMRegId(String regId) {
				// The token is stored before registerDevice so that the request body carries it.
				Constants.device_Token = regId;
				registerDevice();
			}
		});

		gcm.registration(this, Utils.GCM_SENDER_ID);

	}

	public static GPSTracker gpsTracker;
	public static Location currentLocation;

	/**
	 * currentLocation is replaced only when the tracker can supply a position; otherwise it keeps
	 * its last value, which is null until a first fix. The settings prompt appears only when
	 * ableToShow is true.
	 */
	public static void updateLocation(boolean ableToShow, Context context) {

		gpsTracker = new GPSTracker(context);
		if (gpsTracker.canGetLocation()) {
			currentLocation = new Location("");
			currentLocation.setLatitude(gpsTracker.latitude);
			currentLocation.setLongitude(gpsTracker.longitude);
			FlurryAgent.setLocation((float) gpsTracker.latitude, (float) gpsTracker.longitude);
		} else {
			if (ableToShow) {
				gpsTracker.showSettingsAlert();
			}
		}
	}

	/**
	 * Same as the Context version but uses the stored application, so onCreate must have run
	 * first.
	 */
	public static void updateLocation(boolean ableToShow) {

		gpsTracker = new GPSTracker(application);
		if (gpsTracker.canGetLocation()) {
			currentLocation = new Location("");
			currentLocation.setLatitude(gpsTracker.latitude);
			currentLocation.setLongitude(gpsTracker.longitude);
			FlurryAgent.setLocation((float) gpsTracker.latitude, (float) gpsTracker.longitude);
		} else {
			if (ableToShow) {
				gpsTracker.showSettingsAlert();
			}
		}
	}

	/**
	 * Refreshes the previous tracker's coordinates, then the static call builds a new tracker and
	 * copies its position into currentLocation.
	 */
	public void updateLocation() {
		if (gpsTracker != null) {
			gpsTracker.getLocation();
			gpsTracker.updateGPSCoordinates();

		}
		updateLocation(false);
	}

	/**
	 * Five worker threads at priority 3 (NORM_PRIORITY 5 minus 2); LIFO order loads the most
	 * recently requested images first.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(5).build();
		ImageLoader.getInstance().init(config);
	}

	private void initPicassoInstance() {
		// Setup Picasso
		Picasso.Builder builder = new Picasso.Builder(this);
		// Failed image loads are only printed to the log.
		builder.listener(new Picasso.Listener() {
			@Override
			public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
				exception.printStackTrace();
			}
		});

		Picasso picasso = builder.build();
		Picasso.setSingletonInstance(picasso);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {

	}

	private void getReports() {
		// A non-empty cached response is parsed at once, so report data is available before the
		// network answers.
		String reportResponse = AppPreference.getInstance(this).get_Reports_DATA();
		if (!(reportResponse.equalsIgnoreCase("")))
			responseParser.parseReport_Response(this, reportResponse);

		JSONObject jsonParams = new JSONObject();
		StringEntity entity = null;
		// If building the body fails, entity stays null and the post is still sent.
		try {
			jsonParams.put("deviceuid", Constants.android_DeviceId);
			jsonParams.put("device_id", Constants.android_DeviceId);
			jsonParams.put("api_version", 3.7);
			entity = new StringEntity(jsonParams.toString());
		} catch (JSONException | UnsupportedEncodingException e) {
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// 60000 ms, i.e. one minute.
		client.setTimeout(60000);
		client.post(this, Utils.get_Reports, entity, "application/json", new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);

			}

			@Override
			@Deprecated
			public void onSuccess(String content) {
				// Null or empty bodies are ignored, leaving the data parsed from the cache in
				// place.
				if (content != null && content.length() > 0) {
					responseParser.parseReport_Response(getApplicationContext(), content);
				}
				super.onSuccess(content);
			}
		});
	}

	private void registerDevice() {

		// Refreshes currentLocation first, so the coordinates sent are current wherever a fix
		// exists.
		updateLocation(false);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("city_id", Utils.city_UDID);
			jsonObject.put("deviceuid", Constants.android_DeviceId);
			jsonObject.put("device_id", Constants.android_DeviceId);
			jsonObject.put("devicetoken", Constants.device_Token);
			jsonObject.put("api_version", 3.7);
			jsonObject.put("clientid", "");
			jsonObject.put("devicename", Constants.device_manufacturer);
			jsonObject.put("devicemodel", Constants.android_ModelId);
			jsonObject.put("deviceversion", Constants.android_VERSION);
			// 0.0 is sent for both coordinates when no location has been obtained.
			jsonObject.put("latitude", currentLocation != null ? currentLocation.getLatitude() : 0.0);
			jsonObject.put("longitude", currentLocation != null ? currentLocation.getLongitude() : 0.0);

		} catch (JSONException e) {
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonObject.toString());
		} catch (UnsupportedEncodingException e) {
		}

		CommonHttpRequest httpRequest = new CommonHttpRequest(Utils.REGISTER_DEVICE, entity);
		// CommonHttpRequest posts the body to the URL given to its constructor.
		httpRequest.execute(new String[] { "" });
	}
}
