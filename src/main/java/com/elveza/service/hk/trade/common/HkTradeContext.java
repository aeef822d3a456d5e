package com.elveza.service.hk.trade.common;

import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * The account an order operation runs for: the fund account currently chosen, empty when none is.
 */
public final class HkTradeContext {

    private HkTradeContext() {
    }

    public static String getTradeAccount() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        return fundId == null ? "" : fundId;
    }


}
