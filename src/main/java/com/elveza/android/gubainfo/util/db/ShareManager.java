/*
 * Stores Java-serializable objects in a private SharedPreferences file as Base64 text and reads
 * them back. getInstance returns one shared instance and sets the static preferences reference on
 * its first call, falling back to the application context when given null. insert and select rely
 * on that reference, so getInstance must run before them. Errors are logged rather than thrown;
 * insert then does nothing, and select returns null.
 */
package com.elveza.android.gubainfo.util.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareManager {
    private static ShareManager shareManager = null;
    private static SharedPreferences settings = null;
    private static final String TAG = "db_share";

    /**
     * The preferences file is bound on the first call only; contexts passed later are ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (null == context) {
            context = AppContextHolder.getContext();
        }

        if (null == settings) {
            settings = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        }

        if (null == shareManager) {
            shareManager = new ShareManager();
        }

        return shareManager;
    }

    public void insert(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            Logger.error(TAG, "key值为空");
            return;
        }
        if (null == shareManager) {
            shareManager = new ShareManager();
        }
        try {
            // commit writes synchronously on the calling thread. A value that cannot be serialized
            // makes the write fail, and the key keeps its previous value.
            settings.edit().putString(key, serializeObject(value)).commit();
        } catch (Exception e) {
            Logger.error(TAG, "保存失败 key>>>" + key);
        }
    }

    /**
     * Returns null for an empty key, an absent or empty entry, or a failed decode. The cast is
     * unchecked and the Class argument is not read, so a stored object of another type fails at
     * the caller's use site, not here.
     */
    public <T> T select(String key, Class<T> T) {
        if (TextUtils.isEmpty(key)) {
            Logger.error(TAG, "key值为空");
            return null;
        }
        if (null == shareManager) {
            shareManager = new ShareManager();
        }
        try {
            String str = settings.getString(key, "");
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return (T) deserializeObject(str);
        } catch (Exception e) {
            Logger.error(TAG, "查询失败 key>>>" + key);
        }
        return null;
    }

    public static String serializeObject(Object obj) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(obj);
        // Flushing pushes buffered block data into the byte stream before it is copied out.
        oo.flush();
        byte[] bytes = bo.toByteArray();
        // 直接进行base64编码

        bytes = Base64.encode(bytes, Base64.DEFAULT);
        return new String(bytes);
    }

    public static Object deserializeObject(String s) throws IOException, ClassNotFoundException {
        byte[] bytes = s.getBytes();

        bytes = Base64.decode(bytes, Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        ObjectInputStream oi = new ObjectInputStream(bi);
        return oi.readObject();
    }
}
