package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

/**
 * Follows the device position through the GPS and network providers. latitude and longitude
 * hold the last known fix (0 before the first one). Only the newest tracker listens: creating
 * one stops the previous.
 */
public class GPSTracker implements LocationListener {

	public interface LocationUpdateListener {
		void onLocationChange(Location location);
	}

	/** Updates at most once a minute or every 10 metres. */
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 10;

	private static GPSTracker active;

	private final Context context;
	private final LocationManager locationManager;
	private LocationUpdateListener locationUpdateListener;
	private Location location;
	private boolean canGetLocation = false;

	public double latitude;
	public double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		synchronized (GPSTracker.class) {
			if (active != null) {
				active.stopUsingGPS();
			}
			active = this;
		}
		getLocation();
	}

	/**
	 * Asks the enabled providers for updates and takes the newest last-known fix.
	 */
	public Location getLocation() {
		canGetLocation = false;
		if (locationManager == null) {
			return location;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (!locationManager.isProviderEnabled(provider)) {
					continue;
				}
				canGetLocation = true;
				synchronized (GPSTracker.class) {
					if (active == null) {
						active = this;
					}
				}
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this,
						Looper.getMainLooper());
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider on this device
			}
		}
		updateGPSCoordinates();
		return location;
	}

	/** Copies the last fix into latitude and longitude. */
	public void updateGPSCoordinates() {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public void setLocationUpdateListener(LocationUpdateListener listener) {
		this.locationUpdateListener = listener;
	}

	public void stopUsingGPS() {
		synchronized (GPSTracker.class) {
			if (active == this) {
				active = null;
			}
		}
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
			}
		}
	}

	/** Asks the user to turn location on, leading to the system's location settings. */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Location is off");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		updateGPSCoordinates();
		if (locationUpdateListener != null) {
			locationUpdateListener.onLocationChange(newLocation);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		getLocation();
	}

	@Override
	public void onProviderDisabled(String provider) {
		canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
