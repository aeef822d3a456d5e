/*
 * Reports support only on Android API level 16 (Jelly Bean) and above.
 */
package com.elveza.android.hybrid.internal;

import android.os.Build;

import com.elveza.android.hybrid.service.ApiLevelChecker;

public class SdkVersionChecker implements ApiLevelChecker {
    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
