package com.elveza.android.router.core.entry.action;

/**
 * Builds launchers of the Hong Kong trade web.
 */
public class EntryBuilder extends ActionLauncher.Builder {

    @Override
    protected String server() {
        return ActionLauncher.hkServer();
    }
}
