/*
 * Runs one IH5Req on whichever thread executes it and passes the trimmed response to the callback,
 * if one is set, reporting failure only when the result is exactly "0999".
 */
package com.elveza.android.h5.net;

import android.text.TextUtils;

public class H5RequestTask implements Runnable {
    private IH5Req request;

    private ResultCallback callback;

    public H5RequestTask(IH5Req req, ResultCallback callback) {
        this.request = req;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = H5HttpRequester.execute(request);
        result = result.trim();
        result = result.replace("/\r", "");
        result = result.replace("/\n", "");

        // Every other result counts as success, an empty body included.
        if (!TextUtils.isEmpty(result) && result.equals("0999")) {
            if (callback != null) {
                callback.onResult(false, result, request);
            }
        } else {
            if (callback != null) {
                callback.onResult(true, result, request);
            }
        }
    }
}
