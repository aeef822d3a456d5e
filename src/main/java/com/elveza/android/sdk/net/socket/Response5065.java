package com.elveza.android.sdk.net.socket;

/**
 * The answer of a level-2 permission request (protocol 5065 or 5203) as {@link PermissionManager2}
 * caches it: the result (0 granted), the Shanghai/Shenzhen and Hong Kong permission levels and
 * when it was stored.
 */
public class Response5065 {

    public byte resultCode;
    public byte userHSPermission;
    public byte userHKPermission;
    public int permissionExtra;
    public int reserved;
    public long timestamp;

    @Override
    public String toString() {
        return "Response5065[result=" + resultCode + ", hs=" + userHSPermission + ", hk=" + userHKPermission
                + ", extra=" + permissionExtra + ", reserved=" + reserved + ", time=" + timestamp + "]";
    }
}
