/*
 * Builds the parameters for request Type 900: the shared base fields, plus the fund account as
 * Zjzh when it is non-empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class AccountRequest extends BaseRequest {
    private String fundAccount;

    public AccountRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        map.put("Type", "900");
        return map;
    }


}
