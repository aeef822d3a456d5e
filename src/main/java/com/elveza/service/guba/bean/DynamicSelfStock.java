/*
 * Starts with codes and focus days from the server. The setters let the stock code, name, price,
 * price colour and rong be filled in afterwards.
 */
package com.elveza.service.guba.bean;

/**
 * A self-selected stock of a user; name, code, price and colour are filled from the quotes.
 */
public class DynamicSelfStock {
    /**
     * Has no setter, so it keeps the value it was parsed with.
     */
    private String secuCode;
    private String stockCode;
    private String stockName;
    private String focusDays;
    /**
     * A string, so the price keeps whatever format it was set with.
     */
    private String currentPrice;
    /**
     * An int colour that reads 0 until it is set.
     */
    private int currentPriceColor;
    /**
     * Reads false until setRong is called.
     */
    private boolean rong;

    public String getSecuCode() {
        return secuCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getFocusDays() {
        return focusDays;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getCurrentPriceColor() {
        return currentPriceColor;
    }

    public void setCurrentPriceColor(int currentPriceColor) {
        this.currentPriceColor = currentPriceColor;
    }

    public boolean isRong() {
        return rong;
    }

    public void setRong(boolean rong) {
        this.rong = rong;
    }
}
