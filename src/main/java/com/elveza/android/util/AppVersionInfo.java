/*
 * Records app upgrades in preferences at startup. init compares the installed version code with
 * the one stored on the previous run. On any difference it stores the time, the previous code and
 * the new code, then logs a summary. The getters read those stored values back, and getInstallType
 * uses the stored previous code to tell a first install from an upgrade.
 */
package com.elveza.android.util;

import com.elveza.android.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppVersionInfo {
    private static final String TAG = "";
    /**
     * Both codes stay -1 until init runs successfully.
     */
    private static int currentVersionCode = -1;
    private static int lastVersionCode = -1;

    public static void init(boolean isDebug, boolean isEmTesting, String gitVersion, String buildTime) {
        try {
            currentVersionCode = AppInfo.getVersionCode();
            // Reads 0 when nothing was ever stored, as on a first install.
            lastVersionCode = PreferenceUtil.getInt("KEY_LAST_VERSIONCODE", 0);
            // A first install also lands here, since 0 differs from any real code, and 0 is then
            // stored as the "from" code.
            if (lastVersionCode != currentVersionCode) {
                //版本升级
                String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                PreferenceUtil.putString("KEY_APP_UPDATE_TIME", updateTime);
                // Stays unchanged on later launches of the same version, so it always describes
                // the most recent upgrade.
                PreferenceUtil.putInt("KEY_APP_UPDATE_FROM_VERSIONCODE", lastVersionCode);
                PreferenceUtil.putInt("KEY_LAST_VERSIONCODE", currentVersionCode);
                Logger.info(TAG, "[AppInit]Update Versioncode to " + currentVersionCode + " from " + lastVersionCode + "" + updateTime);
            }
            Logger.info(TAG, "[AppInit]LastVersionCode=" + lastVersionCode + ";CurrentVersionCode=" + currentVersionCode
                    + ";UpdateTime=" + PreferenceUtil.getString("KEY_APP_UPDATE_TIME", "")
                    + ";UpdateFromVersionCode=" + PreferenceUtil.getInt("KEY_APP_UPDATE_FROM_VERSIONCODE", 0)
                    + ";IsDebug=" + isDebug + ";IsEmTesting=" + isEmTesting
                    + ";GitVersion=" + gitVersion + ";BuildTime=" + buildTime
                    + ";isFormalSign=" + isFormalSign());
        } catch (Exception e) {
            Logger.error(TAG, "init error", e);
        }
    }


    /**
     * Returns -1 before init has run, or if init failed before this value was read.
     */
    public static int getLastVersionCode() {
        return lastVersionCode;
    }

    public static String getUpdateTime() {
        return PreferenceUtil.getString("KEY_APP_UPDATE_TIME", "");
    }

    public static int getUpdateFromVersionCode() {
        return PreferenceUtil.getInt("KEY_APP_UPDATE_FROM_VERSIONCODE", 0);
    }

    /**
     * @return 安装类型:1-首次安装 2-升级安装
     */
    public static int getInstallType() {
        // A first install stores 0 and yields 1. An upgrade from code 100 stores 100 and yields 2.
        int preVersionCode = AppVersionInfo.getUpdateFromVersionCode();
        return preVersionCode == 0 ? 1 : 2;
    }

    public static boolean isFormalSign() {
        try {
            String sign = KeyStore.getSignature(AppContextHolder.getContext());
            // Compares the hash code of the signature string against a fixed value. Any throwable,
            // including one from a null signature, yields false.
            return sign.hashCode() == -1244023280;
        } catch (Throwable e) {
            return false;
        }
    }
}
