/*
 * Thin host screen that shows the phone check fragment inside the trade frame layout.
 */
package com.elveza.android.hk.trade.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.HKLoginPhoneAuthFragment;
import com.elveza.android.trade.R;

/**
 * 港美股登录后的手机号验证页：承载 {@link HKLoginPhoneAuthFragment}，启动参数原样交给它。
 */
public class HKLoginPhoneAuthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_frame);
        // Skipped on recreation, because the fragment manager restores the earlier fragment by
        // itself and a second replace would swap in a fresh one.
        if (savedInstanceState == null) {
            HKLoginPhoneAuthFragment fragment = new HKLoginPhoneAuthFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.trade_container, fragment).commit();
        }
    }
}
