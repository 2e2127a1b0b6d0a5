// Stand-in for com.activeandroid.query.Delete (ActiveAndroid ORM, not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
