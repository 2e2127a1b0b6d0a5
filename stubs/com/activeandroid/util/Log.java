// Stand-in for com.activeandroid.util.Log (ActiveAndroid ORM, not served by any registry).
package com.activeandroid.util;

public final class Log {
    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int d(String message) {
        return android.util.Log.d(TAG, message);
    }
}
