package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.elveza.android.util.log.Logger;
import com.elveza.threadpool.EMThreadFactory;

/**
 * Waiting screen that LauncherApplication starts while the secondary dex files are not yet
 * ready (only below LOLLIPOP). It loads them off the main thread and closes when done;
 * {@link #install} makes sure they are loaded before the home screen runs.
 */
public class MultiDexActivity extends Activity {

    private static final String TAG = "MultiDexActivity";

    private static volatile boolean installed;

    /**
     * Loads the secondary dex files once per process. Failures are logged, as in
     * LauncherApplication, so the app keeps starting.
     */
    public static void install(Context context) {
        if (installed) {
            return;
        }
        synchronized (MultiDexActivity.class) {
            if (installed) {
                return;
            }
            try {
                MultiDex.install(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                installed = true;
            } catch (Throwable e) {
                Logger.error(TAG, "MultiDex install failed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                install(MultiDexActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stays until the dex files are loaded.
    }
}
