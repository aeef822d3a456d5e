package com.elveza.service.hk.trade.api2;

/**
 * The trade gateway calls under the name the protocol screens use; the same instance as
 * {@link HkTradeServiceImpl#getInstance()}.
 */
public final class HkTradeApi {

    private HkTradeApi() {
    }

    public static TradeApi getInstance() {
        return HkTradeServiceImpl.getInstance();
    }
}
