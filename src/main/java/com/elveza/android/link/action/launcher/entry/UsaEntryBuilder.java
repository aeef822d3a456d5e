package com.elveza.android.link.action.launcher.entry;

/**
 * Builds launchers of the US trade web.
 */
public class UsaEntryBuilder extends ActionLauncher.Builder {

    @Override
    protected String server() {
        return ActionLauncher.usaServer();
    }
}
