package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.UserHomePostListFragment;

/**
 * A user's posts (extra "uid"; without it, the signed-in user's own, with a way to the drafts).
 */
public class MyDiscussActivity extends GubaTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(UserHomePostListFragment.BUNDLE_UID) == null && AccountManager.isLoggedIn()) {
            getIntent().putExtra(UserHomePostListFragment.BUNDLE_UID, AccountManager.currentUser.getUID());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Posts"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new UserHomePostListFragment();
    }
}
