/*
 * Android Service that hosts the long-link connection. It starts the link when created, hands the
 * same MarsServiceStub binder to every client that binds, and shuts Mars down when destroyed.
 */
package com.elveza.mars.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.elveza.mars.im.ImLog;
import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.mars.Mars;

public class MarsServiceNative extends Service {

    private MarsServiceStub stub;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        // The stub is created before the handler, and the handler is attached before startMars, so
        // the stub has its handler when the link starts.
        stub = new MarsServiceStub(this, new MarsCallback());

        // Runs posted work on the main thread.
        handler = new Handler(getMainLooper());
        stub.setHandler(handler);

        // 初始化长链
        stub.startMars();

        LogUtil.debug("MarsServiceNative", "mars_im mars service native created");
        ImLog.debug("MarsServiceNative", "mars_im mars service native created");
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("MarsServiceNative", "mars_im mars service native destroying");
        ImLog.debug("MarsServiceNative", "mars_im mars service native destroying");

        if (handler != null) {
            // Drops pending callbacks before Mars is torn down, so queued work does not run
            // against a destroyed link.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        Mars.onDestroy();

        LogUtil.debug("MarsServiceNative", "mars_im mars service native destroyed");
        ImLog.debug("MarsServiceNative", "mars_im mars service native destroyed");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug("MarsServiceNative", "mars_im MarsServiceNative onBind");
        ImLog.debug("MarsServiceNative", "mars_im MarsServiceNative onBind");
        return stub;
    }

}
