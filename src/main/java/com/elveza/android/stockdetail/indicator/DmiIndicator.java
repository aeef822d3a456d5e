/*
 * Computes the DMI series from the highs, lows and closes in three passes. The first pass finds
 * the per-bar true range and directional moves. The second finds PDI, MDI and DX from their N-bar
 * sums. The third takes ADX as the M-bar moving average of DX, and ADXR from ADX now and M bars
 * earlier.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

/**
 * DMI: PDI and MDI from the directional moves over N bars against the true range, ADX the
 * M-bar average of |PDI - MDI| / (PDI + MDI) * 100, ADXR the mean of ADX and ADX M bars ago.
 */
public class DmiIndicator extends LineSeriesIndicator {

    public DmiIndicator(Rect bounds) {
        // The defaults are N 14 and M 6, so the inherited warmup starts drawing at bar 13.
        super(bounds, new String[]{"PDI", "MDI", "ADX", "ADXR"}, new int[]{14, 6});
    }

    @Override
    protected double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params) {
        int size = points.length;
        int n = periods[0];
        int m = periods[1];
        double[] tr = new double[size];
        double[] dmp = new double[size];
        double[] dmm = new double[size];
        // The loop starts at 1 because each bar needs the previous bar, so bar 0 keeps a true
        // range and both moves of 0.
        for (int i = 1; i < size; i++) {
            KLine bar = points[i];
            double prevClose = points[i - 1].close;
            tr[i] = Math.max(Math.max(bar.high - bar.low, Math.abs(bar.high - prevClose)), Math.abs(bar.low - prevClose));
            double hd = bar.high - points[i - 1].high;
            double ld = points[i - 1].low - bar.low;
            // Only the larger move counts, and only when it is positive. For example, a high up 2
            // and a low down 1 gives DM+ 2 and DM- 0, and equal moves give 0 to both.
            dmp[i] = hd > 0 && hd > ld ? hd : 0;
            dmm[i] = ld > 0 && ld > hd ? ld : 0;
        }
        double[] pdi = new double[size];
        double[] mdi = new double[size];
        double[] dx = new double[size];
        for (int i = 0; i < size; i++) {
            double sumTr = IndicatorMath.movingSum(tr, i, n);
            // Prices stay scaled by 10^precision here because the scale cancels in these ratios. A
            // zero true-range sum, as over a run of identical bars, gives 0 instead of dividing by
            // zero.
            pdi[i] = sumTr == 0 ? 0 : IndicatorMath.movingSum(dmp, i, n) * 100 / sumTr;
            mdi[i] = sumTr == 0 ? 0 : IndicatorMath.movingSum(dmm, i, n) * 100 / sumTr;
            double sum = pdi[i] + mdi[i];
            dx[i] = sum == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / sum * 100;
        }
        double[] adx = IndicatorMath.movingAverage(dx, m);
        double[] adxr = new double[size];
        for (int i = 0; i < size; i++) {
            // Before bar M the earlier index is clamped to 0, so ADXR there averages the current
            // ADX with the ADX at the first bar.
            adxr[i] = (adx[i] + adx[Math.max(0, i - m)]) / 2;
        }
        return new double[][]{pdi, mdi, adx, adxr};
    }
}
