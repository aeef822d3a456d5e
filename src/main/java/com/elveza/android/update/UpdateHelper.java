package com.elveza.android.update;

import android.app.Activity;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.home.bean.UpGradeVersionInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;

/**
 * Keeps the answer of the last version check, for the settings page, and offers the new version
 * it names (see {@link UpdateDialogHelper}).
 */
public final class UpdateHelper {

    private static UpdateInfoResponse updateInfo;

    private UpdateHelper() {
    }

    public static synchronized UpdateInfoResponse getUpdateInfo() {
        return updateInfo;
    }

    public static synchronized void checkUpdate(UpdateInfoResponse response) {
        updateInfo = response;
    }

    /**
     * The check found no newer version.
     */
    public static synchronized void clearUpdate() {
        updateInfo = null;
    }

    /**
     * The check's answer could not be read; the last good answer stays.
     */
    public static void onUpdateFailed() {
        Logger.debug("UpdateHelper", "update check failed");
    }

    /**
     * Forgets the answer and the user's "not now", so that the next check starts afresh.
     */
    public static void resetUpdate() {
        clearUpdate();
        PreferenceUtil.remove(UpdateDialogHelper.KEY_DISABLE_UNTIL);
    }

    /**
     * Offers the version; an offer the user did not ask for (userAction false) waits a day after
     * a "not now".
     */
    public static void showUpdateDialog(Activity activity, SilenceUpdateData data, boolean userAction) {
        UpGradeVersionInfo info = toVersionInfo(data);
        if (userAction || System.currentTimeMillis() > PreferenceUtil.getLong(UpdateDialogHelper.KEY_DISABLE_UNTIL, 0)) {
            UpdateDialogHelper.getInstance().showDialog(activity, info);
        }
    }

    /**
     * Downloads the version in the background; with confirm the user is asked first.
     */
    public static void showSilenceUpdate(Activity activity, SilenceUpdateData data, boolean confirm) {
        if (confirm) {
            showUpdateDialog(activity, data, true);
            return;
        }
        UpdateDialogHelper.getInstance().setUpgradeInfo(toVersionInfo(data));
        UpdateDialogHelper.getInstance().startUpgrade();
    }

    private static UpGradeVersionInfo toVersionInfo(SilenceUpdateData data) {
        UpGradeVersionInfo info = new UpGradeVersionInfo();
        info.setVersionName(data.getVersionName());
        info.setDetails(data.getDetails());
        info.setUpGradeUrl(data.getUpGradeUrl());
        info.setMd5(data.getMd5());
        return info;
    }
}
