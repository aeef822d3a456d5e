package com.elveza.android.lib.bundle;

import java.io.File;

/**
 * Hears how {@link BundleManager#load} goes, on the main thread: first the copy saved on the
 * device (if any), then the fresh manifest, then the folder of the bundle to run, or the error
 * when there is no bundle at all.
 */
public interface BundleLoadListener {

    /** A saved copy exists in dir; timestamp is when it was saved (ms). */
    void onLocalBundle(File dir, BundleManifest manifest, long timestamp);

    /** The manifest has been fetched from the server. */
    void onManifestUpdated(BundleManifest manifest);

    /** The bundle in dir is ready; updated is true when it was just downloaded. */
    void onBundleReady(File dir, BundleManifest manifest, boolean updated);

    void onError(Throwable error);

    /** The load is over: called after onBundleReady or onError. */
    void onFinish();
}
