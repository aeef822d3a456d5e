package com.elveza.service.portfolio.bean;

/**
 * One block of the market hot list: its name and rate.
 */
public class VPfRankItem {
    private String labelName;
    private String blkRate;

    public String getLabelName() {
        return labelName;
    }

    public String getBlkRate() {
        return blkRate;
    }
}
