package com.elveza.android.lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;

import java.lang.ref.WeakReference;

/**
 * Keeps a loop job going for as long as its fragment stays in its host: the job ends once the
 * fragment is gone, detached or its activity is finishing, and it sleeps while the fragment is
 * hidden or not resumed.
 */
public class FragmentHostLife extends LoopJob.Life {

    private final WeakReference<Fragment> fragmentRef;

    public FragmentHostLife(Fragment fragment) {
        // Held weakly so a running job does not keep the fragment in memory.
        this.fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public State getState(LoopJob job) {
        Fragment fragment = fragmentRef.get();
        Activity host = fragment == null ? null : fragment.getActivity();
        if (host == null || !fragment.isAdded() || fragment.isDetached() || host.isFinishing()) {
            return State.STATE_DEAD;
        }
        if (fragment.isHidden() || !fragment.isResumed()) {
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }
}
