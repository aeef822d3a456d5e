/*
 * Holds the column fields found by reflection on one model class and uses them in both directions:
 * load fills a new instance from a cursor row, and toContentValues turns a TableEntry into values
 * for an insert. The list is fixed at construction and shared by both, so a field's name is its
 * column name when reading, when writing and in the CREATE TABLE built from getColumns. sqliteType
 * maps each field type to the column type used in that statement.
 */
package com.elveza.orm.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.SelectableEntry;
import com.elveza.orm.TableEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the ORM knows of one model class: its database, its table name (the simple class name) and
 * its column fields; it copies field values to and from rows.
 */
public class TableInfo {

    private final Class<? extends SelectableEntry> modelClass;
    private final String databaseName;
    private final String defaultTableName;
    private final List<Field> columns;

    TableInfo(Class<? extends SelectableEntry> modelClass, String databaseName) {
        this.modelClass = modelClass;
        this.databaseName = databaseName;
        this.defaultTableName = modelClass.getSimpleName();
        this.columns = columnFields(modelClass);
    }

    public Class<? extends SelectableEntry> getModelClass() {
        return modelClass;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDefaultTableName() {
        return defaultTableName;
    }

    public List<Field> getColumns() {
        // The list is read-only here, so callers cannot add or remove the columns that load and
        // toContentValues depend on.
        return Collections.unmodifiableList(columns);
    }

    /**
     * The SQLite type of a column field: INTEGER, REAL, TEXT or BLOB.
     */
    static String sqliteType(Field field) {
        Class<?> t = field.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        // Every other admitted type (the integer types and boolean) maps to INTEGER; booleans are
        // written as 1 or 0 by toContentValues.
        return "INTEGER";
    }

    private static boolean isColumnType(Class<?> t) {
        // Only these types become columns; columnFields skips fields of any other type, such as a
        // nested object, without any error.
        return t == String.class || t == byte[].class
                || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // The walk goes from the model class up through its superclasses and stops before Object,
        // so inherited fields such as _id are included.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static, transient and compiler-generated fields never become columns, so marking
                // a field transient keeps it out of the table.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !isColumnType(field.getType())) {
                    continue;
                }
                // setAccessible lets load and toContentValues reach private and protected fields
                // such as _id.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * A new model object filled from the cursor's current row; columns the row lacks keep their
     * defaults.
     */
    public SelectableEntry load(Cursor cursor, Map<String, Integer> columnCache) {
        SelectableEntry entry;
        try {
            entry = modelClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new EmOrmException(modelClass.getName() + " needs a no-argument constructor", e);
        }
        for (Field field : columns) {
            String name = field.getName();
            // The cache maps each field name to its cursor index, -1 included, so getColumnIndex
            // is asked only once per field across rows; it only fits cursors with the same column
            // layout.
            Integer index = columnCache.get(name);
            if (index == null) {
                index = cursor.getColumnIndex(name);
                columnCache.put(name, index);
            }
            // A negative index means the cursor has no such column, so the field keeps the value
            // the constructor gave it.
            if (index < 0) {
                continue;
            }
            try {
                field.set(entry, readValue(cursor, index, field.getType()));
            } catch (IllegalAccessException e) {
                throw new EmOrmException("cannot set " + name, e);
            }
        }
        return entry;
    }

    private static Object readValue(Cursor c, int i, Class<?> t) {
        boolean isNull = c.isNull(i);
        if (t == String.class) {
            return isNull ? null : c.getString(i);
        }
        if (t == byte[].class) {
            return isNull ? null : c.getBlob(i);
        }
        // A NULL for a boxed field becomes null. A NULL for a primitive field falls through to the
        // getters below and takes whatever value they return for NULL.
        if (isNull && !t.isPrimitive()) {
            return null;
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            // The value is read as an int and narrowed, so a stored 300 comes back as 44.
            return (byte) c.getInt(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            // Any nonzero integer counts as true, which matches the 1 and 0 that toContentValues
            // writes.
            return c.getInt(i) != 0;
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        // Only double and Double can reach this point, since isColumnType admits no other type.
        return c.getDouble(i);
    }

    /**
     * The entry's column values; a zero row id is left out so that SQLite assigns one.
     */
    public ContentValues toContentValues(TableEntry entry) {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            Object v;
            try {
                v = field.get(entry);
            } catch (IllegalAccessException e) {
                throw new EmOrmException("cannot read " + field.getName(), e);
            }
            String name = field.getName();
            // A zero _id marks an entry that was never saved, and leaving it out lets
            // AUTOINCREMENT assign one; a nonzero _id makes the CONFLICT_REPLACE insert in save()
            // replace that row.
            if (TableEntry.ID.equals(name) && (v == null || ((Long) v) == 0L)) {
                continue;
            }
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                // A float is widened to double before storing, so 0.1f is stored as
                // 0.10000000149011612.
                values.put(name, ((Number) v).doubleValue());
            } else {
                // The remaining values are Integer, Long, Short or Byte, and all of them are
                // stored as long.
                values.put(name, ((Number) v).longValue());
            }
        }
        return values;
    }
}
