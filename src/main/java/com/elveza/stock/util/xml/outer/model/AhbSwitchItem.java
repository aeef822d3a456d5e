package com.elveza.stock.util.xml.outer.model;

/**
 * A group of related A, B and H shares of one company, used to switch between them: the
 * code of each share (null where the company has none).
 */
public class AhbSwitchItem {
    protected final String aCode;
    protected final String bCode;
    protected final String hCode;

    public AhbSwitchItem(String aCode, String bCode, String hCode) {
        this.aCode = aCode;
        this.bCode = bCode;
        this.hCode = hCode;
    }

    /** The A share's code. */
    public String getCode() {
        return aCode;
    }

    /** The code of the paired H share, shown beside the A share. */
    public String getName() {
        return hCode;
    }

    public String getBCode() {
        return bCode;
    }
}
