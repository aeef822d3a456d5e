/*
 * Hosts GMVerifyAccountFragment in trade_container with the intent extras as its arguments. It
 * keeps a reference to the fragment so that the back key is offered to it first.
 */
package com.elveza.android.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.GMVerifyAccountFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.util.FragmentUtils;

public class VerifyAccountActivity extends BaseActivity {

    private Fragment verifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_settings_frame);
        Bundle args = null;
        if (getIntent() != null) {
            getIntent().getStringExtra("sourceType");
            args = getIntent().getExtras();
        }
        verifyFragment = addVerifyFragment(GMVerifyAccountFragment.class, args);
    }

    /**
     * Returns the fragment that FragmentUtils shows, merging args into any arguments it already
     * holds.
     */
    private Fragment addVerifyFragment(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment = FragmentUtils.showFragmentAnimated(getSupportFragmentManager(), R.id.trade_container, cls, cls.getSimpleName(), -1, -1, false);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            fragment.setArguments(args);
        } else {
            bundle.putAll(args);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when the fragment is not a TradeBaseFragment or its
        // onBackPressed returns false. A return of true means the fragment consumed the key.
        if (!(verifyFragment instanceof TradeBaseFragment && ((TradeBaseFragment) verifyFragment).onBackPressed())) {
            super.onBackPressed();
        }
    }
}
