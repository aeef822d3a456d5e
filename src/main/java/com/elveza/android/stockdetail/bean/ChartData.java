/*
 * Holds the computed state of one price chart: price and value extremes, the visible window, axis
 * labels, range matrices, segments and the raw minute rows. Callers fill the public fields
 * directly and read them back when drawing; the class does no computing of its own beyond
 * resetting and copying. copy() gives a drawing thread its own snapshot of the range matrices and
 * labels while other fields keep being updated.
 */
package com.elveza.android.stockdetail.bean;

import androidx.collection.LongSparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartData implements Cloneable {
    public long maxPrice;
    public long minPrice;
    public long maxValue;
    public long minValue;

    public long offset;
    public int count;
    public int step;

    public int minIndex;
    public int maxIndex;

    public long startTime;
    public long endTime;

    public LongSparseArray<String> labels;

    public long[][] priceRange;
    public long[][] volumeRange;
    /**
     * A CopyOnWriteArrayList, so one thread can iterate the segments while another adds to them
     * without a ConcurrentModificationException.
     */
    public List<ChartRange> segments;

    public boolean hasData;
    public boolean dirty;

    /**
     * Volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    public volatile int state;
    public long sumValue;
    public long sumCount;
    public long maxOpen;
    public long minOpen;
    public long maxClose;
    public long minClose;
    public long maxHigh;
    public long minHigh;
    public long maxLow;
    public long minLow;
    /** The minute rows as received: time, price, average, volume, extra, high, low. */
    public long[][] rawData = new long[0][];
    /** How many rows come before the open (the call auction). */
    public int preOpenCount;
    /** How many rows come after the close (the closing auction or after-hours trading). */
    public int trailingCount;

    /**
     * Every max field starts at Long.MIN_VALUE and every min field at Long.MAX_VALUE, so the first
     * value compared replaces both; e.g. after one price of 1050, maxPrice and minPrice are both
     * 1050.
     */
    public ChartData() {
        maxPrice = Long.MIN_VALUE;
        minPrice = Long.MAX_VALUE;
        maxValue = 0;
        minValue = 0;
        offset = 0;
        step = 0;
        labels = new LongSparseArray<String>();
        priceRange = new long[0][0];
        volumeRange = new long[0][0];
        segments = new CopyOnWriteArrayList<ChartData.ChartRange>();
        hasData = false;
        dirty = false;
        state = 0;
        sumValue = 0;
        sumCount = 0;
        maxOpen = Long.MIN_VALUE;
        minOpen = Long.MAX_VALUE;
        maxClose = Long.MIN_VALUE;
        minClose = Long.MAX_VALUE;
        maxHigh = Long.MIN_VALUE;
        minHigh = Long.MAX_VALUE;
        maxLow = Long.MIN_VALUE;
        minLow = Long.MAX_VALUE;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Clears only the sums and the open and close extremes; the high, low, price and value
     * extremes keep their values until set again.
     */
    public void resetRange() {
        sumValue = 0;
        sumCount = 0;
        maxOpen = Long.MIN_VALUE;
        minOpen = Long.MAX_VALUE;
        maxClose = Long.MIN_VALUE;
        minClose = Long.MAX_VALUE;
    }

    /**
     * super.clone copies every field shallowly, then the range matrices are rebuilt row by row and
     * labels is cloned, so edits to those in the copy do not reach the original; segments and
     * rawData stay shared. Because the class implements Cloneable, super.clone does not throw
     * here.
     */
    public ChartData copy() {
        ChartData object = null;
        try {
            object = (ChartData) super.clone();
            object.priceRange = priceRange.clone();
            for (int i = 0; i < object.priceRange.length; i++) {
                object.priceRange[i] = priceRange[i].clone();
            }
            object.volumeRange = volumeRange.clone();
            for (int i = 0; i < object.volumeRange.length; i++) {
                object.volumeRange[i] = volumeRange[i].clone();
            }
            object.labels = labels.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * One stretch of the chart from "from" to "to", with its own extremes seeded the same way as
     * the outer class and an empty matrix until filled.
     */
    public static class ChartRange {
        public long from;
        public long to;
        public long maxRangeValue;
        public long minRangeValue;
        public long[][] matrix;

        public ChartRange() {
            maxRangeValue = Long.MIN_VALUE;
            minRangeValue = Long.MAX_VALUE;
            matrix = new long[0][0];
        }
    }

}
