package com.elveza.android.router.core.entry.action;

/**
 * Builds launchers of the US trade web.
 */
public class UsaEntryBuilder extends ActionLauncher.Builder {

    @Override
    protected String server() {
        return ActionLauncher.usaServer();
    }
}
