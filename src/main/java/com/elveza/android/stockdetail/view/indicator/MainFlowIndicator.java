/*
 * Draws one series as vertical lines from a dotted zero axis, colored by sign. fillValues turns
 * params.longValues into a single row of doubles through DKIndex, scaled by a market-dependent
 * divisor. draw then takes the visible range from PriceFormatter.computeRange, clips to bounds
 * while drawing the axis and lines, and adds value labels after restoring. getLegendItems reads
 * the row stored by the last draw; drawTitle clears it, so legend calls between a title and the
 * next draw get only the default item.
 */
package com.elveza.android.stockdetail.view.indicator;

import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.BaseIndicator.DrawParams;
import com.elveza.android.stockdetail.indicator.BaseIndicator.LegendItem;
import com.elveza.android.stockdetail.indicator.KLine;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 大单图
 */
public class MainFlowIndicator extends BaseIndicator {

    /**
     * A single row sized to longValues.length, rebuilt on every draw and read by bar index in
     * getLegendItems.
     */
    double[][] values;
    /**
     * Copied from the base colors when the constructor runs, so later changes to ma2Color or
     * fallColor do not reach them.
     */
    int upColor, downColor; //折现颜色

    public MainFlowIndicator(Rect bounds) {
        this.bounds = bounds;
        upColor = ma2Color;
        downColor = fallColor;
    }

    @Override
    public void draw(Canvas canvas, DrawParams params) {
        // Clipping keeps the axis and lines inside bounds; the restore comes before the labels so
        // they are not clipped.
        canvas.save();
        canvas.clipRect(this.bounds);

        for (int idx = 0; idx < params.precision; idx++) {
        }

        values = new double[1][params.longValues.length];
        fillValues(params.longValues, params.title, params.selectedIndex, params.count, params.endIndex);

        double[] minMaxA = PriceFormatter.computeRange(values[0], params.endIndex, 0, 0, Math.max(params.startIndex, 0));
        double max = minMaxA[0];
        double min = minMaxA[1];
        // An empty range becomes 0 to 1 so the ratio below never divides by zero.
        if (max == min) {
            max = 1;
            min = 0;
        }
        //以下画图
        int x0 = bounds.left + 1;
        int y0 = bounds.top;
        int x1 = bounds.width() + x0;
        int height = bounds.height();

        int barHalfWidth = params.barWidth / 2 - 1;
        int barWidth = params.barWidth;

        // Pixels per unit over the span abs(max) + abs(min), which equals max - min when the range
        // straddles zero. For example, max 30, min -10 and height 80 give a ratio of 2 and a zero
        // axis at y0 + 60.
        double ratio = height / (Math.abs(max) + Math.abs(min)); //比例
        double zr = y0 + max * height / (Math.abs(max) + Math.abs(min)); //零轴的位置

        int x, lineStart, lineEnd;
        Paint paint = new Paint();
        paint.setAntiAlias(true);               //抗锯齿
        paint.setStrokeWidth(1.5f);
        paint.setColor(flatColor);
        // Stepping by 2 pixels draws the axis as a dotted line.
        for (x = x0; x < x1; x += 2) {         //画零轴
            canvas.drawPoint(x, (float) zr, paint);
        }

        for (int i = params.startIndex; i < params.endIndex; i++) {
            // Each line sits at the center of its bar slot.
            x = x0 + ((i - params.startIndex) * barWidth) + barHalfWidth;
            double value = values[0][i];
            if (value > 0) {
                lineStart = (int) zr;
                lineEnd = (int) (zr - value * ratio);
                paint.setColor(upColor);
            } else if (new BigDecimal(value).compareTo(new BigDecimal(0)) == 0) {//值为0时
                lineStart = (int) zr;
                lineEnd = (int) (zr - value * ratio);
                paint.setColor(flatColor);
            } else {
                lineStart = (int) zr;
                // Negative values run downward from the axis by their magnitude.
                lineEnd = (int) (zr + (Math.abs(value) * ratio));
                paint.setColor(downColor);
            }
            canvas.drawLine(x, lineStart, x, lineEnd, paint);
        }
        canvas.restore();

        DecimalFormat dfFormat = new DecimalFormat("");
        drawValueLabels(canvas, bounds,
                ((dfFormat.format(max))),
                (dfFormat.format((max + min) / 2)),
                (dfFormat.format(min)));
    }

    @Override
    public LegendItem[] getLegendItems(int selection) {
        // This default item, in textColor, is what gets returned when no draw has stored values.
        LegendItem[] result = new LegendItem[1];
        result[0] = new LegendItem();
        result[0].color = textColor;
        result[0].label = "";

        if (null == values) {
            return result;
        }
        DecimalFormat dfFormat = new DecimalFormat("");
        result[0] = new LegendItem();
        // The same sign-to-color rule as draw, except that zero is tested with == here.
        if (values[0][selection] > 0) {
            result[0].color = upColor;
        } else if (values[0][selection] == 0) {
            result[0].color = flatColor;
        } else {
            result[0].color = downColor;
        }
        result[0].label = "" + (dfFormat.format(values[0][selection]));
        return result;
    }


    /**
     * 给值赋值
     *
     * @param longValues    longValues数组
     * @param code          代码
     * @param selectedIndex selectedIndex
     * @param count         长度
     * @param endIndex      End Index
     */
    private void fillValues(long[][] longValues, String code, int selectedIndex, int count, int endIndex) {
        //根据参数转化数据
        String goodID = code.substring(2);
        int market = StockMarketUtil.calcMarket(code);
        int smallOrLarge = DKIndex.baseScale;
        // Only the bars up to endIndex are sliced for DKIndex, which writes one float per slice
        // row into zhimiao.
        int[][] dk_slice = DKIndex.sliceRecentBars(longValues, endIndex);//dk记录的截取

        float[][] zhimiao = new float[dk_slice.length][1];
        //保存计算结果
        DKIndex.generateZJLDXFX(zhimiao.length, dk_slice, zhimiao, goodID, market, count, smallOrLarge);
        int shortestLen = DKIndex.maxBars;
        int shift; //偏移量
        // With at least maxBars rows, the results belong to the newest bars. For example, endIndex
        // 500 and maxBars 300 give shift 200, so values[200..499] receive zhimiao[0..299].
        if (longValues.length >= shortestLen) {
            shift = Math.max(0, endIndex - shortestLen);
        } else {
            shift = 0;
        }
        // The divisor is 10 for the market types these checks match and 100 otherwise.
        int delta = (StockMarketUtil.isMarketType81(code, selectedIndex) || StockMarketUtil.isMarketTypeGroupH(code, selectedIndex) || StockMarketUtil.isPrefixNBasic(code)) ? 10 : 100;
        for (int i = 0; i < longValues.length; ++i) {
            // Bars before shift or from endIndex on are set to zero.
            if (i < shift || i >= endIndex) {
                values[0][i] = 0.0;
            } else {
                values[0][i] = (double) zhimiao[i - shift][0] / delta;
            }
        }
    }


    public void drawTitle(Canvas canvas, byte abbreviation) {
        // Clearing values makes later legend calls return the default item until the next draw.
        this.values = null;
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
