package com.elveza.android.lib.h5.provider;

import com.elveza.android.lib.h5.model.AppInfo;

/**
 * Supplies the app and device facts that H5 pages may read; called anew for each request.
 */
public interface AppInfoProvider {
    AppInfo getAppInfo();
}
