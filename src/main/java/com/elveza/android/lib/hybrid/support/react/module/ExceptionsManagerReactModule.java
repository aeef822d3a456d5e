package com.elveza.android.lib.hybrid.support.react.module;

import android.util.Log;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

/**
 * Receives the exceptions JavaScript reports. A fatal one goes to the dev support manager when
 * developer support is on, and always to the listener; soft ones are logged.
 */
public class ExceptionsManagerReactModule extends BaseJavaModule {
    private static final String TAG = "ExceptionsManager";

    private final DevSupportManager devSupportManager;
    private final ExceptionListener listener;

    public ExceptionsManagerReactModule(DevSupportManager devSupportManager, ExceptionListener listener) {
        this.devSupportManager = devSupportManager;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

    @ReactMethod
    public void reportFatalException(String message, ReadableArray stack, int exceptionId) {
        Exception exception = new RuntimeException(message + " (id " + exceptionId + ")");
        if (devSupportManager != null && devSupportManager.getDevSupportEnabled()) {
            devSupportManager.handleException(exception);
        }
        if (listener != null) {
            listener.onException(exception);
        }
    }

    @ReactMethod
    public void reportSoftException(String message, ReadableArray stack, int exceptionId) {
        Log.w(TAG, message + " (id " + exceptionId + ")");
    }

    /**
     * Told of every fatal JavaScript exception.
     */
    public interface ExceptionListener {
        void onException(Exception exception);
    }
}
