package com.elveza.android.navigation.skip.launch.action;

/**
 * Opens the page a trade message's button points at (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class SkipLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    public SkipLauncher(String url, boolean needLogin) {
        super(url, needLogin, true, false);
    }
}
