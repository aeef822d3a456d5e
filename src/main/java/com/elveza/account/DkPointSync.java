package com.elveza.account;

import com.elveza.android.sdk.net.socket.PermissionManager2;

/**
 * Refreshes the user's market-data permissions (the DK point and level-2 rights) when a page
 * asks for it.
 */
public class DkPointSync {
    private static final DkPointSync instance = new DkPointSync();

    public static DkPointSync getInstance() {
        return instance;
    }

    public void sync() {
        PermissionManager2.reLogin2();
    }
}
