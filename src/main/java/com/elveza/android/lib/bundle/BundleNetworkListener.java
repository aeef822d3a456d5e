package com.elveza.android.lib.bundle;

/**
 * Hears the outcome of each manifest request and bundle download of the {@link BundleManager},
 * with the bundle's name, a message and the time taken in milliseconds.
 */
public interface BundleNetworkListener {

    void onManifestSuccess(String version, String msg, long duration);

    void onManifestError(String version, String msg, long duration);

    void onBundleSuccess(String version, String msg, long duration);

    void onBundleError(String version, String msg, long duration);
}
