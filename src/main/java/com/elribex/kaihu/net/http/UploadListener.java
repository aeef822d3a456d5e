package com.elribex.kaihu.net.http;

/**
 * Result of a video upload, on the main thread.
 */
public interface UploadListener {
    void onUploadSuccess(String imageUrl, String videoUrl);

    void onUploadFail(String errorMsg);
}
