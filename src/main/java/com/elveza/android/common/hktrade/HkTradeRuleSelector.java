/*
 * Picks the rule object for the current market and stores it in the inherited helper field
 * whenever the market code changes. The HK code gives HkTradeRules, the USA code gives
 * UsaTradeProvider, and any other value gives AgtTradeRules.
 */
package com.elveza.android.common.hktrade;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.TradePageContract.TradePageListener;
import com.elveza.android.common.view.TradeViewContracts.BuySellEntrustCallback;

/**
 * 根据 marketCode 选择对应的交易规则实现。
 */
public class HkTradeRuleSelector extends HkEntrustPresenter {

    public HkTradeRuleSelector(TradePageListener tpListener, BuySellEntrustCallback callback) {
        super(tpListener, callback);
        // Runs the market switch once with the inherited marketCode, so helper is assigned before
        // the constructor continues.
        onMarketCodeChanged(marketCode);
        // the page starts with the market's default order type, as a market change sets it
        currentDict = getTradeDict();
    }

    @Override
    protected void onMarketCodeChanged(String marketCode) {
        // The constant is the receiver of equals, so a null marketCode is not an error and falls
        // through to the last branch.
        if (TradeConstants.hkCode.equals(marketCode)) {
            helper = new HkTradeRules();
        } else if (TradeConstants.usaCode.equals(marketCode)) {
            helper = new UsaTradeProvider();
        } else {
            helper = new AgtTradeRules();
        }
    }
}
