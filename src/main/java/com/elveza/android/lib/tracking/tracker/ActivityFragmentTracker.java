/*
 * Each resumed activity or shown fragment is stored as a key in a weak map with the time it became
 * visible, and hiding it removes that entry and sends a leave event with the elapsed time through
 * the shared EventSender. Show and hide must come in pairs for the same object: a hide with no
 * stored entry sends nothing. Activities and fragments share the one map because both are kept as
 * plain objects.
 */
package com.elveza.android.lib.tracking.tracker;

import android.app.Activity;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page tracking: the resumed activity and the top-level fragments shown in it. Each one shown
 * sends a page ("2") or tab ("3") event, and each one left sends the time it was shown.
 */
public class ActivityFragmentTracker {

    /**
     * show always sets visible to true, and hide only sends a leave event when the entry exists
     * and is visible.
     */
    public static class ActivityState {
        public boolean visible;
        public long visibleSince;
    }

    private final EventSender sender;
    /**
     * Keys are held weakly, so an activity or fragment that is collected without being hidden
     * drops out of the map and never sends a leave event.
     */
    private final Map<Object, ActivityState> states = new WeakHashMap<>();
    /**
     * A weak reference, so a finished activity is not kept alive; getCurrentActivity returns null
     * once it has been collected.
     */
    private WeakReference<Activity> currentActivity;

    public ActivityFragmentTracker(EventSender sender) {
        this.sender = sender;
    }

    public Map<Object, ActivityState> getStates() {
        return states;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void trackResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // The child name is null, so newEvent takes the child page from FragmentWatcher, and the
        // event is named after the activity.
        show(activity, "2", activity.getClass().getSimpleName(), null);
    }

    public void trackPaused(Activity activity) {
        hide(activity, "2", activity.getClass().getSimpleName(), null);
    }

    public void track(Fragment fragment) {
        // pageOf is null for a fragment with no activity, and newEvent then falls back to
        // FragmentWatcher's current page.
        show(fragment, "3", pageOf(fragment), fragment.getClass().getSimpleName());
    }

    public void untrack(Fragment fragment) {
        hide(fragment, "3", pageOf(fragment), fragment.getClass().getSimpleName());
    }

    private static String pageOf(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    /**
     * Showing the same object again replaces its entry and restarts the clock, so no leave event
     * is sent for the earlier span.
     */
    private void show(Object page, String trackType, String pageName, String childName) {
        ActivityState state = new ActivityState();
        state.visible = true;
        state.visibleSince = SystemClock.elapsedRealtime();
        states.put(page, state);
        sender.trackPage(trackType, pageName, childName, "enter", null, page);
    }

    private void hide(Object page, String trackType, String pageName, String childName) {
        // The entry is removed here, so a second hide of the same object sends nothing.
        ActivityState state = states.remove(page);
        if (state != null && state.visible) {
            HashMap<String, Object> params = new HashMap<>();
            // Milliseconds on the monotonic clock, which wall-clock changes do not affect; shown
            // at 10000 and hidden at 13500 gives a duration of 3500.
            params.put("duration", SystemClock.elapsedRealtime() - state.visibleSince);
            sender.trackPage(trackType, pageName, childName, "leave", params, page);
        }
    }
}
