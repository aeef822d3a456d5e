/*
 * Outside code: a stand-in for React Native (com.facebook.react), which no registry serves at a
 * version that fits this code, written from its callers in this project.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactInstanceManager. This build carries no JavaScript engine, so a
 * React context is never created: createReactContextInBackground reports the bundle as unloadable
 * through the native-module exception handler (or the dev support manager), the way React Native
 * reports a bundle that fails to load. Lifecycle state and back presses are tracked as React
 * Native does while no context exists.
 */
public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    /**
     * Told when a React context has been created and initialised.
     */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String jsBundleFile;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final DevSupportManager devSupportManager;
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        this.jsBundleFile = builder.jsBundleFile != null ? builder.jsBundleFile : builder.jsMainModulePath;
        this.exceptionHandler = builder.exceptionHandler;
        this.lifecycleState = builder.initialLifecycleState;
        final boolean devSupport = builder.useDeveloperSupport;
        this.devSupportManager = new DevSupportManager() {
            @Override
            public boolean getDevSupportEnabled() {
                return devSupport;
            }

            @Override
            public void handleException(Exception e) {
                if (devSupport) {
                    Log.e(TAG, "React Native error", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts loading the bundle. Without a JavaScript engine the load fails; the failure is
     * delivered on the main thread, after this call returns.
     */
    public void createReactContextInBackground() {
        final Exception error = new IllegalStateException(
                "React Native runtime is not available in this build; cannot load " + jsBundleFile);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (exceptionHandler != null) {
                    exceptionHandler.handleException(error);
                } else {
                    devSupportManager.handleException(error);
                }
            }
        });
    }

    /**
     * Always null: no React context is ever created without a JavaScript engine.
     */
    public ReactContext getCurrentReactContext() {
        return null;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        backBtnHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /**
     * With no React context the press goes straight back to the activity's default handling.
     */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "activity result " + requestCode + " dropped: no React context");
    }

    public void destroy() {
        listeners.clear();
        backBtnHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }
}
