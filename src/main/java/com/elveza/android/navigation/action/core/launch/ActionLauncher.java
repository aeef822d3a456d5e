package com.elveza.android.navigation.action.core.launch;

/**
 * Opens an entry of the A-share trade configuration (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    ActionLauncher(String url) {
        super(url, true, true, false);
    }
}
