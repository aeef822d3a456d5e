/*
 * Lists popular guba users through the shared user list. onCreate takes the bar code from the
 * arguments, send asks for one list with it, and each bus event goes straight to
 * handleUserListEvent, which shows the answer.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The popular users of guba, or of the stock bar given as "code" in the arguments.
 */
public class EastMoneyStockFriendFragment extends GubaUserListFragment {

    /**
     * Stays empty when the arguments carry no "code", and the query is then sent with the empty
     * code.
     */
    private String mCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("code") != null) {
            mCode = bundle.getString("code");
        }
    }

    @Override
    protected ConnectRequest send(int page) {
        // The page number is not sent, so every call asks for the same single list of up to
        // PAGE_SIZE (20) users.
        return GubaApiImpl.getInstance().query(mCode, PAGE_SIZE);
    }

    @Override
    protected boolean canLoadMore() {
        // With this false, scrolling to the last row never asks for a second page.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        handleUserListEvent(event);
    }
}
