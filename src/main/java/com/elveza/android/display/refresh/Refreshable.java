/*
 * Lets a parent refresh a fragment: it receives the parent's completion listener, exposes its
 * Fragment, and has onRefresh called to refresh.
 */
package com.elveza.android.display.refresh;

import androidx.fragment.app.Fragment;

/**
 * fragment的可刷新接口
 */
public interface Refreshable {


    void onSetRefreshParent(RefreshCompletedListener refreshCompletedListener);

    Fragment getFragment();

    void onRefresh();

}
