/*
 * Serves as the US entry to the shared Hong Kong/US trade login page, choosing the US variant of
 * the customer help view and a title looked up by key with a Chinese fallback.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.widget.HkCustomerHelpView;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 港美股交易账户登录页（美股入口）。
 */
public class UsaTradeLoginFragment extends HkUsaTradeLoginFragment {

    @Override
    protected HkCustomerHelpView.MarketType getMarketType() {
        return HkCustomerHelpView.MarketType.usa;
    }

    @Override
    protected String getTitleText() {
        return LocaleResources.getString("usa_trade_login_title", "港美股交易登录");
    }
}
