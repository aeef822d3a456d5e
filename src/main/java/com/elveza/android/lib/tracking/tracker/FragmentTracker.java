package com.elveza.android.lib.tracking.tracker;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.tracking.core.log.LogUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Visibility of every fragment, nested ones included, as the fragment callbacks see it: when each
 * became visible and for how long it was shown.
 */
public class FragmentTracker {

    public static class FragmentState {
        public boolean visible;
        public long visibleSince;
    }

    private final Map<Fragment, FragmentState> states = new WeakHashMap<>();

    public Map<Fragment, FragmentState> getStates() {
        return states;
    }

    public void track(Fragment fragment) {
        FragmentState state = new FragmentState();
        state.visible = true;
        state.visibleSince = SystemClock.elapsedRealtime();
        states.put(fragment, state);
    }

    public void untrack(Fragment fragment) {
        FragmentState state = states.remove(fragment);
        if (state != null && state.visible) {
            LogUtils.log("fragment:" + fragment.getClass().getName() + "||shown:"
                    + (SystemClock.elapsedRealtime() - state.visibleSince) + "ms");
        }
    }
}
