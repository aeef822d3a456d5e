/*
 * A single shared instance offers a newer version in a dialog and downloads it. checkUpdate (asked
 * for by the user) and showUpdateDialog (at start) both filter by version code and then call
 * showDialog; with silent set, checkUpdate goes straight to startUpgrade. Confirming the dialog
 * stores the info and calls startUpgrade; declining saves a timestamp one day ahead, which
 * showUpdateDialog respects. startUpgrade takes the stored info under the instance lock, downloads
 * the APK into a cache folder, and on success checks the file's MD5 before opening
 * InstallApkActivity with its path.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.UpGradeVersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import downloader.DownloadCallback;
import downloader.Downloader;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers a newer app version in a dialog and, when the user takes it, downloads the APK, checks
 * its MD5 and hands it to {@link InstallApkActivity}. Declining hides the offer for a day.
 */
public final class UpdateDialogHelper {

    private static final String TAG = "UpdateDialogHelper";
    /**
     * Package-private so that UpdateHelper can read and clear the same stored timestamp.
     */
    static final String KEY_DISABLE_UNTIL = "disable_update_dialog_until";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final UpdateDialogHelper INSTANCE = new UpdateDialogHelper();

    /**
     * Written from dialog callbacks and read by startUpgrade; access goes through the instance
     * lock.
     */
    private UpGradeVersionInfo upgradeInfo;
    private AlertDialog dialog;
    /**
     * True from startUpgrade until the download's success or failure callback runs.
     */
    private boolean downloading;

    private UpdateDialogHelper() {
    }

    public static UpdateDialogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setUpgradeInfo(UpGradeVersionInfo info) {
        this.upgradeInfo = info;
    }

    /**
     * A check that the user asked for: offers the version when it is newer than this build.
     */
    public void checkUpdate(Activity activity, View progressBar, UpGradeVersionInfo info, boolean silent) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The version code must be strictly higher: a build of 120 offered version 120 shows
        // nothing.
        if (info == null || TextUtils.isEmpty(info.getUpGradeUrl()) || info.getVersionCode() <= AppInfo.getVersionCode()) {
            Logger.debug(TAG, "no newer version");
            return;
        }
        if (silent) {
            setUpgradeInfo(info);
            startUpgrade();
        } else {
            showDialog(activity, info);
        }
    }

    /**
     * The offer at start: shown when the version is newer and the user has not declined today.
     */
    public void showUpdateDialog(Activity activity, UpGradeVersionInfo info) {
        // A stored 0 means no decline, so any current time passes; after a decline the offer stays
        // hidden until the stored moment.
        if (info == null || info.getVersionCode() <= AppInfo.getVersionCode()
                || System.currentTimeMillis() <= PreferenceUtil.getLong(KEY_DISABLE_UNTIL, 0)) {
            return;
        }
        showDialog(activity, info);
    }

    void showDialog(Activity activity, final UpGradeVersionInfo info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismisses any earlier dialog, so only one is open and tracked.
        release();
        // The version name comes first, then the details on a new line if there are any.
        String message = info.getVersionName() == null ? "" : info.getVersionName();
        if (!TextUtils.isEmpty(info.getDetails())) {
            message = message + "\n" + info.getDetails();
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        setUpgradeInfo(info);
                        startUpgrade();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Hides showUpdateDialog offers for 24 hours; checkUpdate does not read
                        // this key.
                        PreferenceUtil.putLong(KEY_DISABLE_UNTIL, System.currentTimeMillis() + DAY_MS);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Downloads the version set last; one download at a time.
     */
    public void startUpgrade() {
        final UpGradeVersionInfo info;
        // Checking and setting under one lock stops two callers from both starting a download.
        synchronized (this) {
            info = upgradeInfo;
            if (info == null || TextUtils.isEmpty(info.getUpGradeUrl()) || downloading) {
                return;
            }
            downloading = true;
        }
        final Context context = AppContextHolder.getContext();
        // Named by version code, e.g. update_120.apk, in the internal cache when external storage
        // is unavailable.
        final File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "update_" + info.getVersionCode() + ".apk");
        Downloader.getInstance().download(info.getUpGradeUrl(), apk.getPath(), new DownloadCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(Response response) {
                // Cleared before the check, so a file that fails the check does not block the next
                // download.
                finishDownload();
                // With no expected MD5 the check is skipped; md5 returns an empty string on a read
                // error, which differs from any expected value, so the file is deleted.
                if (!TextUtils.isEmpty(info.getMd5()) && !info.getMd5().equalsIgnoreCase(md5(apk))) {
                    Logger.debug(TAG, "apk md5 mismatch, dropped");
                    apk.delete();
                    return;
                }
                Intent install = new Intent(context, InstallApkActivity.class);
                install.putExtra("filePath", apk.getPath());
                // Starting an Activity from a non-Activity context needs a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                finishDownload();
                Logger.error(TAG, "apk download failed", e);
            }
        });
    }

    private synchronized void finishDownload() {
        downloading = false;
    }

    /**
     * Closes the dialog when its screen goes.
     */
    public void release() {
        // Only a dialog that is still showing is dismissed; the field is cleared either way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 reads the digest as positive, and %032x zero-pads it, so leading zero bytes
            // keep their digits and the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
