package com.elveza.permission;

import com.elveza.android.lib.hybrid.core.HybridModuleBase;

/**
 * Permission requests made from hybrid (H5) modules, on the activity that hosts the module.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static PermissionRequestBuilder with(HybridModuleBase host) {
        return PermissionRequestBuilder.with(host.getActivity());
    }
}
