/* Stand-in for the LitePal ORM (not served by any registry here): only the members this app calls, over Android's SQLite. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in's storage, behind LitePal and LitePalSupport: one SQLite table per model class,
 * named after the class, with a column per declared non-static field of type int, long, float,
 * double, boolean, String or byte[] (other fields are not stored). The table is created on first
 * use. Values always travel as ContentValues or selection arguments.
 */
public final class SqlStore {
    private static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    private SqlStore() {
    }

    /** The app's context; a different one closes the open database. */
    public static synchronized void setContext(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = app;
        helper = null;
        tables.clear();
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.setContext(Context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = modelClass.getSimpleName();
        // The table is created only the first time a model class is used, with the fields it has
        // then, and the helper's version is fixed at 1 with empty onCreate and onUpgrade, so a
        // field added to a model later gets no column in an existing database and save() returns
        // false because the insert fails. LitePal, by contrast, alters its tables when the
        // database version in its configuration is raised.
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.unique()) {
                    sql.append(" UNIQUE");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : "INTEGER";
    }

    private static boolean stored(Class<?> t) {
        return t == int.class || t == long.class || t == float.class || t == double.class
                || t == boolean.class || t == String.class || t == byte[].class;
    }

    /** Stored fields of the model, the id field left out (it is the row id). */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !stored(f.getType())
                        || f.getName().equals("id")) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static Field field(Class<?> modelClass, String name) {
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + modelClass.getName());
    }

    private static void setId(LitePalSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("id") && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getType() == int.class) {
                        f.setInt(model, (int) id);
                    } else if (f.getType() == long.class) {
                        f.setLong(model, id);
                    }
                    return;
                }
            }
        }
    }

    static synchronized boolean save(LitePalSupport model) {
        SQLiteDatabase db = db(model.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
            String table = model.getClass().getSimpleName();
            if (model.baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            setId(model, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows matching where (null for all) in the given order (null for insertion order). */
    public static synchronized <T> List<T> find(Class<T> modelClass, String where, String[] args,
                                                String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor c = db(modelClass).query(modelClass.getSimpleName(), null, where, args,
                null, null, orderBy != null ? orderBy : "id", limit)) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T row = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.setInt(row, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(row, c.getLong(i));
                    } else if (t == float.class) {
                        f.setFloat(row, c.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(row, c.getDouble(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(row, c.getInt(i) != 0);
                    } else if (t == String.class) {
                        f.set(row, c.getString(i));
                    } else {
                        f.set(row, c.getBlob(i));
                    }
                }
                setId((LitePalSupport) row, c.getLong(c.getColumnIndexOrThrow("id")));
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static synchronized int delete(Class<?> modelClass, String where, String[] args) {
        return db(modelClass).delete(modelClass.getSimpleName(), where, args);
    }
}
