package com.elveza.android.entry.menu.action.builder;

/**
 * Opens an entry of the trade menu (see {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.trade.entry.action.launch.ActionLauncher {

    public ActionLauncher(String url, boolean needLogin, boolean showTitleBar) {
        super(url, needLogin, showTitleBar, false);
    }
}
