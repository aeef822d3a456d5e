package com.elveza.home.bean;

/**
 * The main trade config file: a domain and its three sub-configs (trade index, asset
 * descriptions, entrust type descriptions).
 */
public class AppMainTradeConfig {
    private String domain;
    private AppMainConfigItem tradeIndex;
    private AppMainConfigItem assetDesc;
    private AppMainConfigItem entrustTypeDesc;

    public String getDomain() {
        return domain;
    }

    public AppMainConfigItem getTradeIndex() {
        return tradeIndex;
    }

    public AppMainConfigItem getAssetDesc() {
        return assetDesc;
    }

    public AppMainConfigItem getEntrustTypeDesc() {
        return entrustTypeDesc;
    }
}
