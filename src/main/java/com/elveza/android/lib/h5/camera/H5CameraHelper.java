package com.elveza.android.lib.h5.camera;

/**
 * The camera and gallery helper of H5 pages under its camera package name; see
 * {@link com.elveza.android.lib.h5.util.H5CameraHelper}.
 */
public final class H5CameraHelper extends com.elveza.android.lib.h5.util.H5CameraHelper {
    private H5CameraHelper() {
    }
}
