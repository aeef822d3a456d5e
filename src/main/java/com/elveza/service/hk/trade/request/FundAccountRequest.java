/*
 * Builds the parameters for request Type 501 from the shared base map, adding the fund account as
 * Zjzh when it is non-empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class FundAccountRequest extends BaseRequest {
    private String fundAccount;

    public FundAccountRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        map.put("Type", "501");
        return map;
    }
}
