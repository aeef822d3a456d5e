package com.elveza.android.news.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.fragment.NewsMainFragment;

/**
 * The news page on its own screen: the news columns with their lists.
 */
public class NewsDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NewsMainFragment(), NewsMainFragment.TAG)
                    .commit();
        }
    }
}
