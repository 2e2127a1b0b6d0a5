// Stand-in for com.flurry.android.FlurryAgentListener (Flurry analytics, not served by any registry).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
