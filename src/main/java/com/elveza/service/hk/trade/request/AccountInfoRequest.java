/*
 * Builds the parameters for request Type 210. It takes the shared fields from BaseRequest.toParams
 * and adds the fund account as Zjzh only when it is non-null and non-empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class AccountInfoRequest extends BaseRequest {
    private String fundAccount;

    public AccountInfoRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        map.put("Type", "210");
        return map;
    }
}
