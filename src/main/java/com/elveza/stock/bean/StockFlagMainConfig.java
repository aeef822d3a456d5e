/*
 * Read-only holder of a domain, a backup domain and a label config item, which getStockFlagIndex
 * returns.
 */
package com.elveza.stock.bean;

import com.elveza.home.bean.AppMainConfigItem;

public class StockFlagMainConfig {
    private String domain;
    private String bakdomain;
    private AppMainConfigItem labelData;

    public String getDomain() {
        return domain;
    }

    public String getBakdomain() {
        return bakdomain;
    }

    public AppMainConfigItem getStockFlagIndex() {
        return labelData;
    }

}
