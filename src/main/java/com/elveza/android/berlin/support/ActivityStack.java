/*
 * Registers itself once through init as the application's lifecycle callbacks, then keeps its
 * state from those callbacks alone: created activities are appended as weak references and pruned
 * when destroyed, the resumed one is remembered as current, and a started-minus-stopped count
 * decides foreground and background. Listener calls are made after the lock is released, and only
 * on a change: a new resumed activity, or the count moving between 0 and 1.
 */
package com.elveza.android.berlin.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities through the application's lifecycle callbacks: keeps them in start
 * order, knows the resumed one, counts the started ones, and tells listeners when the current
 * activity changes and when the app goes to the foreground or the background.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Told of activity changes and of foreground/background switches.
     */
    public interface ActivityListener {
        void onActivityChanged();

        void onForeground();

        void onBackground();
    }

    /**
     * A listener that reacts to nothing; subclasses override what they need.
     */
    public abstract static class ActivityCallbackAdapter implements ActivityListener {
        @Override
        public void onActivityChanged() {
        }

        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }
    }

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Weak references, so this list never keeps an activity alive; entries whose activity was
     * collected are dropped in onActivityDestroyed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Copy-on-write, so a listener can add or remove listeners while the notification loops
     * iterate, and those loops need no lock.
     */
    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> current;
    /**
     * Started activities not yet stopped; 0 means the app is in the background.
     */
    private int startedCount;
    /**
     * Makes init idempotent: a second call does not register the callbacks twice, which would
     * double every count.
     */
    private boolean registered;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void addListener(ActivityListener listener) {
        // Duplicates are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    /** The resumed activity, or the top living one when none is resumed. */
    public synchronized Activity getCurrentActivity() {
        Activity activity = current == null ? null : current.get();
        // Falls back when nothing was resumed yet, the resumed activity was collected, or
        // onActivityDestroyed cleared it.
        return activity != null ? activity : getTopActivity();
    }

    /** The last started activity that is not finishing, or null. */
    public synchronized Activity getTopActivity() {
        // Newest first; collected and finishing activities are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public synchronized boolean isAppBackground() {
        return startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            startedCount++;
            // Only the 0 to 1 step counts: if B starts before A stops, the count goes 1, 2, 1 and
            // no second foreground event is sent.
            toForeground = startedCount == 1;
        }
        // Listeners run outside the synchronized block, so this monitor is not held while their
        // code runs.
        if (toForeground) {
            for (ActivityListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean changed;
        synchronized (this) {
            // Identity check: resuming the same activity again after a pause sends no change
            // event.
            changed = current == null || current.get() != activity;
            current = new WeakReference<>(activity);
        }
        if (changed) {
            for (ActivityListener listener : listeners) {
                listener.onActivityChanged();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            // Clamped at 0, so a stop with no counted start (an activity started before init)
            // cannot drive the count negative and keep the next start from reaching 1.
            startedCount = Math.max(0, startedCount - 1);
            toBackground = startedCount == 0;
        }
        if (toBackground) {
            for (ActivityListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // Walking backwards keeps removal at i from skipping the entry after it.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
            // Clearing current makes getCurrentActivity fall back to the top living activity.
            if (current != null && current.get() == activity) {
                current = null;
            }
        }
    }
}
