package com.elveza.emlive.common.ui;

import com.elveza.emlive.live.resource.download.DownloadCallback;
import com.elveza.emlive.live.resource.download.DownloadClient;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the stock list file of the live module to a local path and tells its callback the
 * path, or the error code (ERROR_DOWNLOAD: the list could not be fetched, so the bundled list is
 * used).
 */
public class StockDownloader {

    public static final int ERROR_DOWNLOAD = 6;

    /** Told how the stock list download ended. */
    public interface StockDownloadCallback {
        void onDownloadSuccess(String path);

        void onDownloadError(int errorCode);
    }

    private final String url;
    private final String storagePath;
    private StockDownloadCallback callback;

    public StockDownloader(String url, String storagePath) {
        this.url = url;
        this.storagePath = storagePath;
    }

    public void setCallback(StockDownloadCallback callback) {
        this.callback = callback;
    }

    public void download() {
        DownloadClient.getInstance().download(url, storagePath, new DownloadCallback() {
            @Override
            public void onResponse(Response response) {
                if (callback != null) {
                    callback.onDownloadSuccess(storagePath);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (callback != null) {
                    callback.onDownloadError(ERROR_DOWNLOAD);
                }
            }
        });
    }
}
