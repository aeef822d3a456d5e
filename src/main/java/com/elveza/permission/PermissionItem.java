package com.elveza.permission;

import java.util.Map;

/**
 * Something shown only to users in certain permission states (see {@link PermissionManager2}):
 * the map names a permission and whether it must be on (any value but "off") or "off"; null or
 * empty means shown to everyone.
 */
public interface PermissionItem {
    Map<String, String> getPermission();
}
