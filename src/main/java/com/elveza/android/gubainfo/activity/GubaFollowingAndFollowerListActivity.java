package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.FollowingAndFollowerListFragment;

/**
 * The users a user follows, or who follow the user (extras "type" and "uid").
 */
public class GubaFollowingAndFollowerListActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Following"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new FollowingAndFollowerListFragment();
    }
}
