/*
 * Supplies the HK defaults of the shared buy/sell frame, namely its title and market, and routes
 * refreshes and back presses through its child fragments.
 */
package com.elveza.android.hk.trade.fragment;

import android.text.TextUtils;

import com.elveza.android.common.fragment.HkBuySellFrameBaseFragment;
import com.elveza.android.common.fragment.TradeBuySellBaseFragment;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 港股买卖页：标题栏下放买卖下单页面，标题栏刷新时刷新下单页。
 */
public class HkBuySellFrameFragment extends HkBuySellFrameBaseFragment {

    @Override
    protected void refreshData() {
        refresh2();
    }

    /** 外部带入股票：切到对应买卖方向并把股票交给下单页 */
    @Override
    public void handleTradeCallback(int tabPosition, String market, String code, String name) {
        Logger.info(tag, "trade callback tab=" + tabPosition + ", " + market + " " + code);
        // The tab is stored so the refresh that follows can use it. The stock is set on the child
        // only when it is a buy/sell fragment, but the refresh runs in both cases.
        this.tabPosition = tabPosition;
        if (contentFragment instanceof TradeBuySellBaseFragment) {
            TradeBuySellBaseFragment buySell = (TradeBuySellBaseFragment) contentFragment;
            // An empty market falls back to the HK market code.
            buySell.setParameter("stock_market", TextUtils.isEmpty(market) ? getDefaultMarket() : market);
            buySell.setParameter("stock_code", code);
            buySell.setParameter("stock_name", name);
        }
        refreshData();
    }

    @Override
    public boolean canGoBack() {
        // Back goes to the child back stack while it holds entries, popping one entry per press.
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void handleBackPressed() {
        getChildFragmentManager().popBackStack();
    }

    @Override
    protected String getDefaultTitle() {
        return LocaleResources.getString("hk_buy_sell_title", "港股买卖");
    }

    @Override
    protected String getDefaultMarket() {
        return TradeConstants.hkCode;
    }
}
