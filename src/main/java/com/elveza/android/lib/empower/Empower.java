package com.elveza.android.lib.empower;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Hybrid-page debugging by QR code: a scanned "empower://qr" address can pin the app key used to
 * fetch a React bundle version, open or close a React page, or upload the app's log files. The app
 * supplies the page and log operations through {@link Callback}.
 */
public class Empower {

    private static final String PREFS = "empower";

    private static volatile Callback callback;

    public interface Callback {
        boolean openReact(Context context, String version, String componentName, Bundle initProps);

        void closeReact(Context context, String version, String componentName);

        List<File> getLogFiles(Context context);
    }

    public static void setCallback(Callback callback) {
        Empower.callback = callback;
    }

    public static Callback getCallback() {
        return callback;
    }

    /**
     * The app key pinned for {@code version}, else the one pinned for all versions, else
     * {@code defaultKey}.
     */
    public static String getAppKey(Context context, String defaultKey, String version) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = version == null ? null : prefs.getString("appKey_" + version, null);
        if (TextUtils.isEmpty(key)) {
            key = prefs.getString("appKey", null);
        }
        return TextUtils.isEmpty(key) ? defaultKey : key;
    }

    /** Pins {@code appKey} for {@code version}, or for all versions when version is empty. */
    public static void setAppKey(Context context, String version, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(TextUtils.isEmpty(version) ? "appKey" : "appKey_" + version, appKey).apply();
    }
}
