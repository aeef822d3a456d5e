/*
 * Lists the users a given user follows, page by page, on top of the shared user list. onCreate
 * picks the user, send puts it into each page request, and bus events go straight to
 * handleUserListEvent.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The users that a user ("uid" in the arguments, else the signed-in user) follows.
 */
public class GubaFriendsFragment extends GubaUserListFragment {

    private String mUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mUid = bundle != null ? bundle.getString("uid") : null;
        // Without a "uid" argument and with nobody signed in, mUid stays null and is sent as null.
        if (mUid == null && AccountManager.isLoggedIn()) {
            mUid = AccountManager.currentUser.getUID();
        }
    }

    @Override
    protected ConnectRequest send(int page) {
        // Sent as page size, page, user.
        return GubaApiImpl.getInstance().fetch(PAGE_SIZE, page, mUid);
    }

    /**
     * POSTING runs this on the thread that posted the event; handleUserListEvent moves the display
     * to the UI thread itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        handleUserListEvent(event);
    }
}
