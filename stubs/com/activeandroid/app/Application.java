// Stand-in for com.activeandroid.app.Application (ActiveAndroid ORM, not served by any registry).
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/** An Application that opens the models' database when it is created. */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
