package com.elveza.service.portfolio.bean.base;

/**
 * A portfolio service reply that carries back the request's context (the portfolio id) as extend.
 */
public class PfExtDR<T> extends PfDR<T> {
    private transient String extend;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
