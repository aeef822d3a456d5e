/*
 * Holds the keys, enums and result codes that the card-recognition classes share. The three
 * getters read the app's manifest meta-data through one helper that turns any absent value into an
 * empty string.
 */
package com.elveza.recognize.consts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Keys and values of the card recognizer. The recognizer's credentials come from the app's
 * manifest meta-data under the same keys; without them they are empty.
 */
public class RecogConsts {

    public static final String AUTH_KEY = "recog_auth";
    public static final String KEY_PARAM = "recog_param";
    public static final String RECOG_KEY = "recog_key";

    public enum RECOG_TYPE {
        ID_SCAN
    }

    public enum RECOG_MODE {
        FRONT, REAR, BOTH
    }

    public enum RECOG_CHANNEL {
        SCAN_CHANNEL, CAMERA_CHANNEL, GALLERY_CHANNEL
    }

    /**
     * These values are the codes that RecogResult and CallBackData carry, with 1 for success.
     */
    public static final class RECOG_RESULTCODE {
        public static final int RECOG_SCAN_RESULT_FAIL = 0;
        public static final int RECOG_SCAN_RESULT_OK = 1;

        private RECOG_RESULTCODE() {
        }
    }

    public static String getAuthValue(Context context) {
        return metaData(context, AUTH_KEY);
    }

    public static String getParam(Context context) {
        return metaData(context, KEY_PARAM);
    }

    public static String getRecogKey(Context context) {
        return metaData(context, RECOG_KEY);
    }

    /**
     * Asks the package manager for the app's own ApplicationInfo with its meta-data bundle.
     * Bundle.getString yields null for a missing key or a value that is not a string, and both
     * become "".
     */
    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            String value = data == null ? null : data.getString(key);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
