package com.elveza.android.jump.link.action.builder;

/**
 * Opens a page of the Hong Kong and US trade entry (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    public ActionLauncher(String url, boolean needLogin, boolean fullScreen) {
        super(url, needLogin, !fullScreen, false);
    }
}
