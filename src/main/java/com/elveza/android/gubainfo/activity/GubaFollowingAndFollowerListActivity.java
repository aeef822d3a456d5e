package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import com.elveza.android.gubainfo.fragment.FollowingAndFollowerListFragment;

/**
 * The users a user follows, or who follow the user (extras "type" and "uid").
 */
public class GubaFollowingAndFollowerListActivity extends GubaTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Callers pass "ActivityType" or "type" as 1 (following) or 0 (fans); the list reads its
        // own FOLLOWING or FOLLOWER from "type".
        Intent intent = getIntent();
        int type = intent.getIntExtra("ActivityType", intent.getIntExtra("type", 1));
        if (type == 0 || type == 1) {
            intent.putExtra("type", type == 1
                    ? FollowingAndFollowerListFragment.FOLLOWING : FollowingAndFollowerListFragment.FOLLOWER);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Following"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new FollowingAndFollowerListFragment();
    }
}
