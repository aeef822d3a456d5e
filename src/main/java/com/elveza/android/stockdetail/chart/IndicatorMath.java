package com.elveza.android.stockdetail.chart;

import com.elveza.android.stockdetail.indicator.KLine;

/**
 * The arithmetic of the K-line indicators: moving averages and sums, EMA and SMA, highest and
 * lowest over a window, RSV and WR, Bollinger and envelope bands, and the price range of the
 * visible bars. K-line prices are integers scaled by 10^precision; results are real prices
 * unless a method says otherwise.
 */
public final class IndicatorMath {

    private IndicatorMath() {
    }

    private static double pow10(int precision) {
        double factor = 1;
        for (int i = 0; i < precision; i++) {
            factor *= 10;
        }
        return factor;
    }

    private static double[] closes(KLine[] points, double factor) {
        double[] closes = new double[points == null ? 0 : points.length];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = points[i] == null ? 0 : points[i].close / factor;
        }
        return closes;
    }

    // ---- moving values ----

    /**
     * Moving average of {@code period} values, the same length as {@code values}; the first
     * entries average the values available so far.
     */
    public static double[] movingAverage(double[] values, int period) {
        if (values == null) {
            return new double[0];
        }
        double[] result = new double[values.length];
        if (period <= 0) {
            return result;
        }
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
            }
            result[i] = sum / Math.min(i + 1, period);
        }
        return result;
    }


    /** Sum of the {@code period} values ending at {@code index} (fewer at the start). */
    public static double movingSum(double[] values, int index, int period) {
        double sum = 0;
        for (int i = Math.max(0, index - period + 1); i <= index && i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    /** One step of the weighted moving average SMA(X, n, m): (m * x + (n - m) * previous) / n. */
    public static double sma(double value, long n, long m, double previous) {
        if (n == 0) {
            return value;
        }
        return (m * value + (n - m) * previous) / n;
    }

    /** Exponential moving averages of the closes, one row per period, in real prices. */
    public static double[][] computeEma(KLine[] points, int precision, int[] periods) {
        double[] closes = closes(points, pow10(precision));
        double[][] result = new double[periods.length][closes.length];
        for (int p = 0; p < periods.length; p++) {
            double alpha = 2.0 / (periods[p] + 1);
            for (int i = 0; i < closes.length; i++) {
                result[p][i] = i == 0 ? closes[0] : alpha * closes[i] + (1 - alpha) * result[p][i - 1];
            }
        }
        return result;
    }


    /** Three moving averages of the closes for the K-line layer, periods a, b and c. */
    public static double[][] calcThreeLine(KLine[] points, int a, int b, int c, byte precision) {
        double[] closes = closes(points, pow10(precision));
        return new double[][]{movingAverage(closes, a), movingAverage(closes, b), movingAverage(closes, c)};
    }

    /** Bollinger bands of the closes: rows UP, MID and DOWN, {@code width} standard deviations apart. */
    public static double[][] computeBoll(KLine[] points, int period, int width, int precision) {
        double[] closes = closes(points, pow10(precision));
        double[] mid = movingAverage(closes, period);
        double[][] bands = new double[3][closes.length];
        for (int i = 0; i < closes.length; i++) {
            int from = Math.max(0, i - period + 1);
            double sum = 0;
            for (int j = from; j <= i; j++) {
                sum += (closes[j] - mid[i]) * (closes[j] - mid[i]);
            }
            double sd = Math.sqrt(sum / (i - from + 1));
            bands[0][i] = mid[i] + width * sd;
            bands[1][i] = mid[i];
            bands[2][i] = mid[i] - width * sd;
        }
        return bands;
    }


    /** Envelope (ENE) of the closes: rows UPPER, ENE and LOWER, m1 and m2 per cent around MA(n). */
    public static double[][] computeEne(KLine[] points, int period, int m1, int m2, int precision) {
        double[] ma = movingAverage(closes(points, pow10(precision)), period);
        double[][] result = new double[3][ma.length];
        for (int i = 0; i < ma.length; i++) {
            result[0][i] = (1 + m1 / 100.0) * ma[i];
            result[2][i] = (1 - m2 / 100.0) * ma[i];
            result[1][i] = (result[0][i] + result[2][i]) / 2;
        }
        return result;
    }

    // ---- windows over bars ----

    /** Highest high (raw) of the {@code period} bars ending at {@code index}. */
    public static double highest(KLine[] points, int count, int index, long period) {
        double high = -Double.MAX_VALUE;
        for (int i = (int) Math.max(0, index - period + 1); i <= index && i < count; i++) {
            high = Math.max(high, points[i].high);
        }
        return high == -Double.MAX_VALUE ? 0 : high;
    }

    /** Lowest low (raw) of the {@code period} bars ending at {@code index}. */
    public static double lowest(KLine[] points, int count, int index, long period) {
        double low = Double.MAX_VALUE;
        for (int i = (int) Math.max(0, index - period + 1); i <= index && i < count; i++) {
            low = Math.min(low, points[i].low);
        }
        return low == Double.MAX_VALUE ? 0 : low;
    }

    /** RSV at {@code index}: (C - LLV(L, n)) / (HHV(H, n) - LLV(L, n)) * 100, or {@code flat} on a flat window. */
    public static double calcRsv(KLine[] points, long count, long index, long period, double flat) {
        double high = highest(points, (int) count, (int) index, period);
        double low = lowest(points, (int) count, (int) index, period);
        return high == low ? flat : (points[(int) index].close - low) * 100.0 / (high - low);
    }

    /** LWR's RSV at {@code index}: (HHV(H, n) - C) / (HHV(H, n) - LLV(L, n)) * 100, or {@code flat}. */
    public static double calcLwrRsv(KLine[] points, long count, long index, long period, double flat) {
        double high = highest(points, (int) count, (int) index, period);
        double low = lowest(points, (int) count, (int) index, period);
        return high == low ? flat : (high - points[(int) index].close) * 100.0 / (high - low);
    }


    // ---- ranges ----

    /** Largest value in [start, end); 0 for an empty range. */
    public static double max(double[] values, int start, int end) {
        double max = -Double.MAX_VALUE;
        for (int i = Math.max(0, start); i < end && i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    /** Smallest value in [start, end); 0 for an empty range. */
    public static double min(double[] values, int start, int end) {
        double min = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i < end && i < values.length; i++) {
            min = Math.min(min, values[i]);
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }



    /** {highest high, lowest low} of the bars in [start, end), in real prices (raw / factor). */
    public static double[] getKlineMaxMin(KLine[] points, int end, int start, double factor) {
        double high = -Double.MAX_VALUE;
        double low = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i < end && i < points.length; i++) {
            high = Math.max(high, points[i].high);
            low = Math.min(low, points[i].low);
        }
        if (high == -Double.MAX_VALUE) {
            return new double[]{0, 0};
        }
        return new double[]{high / factor, low / factor};
    }



}
