package com.elveza.service.more.bean;

import java.util.List;

/**
 * The answer of the check for new versions of the app's hybrid pages: whether any can be
 * upgraded, and their ids. Its data is kept as the hybrid pages' upgrade configuration.
 */
public class RNUpgradeInfo {

    private RNUpgradeData Data;

    public RNUpgradeData getData() {
        return Data;
    }

    /** Whether hybrid pages can be upgraded, and which. */
    public static class RNUpgradeData {
        public boolean CanUpgrade;
        public List<String> RNIdList;
    }
}
