/*
 * Builds the parameter map of today's order query. The entrust number, query type, fund and
 * securities accounts and paging values are fixed at construction, and sorting is set later
 * through setters. toParams reads every field at call time, so sorting set after one call shows up
 * in the next map.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Pages through today's orders of a fund account, sorted as the caller sets.
 */
public class DailyEntrustRequest extends BaseRequest {
    private final String entrustNo;
    private final String queryType;
    private final String fundAccount;
    private final String securitiesAccount;
    private final String requestNo;
    private final String dwcFlag;
    private String sortField;
    private String sortOrder;

    /**
     * Argument order matters: entrustNo comes first and requestNo fifth. All six are plain
     * strings, so swapped arguments still compile.
     */
    public DailyEntrustRequest(String entrustNo, String queryType, String fundAccount, String securitiesAccount,
                               String requestNo, String dwcFlag) {
        this.entrustNo = entrustNo;
        this.queryType = queryType;
        this.fundAccount = fundAccount;
        this.securitiesAccount = securitiesAccount;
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
        putIfNotEmpty(map, "Wtbh", entrustNo);
        putIfNotEmpty(map, "Cxlx", queryType);
        putIfNotEmpty(map, "Zjzh", fundAccount);
        putIfNotEmpty(map, "Zqzh", securitiesAccount);
        putIfNotEmpty(map, "Qqhs1", requestNo);
        putIfNotEmpty(map, "Dwc1", dwcFlag);
        putIfNotEmpty(map, "Pxzd", sortField);
        putIfNotEmpty(map, "Pxfs", sortOrder);
        // Put after super.toParams with a plain put, so this code replaces any Type the base map
        // carries.
        map.put("Type", "4201");
        return map;
    }
}
