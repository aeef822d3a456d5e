/*
 * Checks the camera and microphone permissions, then either answers the callback synchronously or
 * adds a headless RequestFragment. That fragment asks the system, removes itself and reports the
 * result. Any request fragment left over from an earlier call is replaced first, so only one
 * pending request exists per activity. The callback gets exactly one of onGranted or onDenied,
 * unless the system never delivers a result.
 */
package com.elveza.lkvideo.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for the camera and microphone: answers at once when both are granted, otherwise through a
 * headless fragment that receives the system's answer.
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String TAG = "lkvideo_permission";

    public static void request(FragmentActivity activity, PermissionCallback callback) {
        // Both permissions must be granted; a single missing one sends the request to the system.
        boolean granted = true;
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Removes a fragment left from an earlier unanswered request so its callback can no longer
        // fire.
        Fragment old = fm.findFragmentByTag(TAG);
        if (old != null) {
            fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // Committed now so the fragment is attached before requestPermissions, which would throw
        // for an unattached fragment.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(PERMISSIONS, 1);
    }

    /** Receives the answer to the request and removes itself. */
    public static class RequestFragment extends Fragment {

        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // An empty result array, such as from an interrupted request, counts as denied.
            // Otherwise every entry must be granted.
            boolean granted = grantResults.length == PERMISSIONS.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The callback is taken and cleared before it is called, so a repeated result cannot
            // report twice.
            PermissionCallback cb = callback;
            callback = null;
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                if (granted) {
                    cb.onGranted();
                } else {
                    cb.onDenied();
                }
            }
        }
    }
}
