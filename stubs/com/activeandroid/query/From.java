// Stand-in for com.activeandroid.query.From (ActiveAndroid ORM, not served by any registry).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.Tables;

import java.util.List;

/** The table part of a Select or Delete; execute runs it over the whole table. */
public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** A Select returns every row as models in Id order; a Delete removes every row and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().delete(Tables.name(table), null, null);
            return null;
        }
        return (List<T>) Tables.load(table);
    }
}
