/*
 * Computes the BIAS indicator, which is the percentage gap between each bar's close and the
 * average close over a window, for three windows at once, and draws the three series as line
 * segments with max, mid and min value labels. draw picks the periods, recomputes every point over
 * the whole bar array into the shared points vector, then scans only the visible bars to set the
 * vertical range. getLegendItems reads that same vector and the periods draw last used, so draw
 * (or computePoints) must run before it; until then the vector is empty.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;

import java.text.DecimalFormat;
import java.util.Vector;

public class BiasIndicator extends BaseIndicator
{
    /**
     * Used whenever the drawing params do not carry exactly three periods.
     */
    private int[] defaultPeriods = {6, 12, 24};
    /**
     * Periods from the most recent draw, kept so getLegendItems can tell which values have a full
     * window without being handed the params again.
     */
    private int[] legendPeriods = defaultPeriods;
    /**
     * Holds one entry per bar of the whole array, not only the visible bars, so bar index i maps
     * straight to points.elementAt(i).
     */
    Vector<IndicatorPoint> points; //BIAS1,2,3

    int upColor;
    int midColor;
    int downColor;


    public BiasIndicator(Rect rc)
    {
        bounds = rc;
        upColor = this.flatColor;
        midColor = this.ma2Color;
        downColor = this.ma3Color;

        points = new Vector<IndicatorPoint>();
    }

    @Override
	public void draw(Canvas canvas, DrawParams dp)
    {
        canvas.save();
        canvas.clipRect(this.bounds);

        int[] params = null;
        if (dp.periods != null && dp.periods.length == 3)
            params = dp.periods;
        else
            params = defaultPeriods;

        // Every bar is recomputed, because the value at bar i needs up to period-1 earlier bars,
        // which may lie left of the visible window.
        computePoints(dp.points, dp.points.length, params);
        legendPeriods = params;

        // The scan starts no earlier than params[0]-1, the first bar whose shortest window is
        // full, so partial early values don't stretch the axis; computeRange runs twice, once for
        // each end of the range.
        double max = computeRange(dp.points, dp.endIndex, Math.max(dp.startIndex, params[0] - 1), params)[0];
        double min = computeRange(dp.points, dp.endIndex, Math.max(dp.startIndex, params[0] - 1), params)[1];
        // A flat series would make max - min zero in every y formula below; the 1..0 span avoids
        // dividing by zero.
        if (max == min)
        {
            max = 1;
            min = 0;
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

        // Each pass draws the segment from bar i-1 to bar i. With bar width 10 and offset 4, bar
        // startIndex begins at left-6, outside the clip, so the first visible segment is cut at
        // the left edge.
        for (int i = dp.startIndex; i < dp.endIndex; i++)
        {
            // 相对于图形区域左边的位置
            double xLeft = left + offset + ((double) (i - 1 - dp.startIndex)) * barWidth + 0;
            double xRight = barWidth + xLeft;
            // Bar period-1 is the first full-window value, so a segment ending at bar i needs i-1
            // >= period-1, that is i >= period; the same rule holds for the other two lines.
            if(i>=params[0]) //BIAS1
            {
                // Maps a value to pixels: max lands on top and min on top + height, since (min -
                // max)/(max - min) is -1.
                double y1 = top - height * (points.elementAt(i - 1).first - max) / (max - min);
                double y2 = top - height * (points.elementAt(i).first - max) / (max - min);
                paint.setColor(this.upColor);
                canvas.drawLine((int) xLeft, (int) y1, (int) xRight, (int) y2, paint);
            }

            if (i >= params[1]) //BIAS2
            {
                double y3 = top - height * (points.elementAt(i - 1).second - max) / (max - min);
                double y4 = top - height * (points.elementAt(i).second - max) / (max - min);
                paint.setColor(this.midColor);
                canvas.drawLine((int) xLeft, (int) y3, (int) xRight, (int) y4, paint);
            }

            if (i >= params[2]) //BIAS3
            {
                double y5 = top - height * (points.elementAt(i - 1).third - max) / (max - min);
                double y6 = top - height * (points.elementAt(i).third - max) / (max - min);
                paint.setColor(this.downColor);
                canvas.drawLine((int) xLeft, (int) y5, (int) xRight, (int) y6, paint);
            }

        }

        canvas.restore();
        // Labels are drawn after restore, so the clip set for the lines no longer applies to them.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String labelMax = decimalFormat.format(max);
        String labelMid = decimalFormat.format((max + min) / 2.0D);
        String labelMin = decimalFormat.format(min);
        drawValueLabels(canvas, this.bounds, labelMax, labelMid, labelMin);
    }

    @Override
    public LegendItem[] getLegendItems(int i)
    {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        LegendItem[] items = new LegendItem[3];
        IndicatorPoint pt = points.elementAt(i);

        items[0] = new LegendItem();
        items[0].color = this.upColor;
        // A value is shown once i reaches the period, matching the bars where its line segment
        // ends; earlier bars show PriceFormatter.PLACEHOLDER.
        items[0].label = "BIAS1:" + ( (i >= legendPeriods[0]) ? decimalFormat.format(pt.first) : PriceFormatter.PLACEHOLDER );

        items[1] = new LegendItem();
        items[1].color = midColor;
        items[1].label = "BIAS2:" + ( (i >= legendPeriods[1]) ? decimalFormat.format(pt.second) : PriceFormatter.PLACEHOLDER );

        items[2] = new LegendItem();
        items[2].color = downColor;
        items[2].label = "BIAS3:" + ( (i >= legendPeriods[2]) ? decimalFormat.format(pt.third) : PriceFormatter.PLACEHOLDER );

        return items;
    }

    //取预处理数据
    boolean fillPrices( KLine[] points, int size, long start, long periods, long[] prices)
    {
        // Returns false on a zero size, a null array or a zero period, and biasRate turns that
        // into -10000.0.
        if (size == 0 || points == null || periods == 0)
            return false;

        // Copies the closes of bars start-periods+1..start into prices from slot 0; for example,
        // start 10 with periods 6 copies bars 5..10. When start is below periods, the copy begins
        // at bar 0 and fills only start+1 slots.
        int startIndex = (int) ((start < periods) ? 0 : (start - periods+1));

        int j= 0;
        //取收盘价
        for ( int i=startIndex; i<= start; i++,j++)
        {
            prices[j] = points[i].close; //收盘价格
        }

        return true;
    }

    double average( long [] prices, long periods)
    {
        // Divides by the full period even when fillPrices copied fewer closes, so the unfilled
        // zero slots count too: with period 6 at bar 2, three closes are summed and divided by 6.
        return sum(prices, periods)/periods;
    }


    double sum(long [] prices, long periods)
    {
        double total = 0;
        for ( int i=0; i < periods; i++)
        {
            total += prices[i];
        }
        return total;
    }

    double biasRate(KLine[] points, long startIndex, long endIndex, long periods)
    {
        long[] value = new long[(int)periods];

        // The bar count goes in as startIndex and the bar index as endIndex, which line up with
        // fillPrices' size and start parameters.
        if ( !fillPrices( points, (int)startIndex, endIndex, periods,  value))
            return -10000.0;

        double avg = average( value, periods);

        // Gives the percentage gap of the close from its average: a close of 110 over an average
        // of 100 gives 10.0.
        return (points[(int)endIndex].close - avg)/avg*100.0;
    }


    public void computePoints(KLine[] points, int data_size, int[] periods)
    {
        // On empty or null input the previous points are kept rather than cleared.
        if(data_size>0 && points != null)
        {
            this.points.clear();
        }
        else
        {
            return;
        }

        for(int i=0; i<data_size; i++)
        {
            IndicatorPoint pt = new IndicatorPoint();

            //BIAS1
            pt.first = biasRate( points, data_size, i, periods[0]);
            // Rounds to two decimals: 3.14159 becomes 314 after *100 and Math.round, then 3.14.
            pt.first = (double)Math.round(pt.first*100)/100.0;
            //BIAS2
            pt.second = biasRate( points, data_size, i, periods[1]);
            pt.second = (double) Math.round(pt.second * 100) / 100.0;
            //BIAS3
            pt.third = biasRate( points, data_size, i, periods[2]);
            pt.third = (double) Math.round(pt.third * 100) / 100.0;

            this.points.addElement(pt);
        }

    }

    public double[] computeRange(KLine[] points, int size, int startIndex, int[] periods)
    {
        int totalSize = points.length;
        // Returns null when the bar array is empty or the end index runs past it.
        if(totalSize == 0 || size > totalSize)
        {
            return null;
        }

        // If startIndex is not below size, the loop never runs and {0, 0} comes back, which draw
        // then widens to 1..0.
        double[] arrRange = new double[2];
        for(int i = startIndex; i<size; i++)
        {
            IndicatorPoint pt = this.points.elementAt(i);
            double bias1 = pt.first;
            double bias2 = pt.second;
            double bias3 = pt.third;
            if (i == startIndex)
            {
                // Until bar i reaches the second and third periods, their values are left out: 0.0
                // is used in the max and Double.MAX_VALUE in the min. They therefore cannot lower
                // the min, but 0.0 lifts the max to 0 when bias1 is negative.
                arrRange[0] = Math.max(Math.max(bias1, (i >= periods[1]) ? bias2 : 0.0), (i >= periods[2]) ? bias3 : 0.0);
                arrRange[1] = Math.min(Math.min(bias1, (i >= periods[1]) ? bias2 : Double.MAX_VALUE), (i >= periods[2]) ? bias3 : Double.MAX_VALUE);
            }
            else
            {
                // Later bars fold their values into the running max and min that the first bar
                // seeded.
                arrRange[0] = Math.max(Math.max(Math.max(bias1, (i >= periods[1]) ? bias2 : 0.0), (i >= periods[2]) ? bias3 : 0.0), arrRange[0]);
                arrRange[1] = Math.min(Math.min(Math.min(bias1, (i >= periods[1]) ? bias2 : Double.MAX_VALUE), (i >= periods[2]) ? bias3 : Double.MAX_VALUE), arrRange[1]);
            }
        }

        return arrRange;
    }

}
