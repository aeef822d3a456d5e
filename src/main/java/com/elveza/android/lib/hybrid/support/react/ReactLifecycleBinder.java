package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;

import com.elveza.android.lib.hybrid.core.util.ActivityCallback;
import com.elveza.android.lib.hybrid.core.util.ActivityCallbackGroup;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Passes the visibility of the host's activities on to a React instance: resumed, paused and
 * destroyed, with the back-button handler the instance falls back to.
 */
class ReactLifecycleBinder implements ActivityCallback.Observer {
    private final ReactInstanceManager manager;
    private final DefaultHardwareBackBtnHandler backBtnHandler;

    ReactLifecycleBinder(ReactInstanceManager manager, DefaultHardwareBackBtnHandler backBtnHandler) {
        this.manager = manager;
        this.backBtnHandler = backBtnHandler;
    }

    void attachTo(ActivityCallbackGroup group) {
        group.addObserver(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.onHostResume(activity, backBtnHandler);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.onHostPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        manager.onHostDestroy(activity);
    }
}
