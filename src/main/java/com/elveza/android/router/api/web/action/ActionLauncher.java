package com.elveza.android.router.api.web.action;

/**
 * Opens a page of the Hong Kong trade web (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    ActionLauncher(String url, boolean needLogin, boolean showTitleBar) {
        super(url, needLogin, showTitleBar, false);
    }
}
