/*
 * Keeps one process-wide SQLiteOpenHelper for the cache file and hands its writable database to
 * the query code. init must run before any query: getDatabase throws until it has, and later init
 * calls are ignored. The single table is keyed by group, key, sub key and version, so a put with
 * CONFLICT_REPLACE overwrites the row for that combination. A schema version change only re-runs
 * the create-if-missing statement, so stored rows stay.
 */
package com.elveza.library.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SQLite file behind {@link CacheDatabase}. The file's schema version follows the app's
 * version code; the cached entries are kept across app upgrades and downgrades, so a new version
 * can still read what an older one stored.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "em_cache.db";
    static final String TABLE = "cache_data";
    static final String COL_GROUP = "group_name";
    static final String COL_KEY = "cache_key";
    static final String COL_SUB_KEY = "sub_key";
    static final String COL_VERSION = "version";
    static final String COL_CONTENT = "content";
    static final String COL_EXPIRE_AT = "expire_at";
    static final String COL_UPDATE_TIME = "update_time";

    /**
     * Written under the class lock in init and read without it in getDatabase; volatile makes that
     * write visible to other threads.
     */
    private static volatile CacheDbHelper sInstance;

    private CacheDbHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    public static synchronized void init(Context context, int appVersionCode) {
        if (sInstance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // SQLiteOpenHelper rejects versions below 1, so a version code of 0 or less opens as
            // version 1.
            sInstance = new CacheDbHelper(app, Math.max(1, appVersionCode));
        }
    }

    static SQLiteDatabase getDatabase() {
        CacheDbHelper helper = sInstance;
        if (helper == null) {
            throw new IllegalStateException("CacheDbHelper.init has not been called");
        }
        // Opens the file on first use or after closeDatabase, and otherwise returns the database
        // already open.
        return helper.getWritableDatabase();
    }

    static synchronized void closeDatabase() {
        if (sInstance != null) {
            sInstance.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COL_GROUP + " TEXT NOT NULL, "
                + COL_KEY + " TEXT NOT NULL, "
                + COL_SUB_KEY + " TEXT NOT NULL, "
                + COL_VERSION + " INTEGER NOT NULL, "
                + COL_CONTENT + " TEXT, "
                + COL_EXPIRE_AT + " INTEGER NOT NULL DEFAULT 0, "
                + COL_UPDATE_TIME + " INTEGER NOT NULL, "
                + "PRIMARY KEY (" + COL_GROUP + ", " + COL_KEY + ", " + COL_SUB_KEY + ", " + COL_VERSION + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table and its rows as they are.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
