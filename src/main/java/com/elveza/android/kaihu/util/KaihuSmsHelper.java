package com.elveza.android.kaihu.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide helper that watches the SMS provider and passes a six-digit code to the listener.
 * The context is held weakly so a finished Activity is not kept alive, but the listener is held
 * strongly until unRegist.
 */
public class KaihuSmsHelper {
    private WeakReference<Context> mWeakContext;
    private AuthCodeListener mAuthCodeListener;
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private SmsObserver mSmsObserver;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final KaihuSmsHelper INSTANCE = new KaihuSmsHelper();
    }

    public static KaihuSmsHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces any earlier context and listener. The observer is registered only when the context
     * is an Activity that is not finishing.
     */
    public void initialize(Context context, AuthCodeListener listener) {
        mWeakContext = new WeakReference<>(context);
        this.mAuthCodeListener = listener;
        registSmsObserver();
    }

    private void registSmsObserver() {
        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }
        if (mSmsObserver == null) {
            // new Handler() binds to the calling thread's Looper, so onChange runs on that thread.
            // Calling this from a thread without a Looper throws.
            mSmsObserver = new SmsObserver(context, new Handler());
        }
        // 注册短信变化监听
        if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
            ((Activity) context).getContentResolver().registerContentObserver(SMS_INBOX, true,
                    mSmsObserver);
        }
    }

    /**
     * Can be called before initialize. The context and listener are dropped even when the context
     * is not an Activity.
     */
    public void unRegist() {
        if (mWeakContext == null) {
            return;
        }
        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ((mSmsObserver != null) && !activity.isFinishing()) {
                //移除短信监听
                activity.getContentResolver().unregisterContentObserver(mSmsObserver);
                mSmsObserver = null;
            }
        }
        mWeakContext = null;
        mAuthCodeListener = null;
    }

    private class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (uri.toString().equals("content://sms/raw")) {
                return;
            }
            // 查询数据库短信内容
            boolean result = getSmsFromPhone();
            // A false result is reported with an empty code. A true result with no matching code
            // calls nothing.
            if (!result && mAuthCodeListener != null) {
                mAuthCodeListener.onAuthCode(false, "");
            }
        }
    }

    private boolean getSmsFromPhone() {
        if (mWeakContext == null) {
            return false;
        }
        Context context = mWeakContext.get();
        if (context == null) {
            return false;
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return false;
        }
        String[] projection = new String[] { "body", "address", "person" };
        // Only unread messages from the last 60000 ms qualify. For example, at now = 1,000,000
        // only rows with date > 940,000 match.
        String where = "  date >  "
                + (System.currentTimeMillis() - Integer.parseInt("60000"))
                + " AND read = '0'";
        Cursor cur = null;
        try {
            cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        if (cur == null || cur.isClosed()) {
            return false;
        }
        /* 获取ContentProvider中的数据 */
        if (cur.moveToNext()) {
            cur.getString(cur.getColumnIndex("address"));
            cur.getString(cur.getColumnIndex("person"));
            String body = cur.getString(cur.getColumnIndex("body"));
            // Messages without the fixed marker text count as failure.
            if (body == null || !body.contains("示例证券")) {
                cur.close();
                return false;
            }
            int min = 6;
            // Matches a run of exactly six digits with no digit on either side. "code 123456."
            // yields 123456, while "1234567" yields nothing. Only the first run is reported.
            String strPattern = "(?<![0-9])([0-9]{" + min + "})(?![0-9])";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(body);
            if (m.find()) {
                if (mAuthCodeListener != null) {
                    mAuthCodeListener.onAuthCode(true, m.group(0));
                }
            }
        }

        if (!cur.isClosed()) {
            cur.close();
        }
        return true;
    }

    /**
     * 验证码回调
     */
    public interface AuthCodeListener {
        void onAuthCode(boolean result, String authCode);
    }
}
