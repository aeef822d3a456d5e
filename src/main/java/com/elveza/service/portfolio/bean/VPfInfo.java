package com.elveza.service.portfolio.bean;

/**
 * The settings of the user's virtual portfolio: name, introduction, whether it is public and its start date.
 */
public class VPfInfo {
    private String zhmc;
    private String comment;
    private String permit;
    private String startDate;

    public String getZhmc() {
        return zhmc;
    }

    public String getComment() {
        return comment;
    }

    public String getPermit() {
        return permit;
    }

    public String getStartDate() {
        return startDate;
    }
}
