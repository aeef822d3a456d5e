/*
 * Shows today's big news by hosting a BigNewsListFragment in a FrameLayout that fills the screen.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.fragment.BigNewsListFragment;
import com.elveza.android.stock.R;

/**
 * Today's big news: the big news list on a screen of its own.
 */
public class TodayBigNewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment manager needs the container's id to place the fragment and to restore it
        // later.
        container.setId(R.id.fragment_container);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new BigNewsListFragment())
                    .commit();
        }
    }
}
