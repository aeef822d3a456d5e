package com.elveza.android.berlin.util;

import com.elveza.android.util.log.Logger;
import com.elveza.permission.PermissionManager2;

import java.util.Map;

/**
 * Takes the permission states (A-share and Hong Kong/US trade logins) that decide which
 * permission-bound items show, when the launcher module starts, and logs them.
 */
public class PermissionManager {

    public static void init() {
        try {
            Map<String, Boolean> states = PermissionManager2.getPermissionStates();
            Logger.debug("PermissionManager", "permission states at start: " + states);
        } catch (Throwable e) {
            Logger.error("PermissionManager", "reading permission states failed", e);
        }
    }
}
