package com.my.city.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.my.city.app.utils.Constants;

/**
 * Show Splash Screen image while initial activity load. Forward to the Whitelabel selection page
 * as the first Activity flow of this App
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_splash);

		Constants.splashCheck = "SplashScreenActivity";

		// The wait runs off the UI thread so the splash image stays responsive.
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// 2000 ms keeps the splash image up for two seconds.
					sleep(2000);

					// Preview_Class_Act in turn forwards straight to MainActivity.
					Intent startAppIntent = new Intent(SplashScreenActivity.this, Preview_Class_Act.class);
					startAppIntent.putExtra("message", getIntent().getStringExtra("message"));
					startAppIntent.putExtra("title", getIntent().getStringExtra("title"));
					startActivity(startAppIntent);
					// Finished so that Back skips the splash screen.
					finish();

				} catch (Exception e) {
				}
			}
		};

		splashTread.start();

	}

}
