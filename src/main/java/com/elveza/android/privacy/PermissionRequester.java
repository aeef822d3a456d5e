/*
 * Sends every permission request through one path, requestPermissions. It answers false at once
 * when there is no activity or the privacy policy is not accepted; otherwise it hands the names to
 * the permission library's request builder. The public overloads differ only in the permission
 * they ask for (most ask for storage) and in how the answer is delivered. toCallback adapts a
 * granted/denied runnable pair to the boolean callback. toActivity turns a Context argument into
 * an activity, falling back to the top of the activity stack.
 */
package com.elveza.android.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.elveza.android.util.ActivityStack;
import com.elveza.permission.PermissionChecker;
import com.elveza.permission.PermissionRequestBuilder;
import com.elveza.permission.model.PermissionCallback;

import java.util.List;

/**
 * Asks for the privacy policy and for runtime permissions, in that order: no permission is asked
 * for before the policy is accepted. Each answer reaches the caller through a
 * {@link PermissionResultCallback} or a granted/denied pair of runnables.
 */
public final class PermissionRequester {

    /**
     * The permission used by the storage, album, fallback and plain overloads.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The answer of one request.
     */
    public interface PermissionResultCallback {
        void onResult(boolean granted);
    }

    private PermissionRequester() {
    }

    /**
     * Asks for the privacy policy alone.
     */
    public static void requestPrivacyAgreement(Activity activity, int level, boolean mustSureAgree,
                                               PermissionResultCallback callback) {
        request(activity, level, mustSureAgree, false, callback);
    }

    public static void request(Context context, int level, boolean mustSureAgree, PermissionResultCallback callback) {
        request(context, level, mustSureAgree, false, callback);
    }

    /**
     * Asks for the privacy policy, then for what the level adds to it (the phone state).
     */
    public static void request(Context context, final int level, boolean mustSureAgree, boolean exitOnRefuse,
                               final PermissionResultCallback callback) {
        // Resolved before the dialog, so the dialog and the follow-up permission request use the
        // same activity.
        final Activity activity = toActivity(context);
        PrivacyManager.getInstance().showPrivacyDialog(activity, mustSureAgree, exitOnRefuse, false,
                new PermissionResultCallback() {
                    @Override
                    public void onResult(boolean agreed) {
                        // Only the phone-state level goes on to a runtime request. A refusal, or
                        // any other level, returns the dialog's answer as it is. For example,
                        // PARTIAL_NORMAL_NONE with agreement yields true without asking for
                        // anything.
                        if (!agreed || level != PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE) {
                            callback.onResult(agreed);
                            return;
                        }
                        // From here the final answer comes from the phone-state request, not from
                        // the dialog.
                        requestPermissions(activity, callback, Manifest.permission.READ_PHONE_STATE);
                    }
                });
    }

    /**
     * Asks for the storage permission.
     */
    public static void request(Context context, PermissionResultCallback callback) {
        requestPermissions(toActivity(context), callback, STORAGE);
    }

    public static void request(Activity activity, Runnable granted, Runnable denied) {
        requestPermissions(activity, toCallback(granted, denied), STORAGE);
    }

    /**
     * Asks for one runtime permission by name, with a request code, and runs the granted or the
     * denied runnable with the answer.
     */
    public static void request(int requestCode, Activity activity, String permission, Runnable granted, Runnable denied) {
        requestPermissions(activity, toCallback(granted, denied), permission);
    }

    public static void requestPermission(Activity activity, PermissionResultCallback callback) {
        requestPermissions(activity, callback, STORAGE);
    }

    public static void requestStoragePermission(Activity activity, PermissionResultCallback callback) {
        requestPermissions(activity, callback, STORAGE);
    }

    public static void requestAlbum(Activity activity, PermissionResultCallback callback) {
        requestPermissions(activity, callback, STORAGE);
    }

    public static void requestWithFallback(Activity activity, Runnable granted, Runnable fallback) {
        requestPermissions(activity, toCallback(granted, fallback), STORAGE);
    }

    public static void requestPhonePermission(Activity activity, PermissionResultCallback callback) {
        requestPermissions(activity, callback, Manifest.permission.READ_PHONE_STATE);
    }

    public static void checkPhoneStatePermission(Activity activity, Runnable granted, Runnable denied) {
        requestPermissions(activity, toCallback(granted, denied), Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs granted when the album (storage) may be read now, else denied; asks nothing.
     */
    public static void checkAlbum(Activity activity, Runnable granted, Runnable denied) {
        // PermissionChecker.check only reads the current grant, so no system prompt appears. A
        // null runnable is skipped by run.
        run(PermissionChecker.check(activity, STORAGE) ? granted : denied);
    }


    static void requestPermissions(Activity activity, final PermissionResultCallback callback,
                                   String... permissions) {
        // This guard means no overload prompts before the policy is accepted. The callback is
        // invoked synchronously here, so it must not be null.
        if (activity == null || !PrivacyManager.getInstance().isAgreed()) {
            callback.onResult(false);
            return;
        }
        PermissionRequestBuilder.with(activity)
                .permissions(permissions)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> list) {
                        // The list passed in is not read; the caller only learns true or false.
                        callback.onResult(true);
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> list) {
                        callback.onResult(false);
                    }
                })
                .start();
    }

    /**
     * Either runnable may be null, since run skips it, so a caller can react to only one outcome.
     */
    static PermissionResultCallback toCallback(final Runnable granted, final Runnable denied) {
        return new PermissionResultCallback() {
            @Override
            public void onResult(boolean isGranted) {
                run(isGranted ? granted : denied);
            }
        };
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static Activity toActivity(Context context) {
        // A non-activity context, such as the application context, falls back to the top activity.
        // That may be null, and requestPermissions then answers false.
        return context instanceof Activity ? (Activity) context : ActivityStack.getTopActivity();
    }
}
