/*
 * Draws two lines, each filled by IndicatorMath.calcLwrRsv with its own period, as paths inside
 * the clipped bounds on one shared vertical scale, followed by max, middle and min labels. draw
 * calls loadData to rebuild both series over all points, then takes the visible range of each and
 * merges them. getLegendItems reads the series from the last loadData.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

/**
 * 双线指标
 */
public class TwoLineIndicator extends BaseIndicator {
    /**
     * Used when params.periods is not exactly two values: index 0 is the period of the first line,
     * index 1 that of the second.
     */
    private int[] defaultParams = {10, 6};
    private double[] firstSeries;
    private double[] secondSeries;
    private int color1, color2;

    public TwoLineIndicator(Rect bounds) {
        this.bounds = bounds;
        color1 = flatColor;
        color2 = ma2Color;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        canvas.save();
        canvas.clipRect(bounds);
        int[] p = (params.periods != null && params.periods.length == 2) ? params.periods : defaultParams;
        loadData(params.points, params.points.length, p);
        double first1 = 0, second1 = 0, first2 = 0, second2 = 0;
        // Each series' range is scanned from max(startIndex, its own period), then the two ranges
        // are merged.
        double[] arr = PriceFormatter.calcMaxMin(this.firstSeries, params.endIndex, 0, 0, Math.max(params.startIndex, p[0]));
        first1 = arr[0];
        second1 = arr[1];
        arr = PriceFormatter.calcMaxMin(this.secondSeries, params.endIndex, 0, 0, Math.max(params.startIndex, p[1]));
        first2 = arr[0];
        second2 = arr[1];
        double max = (first1 > first2) ? first1 : first2;
        double min = (second1 < second2) ? second1 : second2;
        // Equal max and min would make the y mapping divide by zero, so the scale falls back to
        // 0..1.
        if (max == min) {
            max = 1;
            min = 0;
        }
        final int xBase = bounds.left + 1, yBase = bounds.top;
        final int height = bounds.height();
        final int xoffset = params.barWidth / 2 - 1;
        final int n = params.barWidth;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        Path path1 = new Path();
        Path path2 = new Path();
        boolean first = true;
        // The first visible point starts the path with moveTo and later points extend it; y maps
        // max to yBase and min to yBase + height.
        for (int i = params.startIndex; i < params.endIndex; i++) {
            int curX = xBase + (i - params.startIndex) * n + xoffset;
            double curY = yBase;
            curY -= height * (firstSeries[i] - max) / (max - min);
            if (first) {
                path1.moveTo(curX, (float) curY);
                first = false;
            } else {
                path1.lineTo(curX, (float) curY);
            }
        }
        first = true;
        for (int i = params.startIndex; i < params.endIndex; i++) {
            int curX = xBase + (i - params.startIndex) * n + xoffset;
            double curY = yBase;
            curY -= height * (secondSeries[i] - max) / (max - min);
            if (first) {
                path2.moveTo(curX, (float) curY);
                first = false;
            } else {
                path2.lineTo(curX, (float) curY);
            }
        }
        paint.setColor(color1);
        canvas.drawPath(path1, paint);
        paint.setColor(color2);
        canvas.drawPath(path2, paint);
        // Labels are drawn after restore, so the clip no longer applies to them.
        canvas.restore();
        DecimalFormat format = new DecimalFormat("#0.00");
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    @Override
    public LegendItem[] getLegendItems(int pos) {
        LegendItem[] items = new LegendItem[2];
        DecimalFormat format = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = color1;
        // Reads the series from the last loadData; pos must lie within them.
        items[0].label = "" + format.format(firstSeries[pos]);
        items[1] = new LegendItem();
        items[1].color = color2;
        items[1].label = "" + format.format(secondSeries[pos]);
        return items;
    }

    /**
     * 加载所有数据
     */
    public void loadData(KLine[] points, int count, int[] p) {
        // On empty input both arrays keep whatever they held before.
        if (count <= 0 || points == null)
            return;
        firstSeries = new double[count];
        secondSeries = new double[count];
        for (int i = 0; i < count; i++) {
            // Each index is computed on its own from all points, with period p[0] for the first
            // line and p[1] for the second.
            firstSeries[i] = IndicatorMath.calcLwrRsv(points, count, i, p[0], 0);
            secondSeries[i] = IndicatorMath.calcLwrRsv(points, count, i, p[1], 0);
        }
    }
}
