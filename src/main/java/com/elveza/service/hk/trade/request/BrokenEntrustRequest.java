/*
 * Builds the parameter map of a paged, date-bounded query for broken orders. The paging values
 * come through the constructor and the date range through setters, and toParams reads them all
 * only when it runs.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Pages through the broken (rejected) orders of a date range.
 */
public class BrokenEntrustRequest extends BaseRequest {
    private final String requestNo;
    private final String dwcFlag;
    private String startDate;
    private String endDate;

    public BrokenEntrustRequest(String requestNo, String dwcFlag) {
        this.requestNo = requestNo;
        this.dwcFlag = dwcFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Qqhs1", requestNo);
        putIfNotEmpty(map, "Dwc1", dwcFlag);
        putIfNotEmpty(map, "Qsrq", startDate);
        putIfNotEmpty(map, "Zzrq", endDate);
        // Written after the base keys with a plain put, so this Type replaces any Type the base
        // map holds.
        map.put("Type", "982");
        return map;
    }
}
