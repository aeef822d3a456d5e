/*
 * Draws a volume-ratio line and its moving average as connected line segments inside the clipped
 * bounds, then adds max, middle and min value labels. Each draw recomputes everything:
 * accumulateVolumes builds rolling sums of volume on up, down and unchanged bars, and
 * computeValues turns those sums into the ratio row, its average row and the validRange start
 * indices. The visible window of both rows is scaled to one shared vertical range. getLegendItems
 * reads the arrays left by the last draw, so it needs draw to run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

/**
 * VR 指标及其均线 MAVR
 */
public class DualLineIndicator extends BaseIndicator {
    /**
     * Used when params.periods is not exactly two values: index 0 is the volume window length,
     * index 1 the moving-average length.
     */
    private int[] defaultParams = {26, 6};
    /**
     * Row 0 is the ratio line and row 1 its moving average, one entry per point; reallocated on
     * every draw and read again by getLegendItems.
     */
    double[][] seriesValues;
    /**
     * Rolling volume sums for bars that closed higher, lower and unchanged against the previous
     * bar.
     */
    double[][] rawSeries;// save, ab, bk
    /**
     * First meaningful index of each row: index 0 is the first bar with any up or down volume,
     * index 1 adds p[1] - 1 so the average has a full window. Stays {0, 0} when no such bar
     * exists.
     */
    private int[] validRange;
    int color1, color2;

    public DualLineIndicator(Rect bounds) {
        this.bounds = bounds;
        color1 = flatColor;
        color2 = ma2Color;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        canvas.save();
        canvas.clipRect(bounds);
        int[] p = (params.periods != null && params.periods.length == 2) ? params.periods : defaultParams;
        seriesValues = new double[2][params.points.length];
        rawSeries = new double[3][params.points.length];
        validRange = new int[2];
        computeValues(params.points, params.points.length, params.precision, p);

        // When the visible window starts before the average is valid, the leading entries of each
        // row are set to 0, up to its own valid start, before the range scan.
        if (params.startIndex < validRange[1]) {
            if (params.startIndex < validRange[0]) {
                for (int i = 0; i < Math.min(params.endIndex, validRange[0]); i++) {
                    seriesValues[0][i] = 0;
                }
            }
            for (int i = 0; i < Math.min(params.endIndex, validRange[1]); i++) {
                seriesValues[1][i] = 0;
            }
        }

        double first1, second1, first2, second2;
        // Each row's range is taken separately, starting near its own valid index, then the two
        // are merged so both lines share one vertical scale.
        double[] arr = PriceFormatter.calcMaxMin(this.seriesValues[0], params.endIndex, 0, 0, Math.max(params.startIndex, validRange[0] - 1));
        first1 = arr[0];
        second1 = arr[1];
        arr = PriceFormatter.calcMaxMin(this.seriesValues[1], params.endIndex, 0, 0, Math.max(params.startIndex, validRange[1] - 1));
        first2 = arr[0];
        second2 = arr[1];
        double max = (first1 > first2) ? first1 : first2;
        double min = (second1 < second2) ? second1 : second2;
        // With every value equal, max - min would be zero and the y mapping would divide by it;
        // forcing 0..1 keeps it finite.
        if (max == min) {
            max = 1;
            min = 0;
        }

        final int xBase = bounds.left + 1, yBase = bounds.top;
        final int height = bounds.height();
        // Puts each point near the middle of its bar slot; with barWidth 8 the point sits 3 px
        // into the 8 px slot.
        final int xoffset = params.barWidth / 2 - 1;
        final int n = params.barWidth;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // Stops one short of endIndex because each segment reaches to point i + 1.
        for (int i = params.startIndex; i < params.endIndex - 1; i++) {
            int curX = xBase + (i - params.startIndex) * n + xoffset;
            int nextX = curX + n;
            if (i >= validRange[0]) {
                // Maps max to yBase and min to yBase + height; e.g. height 100, max 200, min 100,
                // value 150 gives yBase + 50.
                int curY = (int) (yBase - height * (seriesValues[0][i] - max) / (max - min));
                int nextY = (int) (yBase - height * (seriesValues[0][i + 1] - max) / (max - min));
                paint.setColor(color1);
                canvas.drawLine(curX, curY, nextX, nextY, paint);
            }

            if (i >= validRange[1]) {
                int curY2 = (int) (yBase - height * (seriesValues[1][i] - max) / (max - min));
                int nextY2 = (int) (yBase - height * (seriesValues[1][i + 1] - max) / (max - min));
                paint.setColor(color2);
                canvas.drawLine(curX, curY2, nextX, nextY2, paint);
            }
        }
        canvas.restore();
        DecimalFormat format = new DecimalFormat("#0.00");
        // Drawn after restore, so the clip to bounds no longer applies to the labels.
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    private void computeValues(KLine[] points, int max, int precision, int[] p) {
        // With no points, both rows stay all zero and validRange stays {0, 0}.
        if (max < 1)
            return;
        double down, up;
        int n = 1;
        for (int i = 0; i < precision; i++)
            n *= 10;
        accumulateVolumes(points, rawSeries, max, p[0], n);

        // Index 0 is always zero because accumulateVolumes sets it so, so the search effectively
        // starts at index 1.
        for (int i = 0;i < rawSeries[1].length; i++) {
            down = rawSeries[1][i];
            up = rawSeries[2][i];
            if (down > 0 || up > 0) {
                validRange[0] = i;
                validRange[1] = validRange[0] + p[1] - 1;
                break;
            }
        }

        double tmp;
        // Ratio = (2 * up + flat) * 100 / (2 * down + flat); e.g. up 300, down 100, flat 50 gives
        // 650 * 100 / 250 = 260. A zero denominator leaves the entry at 0.
        for (int i = 0; i < max; i++) {
            tmp = rawSeries[1][i] * 2 + rawSeries[2][i];
            // div by zero
            if (tmp != 0)
                seriesValues[0][i] = (rawSeries[0][i] * 2 + rawSeries[2][i]) * 100 / (rawSeries[1][i] * 2 + rawSeries[2][i]);
        }
        // The average row is computed from the ratio row with period p[1].
        seriesValues[1] = IndicatorMath.movingAverage(seriesValues[0], p[1]);
    }

    /**
     * 按与前一根相比的涨、跌、持平，将最近 period 根的成交量分别累加。
     * @param volumes save, ab, bk
     */
    private void accumulateVolumes(KLine[] points, double[][] volumes, int count, int period, int precision) {
        double[] save = volumes[0], ab = volumes[1], bk = volumes[2];
        int j, n;
        // Index 0 has no previous bar and is zeroed; each later n sums the window ending at n,
        // with its start clamped to 1 so points[j - 1] stays in range. E.g. period 26, n 30 sums
        // bars 5..30; n 3 sums bars 1..3.
        for (bk[0] = ab[0] = save[0] = 0, n = 1; n < count; n++) {
            j = Math.max(n - period + 1, 1);
            // Sums are kept in long while adding volumes, then stored into the double rows.
            long[] vols = {0, 0, 0};
            for (; j <= n; j++) {
                if (points[j].close > points[j - 1].close)
                    vols[0] += points[j].volume;
                else if (points[j].close < points[j - 1].close)
                    vols[1] += points[j].volume;
                else
                    vols[2] += points[j].volume;
            }
            volumes[0][n] = vols[0];
            volumes[1][n] = vols[1];
            volumes[2][n] = vols[2];
        }
    }

    @Override
    public LegendItem[] getLegendItems(int pos) {
        // The third item has an empty label in the text color.
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = textColor;
        items[2].label = "";

        DecimalFormat format = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = color1;
        // A label stays empty before its line's valid start; pos must lie within the arrays from
        // the last draw.
        if (pos >= validRange[0])
            items[0].label = "" + format.format(seriesValues[0][pos]);
        else
            items[0].label = "";

        items[1] = new LegendItem();
        items[1].color = color2;
        if (pos >= validRange[1])
            items[1].label = "MAVR:" + format.format(seriesValues[1][pos]);
        else
            items[1].label = "";
        return items;
    }
}
