package com.elveza.android.porfolio.hq.model;

/**
 * The five-level quote of a stock: levels 0-4 are sell 5 to sell 1, levels 5-9 buy 1 to buy 5,
 * with the range of prices the price chart shows.
 */
public class PriceLevels {
    public static final int SELL_1 = 4;
    public static final int BUY_1 = 5;

    /** One price level: price in the quote's scaled units, and volume. */
    public static class Level {
        public long price;
        public long volume;
    }

    public final Level[] levels = new Level[10];
    public int startIndex;
    public int endIndex = 9;
    /** The level the user picked, -1 for none. */
    public int selectedIndex = -1;
    public long maxPrice;
    public long minPrice;
    public String maxRateText;
    public String minRateText;
}
