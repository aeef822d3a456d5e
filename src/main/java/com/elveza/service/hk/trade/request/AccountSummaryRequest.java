/*
 * Builds the parameters for request Type 4327 from the base map. The fund account is added as
 * Zjzh, or skipped when null or empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class AccountSummaryRequest extends BaseRequest {
    private String fundAccount;

    public AccountSummaryRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        map.put("Type", "4327");
        return map;
    }
}
