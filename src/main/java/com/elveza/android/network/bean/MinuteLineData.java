package com.elveza.android.network.bean;

/**
 * The minute line of a stock as a reply delivers it: rows of five values (time, price, average,
 * volume, amount), how many rows the reply holds, how many the day has in all, how many came
 * before this reply, and how many of them belong to the call auction.
 */
public class MinuteLineData {

    private long[][] data;
    private int count;
    private int totalCount;
    private int preCount;
    private int countJJ;

    public long[][] getData() {
        return data;
    }

    public void setData(long[][] data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPreCount() {
        return preCount;
    }

    public void setPreCount(int preCount) {
        this.preCount = preCount;
    }

    public int getCountJJ() {
        return countJJ;
    }

    public void setCountJJ(int countJJ) {
        this.countJJ = countJJ;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[count=" + count + ", total=" + totalCount + ", pre="
                + preCount + "]";
    }
}
