package com.elveza.android.trade.entry.action.launch;

/**
 * Opens an entry of the Hong Kong/US trade home (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    public ActionLauncher(String url, boolean needLogin, boolean showTitleBar, boolean finishCaller) {
        super(url, needLogin, showTitleBar, finishCaller);
    }
}
