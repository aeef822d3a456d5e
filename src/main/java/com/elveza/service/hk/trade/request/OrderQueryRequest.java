/*
 * Sends only the shared base fields with Type 4204, the same Type OrderListRequest uses together
 * with its query options.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class OrderQueryRequest extends BaseRequest {

    @Override
    public Map toParams() {
        Map map = super.toParams();
        map.put("Type", "4204");
        return map;
    }
}
