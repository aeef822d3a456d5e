/*
 * Shared drawing for sub-chart indicators that are value series over the bars. draw picks the
 * periods, gets the rows from the subclass's compute and finds one max and min over every row in
 * the visible range from the warmup index on. It maps values linearly to y between that max and
 * min, and bar indexes to x from startIndex. The first row may be filled bars from the zero line,
 * and the other rows are polylines, followed by max, middle and min labels. series keeps the last
 * rows, so getLegendItems shows the values from the latest draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

/**
 * Base of the sub-chart indicators that are one or more value series over the bars: a subclass
 * computes the series from the bars; this class scales the visible part to the bounds, draws
 * the first series as bars when {@link #firstSeriesAsBars()} and the others as lines, writes the
 * max/mid/min labels, and gives the legend "NAME:value" at a bar.
 */
public abstract class LineSeriesIndicator extends BaseIndicator {
    /**
     * Legend names, one per series. The legend always makes one item per name, whatever number of
     * rows compute returns.
     */
    private final String[] names;
    /**
     * The length of this array also fixes how many periods a caller must pass to override the
     * defaults.
     */
    private final int[] defaultPeriods;
    /**
     * Rows from the last draw, or null after a draw with no bars; getLegendItems reads them.
     */
    protected double[][] series;
    private final DecimalFormat format = new DecimalFormat("#0.00");

    protected LineSeriesIndicator(Rect bounds, String[] names, int[] defaultPeriods) {
        this.bounds = bounds;
        this.names = names;
        this.defaultPeriods = defaultPeriods;
    }

    /** The series, one row per name, each as long as {@code points}. */
    protected abstract double[][] compute(KLine[] points, int precision, int[] periods, DrawParams params);

    /** True when the first series is drawn as bars coloured by the bar's rise or fall. */
    protected boolean firstSeriesAsBars() {
        return false;
    }

    /** Bars before this index have no value yet. */
    protected int warmup(int[] periods) {
        // For periods {12, 6} this gives 11, the first bar where a 12-bar window is full, and an
        // empty array gives 0.
        int max = 0;
        for (int p : periods) {
            max = Math.max(max, p);
        }
        return Math.max(0, max - 1);
    }

    protected static double pow10(int precision) {
        // Precision 2 gives 100, and 0 or a negative precision gives 1.
        double factor = 1;
        for (int i = 0; i < precision; i++) {
            factor *= 10;
        }
        return factor;
    }

    protected static double[] closes(KLine[] points, int precision) {
        double factor = pow10(precision);
        double[] closes = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            // A close of 1234 at precision 2 becomes 12.34.
            closes[i] = points[i].close / factor;
        }
        return closes;
    }

    /**
     * Column {@code column} of the server-computed values {@code rows} (one row per bar) as real
     * numbers, aligned to {@code count} bars; missing rows are 0.
     */
    protected static double[] column(long[][] rows, int column, int count, int precision) {
        double[] values = new double[count];
        if (rows == null) {
            return values;
        }
        double factor = pow10(precision);
        // Rows are aligned to the last bar, so with 5 bars and 3 rows, row 0 lands on bar 2. When
        // there are more rows than bars, the earliest rows get a negative index and are skipped.
        int offset = count - rows.length;
        for (int i = 0; i < rows.length; i++) {
            if (i + offset >= 0 && rows[i] != null && rows[i].length > column) {
                values[i + offset] = rows[i][column] / factor;
            }
        }
        return values;
    }

    /** Exponential moving average with weight 2 / (period + 1). */
    protected static double[] ema(double[] values, int period) {
        double[] result = new double[values.length];
        double alpha = 2.0 / (period + 1);
        for (int i = 0; i < values.length; i++) {
            // The first value seeds the average. With period 3, alpha is 0.5, so inputs 4 then 8
            // give 4 then 6.
            result[i] = i == 0 ? values[0] : alpha * values[i] + (1 - alpha) * result[i - 1];
        }
        return result;
    }

    private int[] periodsOf(DrawParams params) {
        // Periods of the wrong count fall back to the defaults, so compute can index the periods
        // by position.
        return params.periods != null && params.periods.length == defaultPeriods.length ? params.periods : defaultPeriods;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        this.params = params;
        // With series cleared, every legend item shows -- instead of a value.
        if (params.points == null || params.points.length == 0) {
            series = null;
            return;
        }
        int[] periods = periodsOf(params);
        series = compute(params.points, params.precision, periods, params);
        if (series == null || series.length == 0) {
            return;
        }
        // The start is the warmup index, clamped to endIndex and never before startIndex. With
        // warmup 11, startIndex 0 gives 11 and startIndex 20 gives 20.
        int from = Math.max(params.startIndex, Math.min(warmup(periods), params.endIndex));
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (double[] values : series) {
            max = Math.max(max, IndicatorMath.max(values, from, params.endIndex));
            min = Math.min(min, IndicatorMath.min(values, from, params.endIndex));
        }
        if (firstSeriesAsBars()) {
            // Bars grow from the zero line, so zero must be inside the scale.
            min = Math.min(min, 0);
        }
        // Equal max and min would make yOf divide by zero, so widening the range by 1 keeps the
        // scale finite.
        if (max <= min) {
            max = min + 1;
        }
        canvas.save();
        canvas.clipRect(bounds);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.5f);
        // The line colours cycle by row index, in the same order as getLegendItems, so each legend
        // item carries its line's colour.
        int[] colors = {flatColor, ma2Color, ma3Color, dropColor};
        int first = 0;
        if (firstSeriesAsBars()) {
            drawBars(canvas, paint, series[0], from, max, min);
            first = 1;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (int s = first; s < series.length; s++) {
            paint.setColor(colors[s % colors.length]);
            Path path = new Path();
            boolean moved = false;
            // The loop is also bounded by the row length in case a subclass returns a shorter row.
            for (int i = from; i < params.endIndex && i < series[s].length; i++) {
                float x = xOf(i);
                float y = yOf(series[s][i], max, min);
                if (moved) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    moved = true;
                }
            }
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        // The labels are drawn after restore, so they are not clipped to the bounds.
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    private void drawBars(Canvas canvas, Paint paint, double[] values, int from, double max, double min) {
        paint.setStyle(Paint.Style.FILL);
        float zero = yOf(0, max, min);
        // The half width is half the bar width minus one, at least 1; a bar width of 8 gives 3.
        int half = Math.max(1, params.barWidth / 2 - 1);
        for (int i = from; i < params.endIndex && i < values.length; i++) {
            KLine bar = params.points[i];
            // A negative value is always drawn in fallColor, and otherwise the colour follows the
            // bar's close against its open.
            boolean rise = values[i] < 0 ? false : bar.close >= bar.open;
            paint.setColor(rise ? riseColor : fallColor);
            float x = xOf(i);
            float y = yOf(values[i], max, min);
            canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
        }
    }

    private float xOf(int index) {
        // Returns the centre of the bar's slot, counted from startIndex. With a bar width of 10,
        // the third visible bar sits at left + 25.
        return bounds.left + 1 + (index - params.startIndex) * params.barWidth + params.barWidth / 2f - 1;
    }

    private float yOf(double value, double max, double min) {
        // The value maps linearly, with max at the top and min at the bottom. With max 10, min 0
        // and height 100, a value of 2.5 lands 75 px below the top.
        return (float) (bounds.top + bounds.height() * (max - value) / (max - min));
    }

    @Override
    public LegendItem[] getLegendItems(int index) {
        LegendItem[] items = new LegendItem[names.length];
        int[] colors = {flatColor, ma2Color, ma3Color, dropColor};
        for (int s = 0; s < names.length; s++) {
            items[s] = new LegendItem();
            items[s].color = colors[s % colors.length];
            // An index outside the computed rows, or a row that compute did not return, shows --
            // instead of a value.
            boolean has = series != null && s < series.length && index >= 0 && index < series[s].length;
            items[s].label = names[s] + ":" + (has ? format.format(series[s][index]) : "--");
        }
        return items;
    }
}
