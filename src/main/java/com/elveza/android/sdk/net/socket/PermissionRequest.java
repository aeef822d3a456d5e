package com.elveza.android.sdk.net.socket;

/**
 * The values of one level-2 permission request (protocols 5065 and 5203) that
 * {@link PermissionManager2} builds from the cached permission.
 */
public class PermissionRequest {

    /** 1 to check the permission, 2 to activate it. */
    public byte requestType;
    public long requestId;
    public byte flag;
    public byte permissionForRequest;
    public int permissionExtra;
    public String token;

    @Override
    public String toString() {
        return "PermissionRequest[type=" + requestType + ", id=" + requestId + ", flag=" + flag
                + ", permission=" + permissionForRequest + ", extra=" + permissionExtra + "]";
    }
}
