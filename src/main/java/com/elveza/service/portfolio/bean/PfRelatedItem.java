package com.elveza.service.portfolio.bean;

/**
 * A portfolio that holds a given stock: owner, name, cost, holding ratio, yearly yield and last buy.
 */
public class PfRelatedItem {
    private String zhuheName;
    private String uidNick;
    private String cbj;
    private String holdRat;
    private String ykRateYear;
    private String lastBuyDate;
    private String lastBuyTime;

    public String getZhuheName() {
        return zhuheName;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getCbj() {
        return cbj;
    }

    public String getHoldRat() {
        return holdRat;
    }

    public String getYkRateYear() {
        return ykRateYear;
    }

    public String getLastBuyDate() {
        return lastBuyDate;
    }

    public String getLastBuyTime() {
        return lastBuyTime;
    }
}
