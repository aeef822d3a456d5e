package com.elveza.service.portfolio.bean;

/**
 * A portfolio found by search: id, name, owner, kind and whether the user follows it.
 */
public class PfSearchItem {
    private String zjzh;
    private String zhuheName;
    private String uerName;
    private String zuheflag;
    private boolean concern;

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getUerName() {
        return uerName;
    }

    public String getZuheflag() {
        return zuheflag;
    }

    public boolean isConcern() {
        return concern;
    }

    public void setIsConcern(boolean concern) {
        this.concern = concern;
    }

    /** A real (firm-offer) portfolio, flag "1". */
    public boolean isRealZuhe() {
        return "1".equals(zuheflag);
    }
}
