package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.fragment.MeFragment;

/**
 * The "me" page on its own (opened by the "me" link): it shows {@link MeFragment}.
 */
public class MeActivity extends BaseActivity {

    private static final String STATE_CONTAINER_ID = "me_container_id";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new MeFragment()).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }
}
