/*
 * Holds five counts as strings, each exactly as set: positions, entrusts, filled entrusts, fills
 * and cancellable entrusts, as the field comments name them.
 */
package com.elveza.service.hk.trade.bean;

public class TradeTabCountInfo {

    /**
     * 持仓数量
     */
    private String Ccsl;

    /**
     * 委托数量
     */
    private String Wtsl;

    /**
     * 委托成交数量
     */
    private String Wtcjsl;

    /**
     * 成交数量
     */
    private String Cjsl;

    /**
     * 可撤数量
     */
    private String Kcsl;

    /**
     * These counts are strings, so a caller that needs a number must parse them. Each field also
     * holds null until its setter runs.
     */
    public String getCcsl() {
        return Ccsl;
    }

    public void setCcsl(String ccsl) {
        Ccsl = ccsl;
    }

    public String getWtsl() {
        return Wtsl;
    }

    public void setWtsl(String wtsl) {
        Wtsl = wtsl;
    }

    public String getWtcjsl() {
        return Wtcjsl;
    }

    public void setWtcjsl(String wtcjsl) {
        Wtcjsl = wtcjsl;
    }

    public String getCjsl() {
        return Cjsl;
    }

    public void setCjsl(String cjsl) {
        Cjsl = cjsl;
    }

    public String getKcsl() {
        return Kcsl;
    }

    public void setKcsl(String kcsl) {
        Kcsl = kcsl;
    }
}
