/*
 * Holds one portfolio entry as it was given: identifying strings, a title, three rate strings, an
 * infoType int and a rows string. It has no logic beyond getters and setters.
 */
package com.elveza.service.news.bean;

/**
 * One portfolio news item.
 */
public class PortfolioData {
    private String zjzh;
    private String zuheName;
    private String zuheDisc;
    private String title;
    private String rateTitle;
    /**
     * rateTitle, rateForApp and ykRate stay strings, so comparing or sorting rates needs parsing
     * first; as text, "10.5" sorts before "9.2". infoType reads 0 until set.
     */
    private String rateForApp;
    private String ykRate;
    private int infoType;
    private String rows;

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public String getZuheDisc() {
        return zuheDisc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getYkRate() {
        return ykRate;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }
}
