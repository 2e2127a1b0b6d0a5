// Stand-in for com.activeandroid.Model (ActiveAndroid ORM, not served by any registry): a row of its class's table.
package com.activeandroid;

import android.content.ContentValues;

/** Subclasses mark their stored fields with @Column and keep a no-argument constructor. */
public abstract class Model {
    Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row the first time, updates it afterwards; returns its Id. */
    public final Long save() {
        try {
            ContentValues values = Tables.values(this);
            String table = Tables.name(getClass());
            if (id == null) {
                id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
            } else {
                ActiveAndroid.getDatabase().update(table, values, Tables.ID + " = ?", new String[] {String.valueOf(id)});
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read the fields of " + getClass().getName(), e);
        }
    }
}
