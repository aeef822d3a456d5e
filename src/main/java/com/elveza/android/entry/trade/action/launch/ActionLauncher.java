package com.elveza.android.entry.trade.action.launch;

/**
 * Opens a Hong Kong trade function (see {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.bridge.core.action.api.ActionLauncher {

    public ActionLauncher(String url, boolean needLogin, boolean finishCaller) {
        super(url, needLogin, true, finishCaller);
    }
}
