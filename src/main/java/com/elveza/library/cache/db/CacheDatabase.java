package com.elveza.library.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A query on the app's SQLite object cache. Each static factory names a group; key, sub key, table,
 * version and expiry narrow or describe the entry, and put/save/write store an object as JSON that
 * get/load/read/query turn back into objects. An entry without an explicit version has version 1.
 * Expired entries are never returned.
 */
public class CacheDatabase {

    private static final String TAG = "CacheDatabase";

    private static final Gson GSON = new Gson();

    private static final int DEFAULT_VERSION = 1;

    private final String group;
    private String table;
    private String key;
    private String subKey;
    private Integer version;
    private boolean matchAll;
    private boolean force;
    private long expireMillis;

    private CacheDatabase(String group) {
        this.group = group == null ? "" : group;
    }

    public static CacheDatabase with(String group) {
        return new CacheDatabase(group);
    }

    /**
     * Closes the database file; the next query opens it again.
     */
    public static void close() {
        CacheDbHelper.closeDatabase();
    }

    public CacheDatabase table(String table) {
        this.table = table;
        return this;
    }

    public CacheDatabase key(String key) {
        this.key = key;
        return this;
    }

    public CacheDatabase subKey(String subKey) {
        this.subKey = subKey;
        return this;
    }

    public CacheDatabase version(int version) {
        this.version = version;
        return this;
    }

    /**
     * With true, a key or sub key that was not set matches every value instead of only "".
     */
    public CacheDatabase matchAll(boolean matchAll) {
        this.matchAll = matchAll;
        return this;
    }

    /**
     * With true, clear() empties the whole cache, every group included.
     */
    public CacheDatabase setForce(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Lifetime of the entry written next, in milliseconds; 0 or less keeps it until overwritten.
     */
    public CacheDatabase expire(long millis) {
        this.expireMillis = millis;
        return this;
    }

    // ---- writing ----

    public boolean put(Object value) {
        try {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(CacheDbHelper.COL_GROUP, groupName());
            values.put(CacheDbHelper.COL_KEY, key == null ? "" : key);
            values.put(CacheDbHelper.COL_SUB_KEY, subKey == null ? "" : subKey);
            values.put(CacheDbHelper.COL_VERSION, effectiveVersion());
            values.put(CacheDbHelper.COL_CONTENT, value == null ? null : GSON.toJson(value));
            values.put(CacheDbHelper.COL_EXPIRE_AT, expireMillis > 0 ? now + expireMillis : 0L);
            values.put(CacheDbHelper.COL_UPDATE_TIME, now);
            return CacheDbHelper.getDatabase().insertWithOnConflict(CacheDbHelper.TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (RuntimeException e) {
            Log.e(TAG, "put failed: " + groupName() + "/" + key, e);
            return false;
        }
    }

    // ---- reading ----

    /**
     * The stored value as a string, or null when there is none.
     */
    public String get() {
        return parse(readContent(), String.class);
    }

    public <T> T get(Class<T> clazz) {
        return parse(readContent(), clazz);
    }

    public <T> T get(TypeToken<T> typeToken) {
        return parse(readContent(), typeToken.getType());
    }

    /**
     * The stored value, or defaultValue when there is none.
     */
    public <T> T load(Class<T> clazz, T defaultValue) {
        T value = get(clazz);
        return value == null ? defaultValue : value;
    }

    /**
     * Up to limit live entries that match, most recently written first.
     */
    public List<CacheObject> queryList(int limit) {
        List<CacheObject> result = new ArrayList<>();
        Cursor c = null;
        try {
            Selection s = selection(true);
            c = CacheDbHelper.getDatabase().query(CacheDbHelper.TABLE,
                    new String[]{CacheDbHelper.COL_KEY, CacheDbHelper.COL_SUB_KEY, CacheDbHelper.COL_VERSION,
                            CacheDbHelper.COL_CONTENT, CacheDbHelper.COL_UPDATE_TIME},
                    s.where, s.argArray(), null, null, CacheDbHelper.COL_UPDATE_TIME + " DESC",
                    limit > 0 ? String.valueOf(limit) : null);
            while (c.moveToNext()) {
                result.add(new CacheObject(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getLong(4)));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "queryList failed: " + groupName(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    // ---- deleting ----

    /**
     * Removes the matching entries of every version; with force set, empties the whole cache.
     * Returns the number of entries removed.
     */
    public int clear() {
        try {
            SQLiteDatabase db = CacheDbHelper.getDatabase();
            if (force) {
                return db.delete(CacheDbHelper.TABLE, null, null);
            }
            Selection s = new Selection();
            s.add(CacheDbHelper.COL_GROUP, groupName());
            if (key != null) {
                s.add(CacheDbHelper.COL_KEY, key);
            }
            if (subKey != null) {
                s.add(CacheDbHelper.COL_SUB_KEY, subKey);
            }
            if (version != null) {
                s.add(CacheDbHelper.COL_VERSION, String.valueOf(version));
            }
            return db.delete(CacheDbHelper.TABLE, s.where, s.argArray());
        } catch (RuntimeException e) {
            Log.e(TAG, "clear failed: " + groupName(), e);
            return 0;
        }
    }

    /**
     * Marks a clear (of everything when force is true) that {@link #commit()} carries out.
     */
    public CacheDatabase clear(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Removes the entries of this version that match key and sub key (see matchAll).
     */
    public int remove() {
        try {
            Selection s = selection(false);
            return CacheDbHelper.getDatabase().delete(CacheDbHelper.TABLE, s.where, s.argArray());
        } catch (RuntimeException e) {
            Log.e(TAG, "remove failed: " + groupName() + "/" + key, e);
            return 0;
        }
    }

    // ---- internals ----

    private String groupName() {
        return table == null ? group : group + "#" + table;
    }

    private int effectiveVersion() {
        return version != null ? version : DEFAULT_VERSION;
    }

    private Selection selection(boolean liveOnly) {
        Selection s = new Selection();
        s.add(CacheDbHelper.COL_GROUP, groupName());
        if (key != null || !matchAll) {
            s.add(CacheDbHelper.COL_KEY, key == null ? "" : key);
        }
        if (subKey != null || !matchAll) {
            s.add(CacheDbHelper.COL_SUB_KEY, subKey == null ? "" : subKey);
        }
        s.add(CacheDbHelper.COL_VERSION, String.valueOf(effectiveVersion()));
        if (liveOnly) {
            s.where += " AND (" + CacheDbHelper.COL_EXPIRE_AT + " = 0 OR " + CacheDbHelper.COL_EXPIRE_AT + " > ?)";
            s.args.add(String.valueOf(System.currentTimeMillis()));
        }
        return s;
    }

    private String readContent() {
        Cursor c = null;
        try {
            Selection s = selection(true);
            c = CacheDbHelper.getDatabase().query(CacheDbHelper.TABLE, new String[]{CacheDbHelper.COL_CONTENT},
                    s.where, s.argArray(), null, null, CacheDbHelper.COL_UPDATE_TIME + " DESC", "1");
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            Log.e(TAG, "read failed: " + groupName() + "/" + key, e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static <T> T parse(String content, Type type) {
        if (content == null) {
            return null;
        }
        try {
            return GSON.fromJson(content, type);
        } catch (RuntimeException e) {
            Log.e(TAG, "parse failed", e);
            return null;
        }
    }

    private static <T> T parse(String content, Class<T> clazz) {
        if (content == null) {
            return null;
        }
        try {
            return GSON.fromJson(content, clazz);
        } catch (RuntimeException e) {
            Log.e(TAG, "parse failed", e);
            return null;
        }
    }

    /** A WHERE clause of "column = ?" terms joined by AND, with its arguments. */
    private static final class Selection {
        String where = "";
        final List<String> args = new ArrayList<>();

        void add(String column, String value) {
            where += (where.isEmpty() ? "" : " AND ") + column + " = ?";
            args.add(value);
        }

        String[] argArray() {
            return args.toArray(new String[0]);
        }
    }
}
