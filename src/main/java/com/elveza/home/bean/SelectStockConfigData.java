package com.elveza.home.bean;

/**
 * Maps a stock-picking field of the server to the name shown for it ("selectStockConfig" of the
 * common config, per market).
 */
public class SelectStockConfigData {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
