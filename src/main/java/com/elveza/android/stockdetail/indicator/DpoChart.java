/*
 * Draws a DPO pane. draw picks the two periods and works out the warm-up indexes. computeLines
 * then fills lines[0] with each scaled close minus a lagged moving average of closes, and lines[1]
 * with a moving average of that series. draw scales both rows to the pane, joins neighbouring
 * points with segments and adds max, middle and min labels on the right. getLegendItems reads
 * lines and startIndexes, which only draw sets, so it needs a draw call first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

/**
 * DPO（区间振荡）走势图绘制器
 */
public class DpoChart extends BaseIndicator {

    /**
     * Row 0 holds the DPO series and row 1 the MADPO series, one entry per K-line; both are
     * rebuilt on every draw.
     */
    double[][] lines = null;
    int dpoColor; // DPO颜色
    int madpoColor; // MADPO颜色

    public DpoChart(Rect rect) {
        bounds = rect;
        dpoColor = flatColor;
        madpoColor = ma2Color;
    }

    /**
     * Used unless params.periods holds exactly two values: index 0 is the moving-average period
     * for DPO, index 1 the MADPO smoothing period.
     */
    private int[] defaultPeriods = new int[]{20, 6};

    /**
     * 绘制折线图
     *
     * @param canvas 画布
     * @param params 绘制参数
     */
    @Override
    public void draw(Canvas canvas, DrawParams params) {
        canvas.save();
        canvas.clipRect(bounds);

        // 设置DPO的参数
        int[] periods = defaultPeriods;
        if (params.periods != null && params.periods.length == 2) {
            periods = params.periods;
        }

        startIndexes = new int[2];
        // First index at which each line counts as valid: with the defaults, 20 + 20 / 2 = 30 for
        // DPO and 30 + 6 - 1 = 35 for MADPO.
        startIndexes[0] = periods[0] + periods[0] / 2;
        startIndexes[1] = startIndexes[0] + periods[1] - 1;

        lines = new double[2][params.points.length];
        averages = new double[params.points.length];

        // 缓存dpo线，计算MADPO线
        computeLines(params.points, params.points.length, params.precision, periods);

        // 起始位置之前的值写入0
        if (params.startIndex < startIndexes[1]) {
            // Overwrites the early values from computeLines with 0 so they read as empty rather
            // than partial averages; each loop is capped at endIndex, so it writes no further than
            // the window needs.
            if (params.startIndex < startIndexes[0]) {
                for (int i = 0; i < Math.min(params.endIndex, startIndexes[0]); i++) {
                    lines[0][i] = 0;
                }
            }
            for (int i = 0; i < Math.min(params.endIndex, startIndexes[1]); i++) {
                lines[1][i] = 0;
            }
        }

        // Each line's range scan starts at the later of startIndex and one before that line's
        // warm-up index; ds[0] is the maximum and ds[1] the minimum, and the pane range spans both
        // lines.
        double[] ds = PriceFormatter.calcMaxMin(lines[0], params.endIndex, 0, 0, Math.max(params.startIndex, startIndexes[0] - 1));
        double max1 = ds[0];
        double min1 = ds[1];

        ds = PriceFormatter.calcMaxMin(lines[1], params.endIndex, 0, 0, Math.max(params.startIndex, startIndexes[1] - 1));
        double max2 = ds[0];
        double min2 = ds[1];

        double max = max1 > max2 ? max1 : max2; // 最大值
        double min = min1 < min2 ? min1 : min2; // 最小值

        // A flat range would make max - min zero, and the y formula below divides by it.
        if (max == min) { // 最大值和最小值相等时使用默认范围
            max = 1;
            min = 0;
        }

        // 计算一些参数，用于计算出点的坐标
        int left = bounds.left + 1; // 左边留出一个像素
        int top = bounds.top;
        int height = bounds.height();
        // Puts each point one pixel left of the bar middle: barWidth 10 gives 4.
        int center = params.barWidth / 2 - 1;
        int spaceWidth = params.barWidth; // 蜡烛及间隔的总宽度

        // 绘制折线
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // Each pass draws the segment from point i to point i + 1, so the loop stops one short of
        // endIndex; for barWidth 10, bar startIndex + 2 sits at left + 20 + 4.
        for (int i = params.startIndex; i < params.endIndex - 1; i++) {
            double x = left + (i - params.startIndex) * spaceWidth + center;
            double nextX = x + spaceWidth; // 下一点的x坐标

            if (i >= startIndexes[0]) {
                // Maps max to top and min to top + height: with max 2, min 0 and height 100, a
                // value of 1 lands at top + 50.
                double y1 = top - (lines[0][i] - max) * height / (max - min);
                double y2 = top - (lines[0][i + 1] - max) * height / (max - min);

                paint.setColor(dpoColor);
                canvas.drawLine((int) x, (int) y1, (int) nextX, (int) y2, paint);
            }

            if (i >= startIndexes[1]) {
                double y1 = top - (lines[1][i] - max) * height / (max - min);
                double y2 = top - (lines[1][i + 1] - max) * height / (max - min);

                paint.setColor(madpoColor);
                canvas.drawLine((int) x, (int) y1, (int) nextX, (int) y2, paint);
            }
        }

        // The labels are drawn after this restore, so the clip set at the start no longer applies
        // to them.
        canvas.restore();

        // 绘制右侧三个数字
        DecimalFormat df = new DecimalFormat("#0.00");
        this.drawValueLabels(canvas, bounds, df.format(max), df.format((max + min) / 2),
                df.format(min));
    }

    /**
     * 获得图例的项
     *
     * @param currentIndex 当前显示的数据索引
     * @return 图例的项
     */
    @Override
    public LegendItem[] getLegendItems(int currentIndex) {
        // The third entry is an empty label in the text colour; the first two show DPO and MADPO
        // at currentIndex, or an empty label before that line's warm-up index.
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = textColor;
        items[2].label = "";

        DecimalFormat df = new DecimalFormat("#0.00");

        items[0] = new LegendItem();
        items[0].color = dpoColor;
        if (currentIndex >= startIndexes[0]) {
            items[0].label = "DPO:" + df.format(lines[0][currentIndex]);
        } else {
            items[0].label = "";
        }

        items[1] = new LegendItem();
        items[1].color = madpoColor;
        if (currentIndex >= startIndexes[1]) {
            items[1].label = "MADPO:" + df.format(lines[1][currentIndex]);
        } else {
            items[1].label = "";
        }

        return items;
    }

    double[] averages;
    private int[] startIndexes;

    /**
     * 计算DPO线，MADPO线
     *
     * @param points   kline数据
     * @param size     kline数量
     * @param decimal  小数位数
     * @param periods    参数
     */
    private void computeLines(KLine[] points, int size, int decimal, int[] periods) {
        if (size < 1) {
            return;
        }

        // floatLength is 10^decimal, so a stored close of 12345 with decimal 2 becomes 123.45.
        int floatLength = 1;
        for (int i = 0; i < decimal; i++) {
            floatLength *= 10;
        }

        // 复制收盘价格到data
        double[] data = new double[size]; // 浮点的价格序列
        for (int i = 0; i < size; i++) {
            data[i] = points[i].close / (double) floatLength;

            // With a period of 20 this clears indexes 0 through 10, which the DPO loop below never
            // writes.
            if (i < periods[0] / 2 + 1) {
                lines[0][i] = 0;
            }

        }

        averages = IndicatorMath.movingAverage(data, periods[0]);

        // For a period of 20 the offset is Math.round(10f) + 1 = 11, so DPO at i is data[i] -
        // averages[i - 11], and index 11 pairs with averages[0].
        for (int i = Math.round(periods[0] / 2f) + 1; i < size; i++) {
            lines[0][i] = data[i] - averages[i - Math.round(periods[0] / 2f) - 1];
        }

        // 计算MADPO
        lines[1] = IndicatorMath.movingAverage(lines[0], periods[1]);
    }

}
