// Stand-in for LitePal's DataSupport: the base class of the app's stored models, backed by one
// SQLite file ("litepal.db") with only the members this app calls. One table per model class
// (simple name lower-cased) with an auto-increment "id" key and one column per declared non-static
// field of type String, int, long, boolean, float or double (or their boxes); other fields (lists,
// objects) are not stored. The model's own field named "id" is the key when it declares one, else
// the id held here. The Context comes from android.app.ActivityThread.currentApplication(), read
// by reflection, so the app needs no LitePal setup.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    private static Context helperContext;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<String>();

    /** The row id, used only when the subclass declares no "id" field of its own. Transient: Gson
     * skips it, so a model with its own "id" still parses. */
    private transient long id;

    public DataSupport() {
    }

    /**
     * Inserts this object, or replaces its row when its id is already set. A new row's id is
     * written back. Returns false if storing failed.
     */
    public boolean save() {
        try {
            Class<?> type = getClass();
            SQLiteDatabase db = database(type);
            Field idField = idField(type);
            ContentValues values = values(this, false);
            long rowId = idField.getLong(this);
            if (rowId > 0) {
                values.put("id", rowId);
                db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                rowId = db.insertOrThrow(tableName(type), null, values);
                idField.setLong(this, rowId);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes this object's non-default field values (non-null, non-zero, true) into every row
     * matching conditions[0] (a where clause with ?), with conditions[1..] as its arguments.
     * Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        Class<?> type = getClass();
        ContentValues values = values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return database(type).update(tableName(type), values, whereClause(conditions), whereArgs(conditions));
    }

    /** Returns the rows with the given ids, or every row when no id is given, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(')');
        return query(modelClass, where.toString(), args);
    }

    /**
     * Deletes the rows matching conditions[0] with conditions[1..] as arguments, or every row
     * when no condition is given. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /** Starts a query: conditions[0] is a where clause with ?, conditions[1..] its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(whereClause(conditions), whereArgs(conditions));
    }

    /** Saves each model in turn. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        // Each model is saved on its own and a failed save is ignored, unlike LitePal, which saves
        // the whole collection in one transaction and throws, keeping none of it, when any save
        // fails.
        for (T model : collection) {
            model.save();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        Cursor c = database(modelClass).query(tableName(modelClass), null, where, args, null, null, "id");
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            Field idField = idField(modelClass);
            List<Field> fields = columns(modelClass);
            int idIndex = c.getColumnIndexOrThrow("id");
            List<T> result = new ArrayList<T>();
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                idField.setLong(model, c.getLong(idIndex));
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                result.add(model);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("LitePal stand-in: cannot reach the Application", e);
        }
        if (context == null) {
            throw new IllegalStateException("LitePal stand-in: no Application yet");
        }
        // A new Application (a new process, or a new Robolectric test) gets its own database.
        if (context != helperContext) {
            helperContext = context;
            createdTables.clear();
            // Name and version are fixed here and onUpgrade does nothing, unlike LitePal, which
            // reads them from litepal.xml and alters tables to match the models on a version
            // change; since CREATE TABLE IF NOT EXISTS leaves an existing table as it is, a field
            // added to a model later gets no column in an existing litepal.db.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(modelClass);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The model's own field named "id" if it declares one, else DataSupport's. */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no id field in " + modelClass.getName());
    }

    /** Stored fields: declared non-static fields of simple types below DataSupport, except id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Fields of other types, such as Date, short or char, which LitePal stores, are
                // left out here.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
                        || "id".equals(f.getName()) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object value = f.get(model);
                if (skipDefaults && isDefault(value)) {
                    continue;
                }
                String column = f.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static boolean isDefault(Object value) {
        return value == null
                || Boolean.FALSE.equals(value)
                || (value instanceof Number && ((Number) value).doubleValue() == 0);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        return c.getDouble(i);
    }
}
