package com.elveza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.fragment.BigNewsListFragment;

/**
 * Today's big news: the big news list on a screen of its own.
 */
public class TodayBigNewsActivity extends BaseActivity {
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("containerId", View.generateViewId());
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new BigNewsListFragment())
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }
}
