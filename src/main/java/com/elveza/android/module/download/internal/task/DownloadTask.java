/*
 * Wraps one download of a URL into a prepared file, tracks its progress as a fraction, and reports
 * progress, success and failure to a single listener. start hands the URL and the file's absolute
 * path to Downloader and keeps the returned okhttp Call, so that cancel can stop the download and
 * delete the file.
 */
package com.elveza.android.module.download.internal.task;

import downloader.DownloadCallback;
import downloader.Downloader;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

class DownloadTask {

    /**
     * This is the service start id, reused to give each task its own notification.
     */
    private final int id;
    private final String fileName;
    private final String url;
    private final String mimeType;
    private final File file;
    /**
     * Declared volatile so that a write made in the download callback is visible to readers on any
     * thread.
     */
    private volatile float progress;

    private Call call;

    private DownloadTaskListener listener;

    DownloadTask(int id, String url, String mimeType, File file) {
        this.id = id;
        this.url = url;
        this.mimeType = mimeType;
        this.file = file;
        this.fileName = file.getName();
    }

    int getId() {
        return id;
    }

    String getMimeType() {
        return mimeType;
    }

    String getFileName() {
        return fileName;
    }

    File getFile() {
        return file;
    }

    float getProgress() {
        return progress;
    }

    void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    void start() {
        call = Downloader.getInstance().download(url, file.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(int finishedPercent) {
                // The callback reports a whole percent, so 45 becomes 0.45.
                progress = finishedPercent / 100f;

                if (listener != null) {
                    listener.onProgress(DownloadTask.this);
                }
            }

            @Override
            public void onSuccess(Response response) {
                if (listener != null) {
                    listener.onCompleted(DownloadTask.this);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (listener != null) {
                    listener.onFailed(DownloadTask.this);
                }
            }
        });
    }

    /**
     * Before start there is no call, so nothing is cancelled and the file is kept.
     */
    void cancel() {
        if (call != null) {
            call.cancel();
            file.delete();
        }
    }

    interface DownloadTaskListener {

        void onProgress(DownloadTask task);

        void onCompleted(DownloadTask task);

        void onFailed(DownloadTask task);
    }
}
