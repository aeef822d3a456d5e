package com.elribex.android.util.device;

import com.elribex.android.util.ConfigPreference;

/**
 * The device's "Gtoken" sent with live requests, as kept in {@link ConfigPreference} under
 * "Gtoken"; "" when none has been stored.
 */
public final class TokenHolder {
    private static final String KEY = "Gtoken";

    private TokenHolder() {
    }

    public static String getGtoken() {
        return ConfigPreference.getString(KEY, "");
    }
}
