package com.elveza.stock.util.xml.outer.bean;

/**
 * An A/B/H switch entry as the quote lists read it: the A share's and the H share's codes.
 */
public class AhbSwitchItem extends com.elveza.stock.util.xml.outer.model.AhbSwitchItem {

    public AhbSwitchItem(String aCode, String bCode, String hCode) {
        super(aCode, bCode, hCode);
    }

    public String getACode() {
        return aCode;
    }

    public String getHCode() {
        return hCode;
    }

}
