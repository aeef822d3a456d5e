/*
 * Shows one TradeQuickLoginGuideFragment in trade_container, passing it the launching intent's
 * extras. onCreate sets the layout first so the container exists, then attachFragment shows the
 * fragment and merges the extras into its arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeQuickLoginGuideFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 快速登录引导页面的Activity
 *
 */
public class QuickLoginGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        // Without an intent the fragment gets a null bundle.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            attachFragment(TradeQuickLoginGuideFragment.class, bundle);
        } else {
            attachFragment(TradeQuickLoginGuideFragment.class, null);
        }
    }

    private void attachFragment(Class<? extends Fragment> clz, Bundle b) {
        Fragment f = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, clz,
                clz.getSimpleName(), -1, -1, false);
        Bundle args = f.getArguments();
        // Arguments already present receive the extras entry by entry, with matching keys
        // replaced. Otherwise the bundle is set as the arguments.
        if (args == null) {
            f.setArguments(b);
        } else {
            args.putAll(b);
        }
    }

}
