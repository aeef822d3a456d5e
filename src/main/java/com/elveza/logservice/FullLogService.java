/*
 * An IntentService whose only work per intent is setting the shared volatile running flag, which
 * onDestroy clears; the constructor, onCreate and onDestroy log lifecycle steps.
 */
package com.elveza.logservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.elveza.android.util.log.LogPaths;

public class FullLogService extends IntentService {

    public static volatile boolean running = false;

    /**
     * Computed once when the class loads: true only if LogPaths.enabled is set and external
     * storage was mounted at that moment.
     */
    private final static boolean fileLogEnabled = LogPaths.enabled
            && Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);

    public FullLogService() {
        super("FullLogService");
        Log.i("FullLogService", "new instance");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FullLogService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Log.i("FullLogService", "onDestroy");
    }
}
