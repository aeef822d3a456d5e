/*
 * Stand-in for the "downloader" library, which no package registry serves: the callbacks of a
 * download started with Downloader.
 */
package downloader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Hears how a download goes; called on the download's background thread.
 */
public interface DownloadCallback {

    /** The share of the file written so far, 0 to 100, each time it grows. */
    void onProgress(int finishedPercent);

    /** The file has been written completely. */
    void onSuccess(Response response);

    /** The download failed or was canceled; a partly written file is deleted. */
    void onFailure(Request request, Exception e);
}
