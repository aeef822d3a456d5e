package com.elveza.service.portfolio.bean;

/**
 * The detail of a real portfolio: its info, yield curve, adjustments, pie and holdings.
 */
public class RPfDetail {
    private RPfNewDetailInfo detail;
    private PfTrendInfo[] tendency;
    private PfAdjustItem[] adjustArray;
    private PfPieInfo[] component;
    private RPfHoldItem[] stkHoldArray;

    public RPfNewDetailInfo getDetail() {
        return detail;
    }

    public PfTrendInfo[] getTendency() {
        return tendency;
    }

    public PfAdjustItem[] getAdjustArray() {
        return adjustArray;
    }

    public PfPieInfo[] getComponent() {
        return component;
    }

    public RPfHoldItem[] getStkHoldArray() {
        return stkHoldArray;
    }
}
