/*
 * Shows one ProtocolContentFragment in trade_container and hands it the launching intent's extras.
 * onCreate sets the layout first, because the container must exist. It then calls attachFragment,
 * which shows the fragment and then merges the extras into the fragment's arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.ProtocolContentFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 协议内容
 *
 */
public class ProtocolContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);

        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;

        attachFragment(ProtocolContentFragment.class, bundle);
    }

    private void attachFragment(Class<? extends Fragment> clz, Bundle b) {
        Fragment f = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, clz, clz.getSimpleName(), -1, -1, false);
        Bundle args = f.getArguments();
        // With no existing arguments the extras bundle becomes the arguments. Otherwise its
        // entries are copied in, and keys the fragment already holds are overwritten.
        if (args == null) {
            f.setArguments(b);
        } else {
            args.putAll(b);
        }
    }
}
