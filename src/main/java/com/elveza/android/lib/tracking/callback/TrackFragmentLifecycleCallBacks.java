/*
 * Follows fragment views to decide when fragments count as visible pages. Each fragment whose view
 * is created is tagged with its simple name, added to visibleFragments, added to fragments if it
 * has no parent, and passed to the fragment watcher. Destroying the view removes it from both
 * lists. On each fragment pause or resume, refreshTracking walks both lists. visibleFragments
 * drive the fragment tracker, using visibility that also needs every parent to be resumed.
 * Top-level fragments drive TrackManager's fragment tracking, using only their own state. A
 * fragment is tracked when it has no state and is visible, and untracked when its state says
 * visible but it no longer is.
 */
package com.elveza.android.lib.tracking.callback;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.tracker.ActivityFragmentTracker;
import com.elveza.android.lib.tracking.tracker.FragmentTracker;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.hook.FragmentWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackFragmentLifecycleCallBacks extends FragmentManager.FragmentLifecycleCallbacks {
    private List<Fragment> fragments = new ArrayList<>();
    private List<Fragment> visibleFragments = new ArrayList<>();

    public TrackFragmentLifecycleCallBacks() {
        super();
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // Fragments with this simple name are never tagged, listed or watched.
        if ("SupportRequestManagerFragment".equals(StringUtils.getSimpleName(f))) {
            return;
        }
        if (f != null) {
            try {
                View fragmentView = f.getView();
                if (fragmentView != null) {
                    fragmentView.setTag(R.id.track_tag_fragment, StringUtils.getSimpleName(f));
                }
                // Only top-level fragments go into fragments; nested ones are listed only in
                // visibleFragments.
                if (!fragments.contains(f) && f.getParentFragment() == null) {
                    fragments.add(f);
                }
                if (!visibleFragments.contains(f)) {
                    visibleFragments.add(f);
                }
                FragmentWatcher.getInstance().watch(f);
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        // Refreshing on both pause and resume rechecks every listed fragment, so siblings of the
        // fragment that changed are updated too.
        refreshTracking();
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        refreshTracking();
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // 不再维护
        fragments.remove(f);
        visibleFragments.remove(f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    /**
     * Returns the first top-level fragment, in view-creation order, that passes isFragmentResumed,
     * or null.
     */
    public Fragment getVisibleFragment() {
        Iterator<Fragment> fragmentIterator = fragments.iterator();
        while (fragmentIterator.hasNext()) {
            Fragment fragment = fragmentIterator.next();
            if (isFragmentResumed(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    public void refreshTracking() {
        for (Fragment fragment : visibleFragments) {
            FragmentTracker fragmentTracker = TrackManager.getConfig().getFragmentTracker();
            // A null state means this fragment has not been tracked yet.
            FragmentTracker.FragmentState fragmentState = fragmentTracker.getStates().get(fragment);
            if (fragmentState == null) {
                if (isFragmentVisible(fragment)) {
                    fragmentTracker.track(fragment);
                }
            } else {
                if (fragmentState.visible && !isFragmentVisible(fragment)) {
                    fragmentTracker.untrack(fragment);
                }
            }
        }

        for (Fragment fragment : fragments) {
            // The activity tracker's states are also looked up by fragment, and null again means
            // not yet tracked.
            ActivityFragmentTracker.ActivityState activityState = TrackManager.getConfig().getActivityTracker().getStates().get(fragment);
            if (activityState == null) {
                if (isFragmentResumed(fragment)) {
                    TrackManager.trackFragment(fragment);
                }
            } else {
                if (activityState.visible && !isFragmentResumed(fragment)) {
                    TrackManager.untrackFragment(fragment);
                }
            }
        }
    }

    /**
     * A fragment is visible only when it and every ancestor pass isFragmentResumed. For example, a
     * resumed child inside a paused parent returns false.
     */
    private boolean isFragmentVisible(Fragment f) {
        boolean isVisible = isFragmentResumed(f);
        if (isVisible) {
            Fragment parentFragment = f.getParentFragment();
            while (parentFragment != null) {
                isVisible = isFragmentResumed(parentFragment);
                if (isVisible) {
                    parentFragment = parentFragment.getParentFragment();
                } else {
                    return false;
                }
            }
        }
        return isVisible;
    }

    private boolean isFragmentResumed(Fragment f) {
        // All three must hold: resumed, visible and the user-visible hint.
        return f != null && f.isResumed() && f.isVisible() && f.getUserVisibleHint();
    }

    /**
     * Joins, in list order and separated by commas, the full class names of fragments that are
     * visible now. Example: "a.B,a.C". Returns an empty string when none are visible, and whatever
     * was built so far if an error occurs.
     */
    public String getFragmentNames() {
        String str = "";
        try {
            Iterator<Fragment> fragmentIterator = visibleFragments.iterator();
            while (fragmentIterator.hasNext()) {
                Fragment fragment = fragmentIterator.next();
                if (isFragmentVisible(fragment)) {
                    if (StringUtils.isEmpty(str)) {
                        str = str + fragment.getClass().getName();
                    } else {
                        str = str + "," + fragment.getClass().getName();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.log("Throwable:" + e.getMessage());
        }
        return str;
    }
}
