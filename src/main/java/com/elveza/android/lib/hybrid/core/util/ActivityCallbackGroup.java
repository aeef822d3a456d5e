package com.elveza.android.lib.hybrid.core.util;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Several activity callbacks (or groups) seen as one: the events of every member reach the
 * group's observers. Removing a member tells the observers its activity has left.
 */
public class ActivityCallbackGroup extends ActivityCallback {
    private final CopyOnWriteArrayList<ActivityCallback> members = new CopyOnWriteArrayList<>();
    private final Observer relay = new Observer() {
        @Override
        public void onActivityResumed(Activity activity) {
            setVisible(activity, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            setVisible(activity, false);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatchDestroyed(activity);
        }
    };

    public ActivityCallbackGroup() {
    }

    public void add(ActivityCallback callback) {
        if (callback != null && callback != this && members.addIfAbsent(callback)) {
            callback.addObserver(relay);
        }
    }

    public void remove(ActivityCallback callback) {
        if (callback != null && members.remove(callback)) {
            callback.removeObserver(relay);
            Activity activity = callback.getActivity();
            if (activity != null) {
                dispatchDestroyed(activity);
            }
        }
    }

    /**
     * Removes every member, telling the observers that each member's activity has left.
     */
    public void detachAll() {
        for (ActivityCallback callback : members) {
            remove(callback);
        }
    }

    /**
     * Drops the members and the observers without telling anyone.
     */
    public void clear() {
        for (ActivityCallback callback : members) {
            callback.removeObserver(relay);
        }
        members.clear();
        clearObservers();
    }
}
