package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.MeFragment;

/**
 * The "me" page on its own (opened by the "me" link): it shows {@link MeFragment}.
 */
public class MeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new MeFragment()).commit();
        }
    }
}
