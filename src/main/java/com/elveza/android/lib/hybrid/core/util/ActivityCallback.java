package com.elveza.android.lib.hybrid.core.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The visibility of one activity, as its container reports it, passed on to observers. There is
 * one callback per activity: obtain returns it (and records the new visibility), find looks it up.
 * An observer added while the activity is visible is told of it at once.
 */
public class ActivityCallback {
    private static final Map<Activity, ActivityCallback> CALLBACKS = new WeakHashMap<>();

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> activity;
    private boolean visible;

    protected ActivityCallback() {
    }

    public static synchronized ActivityCallback obtain(Activity activity, boolean visible) {
        ActivityCallback callback = CALLBACKS.get(activity);
        if (callback == null) {
            callback = new ActivityCallback();
            CALLBACKS.put(activity, callback);
        }
        callback.setVisible(activity, visible);
        return callback;
    }

    public static synchronized ActivityCallback find(Activity activity) {
        return CALLBACKS.get(activity);
    }

    public Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    public boolean isVisible() {
        return visible && getActivity() != null;
    }

    public void addObserver(Observer observer) {
        if (observer != null && observers.addIfAbsent(observer)) {
            Activity current = getActivity();
            if (visible && current != null) {
                observer.onActivityResumed(current);
            }
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    protected void clearObservers() {
        observers.clear();
    }

    protected void setVisible(Activity target, boolean visible) {
        if (getActivity() == target && this.visible == visible) {
            return;
        }
        this.activity = new WeakReference<>(target);
        this.visible = visible;
        for (Observer observer : observers) {
            if (visible) {
                observer.onActivityResumed(target);
            } else {
                observer.onActivityPaused(target);
            }
        }
    }

    protected void dispatchDestroyed(Activity target) {
        if (getActivity() == target) {
            visible = false;
            activity = null;
        }
        for (Observer observer : observers) {
            observer.onActivityDestroyed(target);
        }
    }

    /**
     * Told when the activity becomes visible, hidden, or leaves the container.
     */
    public interface Observer {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
