// Stand-in for xUtils' DbUtils: a small object store on android.database.sqlite with only the
// members this app calls. One table per entity class (@Table name, or the class name with '.'
// replaced by '_'); one column per declared non-static field of type String, int, long, boolean,
// float or double (or their boxes), named by @Column or the field name; an int/long field named
// "id" is the auto-increment primary key. Tables are created on first use.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(final DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no listener a version change does nothing in this stub, whereas xUtils
                // drops every table then.
                if (config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
    }

    public static DbUtils create(DaoConfig config) {
        // A new DbUtils, with an empty record of created tables, is built on every call in this
        // stub, unlike xUtils, which keeps one instance per database name and hands that same
        // instance back.
        return new DbUtils(config);
    }

    /** Inserts the entity as a new row and writes the generated id back into its id field. */
    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            SQLiteDatabase db = open(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(type)) {
                if (isId(f)) {
                    idField = f;
                } else {
                    put(values, columnName(f), f.get(entity));
                }
            }
            long rowId = db.insertOrThrow(tableName(type), null, values);
            // The new row id is written back on every save here; in xUtils only saveBindingId does
            // that, and save leaves the id field alone.
            if (idField != null) {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Returns every row of the entity's table (an empty list when there are none). */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        Cursor c = null;
        try {
            // open creates a missing table, so a class never saved gives an empty list here, while
            // xUtils returns null when the table does not exist.
            c = open(entityType).query(tableName(entityType), null, null, null, null, null, null);
            List<Field> fields = columns(entityType);
            Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<T> result = new ArrayList<T>();
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Deletes the entity's row, matched by its id field. */
    public void delete(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            SQLiteDatabase db = open(type);
            for (Field f : columns(type)) {
                if (isId(f)) {
                    db.delete(tableName(type), columnName(f) + " = ?",
                            new String[] {String.valueOf(f.get(entity))});
                    return;
                }
            }
            throw new IllegalArgumentException("no id field in " + type.getName());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes every row of the entity's table. */
    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            open(entityType).delete(tableName(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private synchronized SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(type);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            boolean first = true;
            for (Field f : columns(type)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(columnName(f)).append(' ');
                sql.append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.column() : f.getName();
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        // Only a field named exactly id counts here; xUtils also takes a field marked @Id or one
        // named _id.
        return "id".equals(f.getName())
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            // Fields of other types are skipped silently here, where xUtils maps more types, such
            // as Date, through its column converters.
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || sqlType(f.getType()) == null) {
                continue;
            }
            f.setAccessible(true);
            result.add(f);
        }
        return result;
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

    private static void put(ContentValues values, String column, Object value) {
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
