/*
 * Adds page event tracking on top of CustomLifecycleFragment. The tracker is told about hidden
 * changes, resumes and pauses after the base class has handled each one.
 */
package com.elveza.android.mvp.fragment;

import com.elveza.android.logevent.PageEventTracker;

/**
 * 描述MVP模式下的Fragment 基类，增加日志功能
 * <br><br>
 *
 */
public class MvpBaseFragment extends CustomLifecycleFragment {
    /**
     * The tracker gets the raw system resume and pause calls, not the visibility-filtered custom
     * ones.
     */
    private PageEventTracker logHelper = new PageEventTracker(this, null);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logHelper.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        logHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        logHelper.onPause();
    }
}
