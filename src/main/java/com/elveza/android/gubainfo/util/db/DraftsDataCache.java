/*
 * Keeps serialized DraftsData drafts in a SQLite file under the external storage root, in one
 * table holding an id, the serialized draft, a tag, a save time and a user id. Every instance
 * shares one static database handle, guarded by lockObject. checkNull opens that handle lazily
 * before each operation. saveCache updates or inserts a draft on a background thread and reports
 * through Completed; loadCache, getTotalCount and deleteCache run on the calling thread. close
 * drops the shared handle, and the next call to any operation reopens it.
 */
package com.elveza.android.gubainfo.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.util.StorageUtil;
import com.elveza.android.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DraftsDataCache {
    /**
     * Builds the database path, creates the directory if needed and opens the shared handle. Any
     * exception, including one from resolving the storage root, is only logged, so the instance is
     * still built and later calls retry through checkNull.
     */
    public DraftsDataCache(
            Context context) {
        try {
            final String directory = StorageUtil.getExternalRootDir() + "/gubainfo/";
            this.databaseFilename = directory + DATABASE_NAME;
            this.printLog("cacher path:" + this.databaseFilename);
            final File file = new File(directory);

            if (!file.exists()) {
                file.mkdirs();
            }
            // Opening here is not required, because every public operation calls checkNull again
            // before touching the database.
            this.checkNull();
        } catch (final Exception ex) {
            this.printLog("openOrCreateDatabase exception");
        }
    }

    private static final String TAG = "DraftsDataCache";

    private final String TABLE_NAME = "drafts_cacher";
    private static final String DATABASE_NAME = "drafts_cacher.db";

    /**
     * Static and volatile, so all instances share one connection and the unlocked null check in
     * checkNull sees a handle published by another thread.
     */
    private static volatile SQLiteDatabase mDatabase;
    /**
     * A single lock serializes opening, schema changes, reads, writes and close across all
     * instances.
     */
    private final static Object lockObject = new Object();

    private final String COLUMN_ID = "_id";
    private final String COLUMN_Drafts_CONTENT = "ndraftscontent";
    private final String COLUMN_Drafts_TAG = "draftstag";
    private final String COLUMN_TIME = "time";
    private final String COLUMN_UID = "uid";
    private static final int DATABASE_VERSION = 1;
    private final int ITEM_COUNT = 100;

    private String databaseFilename;

    /**
     * Double-checked lazy open of the shared handle. The open first tries an existing file; if
     * that throws, it creates the file and the table. If either step fails, the handle is closed
     * and left null, and callers then treat the database as unavailable.
     */
    private void checkNull() {
        if (null == mDatabase) {
            synchronized (lockObject) {
                if (null == mDatabase) {
                    try {
                        // The flags omit CREATE_IF_NECESSARY, so a missing file throws
                        // SQLiteException and control moves to the create branch below.
                        mDatabase = SQLiteDatabase.openDatabase(this.databaseFilename, null,
                                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                        final int oldVersion = mDatabase.getVersion();
                        // A file whose stored version is below DATABASE_VERSION, such as a new
                        // file at version 0, is migrated instead of created.
                        if (DATABASE_VERSION > oldVersion) {
                            try {
                                this.onUpgrade(mDatabase, DATABASE_VERSION, oldVersion);
                            } catch (final SQLiteException e) {
                                this.close();
                                Logger.error(TAG, "数据库升级失败");
                                e.printStackTrace();
                            }
                        }
                    } catch (final SQLiteException ex) {
                        try {
                            mDatabase = SQLiteDatabase.openOrCreateDatabase(this.databaseFilename, null);
                            this.onCreate(mDatabase, DATABASE_VERSION);
                        } catch (final Exception e) {
                            this.close();
                            Logger.error(TAG, "数据库表创建失败");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the drafts table if it is absent and stamps the schema version, so a later open
     * skips the migration. It does nothing once close has cleared the handle.
     */
    private void onCreate(final SQLiteDatabase db, final int newVersion) {
        synchronized (lockObject) {
            if (null == mDatabase) {
                return;
            }
            final String talbeCreateSql = "CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME + " ("
                    + this.COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + this.COLUMN_Drafts_CONTENT + " text not null,"
                    + this.COLUMN_Drafts_TAG + " text,"
                    + this.COLUMN_TIME + " integer,"
                    + this.COLUMN_UID + " text);";
            mDatabase.execSQL(talbeCreateSql);
            mDatabase.setVersion(newVersion);
        }
    }

    /**
     * Rebuilds the table only when the stored version is 0. Any SQLiteException from these
     * statements reaches checkNull, which closes the handle.
     */
    private void onUpgrade(final SQLiteDatabase db, final int newVersion, final int oldVersion) {
        synchronized (lockObject) {
            if (null == mDatabase) {
                return;
            }
            if (oldVersion == 0) {
                final String tempTableName = "temp_" + this.TABLE_NAME;
                final String renameString = "alter table " + this.TABLE_NAME + " rename to "
                        + tempTableName;
                // The select appends one empty-string column to each old row, so the old table
                // must have exactly one column fewer than the new five-column table.
                final String insertString = "insert into " + this.TABLE_NAME + " select *,'' from "
                        + tempTableName;
                final String dropString = "drop table " + tempTableName;
                final String talbeCreateSql = "CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME + " ("
                        + this.COLUMN_ID + " INTEGER PRIMARY KEY,"
                        + this.COLUMN_Drafts_CONTENT + " text not null,"
                        + this.COLUMN_Drafts_TAG + " text,"
                        + this.COLUMN_TIME + " integer,"
                        + this.COLUMN_UID + " text);";
                // Order matters: the old table is renamed first so the new one can take its name,
                // rows are copied, and only then is the copy dropped.
                mDatabase.execSQL(renameString);
                mDatabase.execSQL(talbeCreateSql);
                mDatabase.execSQL(insertString);
                mDatabase.execSQL(dropString);
                mDatabase.setVersion(newVersion);
            }
        }
    }

    /**
     * Receives the outcome of saveCache. The call runs on the worker thread, not on the caller's
     * thread.
     */
    public interface Completed {
        public void onCompleted(boolean result);
    }

    /**
     * Upserts a draft keyed by its id on a new thread. A null draft, a missing database or a
     * serialization failure reports false. When the id matches no row, the draft is inserted and
     * its id is replaced with the one SQLite assigns.
     */
    public void saveCache(final String uid, final DraftsData data,
                                final Completed completed) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (lockObject) {
                    DraftsDataCache.this.checkNull();
                    if ((null == mDatabase) || (null == data)) {
                        if (null != completed) {
                            completed.onCompleted(false);
                        }
                        return;
                    }
                    ContentValues values = new ContentValues();

                    byte[] serializeObject;
                    try {
                        serializeObject = SQLHelper.serializeObject(data);
                        values.put(DraftsDataCache.this.COLUMN_Drafts_CONTENT,
                                serializeObject);
                    } catch (final IOException e) {
                        e.printStackTrace();
                        if (null != completed) {
                            completed.onCompleted(false);
                        }
                        return;
                    }
                    values.put(DraftsDataCache.this.COLUMN_TIME, System.currentTimeMillis());
                    values.put(DraftsDataCache.this.COLUMN_UID, uid);
                    Cursor cursor = null;
                    // The draft id, as text, is the lookup key for the existing row.
                    String koc = data.getId() + "";
                    if (null != mDatabase) {
                        try {
                            cursor = mDatabase.query(DraftsDataCache.this.TABLE_NAME,
                                    new String[]{DraftsDataCache.this.COLUMN_ID,
                                            DraftsDataCache.this.COLUMN_TIME}, DraftsDataCache.this.COLUMN_ID
                                            + "=? ",
                                    new String[]{koc}, null, null, null);
                            // When a row with this id exists, it is overwritten and success is
                            // reported, whatever update returns. When the lookup throws, the
                            // exception is printed and the code falls through to insert.
                            if ((null != cursor) && cursor.moveToNext()) {
                                mDatabase.update(DraftsDataCache.this.TABLE_NAME, values,
                                        DraftsDataCache.this.COLUMN_ID + "=?",
                                        new String[]{koc});
                                if (null != completed) {
                                    completed.onCompleted(true);
                                }
                                return;
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (null != cursor) {
                                cursor.close();
                                cursor = null;
                            }
                        }

                        // values carries no _id, so SQLite assigns a new one. For example, a new
                        // draft whose id matches no row is stored under the next free id.
                        final long rowId = mDatabase.insert(DraftsDataCache.this.TABLE_NAME, null,
                                values);
                        if (-1 == rowId) {
                            if (null != completed) {
                                completed.onCompleted(false);
                            }
                            return;
                        }
                        try {
                            // _id is an INTEGER PRIMARY KEY, so it equals the rowid; reading it
                            // back lets the caller's DraftsData hold its stored id for later
                            // updates or deletes.
                            cursor = mDatabase.query(DraftsDataCache.this.TABLE_NAME,
                                    new String[]{DraftsDataCache.this.COLUMN_ID,
                                            DraftsDataCache.this.COLUMN_TIME}, "rowid=? ",
                                    new String[]{rowId + ""}, null, null, null);
                            if (cursor.moveToNext()) {
                                data.setId(cursor.getInt(cursor.getColumnIndex(DraftsDataCache.this.COLUMN_ID)));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (null != cursor) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    } else {
                        if (null != completed) {
                            completed.onCompleted(false);
                        }
                        return;
                    }
                }
                // Reached only after a successful insert, even if reading back the id failed.
                if (null != completed) {
                    completed.onCompleted(true);
                }

            }
        }).start();

    }

    /**
     * Returns one page of drafts whose uid is the given uid, empty, or the text null, ordered by
     * save time. page is 1-based and values below 1 act as page 1. sort == -1 gives newest first,
     * and any other value gives oldest first. On any failure the result is empty or partial.
     */
    public ArrayList<DraftsData> loadCache(final String uid, int page, final int pageSize,
                                                  int sort) {
        final ArrayList<DraftsData> coordinates = new ArrayList<DraftsData>();
        synchronized (lockObject) {
            this.checkNull();
            int index = 0;
            if (page - 1 >= 0) {
                // 页数大于等于1时，索引为页数减1
                index = page - 1;
            }
            int i = 0;
            String sortString = "asc";
            if (-1 == sort) {
                sortString = "desc";
            }

            if (null != mDatabase) {
                Cursor cursor = null;
                try {
                    cursor = mDatabase.query(DraftsDataCache.this.TABLE_NAME, null, this.COLUMN_UID
                                    + "=? OR " + this.COLUMN_UID + "=? OR " + this.COLUMN_UID + "=?",
                            new String[]{uid,
                                    "", "null"}, null, null, COLUMN_TIME
                                    + " " + sortString);
                    if (null != cursor) {
                        // The cursor starts at position -1, so move(index * pageSize) plus the
                        // next moveToNext lands on the first row of the page. For example, page 3
                        // with pageSize 10 moves to 19, then reads rows 20 to 29.
                        cursor.move(index * pageSize);
                        while (cursor.moveToNext()) {
                            try {
                                final byte[] coord = cursor.getBlob(cursor.getColumnIndex(DraftsDataCache.this.COLUMN_Drafts_CONTENT));
                                int draftsDataId = cursor.getInt(cursor.getColumnIndex(DraftsDataCache.this.COLUMN_ID));
                                final DraftsData coordinate = (DraftsData) SQLHelper.deserializeObject(coord);
                                coordinate.setId(draftsDataId);
                                coordinates.add(coordinate);
                                // Only drafts that deserialize successfully count toward pageSize;
                                // a bad row is skipped and the page reads one row further.
                                ++i;
                                if (i >= pageSize) {
                                    break;
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }

        return coordinates;
    }

    /**
     * Counts every stored row, whatever its uid, so it can exceed what loadCache returns for one
     * user.
     */
    public int getTotalCount() {
        synchronized (lockObject) {
            this.checkNull();

            if (null != mDatabase) {
                int count = 0;
                Cursor cursor =
                        mDatabase.query(DraftsDataCache.this.TABLE_NAME, null, null, null, null, null,
                                null);
                if (null != cursor) {
                    count = cursor.getCount();
                    cursor.close();
                }
                return count;
            }

            return 0;
        }
    }

    /**
     * Deletes the row whose _id equals id, given as text. It returns true only when at least one
     * row was removed.
     */
    public boolean deleteCache(final String id) {
        synchronized (lockObject) {
            this.checkNull();
            if ((null != mDatabase) && (null != id)) {
                if (mDatabase.delete(this.TABLE_NAME, this.COLUMN_ID + "=?", new String[]{id}) > 0) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Closes the connection that all instances share and clears the handle, so the next operation
     * on any instance reopens the file.
     */
    public void close() {
        synchronized (lockObject) {
            if (null != mDatabase) {
                mDatabase.close();
                mDatabase = null;
            }
        }
    }

    void printLog(final String msg) {
        Logger.debug(TAG, msg);
    }
}
