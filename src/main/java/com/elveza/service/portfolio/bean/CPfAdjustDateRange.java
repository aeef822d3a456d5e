package com.elveza.service.portfolio.bean;

/**
 * A date range in which a contest portfolio adjusted its holdings.
 */
public class CPfAdjustDateRange {
    private String startDate;
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
