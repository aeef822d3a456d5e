package com.elveza.android.lib.hybrid.core.api;

/**
 * The running React bundle: its id and its environment type (2 = development).
 */
public interface RnInfo {
    int ENV_RELEASE = 1;
    int ENV_DEV = 2;

    String getId();

    int getEnvType();
}
