/*
 * Ties a loop job to a fragment: getState reports alive only while the fragment and every ancestor
 * reached through getParentFragment pass the visibility checks, and dead otherwise. The fragment
 * is held weakly, so this life never keeps it in memory, and once it is collected the job is dead
 * for good.
 */
package com.elveza.android.sdk.net.socket.life;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.job.jobs.LoopJob;

import java.lang.ref.WeakReference;

/**
 * fragment对象的生命周期控制
 * <p>
 * 每个监视的Fragment必须都是以下基本条件的，才是活的（包括Fragment的ParentFragment）：
 * <ol>
 * <li>detached == false</li>
 * <li>hide == false</li>
 * <li>visible == true</li>
 * <li>resumed == true</li>
 * <li>userVisibleHint == true</li>
 * </ol>
 */
public class FragmentLife extends LoopJob.Life {
    /**
     * Weak so the job does not stop the fragment from being garbage collected; a cleared reference
     * counts as inactive.
     */
    private WeakReference<Fragment> fragmentRef;

    public FragmentLife(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public State getState(LoopJob job) {
        if (isFragmentInactive()) {
            return State.STATE_DEAD;
        }
        return State.STATE_ALIVE;
    }

    private boolean isFragmentInactive() {
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            // fragment被回收
            return true;
        }
        // Walks up the parent chain until getParentFragment returns null; the first fragment that
        // fails any check ends the walk with true. A child that passes every check still counts as
        // inactive if its parent is hidden.
        while (fragment != null) {
            if (fragment.isDetached() ||
                    fragment.isHidden() ||
                    !fragment.isVisible() ||
                    !fragment.isResumed()) {
                // 首先满足这四个条件，才开始判断user hint visible
                return true;
            }

            if (!fragment.getUserVisibleHint()) {
                // 子fragment是可见的，但user hint是不可见的，比如子fragment在一个不可见的ViewPager的内容区域的时候
                return true;
            }

            fragment = fragment.getParentFragment();
        }
        return false;
    }

    @Override
    protected void onBegin(LoopJob job) {
    }

    @Override
    protected void onEnd(LoopJob job) {
    }
}
