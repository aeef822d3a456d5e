package com.elveza.android.lib.bundle;

import android.content.Context;

/**
 * Entry to the bundle system: the app's one {@link BundleManager}, which also becomes
 * {@link BundleManager#getDefault()}.
 */
public final class BundleSystem {

    private static BundleManager manager;

    private BundleSystem() {
    }

    public static synchronized BundleManager getManager(Context context) {
        if (manager == null) {
            Context app = context.getApplicationContext();
            manager = new BundleManager(app != null ? app : context);
            BundleManager.setDefault(manager);
        }
        return manager;
    }
}
