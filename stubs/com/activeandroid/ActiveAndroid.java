// Stand-in for com.activeandroid.ActiveAndroid (ActiveAndroid ORM, not served by any registry): one SQLite database for the Model subclasses.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "models.db";
    private static SQLiteOpenHelper helper;
    private static Context appContext;

    private ActiveAndroid() {
    }

    /** Opens the models' database helper; later calls with the same application keep it. */
    public static synchronized void initialize(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && appContext == application) return;
        appContext = application;
        helper = new SQLiteOpenHelper(application, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each model's table is made when it is first used (Tables.name).
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists.
            }
        };
    }

    /** The open database; after close() the next call opens it again. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return helper.getWritableDatabase();
    }
}
