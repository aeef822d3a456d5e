/*
 * Account switch view that remembers a market code; after each base account refresh it also
 * refreshes the centre entry for that market.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.service.hk.trade.bean.HkUser;

/**
 * 港美股交易页顶部的账户切换视图：在 {@link TradePopupAccountViewV3} 之上记住所在市场，
 * 刷新账户时同时按该市场刷新中间的开通/升级入口。
 */
public class HkTradePopupAccountView extends TradePopupAccountViewV3 {

    private String market;

    public HkTradePopupAccountView(Context context, int messageCount) {
        super(context, messageCount);
    }

    public HkTradePopupAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 所在市场（港股、美股、A股通的市场代码） */
    public void setMarket(String market) {
        this.market = market;
    }

    @Override
    public void resumeAccountView(HkUser user) {
        super.resumeAccountView(user);
        // Until setMarket is called only the base refresh runs; otherwise the centre view is
        // refreshed after the base one.
        if (market != null) {
            resumeCenterView(user, market);
        }
    }
}
