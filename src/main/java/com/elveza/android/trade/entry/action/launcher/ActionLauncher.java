package com.elveza.android.trade.entry.action.launcher;

/**
 * Opens an entry of the US trade home (see
 * {@link com.elveza.android.bridge.core.action.api.ActionLauncher}).
 */
public class ActionLauncher extends com.elveza.android.trade.entry.action.launch.ActionLauncher {

    ActionLauncher(String url, boolean needLogin, boolean showTitleBar) {
        super(url, needLogin, showTitleBar, false);
    }
}
