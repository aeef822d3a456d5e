/*
 * Draws a candlestick pane overlaid with an envelope from IndicatorMath.computeEne: an upper band,
 * a middle ENE line and a lower band. draw resolves the three periods, computes the bands and
 * builds one vertical range over the bands and the visible candles. It then draws each bar's body
 * and wicks and, once past the first period's warm-up, the three band segments, and ends with max,
 * middle and min labels. The periods, params and band values stay in fields for getLegendItems, so
 * it must follow a draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Envelope（包络线指标）绘制器
 */
public class EnvelopeChart extends BaseIndicator {

    /**
     * Rows from computeEne: by colour and legend label, 0 is the upper band, 1 the ENE middle line
     * and 2 the lower band.
     */
    double[][] values = null;

    /**
     * Set on each draw and reused by getLegendItems to tell whether an index is still in warm-up.
     */
    private int[] periods;

    int bandIndex = 0;

    int upperColor; // upper颜色
    int eneColor; // ENE颜色
    int lowerColor; // lower颜色

    public EnvelopeChart(Rect rect) {
        bounds = rect;
        upperColor = ma2Color;
        eneColor = flatColor;
        lowerColor = ma3Color;
    }

    /**
     * Used unless params.periods holds exactly three values; all three go to computeEne in order,
     * and periods[0] alone sets where band drawing starts.
     */
    private int[] defaultPeriods = new int[]{10, 11, 9};

    /**
     * 绘制图形
     *
     * @param canvas 画布
     * @param params 绘制参数
     */
    @Override
    public void draw(Canvas canvas, DrawParams params) {
        canvas.save();
        canvas.clipRect(bounds);

        this.params = params;

        // 设置ENE的参数
        if (params.periods != null && params.periods.length == 3) {
            periods = params.periods;
        } else {
            periods = defaultPeriods;
        }
        values = IndicatorMath.computeEne(params.points, periods[0], periods[1], periods[2], params.precision);

        // 10^precision, e.g. 100 for precision 2; only the candle range lookup below uses it.
        int floatLength = 1;
        for (int i = 0; i < params.precision; i++) {
            floatLength *= 10;
        }

        // Band ranges start no earlier than periods[0] - 1, which is index 9 with the defaults, so
        // values before that do not affect the scale; ds[0] is the maximum and ds[1] the minimum.
        double[] ds = PriceFormatter.calcMaxMin(values[0], params.endIndex, 0, 0, Math.max(params.startIndex, periods[0] - 1));
        double max1 = ds[0];
        double min1 = ds[1];

        ds = PriceFormatter.calcMaxMin(values[1], params.endIndex, 0, 0, Math.max(params.startIndex, periods[0] - 1));
        double max2 = ds[0];
        double min2 = ds[1];

        ds = PriceFormatter.calcMaxMin(values[2], params.endIndex, 0, 0, Math.max(params.startIndex, periods[0] - 1));
        double max3 = ds[0];
        double min3 = ds[1];

        // Including the visible candles' range keeps bodies and wicks inside the pane along with
        // the bands.
        ds = IndicatorMath.getKlineMaxMin(params.points, params.endIndex, Math.max(params.startIndex, 0), floatLength);
        double maxk = ds[0];
        double mink = ds[1];

        // 最大值取 max1，max2，max3，maxk中的最大值
        double max = max1 > max2 ? max1 : max2;
        max = max > max3 ? max : max3;
        max = max > maxk ? max : maxk;

        // 最小值取 min1，min2，min3，mink中的最小值
        double min = min1 < min2 ? min1 : min2;
        min = min < min3 ? min : min3;
        min = min < mink ? min : mink;
        // A combined minimum of exactly 0 is replaced by the candle minimum, so a zero from a band
        // does not become the bottom of the scale.
        if (min == 0) {
            min = mink;
        }

        // Keeps max - min nonzero for the divisions in every y formula below.
        if (max == min) { // 最大值和最小值相等时使用默认范围
            max = 1;
            min = 0;
        }

        // 计算一些参数，用于计算出点的坐标
        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();
        int center = params.barWidth / 2 - 1;
        int spaceWidth = params.barWidth; // 蜡烛及间隔的总宽度

        // 绘制蜡烛柱
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // Each visible bar draws its own candle; band segments join bar i to bar i + 1.
        for (int i = params.startIndex; i < params.endIndex; i++) {
            double x = left + (i - params.startIndex) * spaceWidth;
            double nextX = x + params.barWidth; // 下一个蜡烛的x坐标

            // maxY is the screen y of the close and minY that of the open; a higher price gives a
            // smaller y.
            double maxY = top + (max - PriceFormatter.scaleValue(params.points[i].close,
                    params.precision)) * height / (max - min);
            double minY = top + (max - PriceFormatter.scaleValue(params.points[i].open,
                    params.precision)) * height / (max - min);

            if (params.points[i].open < params.points[i].close) { // 开盘 < 收盘，红柱
                paint.setColor(riseColor);
            } else if (params.points[i].open == params.points[i].close) {
                // 开盘 == 收盘，收盘 > 前一笔收盘，红柱
                // 开盘 == 收盘，收盘 == 前一笔收盘，使用flatColor
                // 开盘 == 收盘，收盘 < 前一笔收盘，绿柱
                // 第一个蜡烛柱，统一使用flatColor
                if (i != 0) {
                    if (params.points[i].close > params.points[i - 1].close) {
                        paint.setColor(riseColor);
                    } else if (params.points[i].close == params.points[i - 1].close) {
                        // 设置横线的颜色，使用折线的颜色
                        paint.setColor(flatColor);
                    } else {
                        paint.setColor(fallColor);
                    }
                } else {
                    paint.setColor(flatColor);
                }
            } else { // 开盘 > 收盘，绿柱
                paint.setColor(fallColor);
            }

            // Both body edges are inset by padding, and w trims one more pixel on the right when
            // bars are wider than 2 pixels.
            int padding = KlineUtil.getMaxBars(params.barWidth);
            int w = params.barWidth > 2 ? 1 : 0;

            // 绘制蜡烛柱
            if (params.points[i].close == params.points[i].open) { // 开盘 = 收盘，画实心水平柱
                // Here maxY equals minY, so the body is a single horizontal line.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawLine((int) x + padding, (int) maxY, (int) nextX - w - padding, (int) minY,
                        paint);
            } else if (params.points[i].close > params.points[i].open) { // 收盘 > 开盘，画空心竖直柱
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect((int) x + padding, (int) maxY, (int) nextX - w - padding - 1,
                        (int) minY, paint);
            } else { // 收盘 < 开盘，画实心竖直柱
                paint.setStyle(Paint.Style.FILL);
                // For a falling bar the open's y (minY) is the smaller value, so it is passed as
                // the rectangle top.
                canvas.drawRect((int) x + padding, (int) minY, (int) nextX - w - padding, (int) maxY,
                        paint);
            }

            // 绘制上、下影线
            paint.setStyle(Paint.Style.FILL);
            // Wicks use the true centre barWidth / 2, one pixel right of the center used for band
            // points.
            x = left + (i - params.startIndex) * spaceWidth + params.barWidth / 2; // 蜡烛的x轴中间坐标

            // The lower wick spans from the open to the low, and the upper wick below spans from
            // the high to the close.
            maxY = top
                    + (max - PriceFormatter.scaleValue(params.points[i].open, params.precision))
                    * height / (max - min);
            minY = top
                    + (max - PriceFormatter.scaleValue(params.points[i].low, params.precision))
                    * height / (max - min);

            // 只有有最低价的时候才绘制下影线
            if ((params.points[i].low >= 0) && params.points[i].low <= params.points[i].open) {
                // A low above the open also skips the lower wick.
                canvas.drawLine((int) x, (int) maxY, (int) x, (int) minY, paint);
            }

            maxY = top
                    + (max - PriceFormatter.scaleValue(params.points[i].high, params.precision)) * height
                    / (max - min);
            minY = top
                    + (max - PriceFormatter.scaleValue(params.points[i].close, params.precision)) * height
                    / (max - min);

            // 只有有最高价的时候才绘制上影线
            if ((params.points[i].high >= 0) && params.points[i].close <= params.points[i].high) {
                canvas.drawLine((int) x, (int) maxY, (int) x, (int) minY, paint);
            }

            // Segments start at periods[0] - 1, the first index the band ranges use, and stop
            // before the last visible bar because i + 1 is read; with the defaults and startIndex
            // 0, the first band segment starts at bar 9.
            if (i >= periods[0] - 1 && i < params.endIndex - 1) {
                x = left + (i - params.startIndex) * spaceWidth + center;
                nextX = x + spaceWidth; // 下一点的x坐标

                // Maps max to top and min to top + height: with max 110, min 90 and height 100, a
                // value of 100 gives top + 50.
                double y1 = top - (values[0][i] - max) * height / (max - min);
                double y2 = top - (values[0][i + 1] - max) * height / (max - min);

                paint.setColor(upperColor);
                canvas.drawLine((int) x, (int) y1, (int) nextX, (int) y2, paint);

                y1 = top - (values[1][i] - max) * height / (max - min);
                y2 = top - (values[1][i + 1] - max) * height / (max - min);
                paint.setColor(eneColor);
                canvas.drawLine((int) x, (int) y1, (int) nextX, (int) y2, paint);

                y1 = top - (values[2][i] - max) * height / (max - min);
                y2 = top - (values[2][i + 1] - max) * height / (max - min);
                paint.setColor(lowerColor);
                canvas.drawLine((int) x, (int) y1, (int) nextX, (int) y2, paint);

            }
        }

        // The labels are drawn after restore, so the clip does not apply to them; they use the
        // same scale and forex/rate flag as the legend.
        canvas.restore();

        // 绘制右侧三个数字
        this.drawValueLabels(canvas, bounds, PriceFormatter.formatPrice(max, params.scale, StockMarketUtil.isForexOrRate(params.title)),
                PriceFormatter.formatPrice((max + min) / 2, params.scale, StockMarketUtil.isForexOrRate(params.title)),
                PriceFormatter.formatPrice(min, params.scale, StockMarketUtil.isForexOrRate(params.title)));
    }

    /**
     * 获得图例的项
     *
     * @param currentIndex 当前显示的数据索引
     * @return 图例的项
     */
    @Override
    public LegendItem[] getLegendItems(int currentIndex) {
        // Four entries, the last an empty text-coloured label; the legend order ENE, UPPER, LOWER
        // differs from the row order, so items[0] reads row 1 and items[1] reads row 0.
        LegendItem[] items = new LegendItem[4];
        items[3] = new LegendItem();
        items[3].color = textColor;
        items[3].label = "";

        boolean isData = true;
        // Before periods[0] - 1 every band label shows PriceFormatter.PLACEHOLDER instead of a
        // number, matching where band drawing starts.
        if (currentIndex < periods[0] - 1) {
            isData = false;
        }

        items[0] = new LegendItem();
        items[0].color = eneColor;

        items[1] = new LegendItem();
        items[1].color = upperColor;

        items[2] = new LegendItem();
        items[2].color = lowerColor;

        if (!isData) {
            items[0].label = "ENE:" + PriceFormatter.PLACEHOLDER;
            items[1].label = "UPPER:" + PriceFormatter.PLACEHOLDER;
            items[2].label = "LOWER:" + PriceFormatter.PLACEHOLDER;
        } else {
            items[0].label = "ENE:" + PriceFormatter.formatPrice(values[1][currentIndex], params.scale, StockMarketUtil.isForexOrRate(params.title));
            items[1].label = "UPPER:" + PriceFormatter.formatPrice(values[0][currentIndex], params.scale, StockMarketUtil.isForexOrRate(params.title));
            items[2].label = "LOWER:" + PriceFormatter.formatPrice(values[2][currentIndex], params.scale, StockMarketUtil.isForexOrRate(params.title));
        }
        return items;
    }
}
