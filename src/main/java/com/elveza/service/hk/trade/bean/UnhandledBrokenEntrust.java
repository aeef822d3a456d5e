/*
 * Wraps a single public string, CzSgwt, which can be read either directly or through its getter
 * and setter.
 */
package com.elveza.service.hk.trade.bean;

public class UnhandledBrokenEntrust {  //存在异常未处理的破板委托
    public String CzSgwt;

    public String getCzSgwt() {
        return CzSgwt;
    }

    public void setCzSgwt(String czSgwt) {
        CzSgwt = czSgwt;
    }
}
