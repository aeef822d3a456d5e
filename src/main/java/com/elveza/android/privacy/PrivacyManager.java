package com.elveza.android.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.ActivityStack;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.permission.PermissionChecker;

/**
 * Holds the user's answer to the privacy policy and asks for it. Nothing that collects data may
 * start before {@link #isAgreed()}; only the user's tap on "agree" in the dialog sets it.
 */
public class PrivacyManager {

    private static final String TAG = "PrivacyManager";
    /** The version of the policy text that this build shows. */
    static final int POLICY_VERSION = 1;
    private static final String KEY_AGREED_VERSION = "privacy_agreed_policy_version";
    private static final String MESSAGE = "Please read and accept the privacy policy to use this app.";

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean isAgreed() {
        return PreferenceUtil.getInt(KEY_AGREED_VERSION, 0) > 0;
    }



    /**
     * True when the user accepted an older policy than the one this build shows.
     */
    public boolean isDownwardPolicy() {
        int agreed = PreferenceUtil.getInt(KEY_AGREED_VERSION, 0);
        return agreed > 0 && agreed < POLICY_VERSION;
    }

    /**
     * True when this install replaced an earlier one.
     */
    public boolean isCoverInstall() {
        Context context = AppContextHolder.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (Exception e) {
            Logger.error(TAG, "isCoverInstall", e);
            return false;
        }
    }

    public int getPrivacyLevel() {
        if (!isAgreed()) {
            return PrivacyLevel.NONE;
        }
        return PermissionChecker.check(AppContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE)
                ? PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE : PrivacyLevel.PARTIAL_NORMAL_NONE;
    }

    void setAgreed() {
        PreferenceUtil.putInt(KEY_AGREED_VERSION, POLICY_VERSION);
    }

    /**
     * Shows the policy dialog on the top activity.
     *
     * @param mustSureAgree the dialog can't be dismissed but by one of its buttons
     * @param exitOnRefuse  refusing closes every open screen
     * @param forceShow     shows the dialog even when the policy is already accepted
     */
    public void showPrivacyDialog(boolean mustSureAgree, boolean exitOnRefuse, boolean forceShow,
                                  PermissionRequester.PermissionResultCallback callback) {
        showPrivacyDialog(ActivityStack.getTopActivity(), mustSureAgree, exitOnRefuse, forceShow, callback);
    }

    void showPrivacyDialog(Activity activity, boolean mustSureAgree, final boolean exitOnRefuse, boolean forceShow,
                           final PermissionRequester.PermissionResultCallback callback) {
        if (isAgreed() && !forceShow) {
            callback.onResult(true);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Logger.debug(TAG, "no activity to show the privacy policy on");
            callback.onResult(isAgreed());
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(MESSAGE)
                .setCancelable(!mustSureAgree)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAgreed();
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (exitOnRefuse) {
                            Intent exit = new Intent(BaseActivity.PRIVACY_POLICY_ACTION);
                            exit.putExtra("exitApp", true);
                            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), exit);
                        }
                        callback.onResult(isAgreed());
                    }
                })
                .create();
        dialog.show();
    }
}
