// Stand-in for LiteOrm: reads an entity class's table by reflection (@Table, @Column, @PrimaryKey, @NotNull),
// creates the table when first used and maps objects to ContentValues and cursor rows back to objects.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableManager {
    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<>();
    private final Set<String> checkedTables = new HashSet<>();

    public static synchronized EntityTable getTable(Class<?> claxx) {
        EntityTable table = TABLES.get(claxx);
        if (table == null) {
            table = new EntityTable(claxx);
            TABLES.put(claxx, table);
        }
        return table;
    }

    public synchronized EntityTable checkOrCreateTable(SQLiteDatabase db, Class<?> claxx) {
        EntityTable table = getTable(claxx);
        if (!checkedTables.contains(table.name)) {
            // Only a missing table is created here, and each table name is checked once per
            // TableManager, so a field added to an entity later gets no column; LiteOrm instead
            // adds new columns to an existing table.
            db.execSQL(table.createTableSql());
            checkedTables.add(table.name);
        }
        return table;
    }

    public static class EntityTable {
        public final String name;
        public final Field key;
        public final String keyColumn;
        public final boolean autoIncrement;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();

        EntityTable(Class<?> claxx) {
            Table table = claxx.getAnnotation(Table.class);
            // Without @Table the simple class name is the table name here, so two classes with the
            // same simple name share one table; LiteOrm uses the full class name with its dots
            // turned into underscores.
            name = table != null ? table.value() : claxx.getSimpleName();
            Field keyField = null;
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    Column column = f.getAnnotation(Column.class);
                    fields.add(f);
                    columns.add(column != null ? column.value() : f.getName());
                    if (keyField == null && f.getAnnotation(PrimaryKey.class) != null) keyField = f;
                }
            }
            if (keyField == null) {
                throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
            }
            key = keyField;
            keyColumn = columns.get(fields.indexOf(keyField));
            autoIncrement = keyField.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        }

        String createTableSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                if (i > 0) sb.append(", ");
                sb.append(columns.get(i)).append(' ').append(sqlType(f.getType()));
                if (f == key) sb.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                if (f.getAnnotation(NotNull.class) != null) sb.append(" NOT NULL");
            }
            return sb.append(')').toString();
        }

        public Object getKeyValue(Object entity) {
            try {
                return key.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets an auto-increment key to the row id SQLite assigned. */
        public void setKeyValue(Object entity, long rowId) {
            try {
                Class<?> t = key.getType();
                if (t == int.class || t == Integer.class) key.set(entity, (int) rowId);
                else if (t == long.class || t == Long.class) key.set(entity, rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The entity's columns; the key is left out when it is assigned by SQLite and not set yet. */
        public ContentValues toValues(Object entity, boolean withKey) {
            ContentValues cv = new ContentValues();
            try {
                for (int i = 0; i < fields.size(); i++) {
                    Field f = fields.get(i);
                    Object v = f.get(entity);
                    if (f == key && (!withKey || (autoIncrement && (v == null || ((Number) v).longValue() == 0)))) {
                        continue;
                    }
                    putValue(cv, columns.get(i), v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        public <T> T fromCursor(Cursor cursor, Class<T> claxx) {
            try {
                T entity = newInstance(claxx);
                for (int i = 0; i < fields.size(); i++) {
                    int index = cursor.getColumnIndex(columns.get(i));
                    if (index < 0 || cursor.isNull(index)) continue;
                    Field f = fields.get(i);
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(index));
                    else if (t == short.class || t == Short.class) f.set(entity, cursor.getShort(index));
                    else if (t == byte.class || t == Byte.class) f.set(entity, (byte) cursor.getInt(index));
                    else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(index));
                    else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(index));
                    else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(index) != 0);
                    else if (t == char.class || t == Character.class) {
                        String s = cursor.getString(index);
                        if (s.length() > 0) f.set(entity, s.charAt(0));
                    } else if (t == byte[].class) f.set(entity, cursor.getBlob(index));
                    else if (t == String.class) f.set(entity, cursor.getString(index));
                }
                return entity;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + claxx.getName() + " from " + name, e);
            }
        }

        private static <T> T newInstance(Class<T> claxx) throws Exception {
            java.lang.reflect.Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }

        private static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                    || t == boolean.class || t == Boolean.class) return "INTEGER";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            if (t == byte[].class) return "BLOB";
            // Any other type, Date and enums included, is stored as TEXT through String.valueOf,
            // and fromCursor leaves such a field unset; LiteOrm stores a Date as INTEGER and a
            // Serializable object as a BLOB.
            return "TEXT";
        }
    }

    public static void putValue(ContentValues cv, String column, Object v) {
        if (v == null) cv.putNull(column);
        else if (v instanceof Integer) cv.put(column, (Integer) v);
        else if (v instanceof Long) cv.put(column, (Long) v);
        else if (v instanceof Short) cv.put(column, (Short) v);
        else if (v instanceof Byte) cv.put(column, (Byte) v);
        else if (v instanceof Float) cv.put(column, (Float) v);
        else if (v instanceof Double) cv.put(column, (Double) v);
        else if (v instanceof Boolean) cv.put(column, (Boolean) v ? 1 : 0);
        else if (v instanceof byte[]) cv.put(column, (byte[]) v);
        else cv.put(column, String.valueOf(v));
    }
}
