package com.elveza.android.privacy;

import android.app.Activity;

/**
 * Asks for one runtime permission by name, with a request code, and runs the granted or the
 * denied runnable with the answer.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void request(int requestCode, Activity activity, String permission, Runnable granted, Runnable denied) {
        PermissionRequester2.requestPermissions(activity, PermissionRequester2.toCallback(granted, denied), permission);
    }



}
