/*
 * Tells a LoopJob whether a fragment should still count as alive, holding the fragment only
 * through a weak reference so the job does not keep it reachable. Once the fragment has been
 * collected, or it fails a visibility or lifecycle test for a type it belongs to, getState reports
 * it as dead.
 */
package com.elveza.android.callback;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;

import java.lang.ref.WeakReference;

public class FragmentLife extends LoopJob.Life {
    private WeakReference<Fragment> fragmentRef;

    public FragmentLife(Fragment activity) {
        this.fragmentRef = new WeakReference<Fragment>(activity);
    }

    /**
     * The begin and end hooks do nothing, so liveness is decided only by getState.
     */
    @Override
    protected void onBegin(LoopJob lifeJob) {

    }

    @Override
    protected void onEnd(LoopJob lifeJob) {

    }

    @Override
    public State getState(LoopJob lifeJob) {
        Fragment fragment = fragmentRef.get();
        State state;

        // A fragment is alive only if it passes every check for each listed type it is an instance
        // of. A fragment of none of these types is alive for as long as it is still reachable.
        if (fragment == null) {
            state = State.STATE_DEAD;
        } else if (fragment instanceof BaseStockTableFragment
                && !((BaseStockTableFragment) fragment).isActive()) {
            // 股票表格基类提供了当前 Fragment 是否处于隐藏或者不可见状态的属性
            state = State.STATE_DEAD;
        } else if (fragment instanceof ActivatableFragment
                && !((ActivatableFragment) fragment).isActive()) {
            state = State.STATE_DEAD;
        } else if (fragment instanceof AbsSelfStockFragment
                && !((AbsSelfStockFragment) fragment).isFragmentVisible()) {
            state = State.STATE_DEAD;
        } else if (fragment instanceof CustomLifecycleFragment
                && !((CustomLifecycleFragment) fragment).getCustomLifecycle()
                .getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            state = State.STATE_DEAD;
        } else {
            state = State.STATE_ALIVE;
        }

        return state;
    }
}
