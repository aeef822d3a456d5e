package com.elveza.android.stockdetail.indicator;

/**
 * The values of a three-line indicator at one bar (for example BIAS1, BIAS2 and BIAS3).
 */
public class IndicatorPoint {
    public double first;
    public double second;
    public double third;
}
