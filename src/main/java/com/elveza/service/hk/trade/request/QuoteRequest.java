/*
 * Sends only the shared base fields with Type 983. Set a market or stock code through the
 * inherited setters before toParams.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class QuoteRequest extends BaseRequest {
    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "983");
        return map;
    }
}
