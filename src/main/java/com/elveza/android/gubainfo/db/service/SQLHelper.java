/*
 * Base for the DAOs of the guba cache. The constructor opens gubainfo_cache.db for writing through
 * a nested SQLiteOpenHelper, which creates the news_cache table, and leaves the database in
 * mDatabase for subclasses. Two static helpers turn an object into bytes with ObjectOutputStream
 * and back with ObjectInputStream, so that GubaSessionManager can store objects as text.
 */
package com.elveza.android.gubainfo.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Opens the guba cache database (table news_cache) for a DAO and turns objects into bytes and
 * back with Java serialization.
 */
public abstract class SQLHelper {

    private static final String TAG = "SQLHelper";
    private static final String DATABASE_NAME = "gubainfo_cache.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null when opening failed, since the constructor only logs the error; subclasses must check
     * it before use.
     */
    protected SQLiteDatabase mDatabase;

    protected SQLHelper(Context context) {
        try {
            // Using the application context keeps the helper from holding on to an Activity.
            mDatabase = new OpenHelper(context.getApplicationContext()).getWritableDatabase();
        } catch (Exception e) {
            Logger.e(TAG, "open database failed " + e.getMessage());
        }
    }

    /**
     * The object and everything it references must be Serializable, or writeObject throws
     * NotSerializableException. Closing in finally flushes the stream into the byte array before
     * toByteArray reads it.
     */
    public static byte[] serializeObject(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Null input gives null. Bytes not written by serializeObject make the stream throw, and it is
     * closed on both paths.
     */
    public static Object deserializeObject(byte[] data) throws IOException, ClassNotFoundException {
        if (data == null) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns hold the entry's type and id, its serialized value as text, and two integer
            // times, one for expiry and one for saving.
            db.execSQL("create table if not exists news_cache (_id integer primary key autoincrement, "
                    + "NEWS_TYPE text, NEWS_ID text, NEWS_VALUES text, EXPIRATION_TIME integer, SAVE_TIME integer)");
        }

        /**
         * Any version change drops the table, and with it every cached row, before recreating it.
         * With DATABASE_VERSION at 1, this runs only after that number is raised.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists news_cache");
            onCreate(db);
        }
    }
}
