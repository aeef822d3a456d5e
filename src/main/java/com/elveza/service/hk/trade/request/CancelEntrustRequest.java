/*
 * Builds the Type 4205 cancel request from six strings given to the constructor. Each goes in only
 * when non-empty, so a caller may leave any of them null.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class CancelEntrustRequest extends BaseRequest {

    private String fundAccount;
    private String securitiesAccount;
    private String entrustNo;
    private String cancelType;
    private String queryCount;
    private String dwcFlag;

    public CancelEntrustRequest(String fundAccount, String securitiesAccount, String entrustNo, String cancelType, String queryCount, String dwcFlag) {
        this.fundAccount = fundAccount;
        this.securitiesAccount = securitiesAccount;
        this.entrustNo = entrustNo;
        this.cancelType = cancelType;
        this.queryCount = queryCount;
        this.dwcFlag = dwcFlag;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        putIfNotEmpty(map, "Zqzh", securitiesAccount);
        putIfNotEmpty(map, "Wtbh", entrustNo);
        putIfNotEmpty(map, "Cxlx", cancelType);
        // Qqhs1 and Dwc1 carry queryCount and dwcFlag. These are the same keys OrderListRequest
        // uses for its request count and position string.
        putIfNotEmpty(map, "Qqhs1", queryCount);
        putIfNotEmpty(map, "Dwc1", dwcFlag);
        map.put("Type", "4205");
        return map;
    }
}
