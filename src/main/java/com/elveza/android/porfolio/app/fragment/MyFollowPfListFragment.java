/*
 * Reuses the user-created portfolio list for followed portfolios. It asks model2 for sort type 5
 * and shows hint 2 when the list is empty.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.core.intl.text.LocaleResources;

public class MyFollowPfListFragment extends UserCreatePfListFragment {
    public static final String titleText = LocaleResources.getString("", "");

    @Override
    protected void setDataListener(DataListener dataListener) {
        super.setDataListener(dataListener);
        model2.setSortType((short) 5);
    }

    @Override
    protected void onNoData2() {
        // Refreshes the adapter and ends the pull-to-refresh and loading states before the empty
        // hint appears.
        adapter.notifyDataSetChanged();
        ptrLayout.refreshComplete();
        loadingView.hide();
        hintView.show(2);
    }
}
