/*
 * Builds three series from the bars: each KLine's p[0] and p[1], plus their sum. The two parts are
 * drawn as lines in ma2Color and ma3Color, and the sum as rise/fall bars, all in one shared range.
 * draw gets the rows from computeSeries and stores them with params.title as code, widens min and
 * max across all three rows with IndicatorMath over the visible window, and then draws bars, lines
 * and labels. Values are labelled after formatValue divides them by 100000000; getLegendItems
 * reads the stored rows and code, and drawTitle clears the rows.
 */
package com.elveza.android.stockdetail.view.indicator;

import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.BaseIndicator.DrawParams;
import com.elveza.android.stockdetail.indicator.BaseIndicator.LegendItem;
import com.elveza.android.stockdetail.indicator.KLine;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.stock.R;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

/**
 * 主力/散户流动图
 */
public class NetFlowIndicator extends BaseIndicator {
    /**
     * Row 0 and row 1 are the two parts and row 2 is their sum, each indexed by bar.
     */
    private double[][] values;
    /**
     * Taken from params.title on each draw; the legend uses it to choose its label prefix.
     */
    private String code;

    /**
     * 构造
     *
     * @param bounds 位置
     */
    public NetFlowIndicator(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        double[][] values = computeSeries(params.points);
        // Stored before the null check, so a draw with no bars also clears the legend data.
        this.values = values;
        code = params.title;
        if (values == null) {
            return;
        }
        //求最大，最小值
        double max0, min0, max1, min1, max2, min2;
        // Each step widens the previous range, so max2 and min2 cover all three rows in the
        // window.
        max0 = IndicatorMath.max(values[0], params.startIndex, params.endIndex);
        min0 = IndicatorMath.min(values[0], params.startIndex, params.endIndex);
        max1 = Math.max(IndicatorMath.max(values[1], params.startIndex, params.endIndex), max0);
        min1 = Math.min(IndicatorMath.min(values[1], params.startIndex, params.endIndex), min0);
        max2 = Math.max(IndicatorMath.max(values[2], params.startIndex, params.endIndex), max1);
        min2 = Math.min(IndicatorMath.min(values[2], params.startIndex, params.endIndex), min1);

        //画柱状
        drawBars(canvas, values[2], params.startIndex, params.endIndex, params.barWidth, max2, min2);
        //画线
        drawLine(canvas, values[0], params.startIndex, params.endIndex, params.barWidth, 0, ma2Color, max2, min2);
        drawLine(canvas, values[1], params.startIndex, params.endIndex, params.barWidth, 0, ma3Color, max2, min2);

        //画坐标
        drawValueLabels(canvas, bounds,
                formatValue(max2, 0),
                formatValue((max2 + min2) / 2, 0),
                formatValue(min2, 0));
    }

    /**
     * 画柱状
     *
     * @param canvas   画布
     * @param data     数据
     * @param start    开始点
     * @param end      结束点
     * @param barWidth 每根柱宽度
     */
    private void drawBars(Canvas canvas, double[] data, int start, int end, int barWidth, double max, double min) {

        int x0 = bounds.left;
        int y0 = bounds.top;
        int height = bounds.height();

        //找到零轴坐标
        int y;
        y = toY(height, 0, max, min);

        int x;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // There is no clamp to the data length, so end must not exceed it.
        for (int i = start; i < end; i++) {
            x = x0 + (i - start) * barWidth;
            // A value of exactly zero takes fallColor.
            paint.setColor(0 < data[i] ? riseColor : fallColor);
            if (data[i] > 0) {
                int top = y0 + toY(height, data[i], max, min);
                int bottom = y + y0;
                // A bar that rounds to zero height is grown by one pixel so it stays visible.
                if (bottom - top == 0) {
                    bottom += 1;
                }
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            } else {
                int top = y0 + y;
                int bottom = toY(height, data[i], max, min) + y0;
                if (bottom - top == 0) {
                    bottom += 1;
                }
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            }
        }
    }

    /**
     * 画线
     *
     * @param canvas   画布
     * @param data     数据
     * @param start    开始点
     * @param end      结束点
     * @param barWidth 每根柱宽度
     * @param t        从K线开始的偏移量
     * @param color    颜色
     */
    private void drawLine(Canvas canvas, double[] data, int start, int end, int barWidth, int t, int color, double max, double min) {
        if (data == null) {
            return;
        }
        int x0 = bounds.left;
        int y0 = bounds.top;
        int height = bounds.height();

        int barHalfWidth = barWidth / 2 - 1;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);               //抗锯齿
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        if (data.length < t) {
            return;
        }

        int offset = t - 1;
        // draw passes t as 0, so first equals start; the point at first must exist because it is
        // read before the loop.
        int first = Math.max(start, offset);

        int x, y;
        x = x0 + (first - start) * barWidth + barHalfWidth;
        y = y0 + toY(height, data[first], max, min);

        Path path = new Path();
        path.moveTo(x, y);
        // Unlike the bars, no point is skipped, and the loop's first lineTo repeats the moveTo
        // point.
        for (int i = first; i < end; i++) {                         //遍历每个点
            x = x0 + (i - start) * barWidth + barHalfWidth;
            y = y0 + toY(height, data[i], max, min);
            path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 把值转成相对应的Y
     *
     * @param height 线段高度
     * @param value  需计算的相应的值
     * @return 画到画布中的相应位置
     */
    private int toY(int height, double value, double max, double min) {
        // Linear map where min lands on row height - 1 and max on row 0; for example, height 101
        // with range 0 to 10 maps 5 to 50.
        return (int) ((height - 1) - (value - min) / (max - min) * (height - 1));
    }

    @Override
    public LegendItem[] getLegendItems(int selection) {
        LegendItem[] result = new LegendItem[3];
        result[0] = new LegendItem();
        result[0].color = ma2Color;
        // The label prefix depends on what the StockMarketUtil checks say about code, and values
        // are shown to two decimals.
        result[0].label = (null == values) ? ""
                : (LocaleResources.getString(!StockMarketUtil.isPrefixW(code) && !StockMarketUtil.isHkIndexCode(code) ? "" : "") + formatValue(values[0][selection], 2));
        result[1] = new LegendItem();
        result[1].color = ma3Color;
        result[1].label = (null == values) ? ""
                : (LocaleResources.getString(!StockMarketUtil.isPrefixW(code) && !StockMarketUtil.isHkIndexCode(code) ? "" : "") + formatValue(values[1][selection], 2));
        result[2] = new LegendItem();
        result[2].color = flatColor;
        result[2].label = (null == values) ? ""
                : (LocaleResources.getString("") + formatValue(values[2][selection], 2));
        return result;
    }

    /**
     * 格式化字符串传进来即是以元为单位
     */
    private String formatValue(double value, int precision) {
        // Divides by 100000000 and rounds half-up. For example, 123456789 at precision 2 gives
        // 1.23, and 250000000 at precision 0, as the axis labels use, gives 3.
        return BigDecimal.valueOf(value / 100000000).setScale(precision, BigDecimal.ROUND_HALF_UP) + LocaleResources.getString("");
    }

    /**
     * 生成主力/散户流动图数据
     *
     * @return 返回计算后的点
     */
    private static double[][] computeSeries(KLine[] dkRecords) {

        int dkLen = null == dkRecords ? 0 : dkRecords.length;

        // A null or empty array yields null, which makes draw return before drawing anything.
        if (dkLen < 1) {
            return null;
        }
        double values[][] = new double[3][dkLen];

        for (int i = 0; i < dkLen; ++i) {
            values[0][i] = dkRecords[i].p[0];
            values[1][i] = dkRecords[i].p[1];
            values[2][i] = dkRecords[i].p[0] + dkRecords[i].p[1];
        }

        return values;
    }

    public void drawTitle(Canvas canvas, byte abbreviation) {
        // Clearing values makes getLegendItems return empty labels until the next draw.
        if (values != null) {
            values = null;
        }
        String abbr = LocaleResources.getString("");
        String full = LocaleResources.getString("");
        String title = LocaleResources.getString("");
        if (abbreviation == 0) {
            title += abbr;
        } else {
            title += full;
        }
        Paint p = new Paint();
        p.setColor(textColor);
        p.setAntiAlias(true);               //抗锯齿
        p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        p.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = p.getFontMetrics();
        float textSize = (float) Math.ceil(fm.descent - fm.ascent);
        float width = p.measureText(title);
        canvas.drawText(title, (bounds.right - width + bounds.left) / 2, (bounds.bottom + textSize + bounds.top) / 2 - p.descent() + 1, p);

    }
}
