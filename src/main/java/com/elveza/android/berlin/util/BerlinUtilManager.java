package com.elveza.android.berlin.util;

import com.elveza.android.berlin.ui.home.HomeDataManager;

/**
 * Refreshes the launcher's cached home data when the home index configuration has changed: the
 * user's function list is read again, so keys the new configuration no longer has drop out.
 */
public class BerlinUtilManager {

    private static final BerlinUtilManager INSTANCE = new BerlinUtilManager();

    private BerlinUtilManager() {
    }

    public static BerlinUtilManager getInstance() {
        return INSTANCE;
    }

    public void reload() {
        HomeDataManager.getInstance().loadUserIndex();
    }
}
