package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.GubaContentFragment;

/**
 * One guba post with its replies (extras "mainpostid" and "posttype").
 */
public class GubaContentActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Post"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new GubaContentFragment();
    }
}
