/*
 * Decides whether a permission request waits for the privacy dialog. Without checkPrivacy it goes
 * straight to PermissionRequester.requestPermissions. With it, a cancelable dialog that does not
 * exit on refusal is shown first, and permissions are asked for only after agreement.
 */
package com.elveza.android.privacy;

import android.app.Activity;

/**
 * Asks for a set of runtime permissions; with checkPrivacy the privacy policy is asked for first.
 */
public final class RuntimePermissionRequester {

    private RuntimePermissionRequester() {
    }

    public static void request(final Activity activity, boolean checkPrivacy, final String[] permissions,
                               final PermissionRequester.PermissionResultCallback callback) {
        if (!checkPrivacy) {
            PermissionRequester.requestPermissions(activity, callback, permissions);
            return;
        }
        // When the policy is already accepted, no dialog appears and agreed arrives as true at
        // once.
        PrivacyManager.getInstance().showPrivacyDialog(activity, false, false, false,
                new PermissionRequester.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean agreed) {
                        if (agreed) {
                            PermissionRequester.requestPermissions(activity, callback, permissions);
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
    }
}
