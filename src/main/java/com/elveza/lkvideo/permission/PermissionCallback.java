package com.elveza.lkvideo.permission;

/**
 * Told whether the camera and microphone may be used.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
