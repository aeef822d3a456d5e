/*
 * Computes and draws two ratios over one window length, each summed over the window and scaled by
 * 100. BR compares each bar's reach above the previous close with its reach below it, and AR
 * compares the high-minus-open span with the open-minus-low span. draw reallocates values for the
 * whole bar array, fills it through computeValues, takes one range over both series and draws
 * segments between consecutive visible bars. getLegendItems reads values and startIndex as the
 * last draw left them.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

public class BrArIndicator extends BaseIndicator
{

    /**
     * Window length, used unless the params carry exactly one entry.
     */
    private int[] defaultParams = {26};
    /**
     * Indexed [series][bar] over all bars, with row 0 BR and row 1 AR.
     */
    double[][] values;
    int brColor;
    int arColor;
    /**
     * Set to 1 in draw because BR starts at bar 1, the first with a previous close, while AR
     * starts at bar 0.
     */
    private int startIndex;

    public BrArIndicator(Rect rc)
    {
        bounds = rc;
        brColor = flatColor;
        arColor = ma2Color;
    }

    @Override
	public void draw(Canvas canvas, DrawParams dp)
    {
        canvas.save();
        canvas.clipRect(this.bounds);
        // Reallocated on every draw, so an empty bar array leaves both rows empty and
        // computeValues returns early.
        this.values = new double[2][dp.points.length];

        int[] params = null;
        if (dp.periods != null && dp.periods.length == 1)
            params = dp.periods;
        else
            params = defaultParams;
        
        startIndex = 1;
        computeValues(dp.points, dp.points.length, params);

        // BR is scanned from bar 1 and AR from bar 0. Both scans pass 0 and 0 as seed values,
        // where the Boll chart passes its candle range.
        double [] range = PriceFormatter.calcMaxMin(this.values[0], dp.endIndex, 0, 0, Math.max(dp.startIndex, startIndex));
        double max1 = range[0];
        double min1 = range[1];

        range = PriceFormatter.calcMaxMin(this.values[1], dp.endIndex, 0, 0, Math.max(dp.startIndex, 0));
        double max2 = range[0];
        double min2 = range[1];

        double max = max1 > max2 ? max1 : max2;
        double min = min1 < min2 ? min1 : min2;
    
        // A flat range would make max - min zero in the y formulas; the 0..1 span avoids dividing
        // by zero.
        if (max == min)
        {
            min = 0;
            max = 1;
        }
        
        int left = this.bounds.left + 1;
        int top = this.bounds.top;
        int height = this.bounds.height();
        
        int offset = dp.barWidth / 2 - 1;
        int barWidth = dp.barWidth;
        
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float maPenWidth = 1.5f;
        paint.setStrokeWidth(maPenWidth);

        // Stops one bar short of endIndex because each segment reaches bar i+1.
        for (int i = dp.startIndex; i < dp.endIndex - 1; i++)
        {

            // 相对于图形区域左边的位置
            double x1 = left + offset  + ((double) (i - dp.startIndex)) * barWidth + 0;
            double x2 = barWidth + x1;
            if ( i >= startIndex)
            {
                // Maps max to top and min to top + height, since (min - max)/(max - min) is -1.
                double y1 = top - height * (values[0][i] - max) / (max - min);
                double y2 = top - height * (values[0][i+1] - max) / (max - min);
                paint.setColor(this.brColor);
                canvas.drawLine((int) x1, (int) y1, (int)x2, (int) y2, paint);
            }
            
            if (i >= 0)
            {
                double y1 = top - height * (values[1][i] - max) / (max - min);
                double y2 = top - height * (values[1][i+1] - max) / (max - min);
                paint.setColor(this.arColor);
                canvas.drawLine((int) x1, (int) y1, (int)x2, (int) y2, paint);
            }
        
        }

        canvas.restore();
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String labelMax = decimalFormat.format(max);
        String labelMid = decimalFormat.format((max + min) / 2.0D);
        String labelMin = decimalFormat.format(min);
        drawValueLabels(canvas, this.bounds, labelMax, labelMid, labelMin);
    }

    @Override
    public LegendItem[] getLegendItems(int i)
    {
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = this.textColor;
        items[2].label = "";
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = this.brColor;
        // Bar 0 gets an empty BR label rather than a number, while AR is shown on every bar.
        if (i >= startIndex)
        {
            items[0].label = ("BR:" + decimalFormat.format(this.values[0][i]));
        }
        else
        {
            items[0].label = "";
        }

        items[1] = new LegendItem();
        items[1].color = this.arColor;
        items[1].label = ("AR:" + decimalFormat.format(this.values[1][i]));
        return items;
    }

    // fills values[0] with BR and values[1] with AR
    private void computeValues(KLine[] points, int size, int[] periods)
    {
        int len = size;
        // An empty array leaves values unchanged.
        if (len < 1)
            return;

        double[] h = new double[size];
        double[] l = new double[size];

        double[][] xs = new double[2][size];
        double[][] ys = new double[2][size];

        for (int i = 0; i < size; i++)
        {
            // previous close; the first bar has none
            if (i == 0)
            {
                // With no previous close, bar 0 uses its own high and low, so it adds nothing
                // to either BR sum.
                h[0] = (double) points[0].high;
                l[0] = (double) points[0].low;
            }
            else
            {
                h[i] = (double) points[i-1].close;
                l[i] = (double) points[i-1].close;
            }
            // With high 12, low 9 and previous close 10, the BR terms are 2 and 1; a gap on the
            // far side of the previous close is clamped to 0.
            xs[0][i] = Math.max(0.0, (double) points[i].high - h[i]);
            xs[1][i] = Math.max(0.0, l[i] - (double) points[i].low);

            // With open 10, the same bar gives AR terms of 2 and 1; these spans are not clamped.
            ys[0][i] = (double) (points[i].high - points[i].open);
            ys[1][i] = (double) (points[i].open - points[i].low);
        }


        for (int i = 0; i < size; i++)
        {
            // Each ratio is the numerator's movingSum over periods[0] divided by the
            // denominator's, times 100, so a window holding only the bar above gives 200 for both.
            // A zero denominator sum yields 0 instead of a division.
            values[0][i] = (IndicatorMath.movingSum(xs[1], i, periods[0]) == 0) ? 0 : ( IndicatorMath.movingSum(xs[0], i, periods[0])*100.0 / IndicatorMath.movingSum(xs[1], i, periods[0]) );
            values[1][i] = (IndicatorMath.movingSum(ys[1], i, periods[0]) == 0) ? 0 : ( IndicatorMath.movingSum(ys[0], i, periods[0])*100.0 / IndicatorMath.movingSum(ys[1], i, periods[0]) );
        }

    }
}
