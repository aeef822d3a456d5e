/*
 * Stores any serializable object in the guba cache. insert serializes the object through
 * SQLHelper, Base64-encodes the bytes without line breaks and writes them with the key as both
 * type and id, kept for 7 days by default. select reads the row back, decodes and deserializes it,
 * and returns it only when it is of the requested class. The DAO is created lazily and shared by
 * these calls until close releases it.
 */
package com.elveza.android.gubainfo.db.manager;

import android.content.Context;
import android.util.Base64;

import com.elveza.android.gubainfo.db.INewsDao;
import com.elveza.android.gubainfo.db.imp.NewsDao;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.log.Logger;

/**
 * Keeps guba objects (serializable beans and lists) in the guba cache database under a key, each
 * for a number of days; {@link #close} releases the DAO when the caller is done.
 */
public class GubaSessionManager {

    private static final String TAG = "GubaSessionManager";
    private static final int DEFAULT_DAYS = 7;

    private final Context mContext;
    private NewsDao mDao;

    public GubaSessionManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the DAO on first use; after close, the next call opens a new one.
     */
    public INewsDao getGubaDao() {
        if (mDao == null) {
            mDao = new NewsDao(mContext);
        }
        return mDao;
    }

    public void close(INewsDao dao) {
        if (dao instanceof NewsDao) {
            ((NewsDao) dao).close();
        }
        // Forgets the cached DAO only when it is the one being closed, so a closed DAO is never
        // handed out again.
        if (dao == mDao) {
            mDao = null;
        }
    }

    public void insert(String key, Object value) {
        insert(key, value, DEFAULT_DAYS);
    }

    public void insert(String key, Object value, int days) {
        // A null key or value is dropped silently. Serialization and write failures are only
        // logged, so callers cannot tell whether the value was stored.
        if (key == null || value == null) {
            return;
        }
        try {
            String encoded = Base64.encodeToString(SQLHelper.serializeObject(value), Base64.NO_WRAP);
            getGubaDao().insert(key, key, encoded, days);
        } catch (Exception e) {
            Logger.e(TAG, "insert " + key + " failed " + e.getMessage());
        }
    }

    public <T> T select(String key, Class<T> type) {
        String[] row = getGubaDao().select(key);
        // The stored value is taken from index 1 of the row the DAO returns; a missing row or
        // value gives null.
        if (row == null || row[1] == null) {
            return null;
        }
        try {
            Object value = SQLHelper.deserializeObject(Base64.decode(row[1], Base64.NO_WRAP));
            // A value of another class, such as a List requested as a bean class, gives null
            // instead of a ClassCastException; decode and class errors are logged and also give
            // null.
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (Exception e) {
            Logger.e(TAG, "select " + key + " failed " + e.getMessage());
            return null;
        }
    }
}
