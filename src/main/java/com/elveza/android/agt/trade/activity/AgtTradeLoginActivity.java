/*
 * Login screen for this account type. It offers quick login when the HK quick-login setting is on
 * and otherwise shows the normal login fragment; the source is reported as "hkUsa".
 */
package com.elveza.android.agt.trade.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.android.agt.trade.fragment.AgtTradeLoginFragment;
import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.trade.FingerprintLoginUtil;

public class AgtTradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    protected boolean shouldUseQuickLogin() {
        return FingerprintLoginUtil.hasOpenQuickLoginHk();
    }

    @Override
    protected void setNormalLoginFragment() {
        Intent intent = getIntent();
        fragment = Fragment.instantiate(this, AgtTradeLoginFragment.class.getCanonicalName());
        // The fragment receives the intent's extras as arguments, then the activity's keyboard
        // container.
        fragment.setArguments(intent.getExtras());
        ((AgtTradeLoginFragment) fragment).setKeyboardContainer(keyboardLayout);
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }
}
