package com.elveza.android.h5.net;

/**
 * Told how an H5 request ended: whether it succeeded, the response body (or "0999" on failure)
 * and the request itself.
 */
public interface ResultCallback {
    void onResult(boolean success, String result, IH5Req request);
}
