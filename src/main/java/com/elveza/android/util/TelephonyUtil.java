package com.elveza.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile operator facts of the SIM.
 */
public class TelephonyUtil {

    /** MCC and MNC of the SIM operator (such as "46000"), or "" without a SIM. */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
