package com.elveza.android.news.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;

/**
 * A fortune-account topic page: the H5 page whose address the intent carries as "url".
 */
public class NewsCFHTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = ModuleRouter.getService(H5Activity2.class).createFragment();
            Bundle args = new Bundle();
            args.putString("url", getPageUrl());
            args.putBoolean("isCFH", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** The address of the page to show. */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }
}
