/*
 * US-stock variant of the HK entry activity. It reuses all of TradeHKEntryActivity's login,
 * agent-trading and CA gating, including HkTradeAccountManager and the HK quick-login presenter,
 * and changes only the login and trade activities and the link prefixes.
 */
package com.elveza.android.common.activity;

import android.app.Activity;

import com.elveza.android.common.hktrade.HkQuickLoginUnlockPresenter;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * 美股交易 通道活动
 */
public class TradeUSAEntryActivity extends TradeHKEntryActivity {

    @Override
    protected boolean shouldSkipInit() {
        // Here super.finishAfterLogin is TradeHKEntryActivity's override, so unlike in the HK
        // class the hand-off still goes through the loginRequired, islogin and runOnUi checks.
        if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
            super.finishAfterLogin();
            return true;
        }
        return false;
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return UsaTradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getTradeActivityClass() {
        return UsaTradeFrameActivity.class;
    }

    @Override
    protected void onQuickLoginRequired() {
        loginPresenter = new HkQuickLoginUnlockPresenter();
        loginPresenter.setView(this);
    }

    @Override
    protected String[] getFrameLoginPrefixes() {
        return new String[]{"dfcft://usatrade?"};
    }

    @Override
    protected String[] getFramePrefixes() {
        return new String[]{"dfcft://usatradelogin?"};
    }
}
