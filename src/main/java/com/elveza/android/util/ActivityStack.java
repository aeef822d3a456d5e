package com.elveza.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's living activities in start order, from the application's activity lifecycle
 * callbacks (registered by {@link AppContextHolder#init}), and counts the started ones so the
 * app knows whether it is in the foreground.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static int startedCount = 0;
    private static boolean registered = false;

    static synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(INSTANCE);
            registered = true;
        }
    }

    /** Simple class names of the living activities, bottom first. */
    public static synchronized List<String> getActivityNames() {
        List<String> names = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null) {
                names.add(a.getClass().getSimpleName());
            }
        }
        return names;
    }

    /** Full class name of the top activity, or null when there is none. */
    public static synchronized String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? null : top.getClass().getName();
    }

    public static synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** True when at most one activity lives, the one about to close. */
    public static synchronized boolean isLastActivity() {
        return getActivityNames().size() <= 1;
    }

    public static synchronized boolean isAppForeground() {
        return startedCount > 0;
    }

    private static synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityStack.class) {
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (ActivityStack.class) {
            startedCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ActivityStack.class) {
            startedCount = Math.max(0, startedCount - 1);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
