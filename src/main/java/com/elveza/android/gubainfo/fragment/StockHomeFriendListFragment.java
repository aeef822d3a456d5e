package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "friends" tab of a stock bar's home page: the most active users of the bar, refreshed by
 * the page.
 */
public class StockHomeFriendListFragment extends GubaUserListFragment {

    private String mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCode = bundle.getString(StockHomeFragment.TAG_LIST_CODE);
        }
    }

    @Override
    protected ConnectRequest send(int page) {
        // The bar's active users come as one list of up to PAGE_SIZE users.
        return GubaApiImpl.getInstance().submit(PAGE_SIZE, mCode);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(NetworkEvent event) {
        handleUserListEvent(event);
    }
}
