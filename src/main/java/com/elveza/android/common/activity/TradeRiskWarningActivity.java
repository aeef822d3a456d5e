/*
 * Shows TradeRiskWarningFragment in trade_container, passing the launching intent's extras as its
 * arguments.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeRiskWarningFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

public class TradeRiskWarningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);

        Bundle bundle = null ;
        if(getIntent() != null){
            bundle = getIntent().getExtras();
        }
        addWarningFragment(TradeRiskWarningFragment.class, bundle);
    }

    /**
     * If the fragment returned by FragmentUtils already has arguments, the extras are merged into
     * them rather than replacing them, and equal keys take the new value.
     */
    private void addWarningFragment(Class<? extends Fragment> clazz, Bundle args) {
        Fragment fragment = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, clazz, clazz.getSimpleName(), -1, -1, false);
        Bundle bundle = fragment.getArguments();
        if(bundle == null){
            fragment.setArguments(args);
        }else {
            bundle.putAll(args);
        }
    }
}
