package com.elveza.android.lib.bundle;

/**
 * Tells the {@link BundleManager} where the manifest of a bundle is and how to read it.
 */
public interface ManifestProvider {

    /** The address of the manifest of the named bundle. */
    String getManifestUrl(String version) throws ManifestException;

    /** Fetches and reads the manifest of the named bundle from its address. */
    BundleManifest parseManifest(String version, String url) throws ManifestException;
}
