/*
 * Builds the parameter map of today's deal query for one fund account. The constructor fixes the
 * account, function, query and paging values, and the two setters add optional sorting. toParams
 * reads the sorting only when it is called, so set it before then.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Pages through today's deals of a fund account, sorted as the caller sets.
 */
public class DailyDealRequest extends BaseRequest {
    private final String fundAccount;
    private final String funcNo;
    private final String queryFlag;
    private final String requestNo;
    private final String dwcFlag;
    private String sortField;
    private String sortOrder;

    public DailyDealRequest(String fundAccount, String funcNo, String queryFlag, String requestNo, String dwcFlag) {
        this.fundAccount = fundAccount;
        this.funcNo = funcNo;
        this.queryFlag = queryFlag;
        this.requestNo = requestNo;
        this.dwcFlag = dwcFlag;
    }


    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        putIfNotEmpty(map, "Gnh", funcNo);
        putIfNotEmpty(map, "Cxbz", queryFlag);
        putIfNotEmpty(map, "Qqhs1", requestNo);
        putIfNotEmpty(map, "Dwc1", dwcFlag);
        putIfNotEmpty(map, "Pxzd", sortField);
        putIfNotEmpty(map, "Pxfs", sortOrder);
        // Each field goes through putIfNotEmpty. Type is put last with a plain put, so it
        // overrides a Type from the base map.
        map.put("Type", "4209");
        return map;
    }
}
