/*
 * Splits a "version_timestamp" string at its last underscore into a version part and a numeric
 * timestamp, keeping the full string for toString. compare orders two stamps by timestamp alone.
 */
package com.elveza.home.config;

import com.elveza.android.util.log.Logger;

/**
 * 配置的版本标记，该类用来解析并获取版本号和时间戳
 * VersionStamp 结构是：VersionStamp = Version + _ + timeStamp
 *
 */
public class VersionStamp {

    private static final String TAG = "VersionStamp";
    /**
     * 完整的版本号， format: version_timestamp
     */
    private String mVersionStamp;

    private String mVersion;
    private long mTimeStamp;

    public VersionStamp(String versionStamp) {
        mVersionStamp = versionStamp;
        parse(mVersionStamp);
    }

    /**
     * "a_b_42" gives version "a_b" and timestamp 42. "abc" gives "abc" and 0, and "v_x" gives "v"
     * and 0 because the suffix is not a number.
     */
    private void parse(String versionStamp) {
        int splitIndex = versionStamp.lastIndexOf("_");
        if (splitIndex < 0) {
            mVersion = versionStamp;
            mTimeStamp = 0L;
            return;
        }
        mVersion = versionStamp.substring(0, splitIndex);
        try {
            mTimeStamp = Long.parseLong(versionStamp.substring(splitIndex + 1));
        } catch (NumberFormatException e) {
            mTimeStamp = 0L;
        }
    }

    public String getVersion() {
        return mVersion;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        return mVersionStamp;
    }

    /**
     * True only when vs1's timestamp is strictly smaller; equal timestamps give false and the
     * version part is ignored.
     */
    public static boolean compare(VersionStamp vs1, VersionStamp vs2) {
        Logger.log(TAG, "vs1: " + vs1.toString() + " vs2: " + vs2);
        return vs1.getTimeStamp() < vs2.getTimeStamp();
    }
}
