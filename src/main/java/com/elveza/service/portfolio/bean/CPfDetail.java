/*
 * Groups the parts of a contest portfolio detail reply into one object: the CPfDetailInfo header
 * plus arrays for the yield curve, adjustments, pie slices and holdings, each read through its
 * getter.
 */
package com.elveza.service.portfolio.bean;

/**
 * The detail of a contest portfolio: its info, yield curve, adjustments, pie and holdings.
 */
public class CPfDetail {
    private CPfDetailInfo detailInfo;
    /**
     * These are arrays, not lists, and any part absent from the reply stays null rather than
     * empty.
     */
    private PfTrendInfo[] trendInfoArray;
    private PfAdjustItem[] adjustArray;
    private PfPieInfo[] pieInfoArray;
    private RPfHoldItem[] stkHoldArray;

    public CPfDetailInfo getDetailInfo() {
        return detailInfo;
    }

    public PfTrendInfo[] getTrendInfoArray() {
        return trendInfoArray;
    }

    public PfAdjustItem[] getAdjustArray() {
        return adjustArray;
    }

    public PfPieInfo[] getPieInfoArray() {
        return pieInfoArray;
    }

    public RPfHoldItem[] getStkHoldArray() {
        return stkHoldArray;
    }

    /**
     * The only setter here, so holdings are the one part that can be replaced after construction;
     * callers use the name as spelled, setStkHOldArray.
     */
    public void setStkHOldArray(RPfHoldItem[] stkHoldArray) {
        this.stkHoldArray = stkHoldArray;
    }
}
