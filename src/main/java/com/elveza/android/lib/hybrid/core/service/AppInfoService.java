package com.elveza.android.lib.hybrid.core.service;

import com.elveza.android.lib.hybrid.core.api.RnInfo;
import com.elveza.android.lib.hybrid.core.info.HybridInfo;

/**
 * What a hybrid container registers about the bundle it runs.
 */
public interface AppInfoService extends RnInfo, HybridInfo {
    boolean isDevMode();
}
