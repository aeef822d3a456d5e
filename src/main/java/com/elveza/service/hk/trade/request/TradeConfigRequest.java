package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Asks for the account's trade entry settings, such as the number of new listings it can buy.
 */
public class TradeConfigRequest extends BaseRequest {
    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "4501");
        return map;
    }
}
