package com.elveza.android.lib.h5.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The camera and gallery helper of H5 pages under the names the trade pages use; see
 * {@link com.elveza.android.lib.h5.util.H5CameraHelper}.
 */
public final class H5CameraHelper extends com.elveza.android.lib.h5.util.H5CameraHelper {
    private H5CameraHelper() {
    }



    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                               CameraResultCallback callback) {
        return handleResult(activity, requestCode, resultCode, data, callback);
    }

    /**
     * Receives the image a camera or gallery result brought back.
     */
    public interface CameraResultCallback extends PickerCallback {
    }
}
