package com.elveza.android.berlin.h5;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;

/**
 * Shows one H5 page: an {@link H5Fragment} that gets the intent's extras ("url", title bar and
 * theme options) as its arguments. Back goes through the page first.
 */
public class WebH5Activity extends BaseActivity {

    protected H5Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState != null) {
            fragment = (H5Fragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
        if (fragment == null) {
            fragment = new H5Fragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
