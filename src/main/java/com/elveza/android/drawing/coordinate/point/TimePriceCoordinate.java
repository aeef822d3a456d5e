/*
 * An immutable pair of a price and a time.
 */
package com.elveza.android.drawing.coordinate.point;

/**
 * K线画线工具中的一个点：价格与时间（时间可落在两根K线之间，故为小数）。
 */
public class TimePriceCoordinate {

    public final double price;
    public final double time;

    public TimePriceCoordinate(double price, double time) {
        this.price = price;
        this.time = time;
    }

    @Override
    public String toString() {
        // Time is printed first, e.g. price 12.5 at time 3.5 prints (3.5,12.5).
        return "(" + time + "," + price + ")";
    }
}
