/*
 * Makes the Hong Kong buy/sell page serve US stocks by overriding two hooks it reads: the default
 * title, looked up by key with a Chinese fallback, and the default market code.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.hk.trade.fragment.HkBuySellFrameFragment;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 美股买卖页。
 */
public class UsaBuySellFrameFragment extends HkBuySellFrameFragment {

    @Override
    protected String getDefaultTitle() {
        return LocaleResources.getString("usa_buy_sell_title", "美股买卖");
    }

    @Override
    protected String getDefaultMarket() {
        return TradeConstants.usaCode;
    }
}
