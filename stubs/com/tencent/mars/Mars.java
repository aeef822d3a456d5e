/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for Tencent Mars' Mars entry point (Mars is not served). Mars is a native network
 * engine; this build has none, so starting and stopping it are only logged, and the
 * network parts (StnLogic) report no connection.
 */
public class Mars {

    private static final String TAG = "Mars";

    private static Context context;

    public static void init(Context applicationContext, Handler handler) {
        context = applicationContext;
    }

    public static void onCreate(boolean isFirstStartup) {
        if (context == null) {
            throw new IllegalStateException("Mars.init must be called before onCreate");
        }
        Log.i(TAG, "mars started without a native network engine");
    }

    public static void onDestroy() {
        Log.i(TAG, "mars stopped");
    }
}
