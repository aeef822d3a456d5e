package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The holding changes of a contest portfolio on one adjustment day, with the stock and the day.
 */
public class CPfAdjustDayDetailDR<T> extends PfDR<T> {
    private String stkName;
    private String stkMktCode;
    private String fullcode;
    private String tzrq;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getTzrq() {
        return tzrq;
    }
}
