package com.elveza.emlive.live.resource.download;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Told how a DownloadClient download goes: its progress in percent, the answer once the file is
 * written, or the failure.
 */
public interface DownloadCallback {

    void onResponse(Response response);

    void onProgress(int progress);

    void onFailure(Request request, Exception e);
}
