package com.elveza.android.porfolio.app.fragment;

import androidx.fragment.app.Fragment;

import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.display.refresh.Refreshable;

/**
 * The portfolio tab of a user's home page: all portfolios of the user (uid argument), refreshed
 * by the home page, which is told when a refresh ends.
 */
public class UserHomePfListFragment extends UserAllPfListFragment implements Refreshable {
    private RefreshCompletedListener refreshParent;

    @Override
    public void onSetRefreshParent(RefreshCompletedListener refreshCompletedListener) {
        refreshParent = refreshCompletedListener;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void onDataLoaded(boolean refresh, boolean hasMoreAbstractData) {
        super.onDataLoaded(refresh, hasMoreAbstractData);
        notifyParent(true);
    }

    @Override
    protected void onNoData2() {
        super.onNoData2();
        notifyParent(true);
    }

    @Override
    protected void onLoadError(String msg, boolean refresh) {
        super.onLoadError(msg, refresh);
        notifyParent(false);
    }

    private void notifyParent(boolean success) {
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, success);
        }
    }
}
