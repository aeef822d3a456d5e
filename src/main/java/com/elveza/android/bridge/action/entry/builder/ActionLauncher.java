package com.elveza.android.bridge.action.entry.builder;

/**
 * Opens a trade entry of the trade configuration (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    public ActionLauncher(String url, boolean needLogin) {
        super(url, needLogin, true, false);
    }
}
