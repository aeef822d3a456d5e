/*
 * Builds four smoothed series from the four prices of each point and draws them as paths on one
 * shared vertical scale, followed by max, middle and min labels. computeSeries first divides the
 * prices by a divisor chosen from the count, then applies a recursive weighted smoothing and a
 * second pass that multiplies each value by its weight factor. draw stores the result in
 * seriesValues, which getLegendItems reads afterwards. drawTitle clears seriesValues, so legend
 * labels stay blank until the next draw that has points.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.text.DecimalFormat;

/**
 * 多线指标
 */
public class MultiLineIndicator extends BaseIndicator {

    private DecimalFormat valueFormat = new DecimalFormat("");
    /**
     * Smoothing length used when params.periods is not exactly one value.
     */
    private int[] defaultPeriods = {60};
    /**
     * Rows 0 to 3 come from prices[0] to prices[3] of each point; null before any draw with
     * points, and after drawTitle.
     */
    private double[][] seriesValues;

    public MultiLineIndicator(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        int[] p = (params.periods != null && params.periods.length == 1) ? params.periods : defaultPeriods;
        seriesValues = computeSeries(params.points, params.count, params.mode, p);
        // No points: nothing is drawn, not even labels.
        if (seriesValues == null) {
            return;
        }
        double max1, min1, max2, min2, max3, min3, max4, min4, max, min;
        max1 = IndicatorMath.max(this.seriesValues[0], params.startIndex, params.endIndex);
        min1 = IndicatorMath.min(this.seriesValues[0], params.startIndex, params.endIndex);
        max2 = IndicatorMath.max(this.seriesValues[1], params.startIndex, params.endIndex);
        min2 = IndicatorMath.min(this.seriesValues[1], params.startIndex, params.endIndex);
        max3 = IndicatorMath.max(this.seriesValues[2], params.startIndex, params.endIndex);
        min3 = IndicatorMath.min(this.seriesValues[2], params.startIndex, params.endIndex);
        max4 = IndicatorMath.max(this.seriesValues[3], params.startIndex, params.endIndex);
        min4 = IndicatorMath.min(this.seriesValues[3], params.startIndex, params.endIndex);
        // A single range across all four rows, so the lines can be compared on one scale.
        max = Math.max(max3, Math.max(max2, max1));
        min = Math.min(min3, Math.min(min2, min1));
        max = Math.max(max4, max);
        min = Math.min(min4, min);
        // Passed as drawSeries's min argument; with 0 the length check never stops drawing and
        // each path starts at startIndex.
        int n = 0;

        drawSeries(canvas, this.seriesValues[0], params.startIndex, params.endIndex, params.barWidth, n, this.riseColor, max, min);
        drawSeries(canvas, this.seriesValues[1], params.startIndex, params.endIndex, params.barWidth, n, this.ma2Color, max, min);
        drawSeries(canvas, this.seriesValues[2], params.startIndex, params.endIndex, params.barWidth, n, ResourceUtil.getColor(R.color.em_skin_color_24),max, min);
        drawSeries(canvas, this.seriesValues[3], params.startIndex, params.endIndex, params.barWidth, n, this.dropColor, max, min);

        DecimalFormat format = new DecimalFormat("");
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    private void drawSeries(Canvas canvas, double[] data, int start, int end, int barWidth, int min,
                            int color, double max, double min2) {
        if (data == null) {
            return;
        }
        final int xBase = bounds.left, yBase = bounds.top;
        final int height = bounds.height();
        final int xoffset = barWidth / 2 - 1;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        // Returns when data is shorter than min; otherwise the path starts at index max(start, min
        // - 1).
        if (data.length < min)
            return;
        int j = Math.max(start, min - 1);
        int y = scaleY(height, data[j], max, min2) + yBase;
        Path path = new Path();
        path.moveTo(xBase + (j - start) * barWidth + xoffset, y);
        for (int n = j; n < end; n++) {
            path.lineTo(xBase + (n - start) * barWidth + xoffset,
                    scaleY(height, data[n], max, min2) + yBase);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Maps min to height - 1 (the bottom) and max to 0 (the top); e.g. height 101 with v halfway
     * between them gives 50.
     */
    private int scaleY(int height, double v, double max, double min) {
        return (int) ((height - 1) -
                (v - min) / (max - min) * (height - 1));
    }

    @Override
    public LegendItem[] getLegendItems(int pos) {
        LegendItem[] items = new LegendItem[4];
        items[0] = new LegendItem();
        items[0].color = this.riseColor;
        // Each label is empty while seriesValues is null; otherwise pos must lie within the
        // arrays.
        items[0].label = seriesValues == null ? "" : LocaleResources.getString("") + valueFormat.format(seriesValues[0][pos]);

        items[1] = new LegendItem();
        items[1].color = this.ma2Color;
        items[1].label = seriesValues == null ? "" : LocaleResources.getString("") + valueFormat.format(seriesValues[1][pos]);

        items[2] = new LegendItem();
        items[2].color = ResourceUtil.getColor(R.color.em_skin_color_24);
        items[2].label = seriesValues == null ? "" : LocaleResources.getString("") + valueFormat.format(seriesValues[2][pos]);

        items[3] = new LegendItem();
        items[3].color = this.dropColor;
        items[3].label = seriesValues == null ? "" : LocaleResources.getString("") + valueFormat.format(seriesValues[3][pos]);

        return items;
    }

    private static double[][] computeSeries(KLine[] points, int minuteCount, int pkgTime, int[] p) {
        final int len = (points == null) ? 0 : points.length;
        if (len < 1)
            return null;
        // The price divisor is 10000 when the count is below the DAY cycle value, and 1000
        // otherwise.
        final int n = (minuteCount < $KlineCycleType.DAY.toValue().shortValue()) ? 10000 : 1000;
        double[][] series = new double[4][len];
        double[][] prices = scaleOhlc(points, n);
        double[] seriesO = series[0], seriesH = series[1], seriesL = series[2], seriesC = series[3];
        // Distance between pkgTime and the point count, capped at p[0]; e.g. pkgTime 100, 80
        // points, p[0] 60 gives 20.
        int N1 = pkgTime - len;
        N1 = Math.min(Math.abs(N1), p[0]);
        // Index 0 keeps the scaled raw prices; neither loop below touches it.
        seriesC[0] = prices[3][0];
        seriesL[0] = prices[2][0];
        seriesH[0] = prices[1][0];
        seriesO[0] = prices[0][0];
        // 递推平滑：新值权重 2 / (p1 + 1)，p1 最大为 p[0]
        for (int i = 1; i < len; i++) {
            // p1 = min(N1 + i + 1, p[0]); e.g. N1 0, i 1 gives 2, so the new value is (2 * price +
            // prev) / 3. Once N1 + i + 1 reaches p[0], the new-value weight stays at 2 / (p[0] +
            // 1).
            int p1 = N1 + i;
            p1 = Math.min(p1 + 1, p[0]);
            seriesO[i] = (prices[0][i] * 2 + (p1 - 1) * seriesO[i - 1]) / (p1 + 1);
            seriesH[i] = (prices[1][i] * 2 + (p1 - 1) * seriesH[i - 1]) / (p1 + 1);
            seriesL[i] = (prices[2][i] * 2 + (p1 - 1) * seriesL[i - 1]) / (p1 + 1);
            seriesC[i] = (prices[3][i] * 2 + (p1 - 1) * seriesC[i - 1]) / (p1 + 1);
        }
        // 再乘以对应的 p1
        for (int i = 1; i < len; i++) {
            // A separate pass, so the recursion above always reads the unmultiplied previous
            // values.
            int p1 = N1 + i;
            p1 = Math.min(p1 + 1, p[0]);
            seriesO[i] = seriesO[i] * p1;
            seriesH[i] = seriesH[i] * p1;
            seriesL[i] = seriesL[i] * p1;
            seriesC[i] = seriesC[i] * p1;
        }

        return series;
    }

    /**
     * Converts each of the four integer prices to double before dividing by n, so fractions are
     * kept.
     */
    private static double[][] scaleOhlc(KLine[] points, int n) {
        double[][] result = new double[4][points.length];
        KLine point;
        int len = points.length;
        for (int i = 0; i < len; i++) {
            point = points[i];
            result[0][i] = ((double) point.prices[0]) / n;
            result[1][i] = ((double) point.prices[1]) / n;
            result[2][i] = ((double) point.prices[2]) / n;
            result[3][i] = ((double) point.prices[3]) / n;
        }
        return result;
    }

    public void drawTitle(Canvas canvas, byte periodType) {

        // Clearing the series makes getLegendItems return blank labels until draw runs again with
        // points.
        if (seriesValues != null) {
            seriesValues = null;
        }
        String s = "";
        String s1 = LocaleResources.getString("");
        String s2 = LocaleResources.getString("");
        String s3 = LocaleResources.getString("");
        // The title is s3 followed by s1 when periodType is 0, otherwise by s2.
        s = s3;
        if (periodType == 0) {
            s = s + s1;
        } else {
            s = s + s2;
        }
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContextHolder.getContext().getResources()
                .getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float textWidth = paint.measureText(s);
        // Centers the text horizontally in bounds and sets the baseline so the text box is
        // centered vertically, less the descent, plus 1 px.
        canvas.drawText(s,
                (bounds.right - textWidth + bounds.left) / 2,
                (bounds.bottom + textHeight + bounds.top) / 2 - (paint.descent()) + 1, paint);

    }
}
