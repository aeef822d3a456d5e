/*
 * Login screen for the HK/US trading account: quick login follows the HK quick-login setting, and
 * the normal path shows UsaTradeLoginFragment, built from the intent extras and wired to the
 * activity's keyboard container.
 */
package com.elveza.android.usa.trade.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.trade.FingerprintLoginUtil;
import com.elveza.android.usa.trade.fragment.UsaTradeLoginFragment;

/**
 * des: 美港股登录
 */
public class UsaTradeLoginActivity extends TradeLoginBaseActivity{

    @Override
    protected boolean shouldUseQuickLogin() {
        return FingerprintLoginUtil.hasOpenQuickLoginHk();
    }

    @Override
    protected void setNormalLoginFragment() {

        Intent intent = getIntent();
        fragment = Fragment.instantiate(this, UsaTradeLoginFragment.class.getCanonicalName());
        fragment.setArguments(intent.getExtras());
        ((UsaTradeLoginFragment) fragment).setKeyboardContainer(keyboardLayout);
    }

    /**
     * Source type reported to the base login activity.
     */
    @Override
    protected String getSourceType() {
        return "hkUsa";
    }
}
