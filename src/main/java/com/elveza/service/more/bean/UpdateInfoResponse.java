package com.elveza.service.more.bean;

/**
 * The answer of the version check: whether this app can be upgraded and, if so, the new
 * version's name, download address, size in bytes, MD5, release notes, how the hint is shown
 * and the upgrade strategy.
 */
public class UpdateInfoResponse {

    public UpgradeData Data;

    /** Whether an upgrade exists, and the new version. */
    public static class UpgradeData {
        public boolean CanUpgrade;
        public Info Info;
    }

    /** The new version. */
    public static class Info {
        public String VersionName;
        public String DownloadUrl;
        public long APKSize;
        public String MD5;
        public String HintWords;
        public String DisplayHint;
        public int StrategyType;
    }
}
