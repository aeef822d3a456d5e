/*
 * Shows the disclaimer/protocol page. onCreate sets up the trade frame layout and takes the
 * launching intent's extras. It hands them to showFragment, which places
 * DisclaimerProtocolFragment in the trade container and attaches those extras to the fragment's
 * arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.DisclaimerProtocolFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class DisclaimerProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;
        showFragment(DisclaimerProtocolFragment.class, arguments);
    }

    private void showFragment(Class<? extends Fragment> fragment, Bundle args) {
        Fragment f = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, fragment, fragment.getSimpleName(), -1, -1, false);
        Bundle arguments = f.getArguments();
        // A fragment with no arguments takes the extras as its arguments; otherwise the extras are
        // merged in, and same-named keys are overwritten.
        if (arguments == null) {
            f.setArguments(args);
        } else {
            arguments.putAll(args);
        }
    }

}
