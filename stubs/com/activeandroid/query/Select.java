// Stand-in for com.activeandroid.query.Select (ActiveAndroid ORM, not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
