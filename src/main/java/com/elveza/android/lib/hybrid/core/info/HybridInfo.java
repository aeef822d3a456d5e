package com.elveza.android.lib.hybrid.core.info;

/**
 * The hybrid page source (react, h5, flutter), its bundle id and version, added to tracked events.
 */
public interface HybridInfo {
    String getSource();

    String getId();

    String getVersion();
}
