/*
 * Draws a bar for each point's value against a zero line and overlays moving averages of that
 * value, fitting the vertical range to the raw series and all three averages. computeSeries builds
 * four series in fixed order: the raw values, then averages over the three periods. draw finds the
 * shared range, draws bars from series 0 and lines from series 1 and 2, and labels the extremes
 * through formatValue. getLegendItems reads the series kept from the last draw; drawLabel clears
 * them, after which legend labels stay empty until the next draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MovingAverageIndicator extends BaseIndicator {
    private double[][] values;
    private int[] periods = { 5, 10, 20 };

    public MovingAverageIndicator(final Rect bounds) {
        super();
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        int[] parameters = null;
        // Only exactly three periods are taken; otherwise 5, 10, 20 are used.
        if (params.periods == null || params.periods.length != 3) {
            parameters = periods;
        } else {
            parameters = params.periods;
        }
        values = computeSeries(params.points, parameters);
        // Null or empty points give no series, so nothing is drawn, not even labels.
        if (values == null) {
            return;
        }

        double value1Max = IndicatorMath.max(values[0], params.startIndex, params.endIndex);
        double value1Min = IndicatorMath.min(values[0], params.startIndex, params.endIndex);
        double value2Max = IndicatorMath.max(values[1], params.startIndex, params.endIndex);
        double value2Min = IndicatorMath.min(values[1], params.startIndex, params.endIndex);
        double value3Max = IndicatorMath.max(values[2], params.startIndex, params.endIndex);
        double value3Min = IndicatorMath.min(values[2], params.startIndex, params.endIndex);
        double value4Max = IndicatorMath.max(values[3], params.startIndex, params.endIndex);
        double value4Min = IndicatorMath.min(values[3], params.startIndex, params.endIndex);

        // The range spans all four series, the third average included, over the visible window.
        final double max = Math.max(Math.max(value1Max, value2Max), Math.max(Math.max(value3Max, value4Max), value4Max));
        final double min = Math.min(Math.min(value1Min, value2Min), Math.min(Math.min(value3Min, value4Min), value4Min));
        drawBars(canvas, values[0], params.startIndex, params.endIndex, params.barWidth, max, min);
        // Each line gets its period so it can skip indexes whose average lacks a full window.
        drawLines(canvas, values[1], params.startIndex, params.endIndex, params.barWidth, parameters[0], ma2Color, max, min);
        drawLines(canvas, values[2], params.startIndex, params.endIndex, params.barWidth, parameters[1], ma3Color, max, min);

        // drawValueLabels reads these back with Double.parseDouble: a point and no grouping
        DecimalFormat format = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(false);
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    @Override
    protected void drawValueLabels(Canvas canvas, Rect rect, String bottom, String mid, String top) {
        Paint mPaint = new Paint();
        mPaint.setColor(textColor);
        mPaint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        final int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

        final int numTickMarks = 2;
        int[] yDelta = { rect.top - 2, rect.bottom - 2 };
        String[] values = { bottom, top };
        final int n = values.length;
        for (int i = 0; i < numTickMarks; ++i) {
            final int y = yDelta[i];
            final int mys = i < n / 2 ? fontHeight : 0;
            canvas.drawText(formatValue(Double.parseDouble(values[i])), rect.left + 3, y - 2 + mys, mPaint);
        }
    }

    /**
     * Values whose magnitude exceeds 10000 are divided by 10000 and rounded half up to two
     * decimals; others are rounded half up to whole numbers. 123456 gives 12.35 and 9876.5 gives
     * 9877, each followed by a string from LocaleResources.
     */
    public static String formatValue(double value) {
        if (Math.abs(value) > 10000) {
            return new BigDecimal(value / 10000).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        } else {
            return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + LocaleResources.getString("");
        }
    }

    /**
     * 画柱状线
     */
    private void drawBars(Canvas canvas, double[] values, int startIndex, int endIndex, int barWidth, double max, double min) {
        final int barX = this.bounds.left;
        final int barY = this.bounds.top;
        final int barHeight = this.bounds.height();
        // ybase is the zero line inside the bounds; positive bars rise from it to their value, and
        // other bars hang from it down to theirs.
        final int ybase = scaleY(barHeight, 0.0, max, min);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = startIndex; i < endIndex; ++i) {
            int start = barX + (i - startIndex) * barWidth;

            // Only strictly positive values get riseColor; zero and negative values get fallColor.
            mPaint.setColor(values[i] > 0 ? riseColor : fallColor);

            if (values[i] > 0) {
                int barRiseY = scaleY(barHeight, values[i], max, min) + barY;// 柱上圆点坐标
                int barFallY = ybase + barY;
                canvas.drawRect(start, barRiseY, start + barWidth - 1, barFallY, mPaint);
            } else {
                int barRiseY = ybase + barY;
                int barFallY = scaleY(barHeight, values[i], max, min) + barY;// 柱下圆点坐标
                canvas.drawRect(start, barRiseY, start + barWidth - 1, barFallY, mPaint);
            }
        }
    }

    private void drawLines(Canvas canvas,double[] values,int startIndex,int endIndex,
    		int barWidth,int period,int color,double max,double min){
    	if(values==null){
    		return;
    	}
        final int barX = this.bounds.left;
        final int barY = this.bounds.top;
        final int barHeight = this.bounds.height();
        
        // center puts each vertex near the middle of its bar, e.g. barWidth 8 gives 3.
        final int center = barWidth/2 -1;
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1.5f);
        mPaint.setColor(color);
        
    	// A series shorter than its period has no complete average, so no line is drawn.
    	if(values.length<period){//不够计算
    		return;
    	}
        // The path starts at the later of startIndex and period - 1, the first index with a full
        // window; period 10 with startIndex 3 starts at index 9.
        final int ma = Math.max(startIndex, period -1);

		int fliny0 = scaleY(barHeight, values[ma], max, min) + barY;//当前值所在y值点坐标
		int flinx0 = (ma - startIndex) * barWidth + barX + center;	
		Path pathF = new Path();
		pathF.moveTo(flinx0, fliny0);
    	// The loop revisits the start index, adding a zero-length segment before it joins each
    	// later vertex.
    	for(int i = ma; i<endIndex;++i){
    		//当前值坐标
    		int x=(i - startIndex) * barWidth + barX + center;
    		int y=scaleY(barHeight, values[i], max, min) + barY;
    		pathF.lineTo(x, y);
    	}
    	canvas.drawPath(pathF, mPaint);
    
    }

    /**
     * Maps valueBase to span - 1 and valueRange to 0, so larger values sit higher; span 101, range
     * 0..200 and value 50 give 100 - 0.25 * 100 = 75.
     */
    private int scaleY(int span, double value, double valueRange, double valueBase) {
        final int baseY = span - 1;
        return (int) (baseY - (value - valueBase) / (valueRange - valueBase) * baseY);
    }

    @Override
    public LegendItem[] getLegendItems(int index) {
        // Items 1 and 2 use the same colors as the lines drawn from series 1 and 2, item 0 shows
        // the raw value in flatColor, and item 3 has a constant label. Labels are empty while
        // values is null, before the first draw or after drawLabel.
        LegendItem[] legends = new LegendItem[4];

        legends[0] = new LegendItem();
        legends[0].color = flatColor;
        legends[0].label = values == null ? "" : formatValue(values[0][index]);

        legends[1] = new LegendItem();
        legends[1].color = ma2Color;
        legends[1].label = values == null ? "" : formatValue(values[1][index]);

        legends[2] = new LegendItem();
        legends[2].color = ma3Color;
        legends[2].label = values == null ? "" : formatValue(values[2][index]);

        legends[3] = new LegendItem();
        legends[3].color = dropColor;
        legends[3].label = "";

        return legends;
    }

    /**
     * Returns null for null or empty points; otherwise row 0 holds the raw values and rows 1 to 3
     * the moving averages over periods[0] to periods[2], so periods needs at least three entries.
     */
    private static double[][] computeSeries(KLine[] points, int[] periods) {

        int count = points == null ? 0 : points.length;
        if (count < 1) {
            return null;
        }
        double[][] lineItems = new double[4][];
        double[] al = extractValues(points);

        lineItems[0] = al;
        lineItems[1] = IndicatorMath.movingAverage(al, periods[0]);
        lineItems[2] = IndicatorMath.movingAverage(al, periods[1]);
        lineItems[3] = IndicatorMath.movingAverage(al, periods[2]);
        return lineItems;
    }

    private static double[] extractValues(KLine[] points) {

        int count = points.length;
        double[] results = new double[count];
        for (int i = 0; i < count; ++i) {
            results[i] = points[i].value;
        }
        return results;

    }

    public void drawLabel(Canvas canvas, byte page) {
        // Drops the cached series, so legend labels go blank until the next draw.
        if (values != null) {
            values = null;
        }
        String text = LocaleResources.getString("");
        String text2 = LocaleResources.getString("");
        String title = LocaleResources.getString("");
        String label;
        // Page 0 picks the first text and any other page picks the second, each placed after the
        // title.
        if (page == 0) {
            label = title + text;
        } else {
            label = title + text2;
        }

        Paint mPaintLabel = new Paint();
        mPaintLabel.setColor(textColor);
        mPaintLabel.setAntiAlias(true);
        mPaintLabel.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        mPaintLabel.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = mPaintLabel.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        float rc = mPaintLabel.measureText(label);
        // Centers the label in bounds: the baseline is the vertical midpoint plus half a font
        // height, less the descent, plus one pixel.
        float l = (bounds.right - rc + bounds.left) / 2.0f;
        float t = (bounds.bottom + fontHeight + bounds.top) / 2.0f - mPaintLabel.descent() + 1.0f;

        canvas.drawText(label, l, t, mPaintLabel);
    }
}
