package com.elveza.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.util.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.inject.Provider;

/**
 * The ids by which the app names this installation to its servers. The device id is made once (from
 * the Android id, else at random) and kept in the app's preferences, so it stays the same across
 * starts; the description of the phone comes from the provider the application sets at start.
 */
public final class DeviceInfo {

    private static final String PREFS = "device_ids";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_INSTANCE_ID = "instanceId";
    /** An Android id that many phones share, so it identifies none. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile Provider<String> idProvider;

    private DeviceInfo() {
    }

    /** Sets where {@link #getDeviceInfo(Context)} gets the phone description from. */
    public static void setIdProvider(Provider<String> provider) {
        idProvider = provider;
    }

    /** The description of the phone (brand, model, system, ids). */
    public static String getDeviceInfo(Context context) {
        Provider<String> provider = idProvider;
        String info = provider == null ? null : provider.get();
        return info != null ? info : PhoneInfoHelper.getPhoneInfo(context);
    }

    /** The value kept under the key, or the fallback, kept from now on; without a context it is not kept. */
    private static synchronized String stored(Context context, String key, String fallback) {
        Context app = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        if (app == null) {
            return fallback;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            value = fallback;
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /** The id of this installation: from the Android id where there is a usable one, else random. */
    public static String getDeviceId(Context context) {
        String androidId = DeviceInfoHelper.getAndroidId(context);
        String made = TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        return stored(context, KEY_DEVICE_ID, made);
    }




    /** An id made at random once per installation. */
    public static String getInstanceId(Context context) {
        return stored(context, KEY_INSTANCE_ID, UUID.randomUUID().toString());
    }

    public static String getAndroidId(Context context) {
        String androidId = DeviceInfoHelper.getAndroidId(context);
        return androidId == null ? "" : androidId;
    }

    /** The Android id as a name-based UUID, so the raw id is not sent. */
    public static String getEmAndroidId(Context context) {
        String androidId = getAndroidId(context);
        return androidId.isEmpty() ? "" : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getImei(Context context) {
        String imei = DeviceInfoHelper.getImei(context);
        return imei == null ? "" : imei;
    }

    /** The IMEI, or the Android id where the IMEI cannot be read. */
    public static String getImeiCompat(Context context) {
        String imei = getImei(context);
        return imei.isEmpty() ? getAndroidId(context) : imei;
    }
}
