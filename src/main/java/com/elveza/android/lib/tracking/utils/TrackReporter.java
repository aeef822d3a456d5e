package com.elveza.android.lib.tracking.utils;

import android.content.Context;

import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.network.HttpUploader;
import com.elveza.android.lib.tracking.core.network.callback.UploadCallback;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.upload.FileUploader;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;

import org.iq80.snappy.Snappy;

import java.io.File;
import java.util.List;

/**
 * Sends single reports (the app version at each session start, crashes) to the "passive_events"
 * address of every upload service.
 */
public class TrackReporter {

    /** Stores the report and uploads it at once; a failed upload is sent again later. */
    public static void report(Context context, String content) {
        report(context, content, true, true);
    }

    /**
     * With {@code cache} the report is written to a file in the passive directory first (kept until
     * a service accepts it); otherwise it is posted directly. Without {@code upload} a cached
     * report waits for the next upload of cached files.
     */
    public static void report(Context context, String content, boolean cache, boolean upload) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        try {
            if (cache) {
                String path = UploadPaths.getPassiveDir() + StringUtils.createFileName(1);
                TrackDataStore.saveTrackData(path, content);
                if (upload) {
                    FileUploader.uploadPassiveFile(new File(path));
                }
                return;
            }
            List<String> urls = UploadService.basicInfo == null ? null : UploadService.basicInfo.getServiceList();
            if (!upload || urls == null) {
                return;
            }
            byte[] body = Snappy.compress(content.getBytes("UTF-8"));
            for (final String url : urls) {
                HttpUploader.post(url + "passive_events", body, new UploadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("report||url:" + url + "||onSuccess:" + response);
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.log("report||url:" + url + "||onError:" + error);
                    }
                }, CryptoUtils.enabled);
            }
        } catch (Throwable e) {
            LogUtils.log("report||throwable:" + e.getMessage());
        }
    }

    /** The crash as a JSON crash record with the device data, or "{}" when it cannot be built. */
    public static String buildCrashInfo(Throwable ex, String threadName) {
        CrashEntity entity = TrackDataStore.createCrashEntity(ex.toString(), StringUtils.getStackTrace(ex),
                android.app.Application.getProcessName(), threadName);
        return entity == null ? "{}" : entity.toJson();
    }
}
