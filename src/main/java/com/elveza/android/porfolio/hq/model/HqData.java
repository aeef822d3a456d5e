package com.elveza.android.porfolio.hq.model;

/**
 * The quote of the stock on the virtual trade page: prices in scaled units (decimalDigits
 * places), the five levels and the day's change.
 */
public class HqData {
    public long currentPrice;
    public long ystdClosePrice;
    public long highPrice;
    public long lowPrice;
    public long limitUpPrice;
    public long limitDownPrice;
    /** Decimal places of the scaled prices. */
    public int decimalDigits = 2;
    /** Decimal places a price is entered with. */
    public String changeRateText;
    public PriceLevels priceLevels;
    /** The price of each minute of the day so far. */
    public long[] minutePrices;

    public void clear() {
        currentPrice = 0;
        ystdClosePrice = 0;
        highPrice = 0;
        lowPrice = 0;
        limitUpPrice = 0;
        limitDownPrice = 0;
        decimalDigits = 2;
        changeRateText = null;
        priceLevels = null;
        minutePrices = null;
    }
}
