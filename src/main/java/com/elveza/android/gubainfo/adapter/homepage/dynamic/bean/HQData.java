package com.elveza.android.gubainfo.adapter.homepage.dynamic.bean;

/**
 * One quote of a self-selected stock as shown on the user home dynamic page: display code, name,
 * halt and margin flags, last close and current price texts and the colour of the price.
 */
public class HQData {

    private final String displayStockCode;
    private final String stockName;
    private final boolean halt;
    private final boolean rongFlag;
    private final String displayYstClosePrice;
    private final String displayCurrentPrice;
    private final int currentPriceColor;

    public HQData(String displayStockCode, String stockName, boolean halt, boolean rongFlag,
                  String displayYstClosePrice, String displayCurrentPrice, int currentPriceColor) {
        this.displayStockCode = displayStockCode;
        this.stockName = stockName;
        this.halt = halt;
        this.rongFlag = rongFlag;
        this.displayYstClosePrice = displayYstClosePrice;
        this.displayCurrentPrice = displayCurrentPrice;
        this.currentPriceColor = currentPriceColor;
    }

    public String getDisplayStockCode() {
        return displayStockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public boolean isHalt() {
        return halt;
    }

    public boolean isRongFlag() {
        return rongFlag;
    }

    public String getDisplayYstClosePrice() {
        return displayYstClosePrice;
    }

    public String getDisplayCurrentPrice() {
        return displayCurrentPrice;
    }

    public int getCurrentPriceColor() {
        return currentPriceColor;
    }
}
