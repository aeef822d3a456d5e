package com.elveza.android.lib.tracking.core.network.callback;

/**
 * Result of one upload: the server's reply body, or a description of the failure.
 */
public interface UploadCallback {
    void onSuccess(String response);

    void onError(String error);
}
