/*
 * Launch settings of one bundle built from its manifest: the base class takes the manifest fields
 * and params, and three settings are read from those params, with false as the default for both
 * flags.
 */
package com.elveza.android.lib.hybrid.support.react;

import com.elveza.android.lib.bundle.BundleManifest;
import com.elveza.android.lib.hybrid.core.HybridBundleInfo;

public class ReactStartParams extends HybridBundleInfo {
    public final String mainComponent;
    public final boolean preventAutoHideSplashScreen;
    public final boolean preventResetStatusBar;

    ReactStartParams(BundleManifest manifest, boolean logCount) {
        // logCount is true only for manifests that arrive through onManifestUpdated.
        super(logCount, manifest.id, manifest.name, manifest.version, manifest.url, manifest.description, manifest.md5, manifest.params);
        // May be null or blank; ReactInstanceHost then uses its default component.
        mainComponent = getString("mainComponent");
        preventAutoHideSplashScreen = getBoolean("preventAutoHideSplashScreen", false);
        preventResetStatusBar = getBoolean("preventResetStatusBar", false);
    }
}
