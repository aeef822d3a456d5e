/*
 * Draws each point's ratio, divided by 100, as a bar from a zero line colored by sign, and labels
 * the range. draw stores the ratios in values; getLegendItems reads them to show the value at an
 * index and colors it by thresholds of plus and minus 30. drawLabel clears the ratios and writes a
 * centered caption.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

import java.text.DecimalFormat;

public class RatioBarIndicator extends BaseIndicator {
    private DecimalFormat valueFormat = new DecimalFormat("");
    private double[] values;

    public RatioBarIndicator(Rect rect) {
        super();
        bounds = rect;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        values = extractRatios(params.points, params.precision);
        if (values == null) {
            return;
        }

        // The range covers only the visible window.
        double max = IndicatorMath.max(values, params.startIndex, params.endIndex);
        double min = IndicatorMath.min(values, params.startIndex, params.endIndex);

        drawBars(canvas, values, params.startIndex, params.endIndex, params.barWidth, max, min);

        DecimalFormat format = new DecimalFormat("");
        drawValueLabels(canvas, bounds, format.format(max), format.format((max + min) / 2), format.format(min));
    }

    private void drawBars(Canvas canvas, double[] ratioValues, int startIndex, int endIndex, int barWidth, double max, double min) {
        final int barX = this.bounds.left;
        final int barY = this.bounds.top;
        final int barHeight = this.bounds.height();
        // ybase is the zero line inside the bounds; positive bars rise from it and the rest hang
        // below it.
        final int ybase = scaleY(barHeight, 0.0, max, min);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = startIndex; i < endIndex; ++i) {
            int start = barX + (i - startIndex) * barWidth;

            mPaint.setColor(ratioValues[i] > 0 ? riseColor : fallColor);

            if (ratioValues[i] > 0) {
                int barRiseY = scaleY(barHeight, ratioValues[i], max, min) + barY;
                int barFallY = ybase + barY;
                // A value that maps onto the zero line would give an empty rectangle, so the bar
                // is stretched by one pixel to stay visible.
                if (barFallY - barRiseY == 0) {//一条线的情况
                    barFallY++;
                }
                canvas.drawRect(start, barRiseY, start + barWidth - 1, barFallY, mPaint);
            } else {
                int barRiseY = ybase + barY;
                int barFallY = scaleY(barHeight, ratioValues[i], max, min) + barY;
                if (barFallY - barRiseY == 0) {
                    barFallY++;
                }
                canvas.drawRect(start, barRiseY, start + barWidth - 1, barFallY, mPaint);
            }
        }
    }

    /**
     * Maps valueBase to span - 1 and valueRange to 0, the same mapping the moving-average bars
     * use.
     */
    private int scaleY(int span, double value, double valueRange, double valueBase) {
        final int baseY = span - 1;
        return (int) (baseY - (value - valueBase) / (valueRange - valueBase) * baseY);
    }

    @Override
    public LegendItem[] getLegendItems(int index) {
        LegendItem[] legends = new LegendItem[2];

        legends[0] = new LegendItem();
        legends[0].color = flatColor;
        legends[0].label = LocaleResources.getString("");

        legends[1] = new LegendItem();
        // Ratios above 30 use riseColor and ratios below -30 use dropColor; anything between, or
        // no values at all, uses flatColor. A stored ratio of 3500 becomes 35 and shows in
        // riseColor.
        if (values != null && values[index] > 30) {
            legends[1].color = riseColor;
        } else if (values != null && values[index] < -30) {
            legends[1].color = dropColor;
        } else {
            legends[1].color = flatColor;
        }
        legends[1].label = values == null ? "" : valueFormat.format(values[index]);

        return legends;
    }

    private static double[] extractRatios(KLine[] points, int scale) {
        int count = points.length;
        double[] results = new double[count];
        for (int i = 0; i < count; ++i) {
        	// The double divisor makes this a floating-point division, so 4250 becomes 42.5.
        	results[i] = points[i].ratio/(double)100;
        }
        return results;
    }

    public void drawLabel(Canvas canvas, byte page) {
        // Drops the cached ratios, so legend items fall back to flatColor and a constant label.
        if (values != null) {
            values = null;
        }
        String text = LocaleResources.getString("");
        String text2 = LocaleResources.getString("");
        String title = LocaleResources.getString("");
        String text3;
        if (page == 0) {
            text3 = title + text;
        } else {
            text3 = title + text2;
        }

        Paint mPaintLabel = new Paint();
        mPaintLabel.setColor(textColor);
        mPaintLabel.setAntiAlias(true);
        mPaintLabel.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        mPaintLabel.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fon = mPaintLabel.getFontMetrics();
        float boxHeight = (float) Math.ceil(fon.descent - fon.ascent);

        float rc = mPaintLabel.measureText(text3);
        // Centers the caption in bounds: the midpoint plus half a font height, less the descent,
        // plus one pixel.
        float l = (bounds.right - rc + bounds.left) / 2.0f;
        float t = (bounds.bottom + boxHeight + bounds.top) / 2.0f - mPaintLabel.descent() + 1.0f;

        canvas.drawText(text3, l, t, mPaintLabel);
    }
}
