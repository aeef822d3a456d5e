package com.elveza.android.navigator.entry.action.builder;

/**
 * Opens a configured Hong Kong trade entry (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    ActionLauncher(String url) {
        super(url, true, true, false);
    }
}
