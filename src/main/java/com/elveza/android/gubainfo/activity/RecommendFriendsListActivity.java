package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.RecommendFriendsListFragment;

/**
 * The users recommended to follow.
 */
public class RecommendFriendsListActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Recommended"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new RecommendFriendsListFragment();
    }
}
