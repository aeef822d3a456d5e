/*
 * Holds only the fund income string Jjsy, which TotalFundInfo inherits together with its getter
 * and setter.
 */
package com.elveza.service.hk.trade.bean;

public class TotalFundInfoJjsy {

    /**
     * 基金收益
     */
    private String Jjsy;

    public String getJjsy() {
        return Jjsy;
    }

    public void setJjsy(String jjsy) {
        Jjsy = jjsy;
    }
}
