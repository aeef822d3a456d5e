package com.elribex.android.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigPreference;

import java.util.UUID;

/**
 * Identifiers of this device for the live services.
 */
public final class DeviceUtil {
    private static final String KEY_UNIQUE_ID = "device_unique_id";

    private DeviceUtil() {
    }

    /**
     * The Android id of the device, or the unique id when the system gives none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getUniqueId() : id;
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for this
     * installation.
     */
    public static synchronized String getUniqueId() {
        String id = ConfigPreference.getString(KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            ConfigPreference.putString(KEY_UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * The IMEI, or "" when the phone permission is missing or the system withholds it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
