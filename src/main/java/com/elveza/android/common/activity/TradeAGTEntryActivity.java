/*
 * Reuses the TradeHKEntryActivity entry flow for AGT trading. It supplies the AGT login and
 * trade-frame activities, the HK quick-login unlock presenter, and the link prefixes for AGT trade
 * and AGT login.
 */
package com.elveza.android.common.activity;

import android.app.Activity;

import com.elveza.android.agt.trade.activity.AgtTradeFrameActivity;
import com.elveza.android.agt.trade.activity.AgtTradeLoginActivity;
import com.elveza.android.common.hktrade.HkQuickLoginUnlockPresenter;

public class TradeAGTEntryActivity extends TradeHKEntryActivity {

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return AgtTradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getTradeActivityClass() {
        return AgtTradeFrameActivity.class;
    }

    @Override
    protected void onQuickLoginRequired() {
        // A new presenter is created on each call, and this activity is bound as its view before
        // it is used.
        loginPresenter = new HkQuickLoginUnlockPresenter();
        loginPresenter.setView(this);
    }

    @Override
    protected String[] getFramePrefixes() {
        // A one-element array, so only links starting with this exact scheme and host count as
        // trade-frame links.
        return new String[]{"dfcft://agttrade?"};
    }

    @Override
    protected String[] getFrameLoginPrefixes() {
        return new String[]{"dfcft://agttradelogin?"};
    }
}
