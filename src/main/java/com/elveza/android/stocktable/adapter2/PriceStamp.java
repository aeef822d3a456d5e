package com.elveza.android.stocktable.adapter2;

/**
 * The last value a quote row showed and when it last flashed, so the row flashes its rise or fall
 * background only on a change. The adapters read the value and the time under several names; the
 * constructors fill every name.
 */
public class PriceStamp {
    public long price;
    public double ratio;
    public long time;

    public PriceStamp(long price, long time) {
        this.price = price;
        this.ratio = price;
        setTime(time);
    }

    public PriceStamp(double ratio, long time) {
        this.ratio = ratio;
        setTime(time);
    }

    private void setTime(long time) {
        this.time = time;
    }
}
