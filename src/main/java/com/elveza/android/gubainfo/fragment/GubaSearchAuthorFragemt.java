/*
 * Searches users by name on top of the shared user list. The keyword comes from the arguments or
 * from search, and send puts the current keyword into each page request.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

/**
 * Guba users whose names match the search page's keyword ("text" in the arguments, then each
 * {@link #search}).
 */
public class GubaSearchAuthorFragemt extends GubaUserListFragment {

    protected String mKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The mKeyword check keeps a keyword that search set before onCreate.
        if (bundle != null && mKeyword == null) {
            mKeyword = bundle.getString("text");
        }
    }

    @Override
    protected boolean loadOnStart() {
        // With no keyword, nothing is loaded when the list first shows.
        return !TextUtils.isEmpty(mKeyword);
    }

    public void search(String keyword) {
        mKeyword = keyword;
        // Before the view exists the keyword is only stored, and loadOnStart then loads it; an
        // empty keyword never triggers a request.
        if (mListView != null && !TextUtils.isEmpty(keyword)) {
            doRefresh();
        }
    }

    @Override
    protected ConnectRequest send(int page) {
        // Sent as page size, page, text.
        return GubaApiImpl.getInstance().query(PAGE_SIZE, page, mKeyword);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        handleUserListEvent(event);
    }
}
