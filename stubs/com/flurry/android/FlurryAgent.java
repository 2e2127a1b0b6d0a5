// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics, not served by any registry): keeps sessions and events locally, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static String apiKey;
    private static boolean logEnabled;
    private static FlurryAgentListener listener;
    private static int openSessions;
    private static boolean reportLocation;
    /** Timed events still running, with the time each began. */
    private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

    private FlurryAgent() {
    }

    /** A session runs while at least one context has started one and not ended it; the listener hears when one begins. */
    public static synchronized void onStartSession(Context context) {
        if (openSessions++ == 0) {
            log("session started" + (apiKey == null ? " (agent not built)" : ""));
            if (listener != null) listener.onSessionStarted();
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0 && --openSessions == 0) log("session ended");
    }

    /**
     * Events are only written to the debug log, and only when logging was enabled through the
     * Builder; nothing is queued or sent, unlike Flurry, which uploads events to its servers.
     */
    public static synchronized void logEvent(String eventName, boolean timed) {
        if (timed) timedEvents.put(eventName, System.currentTimeMillis());
        log("event " + eventName + (timed ? " (timed)" : ""));
    }

    public static synchronized void endTimedEvent(String eventName) {
        Long began = timedEvents.remove(eventName);
        if (began != null) log("event " + eventName + " took " + (System.currentTimeMillis() - began) + " ms");
    }

    public static synchronized void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static synchronized void setLocation(float lat, float lng) {
        if (reportLocation) log("location " + lat + "," + lng);
    }

    private static void log(String message) {
        if (logEnabled) Log.d(TAG, message);
    }

    public static class Builder {
        private boolean logEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The key and settings are only stored; no contact with any server is made, unlike
         * Flurry's own initialisation.
         */
        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                FlurryAgent.apiKey = apiKey;
                FlurryAgent.logEnabled = logEnabled;
                FlurryAgent.listener = listener;
            }
        }
    }
}
