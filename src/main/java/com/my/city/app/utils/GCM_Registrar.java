package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Asks the push service for this device's registration id, off the main thread, and hands it to
 * the listener on the main thread.
 */
public class GCM_Registrar {

	public interface OnRegisterGcm {
		void getGCMRegId(String regId);
	}

	private OnRegisterGcm onRegisterGcm;

	public void setOnRegistraterGCMListener(OnRegisterGcm listener) {
		this.onRegisterGcm = listener;
	}

	public void registration(final Context context, final String senderId) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(context).register(senderId);
				} catch (Exception e) {
					Log.e("GCM_Registrar", "Registration failed: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				if (regId != null && regId.length() > 0 && onRegisterGcm != null) {
					onRegisterGcm.getGCMRegId(regId);
				}
			}
		}.execute();
	}
}
