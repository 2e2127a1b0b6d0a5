// Part of the stand-in for ActiveAndroid (ActiveAndroid ORM, not served by any registry): maps Model subclasses to SQLite tables by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A model's table is named by @Table (else the class name) and holds an Id key plus one column per @Column field. */
public final class Tables {
    static final String ID = "Id";

    private Tables() {
    }

    /** The model's table name, quoted for SQL; the table is created when it does not exist yet. */
    public static String name(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        String name = "\"" + (table != null ? table.name() : type.getSimpleName()) + "\"";
        // A CREATE TABLE IF NOT EXISTS runs on every call, so a model's table only appears when
        // that model is first used; ActiveAndroid itself creates the tables of all registered
        // models when the database is created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) sql.append(", \"").append(column(field)).append("\" ").append(sqlType(field.getType()));
        ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
        return name;
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String column(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * Only strings, whole and floating-point numbers and booleans get a column here, and any other
     * field type throws, whereas ActiveAndroid also stores fields that hold other models and types
     * that have a registered serializer.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == boolean.class || type == Boolean.class) return "INTEGER";
        throw new IllegalArgumentException("no SQLite column type for " + type);
    }

    static ContentValues values(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            Object value = field.get(model);
            String column = column(field);
            if (value == null) values.putNull(column);
            else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
            else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) values.put(column, ((Number) value).longValue());
            else if (value instanceof Number) values.put(column, ((Number) value).doubleValue());
            else values.put(column, value.toString());
        }
        return values;
    }

    /** Every row of the model's table, as new model objects in Id order. */
    public static <T extends Model> List<T> load(Class<T> type) {
        List<T> models = new ArrayList<T>();
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        Cursor cursor = db.query(name(type), null, null, null, null, null, ID);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                model.id = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(column(field));
                    field.set(model, cursor.isNull(index) ? null : read(cursor, index, field.getType()));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }
}
