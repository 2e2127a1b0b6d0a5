/*
 * Invisible trampoline opened from a notification tap. It copies the "message" and "title" extras
 * into a new intent, sends it to the splash screen or to the running MainActivity, and finishes at
 * once.
 */
package com.my.city.app.pushnotifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.my.city.app.MainActivity;
import com.my.city.app.SplashScreenActivity;

/**
 * For handling push notifications.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch the app if it isn't running, otherwise pass the message to the main activity.
        if (isTaskRoot()) {
            Intent startAppIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            startAppIntent.putExtra("message", getIntent().getStringExtra("message"));
            startAppIntent.putExtra("title", getIntent().getStringExtra("title"));
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startAppIntent);
        } else {
            // If no MainActivity instance exists here, nothing is started and the message is not
            // shown.
            if (MainActivity.instance != null) {
                Intent startAppIntent = new Intent(getApplicationContext(), MainActivity.class);
                startAppIntent.putExtra("message", getIntent().getStringExtra("message"));
                startAppIntent.putExtra("title", getIntent().getStringExtra("title"));
                startActivity(startAppIntent);
            }
        }
        // Every branch finishes, so this activity never stays on the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
