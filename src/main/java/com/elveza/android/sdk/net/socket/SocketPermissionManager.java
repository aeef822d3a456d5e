package com.elveza.android.sdk.net.socket;

/**
 * The Hong Kong quote permission of {@link PermissionManager2} under the name some callers use.
 */
public final class SocketPermissionManager {

    private SocketPermissionManager() {
    }

    public static boolean hasHKOrLandIPPermission() {
        return PermissionManager2.hasHKOrLandIPPermission();
    }
}
