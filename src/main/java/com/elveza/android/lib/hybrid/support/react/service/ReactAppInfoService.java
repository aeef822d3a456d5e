package com.elveza.android.lib.hybrid.support.react.service;

import com.elveza.android.lib.hybrid.core.api.RnInfo;
import com.elveza.android.lib.hybrid.core.service.AppInfoService;

/**
 * What a React context knows about its bundle: the bundle name the host was opened with (also
 * its version key), the app key (the page source), the manifest's bundle id and whether developer
 * support is on.
 */
public class ReactAppInfoService implements AppInfoService {
    private final String bundleName;
    private final String appKey;
    private final String bundleId;
    private final boolean devMode;

    public ReactAppInfoService(String bundleName, String appKey, String bundleId, boolean devMode) {
        this.bundleName = bundleName;
        this.appKey = appKey;
        this.bundleId = bundleId;
        this.devMode = devMode;
    }

    @Override
    public boolean isDevMode() {
        return devMode;
    }

    @Override
    public String getId() {
        return bundleId;
    }

    @Override
    public int getEnvType() {
        return devMode ? RnInfo.ENV_DEV : RnInfo.ENV_RELEASE;
    }

    @Override
    public String getSource() {
        return appKey;
    }

    @Override
    public String getVersion() {
        return bundleName;
    }
}
