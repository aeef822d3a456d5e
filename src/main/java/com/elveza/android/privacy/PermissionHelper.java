package com.elveza.android.privacy;

import android.app.Activity;

/**
 * Asks for a set of runtime permissions (see {@link RuntimePermissionRequester}).
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void request(Activity activity, boolean checkPrivacy, String[] permissions,
                               PermissionRequester.PermissionResultCallback callback) {
        RuntimePermissionRequester.request(activity, checkPrivacy, permissions, callback);
    }
}
