/*
 * Sends only the shared base fields with Type 1301, using whatever market and stock code were set
 * beforehand.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class SummaryRequest extends BaseRequest {
    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "1301");
        return map;
    }
}
