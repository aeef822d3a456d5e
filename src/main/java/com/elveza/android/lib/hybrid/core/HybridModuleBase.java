package com.elveza.android.lib.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host of the hybrid modules of one container (a React context, an H5 page or the Flutter
 * engine). The container reports its lifecycle and activity results here, and the modules listen
 * for them through the listener types below.
 */
public abstract class HybridModuleBase extends HybridContext {
    private final CopyOnWriteArrayList<ResultListener> resultListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    public HybridModuleBase(Context base) {
        super(base);
    }

    public void addResultListener(ResultListener listener) {
        if (listener != null) {
            resultListeners.addIfAbsent(listener);
        }
    }

    public void removeResultListener(ResultListener listener) {
        resultListeners.remove(listener);
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            eventListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void addLifecycleCallback(LifecycleCallback callback) {
        if (callback != null) {
            lifecycleCallbacks.addIfAbsent(callback);
        }
    }

    public void removeLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallbacks.remove(callback);
    }

    public void notifyHostResume() {
        for (ResultListener listener : resultListeners) {
            listener.onHostEvent();
            listener.onResume();
        }
        for (LifecycleCallback callback : lifecycleCallbacks) {
            callback.onResume();
        }
    }

    public void notifyHostPause() {
        for (ResultListener listener : resultListeners) {
            listener.onHostEvent();
        }
        for (LifecycleCallback callback : lifecycleCallbacks) {
            callback.onPause();
        }
    }

    public void notifyHostDestroy() {
        for (ResultListener listener : resultListeners) {
            listener.onHostEvent();
        }
        for (LifecycleCallback callback : lifecycleCallbacks) {
            callback.onDestroy();
        }
    }

    public void notifyActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ResultListener listener : resultListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
        for (EventListener listener : eventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Tells the share listeners how a share started by a module ended.
     */
    public void notifyShareResult(boolean completed) {
        for (EventListener listener : eventListeners) {
            if (completed) {
                listener.onShareComplete();
            } else {
                listener.onShareCancel();
            }
        }
    }





    /**
     * Told of activity results and host events; subclasses override what they need.
     */
    public abstract static class ResultListener {
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onResume() {
        }

        /**
         * Called on every host lifecycle event (resume, pause, destroy).
         */
        public void onHostEvent() {
        }
    }

    /**
     * A ResultListener that is only told of activity results.
     */
    public abstract static class ActivityResultListener extends ResultListener {
        @Override
        public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Told of activity results and of the end of a share.
     */
    public abstract static class EventListener {
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onShareComplete() {
        }

        public void onShareCancel() {
        }
    }

    /**
     * Told when the host resumes, pauses or is destroyed.
     */
    public abstract static class LifecycleCallback {
        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }
}
