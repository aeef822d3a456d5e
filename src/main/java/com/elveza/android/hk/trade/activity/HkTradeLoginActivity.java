/*
 * Fills in the HK hooks of the shared trade login screen: the quick-login switch, the normal login
 * fragment and the source type. It also defines the HK variant of the shared HK/US login fragment.
 */
package com.elveza.android.hk.trade.activity;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.trade.FingerprintLoginUtil;
import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.widget.HkCustomerHelpView;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 港股交易登录页：港美股共用一个交易账户，普通登录用港美股登录页，开通了快速登录时先走快速登录。
 */
public class HkTradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    protected boolean shouldUseQuickLogin() {
        return FingerprintLoginUtil.hasOpenQuickLoginHk();
    }

    @Override
    protected void setNormalLoginFragment() {
        // The intent extras, such as istimeout and login_funcid from HkTradeFrameActivity, become
        // the fragment's arguments. The built fragment is only stored in the fragment field and is
        // not shown here.
        HkLoginFragment loginFragment = new HkLoginFragment();
        loginFragment.setArguments(getIntent().getExtras());
        loginFragment.setKeyboardContainer(keyboardLayout);
        fragment = loginFragment;
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }

    /** 港股入口的交易账户登录页 */
    public static class HkLoginFragment extends HkUsaTradeLoginFragment {

        @Override
        protected HkCustomerHelpView.MarketType getMarketType() {
            return HkCustomerHelpView.MarketType.hk;
        }

        @Override
        protected String getTitleText() {
            return LocaleResources.getString("hk_trade_login_title", "港股交易登录");
        }
    }
}
