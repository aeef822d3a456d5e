package com.elveza.android.stockdetail.indicator;

/**
 * One bar of the K-line chart as the indicators read it: time, open, high, low and close (also
 * as {@link #prices}, in that order), the unadjusted close, volume, amount and turnover ratio.
 * Prices are integers scaled by 10^precision.
 */
public class KLine {
    public long time;
    public long open;
    public long high;
    public long low;
    public long close;
    /** The close before any price adjustment. */
    public long volume;
    /** The traded amount. */
    public long value;
    /** Turnover ratio in hundredths of a per cent. */
    public long ratio;
    /** {open, high, low, close}. */
    public long[] prices;
    /** Values the server computes for the bar, such as the main and the retail net flow. */
    public long[] p;

    public KLine(long time, long open, long high, long low, long close, long volume, long value) {
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.value = value;
        this.prices = new long[]{open, high, low, close};
    }
}
