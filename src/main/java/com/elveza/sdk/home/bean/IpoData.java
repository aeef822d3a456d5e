/*
 * Holds one new-issue subscription record: stock code and abbreviation, online application upper
 * limit, online issue total, issue price and apply code. All six values are nullable strings with
 * getters only, and equality and hashing cover every one of them.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

public class IpoData {

    @Nullable
    String stockCode;
    @Nullable
    String stockAbbr;
    /**
     * Limits, totals and price are held as text as parsed, so any numeric conversion or formatting
     * happens in callers.
     */
    @Nullable
    String onlineAppNumUpLim;
    @Nullable
    String onlineIssueTotal;
    @Nullable
    String issuePrice;
    @Nullable
    String applyCode; //申购代码

    @Nullable
    public String getStockCode() {
        return stockCode;
    }

    @Nullable
    public String getStockAbbr() {
        return stockAbbr;
    }

    @Nullable
    public String getOnlineAppNumUpLim() {
        return onlineAppNumUpLim;
    }

    @Nullable
    public String getOnlineIssueTotal() {
        return onlineIssueTotal;
    }

    @Nullable
    public String getIssuePrice() {
        return issuePrice;
    }

    @Nullable
    public String getApplyCode() {
        return applyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an IpoData. Each field is
        // then compared, with null treated as equal to null.
        if (o == null || getClass() != o.getClass()) return false;

        IpoData ipoData = (IpoData) o;

        if (stockCode != null ? !stockCode.equals(ipoData.stockCode) : ipoData.stockCode != null)
            return false;
        if (stockAbbr != null ? !stockAbbr.equals(ipoData.stockAbbr) : ipoData.stockAbbr != null)
            return false;
        if (onlineAppNumUpLim != null ? !onlineAppNumUpLim.equals(ipoData.onlineAppNumUpLim) : ipoData.onlineAppNumUpLim != null)
            return false;
        if (onlineIssueTotal != null ? !onlineIssueTotal.equals(ipoData.onlineIssueTotal) : ipoData.onlineIssueTotal != null)
            return false;
        if (issuePrice != null ? !issuePrice.equals(ipoData.issuePrice) : ipoData.issuePrice != null)
            return false;
        return applyCode != null ? applyCode.equals(ipoData.applyCode) : ipoData.applyCode == null;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields in the same order as equals, using the multiplier 31, so
        // equal records always hash alike.
        int result = stockCode != null ? stockCode.hashCode() : 0;
        result = 31 * result + (stockAbbr != null ? stockAbbr.hashCode() : 0);
        result = 31 * result + (onlineAppNumUpLim != null ? onlineAppNumUpLim.hashCode() : 0);
        result = 31 * result + (onlineIssueTotal != null ? onlineIssueTotal.hashCode() : 0);
        result = 31 * result + (issuePrice != null ? issuePrice.hashCode() : 0);
        result = 31 * result + (applyCode != null ? applyCode.hashCode() : 0);
        return result;
    }
}
