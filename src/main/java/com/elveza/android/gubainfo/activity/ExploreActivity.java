package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.DiscoverFragment;

/**
 * The guba discover page: hot posts, bars, topics and users.
 */
public class ExploreActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Discover"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new DiscoverFragment();
    }
}
