package com.elveza.android.porfolio.helper;

import android.content.Context;

/**
 * Remembers whether the user confirmed the quick-trade notice, so it is shown only once.
 */
public final class LoginHelper {
    private static final String KEY_CONFIRMED = "pf_quick_trade_confirmed";

    private LoginHelper() {
    }

    public static boolean isConfirmed(Context context) {
        return "1".equals(ZipUtils.getInstance(context).getString(KEY_CONFIRMED));
    }

    public static void setConfirmed(Context context) {
        ZipUtils.getInstance(context).putString(KEY_CONFIRMED, "1");
    }

    /** Shows the notice again before the next quick trade. */
    public static void reset(Context context) {
        ZipUtils.getInstance(context).putString(KEY_CONFIRMED, null);
    }
}
