/*
 * Becomes the process-wide handler for uncaught exceptions, records each crash, and then passes it
 * to the handler that was installed before. With a network connection, it reports the crash info
 * and, if the event sender has a reporter, a final event built with extras from the provider. With
 * no network but available storage, it writes a crash entity to a file and hands the file to the
 * uploader. With neither, it reports through TrackManager.
 */
package com.elveza.android.lib.tracking.crash;

import android.content.Context;

import com.elveza.android.lib.tracking.TrackConfig2;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.tracker.EventSender;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.utils.DeviceUtils;
import com.elveza.android.lib.tracking.utils.TrackReporter;
import com.elveza.android.lib.tracking.upload.FileUploader;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;

import java.io.File;
import java.util.HashMap;

/**
 * 自定义异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private TrackConfig2.ExtraProvider callback;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private static CrashHandler instance;

    private CrashHandler() {
    }

    /**
     * Creates the shared instance on the first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run before crashes can be recorded. The previous default handler is kept so that each
     * crash still reaches it.
     */
    public void init(Context context, TrackConfig2.ExtraProvider callback) {
        this.context = context;
        this.callback = callback;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // If there was no default handler before init, the crash is neither recorded nor passed
        // on.
        if (defaultHandler != null) {
            handleCrash(t, ex);
            //交给系统默认的异常处理器
            defaultHandler.uncaughtException(t,ex);
        }
    }

    private void handleCrash(Thread t, Throwable ex) {
        if (ex == null) {
            return;
        }
        String threadName = t.getName();
        if (DeviceUtils.isNetworkAvailable(context)) {
            HashMap<String, Object> extras = null;
            if (callback != null) {
                extras = callback.getExtras();
            }
            TrackReporter.report(context, TrackReporter.buildCrashInfo(ex, threadName));
            EventSender sender = TrackManager.getConfig().getEventSender();
            if (sender.getReporter() != null) {
                TrackReporter.report(context, sender.buildEvent(extras), false, true);
            }
        } else if (DeviceUtils.isStorageAvailable()) {
            String netType = DeviceUtils.getNetworkType(context);
            CrashEntity entity = TrackDataStore.createCrashEntity(ex.toString(), StringUtils.getStackTrace(ex), netType, threadName);
            // Each crash gets its own file under the crash directory, named by
            // StringUtils.createFileName.
            String dirPath = UploadPaths.getCrashDir() + StringUtils.createFileName(0);
            TrackDataStore.saveTrackData(dirPath, entity.toJson());
            FileUploader.uploadCrashFile(new File(dirPath));
        } else {
            TrackManager.reportCrash(context, ex, threadName);
        }
    }
}
