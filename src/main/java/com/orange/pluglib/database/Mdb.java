/*
 * Stores objects as SQLite rows, one table per class named by its simple name, with the class's
 * public non-static String and primitive fields as columns. Reflection drives all three
 * directions. db creates a table the first time a class is used, insertOrUpdate copies fields into
 * ContentValues, and findOnebyWhere copies columns back into a fresh instance made with the
 * no-argument constructor. The one shared instance comes from init and is read through
 * getInstance.
 */
package com.orange.pluglib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.applib.locker.Locker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地SQLite对象存储：每个Model子类一张表，表名为类名，列为其String和数值类型的公开字段
 */
public class Mdb {

    /**
     * Null until init runs, and replaced by init when it is called with a different application.
     */
    private static Mdb instance;
    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * Simple names of the classes whose CREATE TABLE has run through this instance, so each is
     * issued once per instance. The database file keeps the tables between runs.
     */
    private final Set<String> tables = new HashSet<>();

    public Mdb(Context context) {
        this.context = context.getApplicationContext();
        // Version 1 with empty create and upgrade hooks, because the schema is made lazily per
        // class in db rather than here.
        helper = new SQLiteOpenHelper(this.context, "mdb.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(Context context) {
        Locker.dbLock.lock();
        try {
            // Comparing application contexts keeps the existing instance for repeat calls from any
            // activity of the same app. Holding Locker.dbLock stops two threads from both building
            // one.
            if (instance == null || instance.context != context.getApplicationContext()) {
                instance = new Mdb(context);
            }
        } finally {
            Locker.dbLock.unlock();
        }
    }

    public static Mdb getInstance() {
        return instance;
    }

    /**
     * The newest row, or null when there is none.
     */
    public <T> T findOne(Class<T> cls) {
        return findOnebyWhere(cls, null);
    }

    /**
     * The newest row matching the raw SQL condition, or null when none matches.
     */
    public <T> T findOnebyWhere(Class<T> cls, String where) {
        // Ordering by _id descending with limit 1 returns the row inserted last. where is raw SQL,
        // so callers must quote values themselves, as the request cache does for its keys.
        Cursor cursor = db(cls).query(cls.getSimpleName(), null, where, null, null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The class needs an accessible no-argument constructor; reflection failures become
            // IllegalStateException.
            T row = cls.newInstance();
            for (Field field : columns(cls)) {
                int index = cursor.getColumnIndex(field.getName());
                // Columns missing from the table or holding NULL leave the field at whatever the
                // constructor set.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(row, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(row, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(row, cursor.getLong(index));
                } else if (type == double.class) {
                    field.setDouble(row, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(row, cursor.getFloat(index));
                } else {
                    // Booleans were stored as 1 or 0 by insertOrUpdate, so any nonzero integer
                    // reads back as true.
                    field.setBoolean(row, cursor.getInt(index) != 0);
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the row, giving it a new _id when it has none, or replaces the row with its _id.
     */
    public void insertOrUpdate(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value instanceof Boolean) {
                    // Booleans become 1 or 0, so the NUMERIC column holds a number rather than the
                    // text true or false.
                    value = (Boolean) value ? 1 : 0;
                }
                // With _id 0 the column is left out, so AUTOINCREMENT picks the next key. A
                // nonzero _id is written, and CONFLICT_REPLACE then overwrites the row holding it.
                if (field.getName().equals("_id") && model._id == 0) {
                    continue;
                }
                // Every value goes in as text. SQLite's NUMERIC affinity turns numeric text such
                // as 3.5 back into a number, while TEXT columns keep it as it is.
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        long id = db(model.getClass()).insertWithOnConflict(model.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (model._id == 0) {
            // Example: a new row whose insert returns row id 7 gets _id 7, so its next save
            // replaces row 7 instead of adding a row.
            model._id = (int) id;
        }
    }

    /**
     * Deletes the rows matching the raw SQL condition; ? stand for the values given.
     */
    public void delete(Class<?> cls, String where, String... values) {
        db(cls).delete(cls.getSimpleName(), where, values);
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> columns = new ArrayList<>();
        for (Field field : cls.getFields()) {
            Class<?> type = field.getType();
            // char fields are left out. Inherited public fields count too, so every Model table
            // gets the _id column.
            if (!Modifier.isStatic(field.getModifiers()) && (type == String.class || (type.isPrimitive() && type != char.class))) {
                columns.add(field);
            }
        }
        return columns;
    }

    private SQLiteDatabase db(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (tables) {
            // The lock covers both the check and execSQL, so a second thread using the same class
            // waits until the table exists.
            if (tables.add(cls.getSimpleName())) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(cls.getSimpleName())
                        .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(cls)) {
                    if (!field.getName().equals("_id")) {
                        // _id is skipped here because it is already declared above as the primary
                        // key.
                        sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " NUMERIC");
                    }
                }
                db.execSQL(sql.append(")").toString());
            }
        }
        return db;
    }
}
