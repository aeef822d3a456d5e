/*
 * Sends only the shared base fields with Type 4214, the same Type TradeTypeRequest uses with Jylb
 * and Zqdm added.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class HoldingRequest extends BaseRequest {

    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "4214");
        return map;
    }
}
