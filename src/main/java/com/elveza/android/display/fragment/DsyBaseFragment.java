/*
 * Base fragment that gives subclasses a main-thread Handler for posting work, and forwards hidden,
 * resume and pause events to a PageEventTracker after the superclass has handled them. Work still
 * pending on the handler is dropped in onDestroy. onBackPressed returns false, so callers treat
 * the back press as not consumed unless a subclass overrides it.
 */
package com.elveza.android.display.fragment;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;

public class DsyBaseFragment extends CustomLifecycleFragment {
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    protected final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final PageEventTracker mPageEvent = new PageEventTracker(this, null);

    public final void runOnUiThread(Runnable runnable) {
        uiThreadHandler.post(runnable);
    }

    /**
     * The second argument is used as a delay in milliseconds from now, as postDelayed expects.
     */
    public final void runOnUiThreadDelayed(Runnable runnable, long uptimeMillis) {
        uiThreadHandler.postDelayed(runnable, uptimeMillis);
    }

    //region 看管Fragment埋点
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        mPageEvent.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPageEvent.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mPageEvent.onPause();
    }
    //endregion

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable and message, so nothing posted earlier runs
        // after the fragment is destroyed.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean onBackPressed() {
        return false;
    }
}
