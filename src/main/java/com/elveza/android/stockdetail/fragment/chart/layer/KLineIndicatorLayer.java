/*
 * Renders the price pane of a K-line chart onto a Canvas: background, dotted grid, price labels,
 * candles or a close-price path, indicator overlays with a legend row, high/low labels, a gap
 * band, a cost line, trade points and, in quarter-width mode, a volume-by-price profile in the
 * right-hand strip. draw is the single entry point and runs these steps in a fixed order. It first
 * recomputes colors and pane geometry and resets the per-draw signal and indicator state. It then
 * fills indicatorValues, lets computePriceRange set maxPrice and minPrice, and every later step
 * maps prices to pixels through toY against that range. Tap regions gathered while drawing are
 * returned by getRegions and passed to TextCallback when tapped.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.KlineParams;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.android.stockdetail.chart.KlineUtil;
import com.elveza.android.stockdetail.chart.TradePointRenderer;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class KLineIndicatorLayer extends ChartView.ChartLayer {
    /**
     * Vertical distance in pixels between a trade point's anchor and its label point in
     * drawTradePoints.
     */
    private static final int LABEL_ROW_HEIGHT = DensityUtil.dpToPx(14.0f);
    private static final int LABEL_SIDE_MARGIN = DensityUtil.dpToPx(7.0f);
    /**
     * A trade label closer than this to the pane's top or bottom edge is flipped to the other side
     * of its bar.
     */
    private static final int LABEL_EDGE_LIMIT = DensityUtil.dpToPx(19.0f) + LABEL_ROW_HEIGHT;
    /**
     * Set through setChartData. In volumeArrays rows, drawCandles treats columns 1 to 4 as open,
     * high, low and close. Column 0 is the bar time, also used as the key into extras, and a
     * positive column 8 becomes a tappable count region.
     */
    KlineParams chartData;
    /**
     * Absolute bar index of dkPoints row 0, so bar i reads row i - dkStartIndex. It stays 0 unless
     * at least DKIndex.maxBars bars exist.
     */
    int dkStartIndex = 0;
    /**
     * Rows of three ints filled by DKIndex.computeDKDataNew2. Columns 0 and 1 become line values
     * once divided by DKIndex.baseScale, and column 2 is a signal code where 1 and 2 put marks on
     * candles.
     */
    int[][] dkPoints;
    /**
     * True only when the DK-point display flag is on and at least one row carries a nonzero
     * signal. It moves drawCandles' loop start to bar 0 and switches candle coloring to the signal
     * colors.
     */
    boolean hasDkSignal = false;
    TextCallback textCallback;
    /**
     * Replaced only when a draw collects at least one region, so a draw that finds none leaves the
     * previous array in place.
     */
    ChartView.ChartLayer.LayerRegion[] textRects;
    KLineChartFragment fragment;
    private int leftPadding = 0;
    private Paint paint = new Paint();
    private int topPadding = 0;
    private int chartHeight = 0;
    private int chartWidth = 0;
    private int bgColor;
    private int gridColor;
    private int axisTextColor;
    private int ma1Color;
    private int ma2Color;
    private int ma3Color;
    private int highLowColor;
    private int volumeColor;
    private int upColor;
    private int[] barColors;
    private int[] lineColors;
    /**
     * Despite the name, holds the screen y of each visible bar's close, indexed from
     * chartData.offset, as published by drawCandles or drawCloseLine.
     */
    private long[] closePrices;
    /**
     * Top and bottom of the price axis in integer units scaled by 10^timeType. Both are public and
     * are recomputed on every draw that has data.
     */
    public long maxPrice = 0L;
    public long minPrice = 0L;
    /**
     * Largest profile value in the last bar's row, used as the full length of the profile bars in
     * drawPriceStats.
     */
    private double maxVolume = 0.0;
    /**
     * Exclusive end index of the bars drawn this frame.
     */
    private int visibleEnd = 0;
    /**
     * First bar of the profile window chosen by computeVisibleRange; it is separate from
     * chartData.startIndex.
     */
    private int startIndex = 0;
    /**
     * 10^timeType, for example 100 when timeType is 2; it converts decimal prices to the integer
     * scale of the bar data.
     */
    private int priceScale = 1;
    /**
     * Number of price levels in the profile, recomputed by computeVisibleRange before each profile
     * is built.
     */
    private int levelCount = 120;
    /**
     * Spacing between adjacent profile levels, in the integer price scale.
     */
    private long levelStep = 0L;
    private long[] priceLevels;
    private double[][] volumeProfile;
    private double accumulatedVolume;
    private double totalVolume;
    private double averageVolume;
    /**
     * Indicator series as [line][bar] in decimal prices. Drawing code multiplies them back by
     * 10^timeType before calling toY.
     */
    private double[][] indicatorValues;
    /**
     * Parameters from the index configuration for the current cycle, or per-indicator defaults
     * when the configuration has none.
     */
    private int[] indicatorParams;

    /**
     * The 12dp text size set here also sets the ascent that drawCandles and drawCloseLine use as
     * the height of one text row.
     */
    public KLineIndicatorLayer(KLineChartFragment fragment) {
        this.fragment = fragment;
        this.paint.setTextSize(DensityUtil.dpToPx(12.0f));
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are read from resources on every draw, so each frame uses whatever the resources
        // return at that moment.
        bgColor = ResourceUtil.getColor(R.color.em_skin_color_67);
        gridColor = ResourceUtil.getColor(R.color.stock_minute_frame_color);
        axisTextColor = ResourceUtil.getColor(R.color.em_skin_color_30);
        ma1Color = ResourceUtil.getColor(R.color.em_skin_color_12);
        ma2Color = ResourceUtil.getColor(R.color.em_skin_color_28);
        ma3Color = ResourceUtil.getColor(R.color.em_skin_color_29);
        highLowColor = ResourceUtil.getColor(R.color.em_skin_color_26);
        volumeColor = ResourceUtil.getColor(SkinColorPairs.volumeColors25.getRiseColorRes());
        upColor = ResourceUtil.getColor(SkinColorPairs.volumeColors25.getFallColorRes());
        // Indexed by colorIndex in drawCandles: 0 for a falling bar, 1 for a flat bar, 2 for a
        // rising bar.
        barColors = new int[]{upColor, ma1Color, volumeColor};
        // One color per moving-average slot. drawLines walks all eight, so fragment.maPeriods and
        // maVisible must have at least as many entries.
        lineColors = new int[]{ma1Color, ma2Color, ma3Color, highLowColor, axisTextColor,
                ResourceUtil.getColor(R.color.em_skin_color_24), ResourceUtil.getColor(R.color.em_skin_color_31),
                ResourceUtil.getColor(R.color.em_skin_color_20)};
        // The price pane gets 2.4 shares of the height left after CROSS_LINE_OFFSET, and each
        // lower pane gets one share. For example, with 480 usable pixels and two index panes, 480
        // * 2.4 / 4.4 gives 261.
        if (fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            fragment.setLayerIndex((int) ((canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET) * 2.4f / 3.4f));
        } else if (fragment.isMultiIndexMainChart()) {
            fragment.setLayerIndex((int) ((canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET) * 2.4f
                    / (fragment.getKlineConfig().getIndexTypeCount() + 2.4f)));
        } else {
            fragment.setLayerIndex((int) ((canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET) * 2.4f / 3.4f));
        }
        // The pane starts at CROSS_LINE_OFFSET, so its height is the split point minus that
        // offset.
        chartHeight = fragment.getLayerIndex() - KLineChartFragment.CROSS_LINE_OFFSET;
        // In quarter-width mode the right quarter of the canvas is kept free for the volume
        // profile that drawPriceStats paints.
        if (fragment.isQuarterWidthMode()) {
            chartWidth = canvas.getWidth() * 3 / 4;
        } else {
            chartWidth = canvas.getWidth();
        }
        // A degenerate size returns before any painting, which leaves earlier dkPoints and
        // indicator state untouched.
        if (chartHeight <= 0 || chartWidth <= 0) {
            return;
        }
        topPadding = KLineChartFragment.CROSS_LINE_OFFSET;
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0f, 0.0f, chartWidth, topPadding + chartHeight, paint);
        drawGrid(canvas);
        drawBorders(canvas);
        // Clears the previous frame's signal and indicator state, so a draw that returns early
        // below leaves no stale lines for computePriceRange or the legends.
        dkPoints = null;
        indicatorValues = null;
        dkStartIndex = 0;
        hasDkSignal = false;
        // Without data, or when useAdjust is false, only the background, grid and borders are
        // painted.
        if (chartData == null || !chartData.useAdjust || chartData.volumeArrays == null) {
            return;
        }
        // chartData.startIndex acts as the number of bars in view here. For example, 300 bars with
        // offset 200 and startIndex 80 give visibleEnd 280.
        visibleEnd = Math.min(chartData.volumeArrays.length, chartData.offset + chartData.startIndex);
        String indexType = getIndexType();
        // DK data is computed when the DK-point display is on, or for the one index type whose
        // lines are built from dkPoints in the else branch below.
        if (fragment.getKlineConfig().isShowDKPoint() || indexType.equals("")) {
            computeDkData();
        }
        // First bar whose indicator value is valid. Drawing, legends and the price range all start
        // from it.
        int dkStartIdx;
        if (!indexType.equals("") && !indexType.equals("")) {
            if (indexType.equals("BOLL")) {
                if (fragment.getKlineConfig().getIndexPara("BOLL", fragment.getCycleType()) != null) {
                    indicatorParams = fragment.getKlineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    // With the default period of 20, the first full window ends at bar 19, which
                    // is why dkStartIdx is the period minus 1.
                    indicatorParams = new int[]{20, 2};
                }
                dkStartIdx = indicatorParams[0] - 1;
                indicatorValues = IndicatorMath.computeBoll(chartData.indicators, indicatorParams[0], indicatorParams[1],
                        chartData.timeType);
            } else if (indexType.equals("EXPMA")) {
                if (fragment.getKlineConfig().getIndexPara("EXPMA", fragment.getCycleType()) != null) {
                    indicatorParams = fragment.getKlineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    // The EMA series are valid from bar 0, so nothing is skipped.
                    indicatorParams = new int[]{12, 50};
                }
                indicatorValues = IndicatorMath.computeEma(chartData.indicators, chartData.timeType, indicatorParams);
                dkStartIdx = 0;
            } else if (indexType.equals("")) {
                if (fragment.getKlineConfig().getIndexPara("", fragment.getCycleType()) != null) {
                    indicatorParams = fragment.getKlineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    // Same rule as BOLL: the first valid bar is the first parameter minus 1, for
                    // example 9 for the default of 10.
                    indicatorParams = new int[]{10, 11, 9};
                }
                dkStartIdx = indicatorParams[0] - 1;
                indicatorValues = IndicatorMath.calcThreeLine(chartData.indicators, indicatorParams[0],
                        indicatorParams[1], indicatorParams[2], chartData.timeType);
            } else {
                dkStartIdx = 0;
            }
        } else {
            if (indexType.equals("")) {
                // Builds two series from dkPoints columns 0 and 1, aligned by dkStartIndex. Bars
                // outside the computed rows get 0, which drawDualLines treats as missing.
                int count = chartData.volumeArrays.length;
                indicatorValues = (double[][]) Array.newInstance(Double.TYPE, new int[]{2, count});
                for (int i = 0; i < count; i++) {
                    if (i >= dkStartIndex && i < visibleEnd) {
                        indicatorValues[0][i] = dkPoints[i - dkStartIndex][0] / (double) DKIndex.baseScale;
                        indicatorValues[1][i] = dkPoints[i - dkStartIndex][1] / (double) DKIndex.baseScale;
                    } else {
                        indicatorValues[0][i] = 0.0;
                        indicatorValues[1][i] = 0.0;
                    }
                }
            }
            dkStartIdx = 0;
        }
        // Must run after indicatorValues is built, because the indicator extremes widen the price
        // range used by every later toY call.
        computePriceRange(chartData, dkStartIdx);
        // A page size of 2 pixels per bar switches to a single close-price path instead of
        // candles.
        if (isSpecialMode()) {
            drawCloseLine(canvas, dkStartIdx);
        } else {
            drawCandles(canvas, dkStartIdx);
        }
        drawAxisLabels(canvas);
        drawHighLow(canvas);
        // The cost line and the trade points both need a non-empty user id from the trade service.
        String userId = ModuleRouter.getService(TradeHelper.class).getUserId();
        // The cost line is skipped under HOU_FUQUAN adjustment and only drawn when the cost-line
        // setting is on.
        if (fragment.getKlineConfig().getFuquan().toValue() != $FuquanType.HOU_FUQUAN.toValue()
                && DealInfoConfig.costLine.get().booleanValue() && !TextUtils.isEmpty(userId)) {
            drawCostLine(canvas);
        }
        // Trade points are drawn only over candles, only on the DAY cycle, and only when the
        // trade-point setting is on.
        if (!isSpecialMode() && chartData.cycle == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get().booleanValue()
                && !TextUtils.isEmpty(userId)) {
            drawTradePoints(canvas);
        }
        if (fragment.isQuarterWidthMode()) {
            int endIdx;
            // The profile ends at the bar selected by lastIndex when one is set, otherwise at the
            // last visible bar.
            if (chartData.lastIndex <= -1) {
                endIdx = visibleEnd - 1;
            } else {
                endIdx = chartData.lastIndex + chartData.offset;
            }
            // The order matters: computeVisibleRange sets priceLevels, levelCount and levelStep
            // for computeVolumeProfile, which in turn sets maxVolume and totalVolume for
            // drawPriceStats.
            computeVisibleRange(chartData, endIdx, 100);
            volumeProfile = computeVolumeProfile(chartData, startIndex, endIdx);
            drawPriceStats(canvas, endIdx);
        }
        // Feeds the drawing-tools feature a converter between chart pixels and price/time values
        // for the current view.
        if (KLineDrawingConfig.isKLineDrawingOn.get().booleanValue() && fragment.isActive()
                && chartData.volumeArrays.length > 0) {
            // scale is 10^timeType, turning integer prices back into decimals, so maxPrice 1250
            // with timeType 2 gives 12.5.
            int scale = 1;
            for (int i = 0; i < chartData.timeType; i++) {
                scale *= 10;
            }
            double max = maxPrice / (double) scale;
            double min = minPrice / (double) scale;
            long[] yData = new long[chartData.volumeArrays.length];
            // Cycles of DAY or longer use column 0 as the time directly. Shorter cycles expand it
            // through PriceFormatter.toFullTime.
            for (int i = 0; i < yData.length; i++) {
                yData[i] = fragment.getCycleType().toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()
                        ? chartData.volumeArrays[i][0]
                        : Long.valueOf(PriceFormatter.toFullTime((int) chartData.volumeArrays[i][0])).longValue();
            }
            // The time range runs from the first visible bar at offset to the last one before
            // visibleEnd. The same full-time conversion applies to intraday cycles.
            long timeMin = chartData.volumeArrays[chartData.offset][0];
            long timeMax = chartData.volumeArrays[Math.min(chartData.volumeArrays.length,
                    chartData.offset + chartData.startIndex) - 1][0];
            if (fragment.getCycleType().toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                timeMin = Long.valueOf(PriceFormatter.toFullTime((int) timeMin));
                timeMax = Long.valueOf(PriceFormatter.toFullTime((int) timeMax));
            }
            double pageSize = chartData.pageSize;
            KLineCoordinateConverter coordinateConverter = new KLineCoordinateConverter(max, min, yData, timeMin,
                    timeMax, pageSize, chartWidth, chartHeight);
            if (fragment.getDrawingController() != null) {
                // The first ready draw restores saved drawings against the new converter and sets
                // isDataReady2. Later draws only swap the converter in.
                if (!fragment.isDataReady2) {
                    fragment.getDrawingController().restoreGraphs(coordinateConverter);
                    fragment.isDataReady2 = true;
                } else {
                    fragment.getDrawingController().setCoordinateConverter(coordinateConverter);
                }
            }
        }
    }

    private String getIndexType() {
        return fragment.getKlineConfig().getKlineIndexType();
    }

    /**
     * Paints the profile strip to the right of the price pane for bar index. Each level gets a
     * horizontal bar from the last row of volumeProfile, followed by four rows of statistics below
     * the pane.
     */
    private void drawPriceStats(Canvas canvas, int index) {
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        // Frames the right strip: top edge, bottom edge of the whole canvas area, left divider,
        // and a line at the price pane's bottom.
        canvas.drawLine(chartWidth, topPadding, canvas.getWidth() - 1, topPadding, paint);
        canvas.drawLine(chartWidth, canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET - 1,
                canvas.getWidth() - 1, canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET - 1, paint);
        canvas.drawLine(chartWidth, topPadding, chartWidth,
                canvas.getHeight() - KLineChartFragment.CROSS_LINE_OFFSET - 1, paint);
        canvas.drawLine(chartWidth, topPadding + chartHeight, canvas.getWidth() - 1, topPadding + chartHeight, paint);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        paint.setTextSize(DensityUtil.dpToPx(12.0f));
        // Only the frame is drawn when the profile is empty. computeVolumeProfile replaces a zero
        // maximum with a positive value whenever levelStep is positive.
        if (maxVolume <= 0.0) {
            return;
        }
        accumulatedVolume = 0.0;
        // Levels at or below the bar's close are painted in the volume color and summed into
        // accumulatedVolume. Levels above it use another color. Each bar's length is its value
        // relative to maxVolume, spread over the strip width.
        for (int i = 0; i < levelCount; i++) {
            if (priceLevels[i] <= chartData.indicators[index].close) {
                accumulatedVolume += volumeProfile[volumeProfile.length - 1][i];
                paint.setColor(volumeColor);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_24));
            }
            float f = chartWidth + Math.max(0.0f, toX(volumeProfile[volumeProfile.length - 1][i], maxVolume));
            float y = topPadding + toY(priceLevels[i] - minPrice, maxPrice - minPrice);
            // Levels whose y falls outside the price pane, because the profile range can exceed
            // maxPrice to minPrice, are not painted.
            if (y <= chartHeight + topPadding && y >= topPadding) {
                canvas.drawLine(chartWidth, y, f, y, paint);
            }
        }
        int costH = DensityUtil.dpToPx(12.0f);
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(volumeColor);
        // First row: the percentage of profile weight at or below the close. For example, 30 out
        // of 120 gives 25.00, rounded half-up to two decimals, with a placeholder when the total
        // is zero.
        if (totalVolume != 0.0) {
            canvas.drawText(LocaleResources.getString("")
                    + new BigDecimal(accumulatedVolume * 100.0 / totalVolume).setScale(2, BigDecimal.ROUND_HALF_UP) + "", chartWidth + 10,
                    topPadding + chartHeight + (costH + 10) * 1, paint);
        } else {
            canvas.drawText(LocaleResources.getString("") + PriceFormatter.PLACEHOLDER + "", chartWidth + 10,
                    topPadding + chartHeight + (costH + 10) * 1, paint);
        }
        // first level where the cumulative volume passes half of the total
        int rank1Index = 0;
        double rank1Ratio = 0.0;
        for (; rank1Index < levelCount; rank1Index++) {
            if (volumeProfile[volumeProfile.length - 1][rank1Index] >= 0.0) {
                rank1Ratio += volumeProfile[volumeProfile.length - 1][rank1Index];
            }
            if (rank1Ratio / totalVolume > 0.5) {
                break;
            }
        }
        // When no level pushes the running share past one half, the index becomes -1 and the row
        // shows the placeholder.
        if (rank1Index >= levelCount) {
            rank1Index = -1;
        }
        paint.setColor(ResourceUtil.getColor(R.color.kline_text));
        if (rank1Index != -1) {
            // Prices are shown as level / priceScale, so level 1234 with priceScale 100 prints
            // 12.34.
            canvas.drawText(LocaleResources.getString("")
                    + new BigDecimal(priceLevels[rank1Index] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP),
                    chartWidth + 10, topPadding + chartHeight + (costH + 10) * 2, paint);
        } else {
            canvas.drawText(LocaleResources.getString("") + PriceFormatter.PLACEHOLDER, chartWidth + 10,
                    topPadding + chartHeight + (costH + 10) * 2, paint);
        }
        // lowest and highest levels outside the outer 5 percent of the volume
        int edgeIndex = 0;
        double edgeRatio = 0.0;
        for (; edgeIndex < levelCount; edgeIndex++) {
            if (volumeProfile[volumeProfile.length - 1][edgeIndex] >= 0.0) {
                edgeRatio += volumeProfile[volumeProfile.length - 1][edgeIndex];
            }
            if (edgeRatio / totalVolume > 0.05) {
                break;
            }
        }
        if (edgeIndex >= levelCount) {
            edgeIndex = -1;
        }
        // Same accumulation from the top level downward, giving the highest level before the upper
        // 5 percent of the weight.
        int edgeIndex2 = levelCount - 1;
        double edgeRatio2 = 0.0;
        for (; edgeIndex2 >= 0; edgeIndex2--) {
            if (volumeProfile[volumeProfile.length - 1][edgeIndex2] >= 0.0) {
                edgeRatio2 += volumeProfile[volumeProfile.length - 1][edgeIndex2];
            }
            if (edgeRatio2 / totalVolume > 0.05) {
                break;
            }
        }
        if (edgeIndex2 < 0) {
            edgeIndex2 = -1;
        }
        // The range row needs both edges. The next row shows their spread as (high - low) * 100 /
        // (high + low), so 900 and 1100 give 200 * 100 / 2000 = 10.00.
        if (edgeIndex != -1 && edgeIndex2 != -1) {
            String range = LocaleResources.getString("")
                    + new BigDecimal(priceLevels[edgeIndex] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP) + ""
                    + new BigDecimal(priceLevels[edgeIndex2] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP);
            float x = chartWidth + 10;
            int base = topPadding + chartHeight;
            // Rows are spaced by 12dp plus 10 pixels below the pane bottom, matching the first two
            // rows drawn above.
            costH += 10;
            canvas.drawText(range, x, base + costH * 3, paint);
            canvas.drawText(LocaleResources.getString("")
                    + new BigDecimal((priceLevels[edgeIndex2] - priceLevels[edgeIndex]) * 100.0f
                            / (priceLevels[edgeIndex2] + priceLevels[edgeIndex])).setScale(2, BigDecimal.ROUND_HALF_UP) + "",
                    chartWidth + 10, topPadding + chartHeight + costH * 4, paint);
        } else {
            String range = LocaleResources.getString("");
            float x = chartWidth + 10;
            int base = topPadding + chartHeight;
            costH += 10;
            canvas.drawText(range, x, base + costH * 3, paint);
            canvas.drawText(LocaleResources.getString("") + "", chartWidth + 10,
                    topPadding + chartHeight + costH * 4, paint);
        }
    }

    @Override
    public ChartView.ChartLayer.LayerRegion[] getRegions() {
        // Regions from the latest draw that collected any, or null before that.
        return textRects;
    }

    @Override
    public void onRegionClick(ChartView.ChartLayer.LayerRegion rect) {
        // Removes the localized prefix that drawCandles and drawCloseLine put in front of the
        // region text. setTextCallback must have been called before a region is tapped.
        textCallback.onText(rect.text.replace(LocaleResources.getString(""), ""));
    }

    /**
     * Dotted horizontal lines at one quarter, one half and three quarters of the pane, for example
     * at 75, 150 and 225 for a 300-pixel pane. Dots are placed every 3 pixels.
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        int[] heights = new int[]{chartHeight / 4, chartHeight / 2, chartHeight * 3 / 4};
        for (int i = 0; i < heights.length; i++) {
            int y = topPadding + heights[i];
            int l = leftPadding + 1;
            while (l < chartWidth - 1) {
                canvas.drawPoint((float) l, (float) y, paint);
                l += 3;
            }
        }
    }

    /**
     * Solid lines along the pane's top and its last pixel row.
     */
    private void drawBorders(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);
        canvas.drawLine(leftPadding, topPadding, chartWidth - 1, topPadding, paint);
        canvas.drawLine(leftPadding, topPadding + chartHeight - 1, chartWidth - 1, topPadding + chartHeight - 1,
                paint);
    }

    /**
     * Paints one candle per visible bar with its wicks, body, optional DK signal marks and count
     * regions. It stores each close's y in closePrices, then dispatches to the overlay for the
     * current index type.
     */
    private void drawCandles(Canvas canvas, int dkStartIdx) {
        long[][] data = chartData.volumeArrays;
        if (data == null) {
            return;
        }
        int si = chartData.offset;
        // barValues is indexed by bar - offset and sized for every bar from offset to the end,
        // including bars past visibleEnd.
        int count = Math.max(0, data.length - si);
        int pw = chartData.pageSize;
        long[] barValues = new long[count];
        int limit = chartData.limit;
        // Height of one text row, used to place the low-side mark and to size the count regions.
        int fh = (int) (-paint.ascent());
        // The gap band is drawn first so candles paint over it.
        drawGap(canvas);
        if (hasDkSignal) {
            paint.setColor(barColors[0]);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
        }
        int outline = KlineUtil.getCandlePadding(pw);
        ArrayList<ChartView.ChartLayer.LayerRegion> dkRects = new ArrayList<>();
        Paint dkTextPaint = new Paint();
        dkTextPaint.setColor(volumeColor);
        dkTextPaint.setStyle(Paint.Style.FILL);
        dkTextPaint.setTextAlign(Paint.Align.CENTER);
        dkTextPaint.setAntiAlias(true);
        dkTextPaint.setTextSize(DensityUtil.dpToPx(12.0f));
        dkTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // With signals the loop starts at bar 0 so paint state follows every row. Nothing is drawn
        // for bars before offset because of the drawIdx >= si checks.
        for (int drawIdx = hasDkSignal ? 0 : si; drawIdx < visibleEnd; drawIdx++) {
            int barIdx = drawIdx - si;
            int x = leftPadding + barIdx * pw;
            int colorIndex;
            // Close above open gives 2 (rising) and close below open gives 0. When they are equal,
            // the previous bar's close decides: higher 2, equal 1, lower 0. The first bar in the
            // data counts as flat.
            if (data[drawIdx][1] < data[drawIdx][4]) {
                colorIndex = 2;
            } else if (data[drawIdx][1] == data[drawIdx][4]) {
                if (drawIdx != 0) {
                    if (data[drawIdx][4] > data[drawIdx - 1][4]) {
                        colorIndex = 2;
                    } else if (data[drawIdx][4] == data[drawIdx - 1][4]) {
                        colorIndex = 1;
                    } else {
                        colorIndex = 0;
                    }
                } else {
                    colorIndex = 1;
                }
            } else {
                colorIndex = 0;
            }
            int[] y = new int[4];
            for (int i = 0; i < 4; i++) {
                // y[0] to y[3] are the screen rows of columns 1 to 4. A lower price maps to a
                // larger y.
                y[i] = topPadding + toY(data[drawIdx][i + 1] - minPrice, maxPrice - minPrice);
            }
            // Without signals the candle takes its direction color. With signals, code 2 paints
            // barColors[0] with a mark above the high and code 1 paints barColors[2] with a mark
            // below the low. Other bars keep the paint's previous color.
            if (!hasDkSignal) {
                paint.setColor(barColors[colorIndex]);
            } else {
                paint.setStyle(Paint.Style.FILL);
                if (drawIdx >= dkStartIndex && drawIdx < visibleEnd) {
                    if (dkPoints[drawIdx - dkStartIndex][2] == 2) {
                        paint.setColor(barColors[0]);
                        if (drawIdx >= si) {
                            canvas.drawText("", x + outline, y[1] - 5, paint);
                        }
                    } else if (dkPoints[drawIdx - dkStartIndex][2] == 1) {
                        paint.setColor(barColors[2]);
                        if (drawIdx >= si) {
                            canvas.drawText("", x + outline, y[2] + 5 + fh, paint);
                        }
                    }
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.5f);
            if (drawIdx >= si) {
                // Two wick segments, column 1 to column 3 and column 2 to column 4, each drawn
                // only when ordered top to bottom. Together with the body they span the bar's
                // whole range.
                if (y[2] >= 0 && y[2] >= y[0]) {
                    canvas.drawLine(x + limit, y[0], x + limit, y[2], paint);
                }
                if (y[3] >= 0 && y[1] <= y[3]) {
                    canvas.drawLine(x + limit, y[1], x + limit, y[3], paint);
                }
                // Bars wider than 2 pixels keep a 1-pixel gap to their right neighbour.
                int barGap = pw > 2 ? 1 : 0;
                // Rising and flat bars keep the STROKE style set above, giving a hollow body one
                // pixel narrower. Falling bars are filled. A body with open equal to close
                // collapses to a horizontal line.
                if (colorIndex > 0) {
                    if (y[3] == y[0]) {
                        canvas.drawLine(x + outline, y[3], x + pw - barGap - outline, y[0], paint);
                    } else {
                        canvas.drawRect(x + outline, y[3], x + pw - barGap - 1 - outline, y[0], paint);
                    }
                } else if (y[3] == y[0]) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(x + outline, y[0], x + pw - barGap - outline, y[3], paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x + outline, y[0], x + pw - barGap - outline, y[3], paint);
                }
                barValues[barIdx] = y[3];
                // A positive column 8 adds a tappable region about 56 pixels wide, centred on the
                // bar and one text row tall at the pane bottom. For example, a centre at 40 spans
                // 12 to 68. The left edge is clamped to 0.
                if (data[drawIdx][8] > 0L) {
                    Rect rect = new Rect(((x + limit) - 16) - 12,
                            (topPadding + chartHeight - 1) - fh - 6,
                            ((x + limit) + 16) + 12, (topPadding + chartHeight) - 1);
                    if (rect.left < 0) {
                        rect.left = 0;
                    }
                    dkRects.add(new ChartView.ChartLayer.LayerRegion(LocaleResources.getString("") + data[drawIdx][8],
                            rect));
                    ChartView.drawTextWithRect(canvas, rect, "", dkTextPaint, 0,
                            ResourceUtil.getColor(R.color.transparent), 0.0f);
                }
            }
        }
        closePrices = barValues;
        if (dkRects.size() > 0) {
            textRects = dkRects.toArray(new ChartView.ChartLayer.LayerRegion[0]);
        }
        paint.setStrokeWidth(0.0f);
        String indexType = getIndexType();
        // BOLL, EXPMA and the three-line type draw from indicatorValues. Other named types fall
        // through to the moving averages in drawLines.
        if (indexType.equals("")) {
            drawDualLines(canvas);
        } else if (!indexType.equals("")) {
            if (indexType.equals("BOLL")) {
                drawBoll(canvas, dkStartIdx);
            } else if (indexType.equals("EXPMA")) {
                drawExpma(canvas);
            } else if (indexType.equals("")) {
                drawThreeLines(canvas, dkStartIdx);
            } else {
                drawLines(canvas);
            }
        }
    }

    /**
     * Shades the nearest price gap within the last 250 bars. The walk starts from the last bar's
     * high-to-low range and merges each earlier bar that overlaps it.
     */
    private void drawGap(Canvas canvas) {
        if (!fragment.getKlineConfig().isShowGap()) {
            return;
        }
        long[][] data = chartData.volumeArrays;
        if (data.length <= 1) {
            return;
        }
        int si = chartData.offset;
        int pw = chartData.pageSize;
        int limit = chartData.limit;
        int lowerBound = Math.max(0, data.length - 1 - 250);
        int rangeHigh = (int) data[data.length - 1][2];
        int rangeLow = (int) data[data.length - 1][3];
        int j = data.length - 1;
        int gapIndex;
        int gapLower;
        int gapUpper;
        // walk back until a bar does not overlap the merged range of the later bars
        while (true) {
            // Reaching the 250-bar limit without a gap sets gapIndex to -1, which the check below
            // never draws.
            if (j <= lowerBound) {
                gapIndex = -1;
                gapUpper = rangeHigh;
                gapLower = rangeLow;
                break;
            }
            gapIndex = j - 1;
            gapLower = (int) data[gapIndex][2];
            gapUpper = (int) data[gapIndex][3];
            // An earlier high below the merged low ends the walk with a band from that high up to
            // the low. For example, high 980 against a merged low of 1000 gives a band from 980 to
            // 1000. The next check is the mirror case above the merged high.
            if (gapLower < rangeLow) {
                gapUpper = rangeLow;
                break;
            }
            if (rangeHigh < gapUpper) {
                gapLower = rangeHigh;
                break;
            }
            rangeHigh = Math.max(rangeHigh, gapLower);
            rangeLow = Math.min(rangeLow, gapUpper);
            j--;
        }
        // The band is drawn only when the gap's bar is on screen. It runs from the next bar's
        // centre to the pane's right edge.
        if (gapIndex >= si) {
            int[] y_pos = new int[]{topPadding + toY(gapUpper - minPrice, maxPrice - minPrice),
                    topPadding + toY(gapLower - minPrice, maxPrice - minPrice)};
            int[] x_pos = new int[]{leftPadding + (gapIndex - si + 1) * pw + limit, chartWidth - 1};
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
            paint.setAntiAlias(true);
            canvas.drawRect(x_pos[0], y_pos[0], x_pos[1], y_pos[1], paint);
        }
    }

    /**
     * Labels the visible bars whose column 2 equals chartData.startDate and whose column 3 equals
     * chartData.endDate. These are the same values computePriceRange uses as the default top and
     * bottom of the axis.
     */
    private void drawHighLow(Canvas canvas) {
        if (!fragment.getKlineConfig().isShowHighAndLow()) {
            return;
        }
        long[][] data = chartData.volumeArrays;
        if (data.length <= 1) {
            return;
        }
        int si = chartData.offset;
        int pw = chartData.pageSize;
        int limit = chartData.limit;
        Paint p = new Paint();
        p.setColor(ma1Color);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.RIGHT);
        p.setAntiAlias(true);
        p.setTextSize(DensityUtil.dpToPx(12.0f));
        boolean found_max = false;
        boolean found_min = false;
        // Scanning from the right means the rightmost matching bar gets each label, and the scan
        // stops once both are placed.
        for (int i = visibleEnd - 1; i >= si; i--) {
            int x = leftPadding + (i - si) * pw;
            if (data[i][2] == chartData.startDate && !found_max) {
                String high_vol = PriceFormatter.formatPrice(data[i][2], chartData.timeType, chartData.dateType);
                if (StockMarketUtil.isForexOrRate(chartData.code)) {
                    high_vol = PriceFormatter.formatPrice(data[i][2], chartData.timeType, chartData.dateType, true);
                }
                int centerX = leftPadding + x + limit;
                int textX;
                String label;
                // Bars in the right half get right-aligned text to their left, others left-aligned
                // text to their right, which keeps labels inside the pane.
                if (centerX >= chartWidth / 2) {
                    textX = centerX - limit - 3;
                    label = high_vol + "";
                    p.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textX = centerX + limit + 3;
                    label = "" + high_vol;
                    p.setTextAlign(Paint.Align.LEFT);
                }
                // Subtracting the negative ascent hangs the high label below the point. The low
                // label's baseline sits a descent above its point.
                canvas.drawText(label, textX,
                        topPadding + toY(data[i][2] - minPrice, maxPrice - minPrice) - p.getFontMetrics().ascent, p);
                found_max = true;
            }
            if (data[i][3] == chartData.endDate && !found_min) {
                String low_vol = PriceFormatter.formatPrice(data[i][3], chartData.timeType, chartData.dateType);
                if (StockMarketUtil.isForexOrRate(chartData.code)) {
                    low_vol = PriceFormatter.formatPrice(data[i][3], chartData.timeType, chartData.dateType, true);
                }
                int centerX = leftPadding + x + limit;
                int textX;
                String label;
                if (centerX >= chartWidth / 2) {
                    textX = centerX - limit - 3;
                    label = low_vol + "";
                    p.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textX = centerX + limit + 3;
                    label = "" + low_vol;
                    p.setTextAlign(Paint.Align.LEFT);
                }
                canvas.drawText(label, (float) textX,
                        topPadding + toY(data[i][3] - minPrice, maxPrice - minPrice) - p.getFontMetrics().descent
                                + 1.0f, p);
                found_min = true;
            }
            if (found_max && found_min) {
                return;
            }
        }
    }

    /**
     * Draws the close prices as one path through each bar's left edge, adds the same count regions
     * as drawCandles, and paints only the legend for the active indicator, with no overlay lines.
     */
    private void drawCloseLine(Canvas canvas, int dkStartIdx) {
        long[][] data = chartData.volumeArrays;
        if (data == null) {
            return;
        }
        int si = chartData.offset;
        int count = Math.max(0, data.length - si);
        int pw = chartData.pageSize;
        long[] barValues = new long[count];
        int limit = chartData.limit;
        int fh = (int) (-paint.ascent());
        KlineUtil.getCandlePadding(pw);
        ArrayList<ChartView.ChartLayer.LayerRegion> dkRects = new ArrayList<>();
        Paint dkTextPaint = new Paint();
        dkTextPaint.setColor(volumeColor);
        dkTextPaint.setStyle(Paint.Style.FILL);
        dkTextPaint.setTextAlign(Paint.Align.CENTER);
        dkTextPaint.setAntiAlias(true);
        dkTextPaint.setTextSize(DensityUtil.dpToPx(12.0f));
        dkTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Path closePath = new Path();
        boolean hasDraw = false;
        for (int i = si; i < visibleEnd; i++) {
            int barIdx = i - si;
            int x = leftPadding + pw * barIdx;
            int y = topPadding + toY(data[i][4] - minPrice, maxPrice - minPrice);
            if (!hasDraw) {
                closePath.moveTo(x, y);
                hasDraw = true;
            } else {
                closePath.lineTo(x, y);
            }
            // Stores the path point's y per bar, as drawCandles does with the close's y.
            barValues[barIdx] = y;
            if (data[i][8] > 0L) {
                Rect rect = new Rect(((x + limit) - 16) - 12,
                        (topPadding + chartHeight - 1) - fh - 6,
                        ((x + limit) + 16) + 12, (topPadding + chartHeight) - 1);
                if (rect.left < 0) {
                    rect.left = 0;
                }
                dkRects.add(new ChartView.ChartLayer.LayerRegion(LocaleResources.getString("") + data[i][8], rect));
                ChartView.drawTextWithRect(canvas, rect, "", dkTextPaint, 0,
                        ResourceUtil.getColor(R.color.transparent), 0.0f);
            }
        }
        closePrices = barValues;
        if (dkRects.size() > 0) {
            textRects = dkRects.toArray(new ChartView.ChartLayer.LayerRegion[0]);
        }
        paint.setColor(ResourceUtil.getColor(R.color.kline_close_price));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        canvas.drawPath(closePath, paint);
        paint.setStrokeWidth(0.0f);
        String indexType = getIndexType();
        // Only the legend is drawn here, chosen by index type. Types without an indicator legend
        // get the moving-average legend.
        if (indexType.equals("")) {
            drawIndicatorLegend(canvas, "", dkStartIdx);
        } else if (indexType.equals("")) {
            drawLegend(canvas);
        } else if (!indexType.equals("")) {
            if (indexType.equals("BOLL")) {
                drawIndicatorLegend(canvas, "BOLL", dkStartIdx);
            } else if (indexType.equals("EXPMA")) {
                drawIndicatorLegend(canvas, "EXPMA", dkStartIdx);
            } else if (indexType.equals("")) {
                drawIndicatorLegend(canvas, "", dkStartIdx);
            } else {
                drawLegend(canvas);
            }
        }
    }

    /**
     * Five price labels at the top, the quarter marks and the bottom. Each value is maxPrice minus
     * i quarters of the range, so 1200 to 1000 labels 1200, 1150, 1100, 1050 and 1000.
     */
    private void drawAxisLabels(Canvas canvas) {
        float[] yPts = new float[]{-2.0f, (float) ((chartHeight / 4) - 2), (float) ((chartHeight / 2) - 2),
                (float) (((chartHeight * 3) / 4) - 2), (float) (chartHeight - 2)};
        int count = yPts.length;
        paint.setColor(axisTextColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float descent = (float) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent));
        for (int i = 0; i < count; i++) {
            float y = topPadding + yPts[i];
            int price = (int) (maxPrice - (((maxPrice - minPrice) * ((long) i)) / 4));
            String priceText = PriceFormatter.formatPrice(price, chartData.timeType, chartData.dateType);
            if (StockMarketUtil.isForexOrRate(chartData.code)) {
                priceText = PriceFormatter.formatPrice((long) price, chartData.timeType, chartData.dateType, true);
            }
            // The top label is pushed down by one text height so it stays inside the pane.
            if (i == 0) {
                canvas.drawText(priceText, leftPadding + 3, (y + descent) - 2.0f, paint);
            } else {
                canvas.drawText(priceText, leftPadding + 3, y - 2.0f, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
    }

    /**
     * Draws up to eight moving-average paths from chartData.priceArrays, clipped to the pane, and
     * then the moving-average legend.
     */
    private void drawLines(Canvas canvas) {
        long[][] data = chartData.volumeArrays;
        if (data == null) {
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(2.5f);
        p.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.clipRect(leftPadding, topPadding, chartWidth, topPadding + chartHeight);
        int si = chartData.offset;
        int pw = chartData.pageSize;
        long[][] pd = chartData.priceArrays;
        int limit = chartData.limit;
        if (pd == null) {
            return;
        }
        for (int i = 0; i < lineColors.length; i++) {
            // A slot is drawn when the data has at least its period and it is visible. It starts
            // at the later of offset and the first full window, so period 20 from offset 0 starts
            // at bar 19.
            if (data.length >= fragment.maPeriods[i] && fragment.maVisible[i]) {
                p.setColor(lineColors[i]);
                Path path = new Path();
                int j = Math.max(si, fragment.maPeriods[i] - 1);
                if (j >= pd.length) {
                    j = pd.length - 1;
                }
                int x = leftPadding + (pw * (j - si));
                // priceArrays values carry one more decimal than bar prices, so the range is
                // multiplied by 10 before mapping.
                path.moveTo(x + limit, topPadding + toY(pd[j][i] - (minPrice * 10L),
                        (maxPrice - minPrice) * 10L));
                while (j < pd.length) {
                    x = leftPadding + (pw * (j - si)) + limit;
                    int y = topPadding + toY(pd[j][i] - (minPrice * 10L), (maxPrice - minPrice) * 10L);
                    path.lineTo(x, y);
                    j++;
                }
                canvas.drawPath(path, p);
            }
        }
        p.setAntiAlias(false);
        canvas.restore();
        drawLegend(canvas);
    }

    /**
     * Shows moving-average values for the bar chosen by lastIndex, or for the last bar when none
     * is selected.
     */
    private void drawLegend(Canvas canvas) {
        long[][] data = chartData.volumeArrays;
        if (chartData == null || chartData.volumeArrays == null) {
            return;
        }
        int endIdx = data.length;
        if (chartData.lastIndex <= -1) {
            endIdx--;
        } else {
            endIdx = chartData.lastIndex + chartData.offset;
        }
        long[][] pd = chartData.priceArrays;
        if (pd != null && endIdx < pd.length) {
            drawLegendRow(canvas, pd, endIdx, " ", lineColors);
        }
    }

    /**
     * Builds one text per visible slot from its period and its value divided by 10, rounded, so
     * 12345 shows as 1235. The texts are written left to right in the slot's color within the top
     * strip.
     */
    private void drawLegendRow(Canvas canvas, long[][] pd, int endIdx, String startStr, int[] colors) {
        int length = this.fragment.maVisible.length;
        String[] show = new String[length];
        boolean[] val = new boolean[]{false, false, false, false, false, false, false, false};
        int showCount = 0;
        for (int i = 0; i < length; i++) {
            // A slot needs at least as many bars up to endIdx as its period, otherwise it is
            // hidden.
            if (endIdx + 1 < this.fragment.maPeriods[i]) {
                val[i] = false;
            } else {
                val[i] = this.fragment.maVisible[i];
                if (StockMarketUtil.isForexOrRate(this.chartData.code)) {
                    show[i] = this.fragment.maPeriods[i] + "" + PriceFormatter.formatPrice(
                            (long) (int) Math.round(pd[endIdx][i] / 10.0), this.chartData.timeType,
                            this.chartData.dateType, true);
                } else {
                    show[i] = this.fragment.maPeriods[i] + "" + PriceFormatter.formatPrice(
                            (int) Math.round(pd[endIdx][i] / 10.0), this.chartData.timeType,
                            this.chartData.dateType);
                }
                if (val[i]) {
                    // Only the first shown slot gets the localized prefix.
                    if (showCount == 0) {
                        show[i] = LocaleResources.getString("") + show[i];
                    }
                    showCount++;
                }
            }
        }
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTextSize(DensityUtil.dpToPx(12.0f));
        // The font shrinks to fit more entries: 8dp for five or more when the layer flag is on,
        // and 10dp for four or more with the flag on or eight or more with it off.
        if (this.fragment.isLayerVisible() && showCount >= 5) {
            p.setTextSize(DensityUtil.dpToPx(8.0f));
        } else if ((this.fragment.isLayerVisible() && showCount >= 4)
                || (!this.fragment.isLayerVisible() && showCount >= 8)) {
            p.setTextSize(DensityUtil.dpToPx(10.0f));
        }
        int spacing;
        if (startStr == null) {
            spacing = 0;
        } else {
            spacing = (int) p.measureText(startStr);
        }
        // Text starts past DEFAULT_HEIGHT when the layer flag is on, otherwise at 1. Entries are
        // separated by the width of startStr.
        int x = (this.fragment.isLayerVisible() ? KLineChartFragment.DEFAULT_HEIGHT : 1) + spacing;
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        for (int i = 0; i < length; i++) {
            if (val[i]) {
                p.setColor(colors[i]);
                float textX = x;
                canvas.drawText(show[i], textX,
                        (KLineChartFragment.CROSS_LINE_OFFSET + textHeight) / 2.0f - p.descent() + 1.0f, p);
                x = (int) (textX + (p.measureText(show[i]) + spacing));
            }
        }
    }

    /**
     * Maps a value from 0 to range onto rows chartHeight - 1 down to 0 inside the pane. For
     * example, chartHeight 301, value 50 and range 200 give 300 - 0.25 * 300 = 225.
     */
    private int toY(long y, long range) {
        return (int) (((double) (chartHeight - 1)) - ((((double) y) / ((double) range)) * ((double) (chartHeight - 1))));
    }

    private float toX(double x, double range) {
        // Scales a profile value against range to the strip between chartWidth and the layer's
        // width, less one pixel.
        return ((float) (x / range)) * (getWidth() - chartWidth - 1);
    }

    public long[] getClosePrices() {
        return closePrices;
    }

    public void setChartData(KlineParams chartData) {
        this.chartData = chartData;
    }

    /**
     * Starts the axis at chartData.startDate and endDate, then widens it to the extremes of each
     * indicator series from the first valid visible bar.
     */
    private void computePriceRange(KlineParams data, int dkStartIdx) {
        maxPrice = data.startDate;
        minPrice = data.endDate;
        priceScale = 1;
        for (int i = 0; i < data.timeType; i++) {
            priceScale *= 10;
        }
        // Without series, or when no valid bar is visible, the axis keeps the data's own bounds.
        if (indicatorValues == null || Math.max(data.offset, dkStartIdx) >= visibleEnd) {
            return;
        }
        double[] aa_close_min_max = new double[indicatorValues.length];
        double tempMax = 0.0d;
        double tempMin = 0.0d;
        for (int j = 0; j < indicatorValues.length; j++) {
            // The previous extremes are passed back into each call. Zero results are ignored,
            // since zeros stand for missing values in these series.
            double[] price_min_max = PriceFormatter.calcMaxMin(indicatorValues[j], visibleEnd, tempMax, tempMin,
                    Math.max(data.offset, dkStartIdx));
            tempMax = price_min_max[0];
            tempMin = price_min_max[1];
            // Series are decimals, so they are scaled by priceScale before comparing. With
            // priceScale 100, a maximum of 12.5 becomes 1250.
            if (((double) priceScale) * tempMax > maxPrice && tempMax != 0.0d) {
                maxPrice = (long) (((double) priceScale) * tempMax);
            }
            if (((double) priceScale) * tempMin < minPrice && tempMin != 0.0d) {
                minPrice = (long) (((double) priceScale) * tempMin);
            }
        }
    }

    /**
     * Picks up to days bars ending at lastIdx, for example bars 0 to 49 when only 50 exist. It
     * then splits their high-low span into roughly 120 equal price levels.
     */
    private void computeVisibleRange(KlineParams data, int lastIdx, int days) {
        int first = lastIdx + 1 - days;
        if (first >= 0) {
            startIndex = first;
        } else {
            startIndex = 0;
        }
        long maxVal = data.indicators[startIndex].high;
        long minVal = data.indicators[startIndex].low;
        for (int i = startIndex + 1; i <= lastIdx; i++) {
            if (minVal >= data.indicators[i].low) {
                minVal = data.indicators[i].low;
            }
            if (maxVal <= data.indicators[i].high) {
                maxVal = data.indicators[i].high;
            }
        }
        long range = maxVal - minVal;
        // The step is the span in decimals divided by 120, rounded up to two places and never
        // below 0.01. With priceScale 100, a span of 2400 gives 0.20, so levelStep 20 and
        // levelCount 121.
        double step = Math.max(0.009999999776482582d,
                new BigDecimal((double) range / (double) priceScale / 120.0d).setScale(2, BigDecimal.ROUND_UP).doubleValue());
        levelStep = (long) (step * (double) priceScale);
        double levels = range * 1.0f / levelStep;
        levelCount = new BigDecimal(levels).setScale(0, BigDecimal.ROUND_UP).intValue() + 1;
        priceLevels = new long[levelCount];
        priceLevels[0] = minVal;
        // The top level is set to the exact maximum; the levels in between rise from the minimum
        // by levelStep.
        priceLevels[levelCount - 1] = maxVal;
        for (int i = 1; i < levelCount - 1; i++) {
            priceLevels[i] = priceLevels[i - 1] + levelStep;
        }
    }

    /**
     * Spreads each bar's weight over the price levels as a triangle that peaks at (open + high +
     * low + close) / 4 and falls to zero at the high and low. Each bar's row is blended into the
     * running profile by its turnover share, and the last row is the result.
     */
    private double[][] computeVolumeProfile(KlineParams data, int startIdx, int endIdx) {
        int timeCount = (endIdx + 1) - startIdx;
        // per bar: [0] volume density, [1] average price
        double[][] buyAndSellVolume = (double[][]) Array.newInstance(Double.TYPE, new int[]{timeCount, 2});
        // per bar: slope from the average price to the high [0] and to the low [1]
        double[][] slopes = (double[][]) Array.newInstance(Double.TYPE, new int[]{timeCount, 2});
        // per bar: [0] high, [1] low
        double[][] tempVolume = (double[][]) Array.newInstance(Double.TYPE, new int[]{timeCount, 2});
        double[][] aaProfile = (double[][]) Array.newInstance(Double.TYPE, new int[]{timeCount, levelCount});
        maxVolume = 0.0d;
        totalVolume = 0.0d;
        averageVolume = 0.0d;
        for (int i = 0; i < timeCount; i++) {
            int barIdx = startIdx + i;
            tempVolume[i][0] = data.indicators[barIdx].high;
            tempVolume[i][1] = data.indicators[barIdx].low;
            // A bar with no range puts all its weight on one level at height priceScale /
            // levelStep. Otherwise the peak height is 2 * priceScale / (high - low), which gives
            // the triangle a fixed area.
            if (tempVolume[i][0] == tempVolume[i][1]) {
                buyAndSellVolume[i][0] = priceScale * 1.0f / levelStep;
            } else {
                buyAndSellVolume[i][0] = priceScale * 2.0f / (tempVolume[i][0] - tempVolume[i][1]);
            }
            buyAndSellVolume[i][1] = (data.indicators[barIdx].open + tempVolume[i][0] + tempVolume[i][1]
                    + data.indicators[barIdx].close) / 4.0d;
            averageVolume += buyAndSellVolume[i][1];
            // Dividing by the peak height yields slopes that scale the distance from low or high
            // to a level into a height. For example, low 1000, high 1100, average 1050 and
            // priceScale 100 give level 1025 a height of 1.0.
            slopes[i][0] = (buyAndSellVolume[i][1] - tempVolume[i][0]) / buyAndSellVolume[i][0];
            slopes[i][1] = (buyAndSellVolume[i][1] - tempVolume[i][1]) / buyAndSellVolume[i][0];
            for (int j = 0; j < levelCount; j++) {
                if (slopes[i][0] == 0.0d && slopes[i][1] == 0.0d) {
                    if (j == (int) ((buyAndSellVolume[i][1] - priceLevels[0]) / levelStep)) {
                        aaProfile[i][j] = priceScale * 1.0f / levelStep;
                    } else {
                        aaProfile[i][j] = 0.0d;
                    }
                } else if (priceLevels[j] * 1.0f >= tempVolume[i][1]
                        && priceLevels[j] * 1.0f <= buyAndSellVolume[i][1]) {
                    if (slopes[i][1] != 0.0d) {
                        aaProfile[i][j] = (priceLevels[j] - tempVolume[i][1]) / slopes[i][1];
                    } else {
                        aaProfile[i][j] = priceScale * 1.0f / levelStep;
                    }
                } else if (priceLevels[j] * 1.0f > buyAndSellVolume[i][1]
                        && priceLevels[j] * 1.0f <= tempVolume[i][0]) {
                    if (slopes[i][0] != 0.0d) {
                        aaProfile[i][j] = (priceLevels[j] - tempVolume[i][0]) / slopes[i][0];
                    } else {
                        aaProfile[i][j] = priceScale * 1.0f / levelStep;
                    }
                } else {
                    aaProfile[i][j] = 0.0d;
                }
                // blend with the previous bar's profile by the turnover share
                if (i != 0 && !(data.indicators[barIdx].ratio * 1.0f / priceScale >= 1.0f)) {
                    aaProfile[i][j] = aaProfile[i][j] * data.indicators[barIdx].ratio * 1.0d / priceScale
                            + (i == 0 ? 0.0d
                                    : (1.0f - data.indicators[barIdx].ratio * 1.0f / priceScale)
                                            * aaProfile[i - 1][j]);
                } else {
                    aaProfile[i][j] = aaProfile[i][j] * data.indicators[barIdx].ratio * 1.0d / priceScale;
                }
                // Only the final row feeds totalVolume and maxVolume, because drawPriceStats reads
                // only that row.
                if (i == timeCount - 1) {
                    totalVolume += aaProfile[i][j];
                    if (aaProfile[i][j] > maxVolume) {
                        maxVolume = aaProfile[i][j];
                    }
                }
            }
        }
        // A fallback to the single-level height keeps maxVolume positive so toX has a nonzero
        // range.
        if (maxVolume == 0.0d) {
            maxVolume = priceScale * 1.0f / levelStep;
        }
        averageVolume = averageVolume / timeCount;
        return aaProfile;
    }

    /**
     * Fills dkPoints through DKIndex from the bars up to visibleEnd. It then sets hasDkSignal and
     * aligns dkStartIndex so that row k belongs to bar dkStartIndex + k.
     */
    private void computeDkData() {
        long[][] data = chartData.volumeArrays;
        String code = chartData.code;
        // Drops the first two characters of the code; a code shorter than two characters throws
        // here.
        String symbol = code.substring(2);
        int market = StockMarketUtil.getMarketType(code);
        short cycle = chartData.cycle.toValue();
        boolean isSpecialTreatment = DKIndex.isSpecialTreatment(code);
        boolean isSupportedCode = DKIndex.isSupportedCode(code, chartData.market);
        int bubbleTimeType = DKIndex.getScaleFactor(market, chartData.timeType);
        // A failure inside DKIndex is printed and not rethrown.
        try {
            int[][] num_dk = DKIndex.sliceRecentBars(data, visibleEnd);
            this.dkPoints = (int[][]) Array.newInstance(Integer.TYPE, new int[]{num_dk.length, 3});
            DKIndex.computeDKDataNew2(this.dkPoints.length, num_dk, this.dkPoints, symbol, market, cycle,
                    isSpecialTreatment, isSupportedCode, bubbleTimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.getKlineConfig().isShowDKPoint()) {
            int i = 0;
            while (i < dkPoints.length) {
                if (dkPoints[i][2] != 0) {
                    hasDkSignal = true;
                    break;
                }
                i++;
            }
        } else {
            hasDkSignal = false;
        }
        // With at least DKIndex.maxBars bars, row 0 is bar visibleEnd - maxBars; otherwise row 0
        // is bar 0.
        if (data.length >= DKIndex.maxBars) {
            dkStartIndex = Math.max(0, visibleEnd - DKIndex.maxBars);
        }
    }

    /**
     * Draws the two series built from dkPoints as segments between consecutive bar centres, then
     * the matching legend.
     */
    private void drawDualLines(Canvas canvas) {
        if (indicatorValues == null || indicatorValues.length != 2) {
            return;
        }
        int i = chartData.offset;
        int x = leftPadding;
        // Segments join bar centres: off is half a bar minus 1, so with pageSize 10 the bar three
        // from offset is at x 34 and the next at 44.
        int off = (chartData.pageSize / 2) - 1;
        int step = chartData.pageSize;
        int factor = 1;
        for (int k = 0; k < chartData.timeType; k++) {
            factor *= 10;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(2.5f);
        // Stops one bar short of visibleEnd because each segment also reads bar i + 1.
        while (i < visibleEnd - 1) {
            double x_pos = (double) ((x + ((i - chartData.offset) * step)) + off);
            double x_next = x_pos + ((double) step);
            double y_pos;
            double y_next;
            // Zero marks a bar with no value, so no segment starts there. A segment is also
            // dropped when its end would fall below the pane.
            if (indicatorValues[0][i] != 0.0d) {
                y_pos = (double) (topPadding + toY((long) (indicatorValues[0][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[0][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma2Color);
                if (y_next <= ((double) ((topPadding + chartHeight) - 1))) {
                    canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                }
            }
            if (indicatorValues[1][i] != 0.0d) {
                y_pos = (double) (topPadding + toY((long) (indicatorValues[1][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[1][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma3Color);
                if (y_next <= ((double) ((topPadding + chartHeight) - 1))) {
                    canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                }
            }
            i++;
        }
        drawIndicatorLegend(canvas, "", 0);
    }

    /**
     * Draws three segment lines from dkStartIdx: series 0 in ma2Color, series 1 in ma1Color and
     * series 2 in ma3Color. getBollLegend uses the same color pairing.
     */
    private void drawBoll(Canvas canvas, int dkStartIdx) {
        if (indicatorValues == null || indicatorValues.length != 3) {
            return;
        }
        int i = chartData.offset;
        int x = leftPadding;
        int off = (chartData.pageSize / 2) - 1;
        int step = chartData.pageSize;
        int factor = 1;
        for (int k = 0; k < chartData.timeType; k++) {
            factor *= 10;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(2.5f);
        while (i < visibleEnd - 1) {
            if (i >= dkStartIdx) {
                double x_pos = (double) ((x + ((i - chartData.offset) * step)) + off);
                double x_next = ((double) step) + x_pos;
                double y_pos = (double) (topPadding + toY((long) (indicatorValues[0][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                double y_next = (double) (topPadding + toY((long) (indicatorValues[0][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma2Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                y_pos = (double) (topPadding + toY((long) (indicatorValues[1][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[1][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma1Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                y_pos = (double) (topPadding + toY((long) (indicatorValues[2][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[2][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma3Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
            }
            i++;
        }
        drawIndicatorLegend(canvas, "BOLL", dkStartIdx);
    }

    /**
     * Draws two segment lines from offset, series 0 in ma1Color and series 1 in ma2Color.
     */
    private void drawExpma(Canvas canvas) {
        if (indicatorValues == null || indicatorValues.length != 2) {
            return;
        }
        int i = chartData.offset;
        int x = leftPadding;
        int off = (chartData.pageSize / 2) - 1;
        int step = chartData.pageSize;
        int factor = 1;
        for (int k = 0; k < chartData.timeType; k++) {
            factor *= 10;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(2.5f);
        while (i < visibleEnd - 1) {
            double x_pos = (double) ((x + ((i - chartData.offset) * step)) + off);
            double x_next = ((double) step) + x_pos;
            double y_pos = (double) (topPadding + toY((long) (indicatorValues[0][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
            double y_next = (double) (topPadding + toY((long) (indicatorValues[0][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
            p.setColor(ma1Color);
            canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
            y_pos = (double) (topPadding + toY((long) (indicatorValues[1][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
            y_next = (double) (topPadding + toY((long) (indicatorValues[1][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
            p.setColor(ma2Color);
            canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
            i++;
        }
        drawIndicatorLegend(canvas, "EXPMA", 0);
    }

    /**
     * Same layout and color pairing as drawBoll, using the three-line series.
     */
    private void drawThreeLines(Canvas canvas, int dkStartIdx) {
        if (indicatorValues == null || indicatorValues.length != 3) {
            return;
        }
        int i = chartData.offset;
        int x = leftPadding;
        int off = (chartData.pageSize / 2) - 1;
        int step = chartData.pageSize;
        int factor = 1;
        for (int k = 0; k < chartData.timeType; k++) {
            factor *= 10;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(2.5f);
        while (i < visibleEnd - 1) {
            if (i >= dkStartIdx) {
                double x_pos = (double) ((x + ((i - chartData.offset) * step)) + off);
                double x_next = ((double) step) + x_pos;
                double y_pos = (double) (topPadding + toY((long) (indicatorValues[0][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                double y_next = (double) (topPadding + toY((long) (indicatorValues[0][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma2Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                y_pos = (double) (topPadding + toY((long) (indicatorValues[1][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[1][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma1Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
                y_pos = (double) (topPadding + toY((long) (indicatorValues[2][i] * ((double) factor)) - minPrice, maxPrice - minPrice));
                y_next = (double) (topPadding + toY((long) (indicatorValues[2][i + 1] * ((double) factor)) - minPrice, maxPrice - minPrice));
                p.setColor(ma3Color);
                canvas.drawLine((float) ((int) x_pos), (float) ((int) y_pos), (float) ((int) x_next), (float) ((int) y_next), p);
            }
            i++;
        }
        drawIndicatorLegend(canvas, "", dkStartIdx);
    }

    /**
     * Picks the legend items for the bar chosen by lastIndex, or the last bar, and writes them
     * left to right in the top strip, separated by one space width.
     */
    private void drawIndicatorLegend(Canvas canvas, String indexType, int dkStartIdx) {
        int endIdx;
        if (chartData.lastIndex <= -1) {
            endIdx = chartData.volumeArrays.length - 1;
        } else {
            endIdx = chartData.lastIndex + chartData.offset;
        }
        BaseIndicator.LegendItem[] legend_mas = null;
        if (indexType.equals("")) {
            legend_mas = getDualLineLegend(endIdx);
        } else if (indexType.equals("BOLL")) {
            legend_mas = getBollLegend(endIdx, dkStartIdx);
        } else if (indexType.equals("EXPMA")) {
            legend_mas = getExpmaLegend(endIdx);
        } else if (indexType.equals("")) {
            legend_mas = getThreeLineLegend(endIdx, dkStartIdx);
        }
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setTextSize(DensityUtil.dpToPx(12.0f));
        int spacing = (int) p.measureText(" ");
        int startx = (this.fragment.isLayerVisible() ? KLineChartFragment.DEFAULT_HEIGHT : 1) + spacing;
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Centres the text vertically in the CROSS_LINE_OFFSET strip above the pane.
        float baseline = (KLineChartFragment.CROSS_LINE_OFFSET + textHeight) / 2.0f - p.descent() + 1.0f;
        // An unknown type, or a bar index outside the series, gets a single text in the axis
        // color.
        if (legend_mas == null) {
            p.setColor(axisTextColor);
            canvas.drawText("", startx, baseline, p);
            return;
        }
        for (int i = 0; i < legend_mas.length; i++) {
            p.setColor(legend_mas[i].color);
            float textX = startx;
            canvas.drawText(legend_mas[i].label, textX, baseline, p);
            startx = (int) (textX + (p.measureText(legend_mas[i].label) + spacing));
        }
    }

    /**
     * Places a trade marker on each visible bar that has an entry in chartData.extras under its
     * column 0 value. Nothing is drawn when extras has fewer than three entries.
     */
    private void drawTradePoints(Canvas canvas) {
        long[][] data = chartData.volumeArrays;
        if (data == null || chartData.extras == null || chartData.extras.size() < 3) {
            return;
        }
        int si = chartData.offset;
        int pw = chartData.pageSize;
        int limit = chartData.limit;
        for (int i = si; i < visibleEnd; i++) {
            if (!TextUtils.isEmpty(chartData.extras.get("" + data[i][0]))) {
                String extra = chartData.extras.get("" + data[i][0]);
                int x = leftPadding + ((i - si) * pw) + limit;
                int point_y_top = (topPadding + toY(data[i][2] - minPrice, maxPrice - minPrice))
                        - DensityUtil.dpToPx(4.0f);
                int point_y_low = topPadding + toY(data[i][3] - minPrice, maxPrice - minPrice);
                int point_y_bottom = DensityUtil.dpToPx(4.0f) + point_y_low;
                // The extra value picks the side: one value anchors 4dp above the high, all others
                // 4dp below the low. pt2 is the label point.
                Point pt1 = new Point(x, extra.equals("") ? point_y_top : point_y_bottom);
                Point pt2 = new Point(pt1);
                // The label is kept LABEL_SIDE_MARGIN away from both sides of the pane.
                if (pt2.x < leftPadding + LABEL_SIDE_MARGIN) {
                    pt2.x = leftPadding + LABEL_SIDE_MARGIN;
                }
                if (pt2.x > (leftPadding + chartWidth) - LABEL_SIDE_MARGIN) {
                    pt2.x = (leftPadding + chartWidth) - LABEL_SIDE_MARGIN;
                }
                // A label that would come within LABEL_EDGE_LIMIT of the pane edge on its side is
                // moved to the opposite side of the bar.
                if (extra.equals("")) {
                    if (pt2.y < topPadding + LABEL_EDGE_LIMIT) {
                        pt1.y = point_y_bottom;
                        pt2.y = pt1.y + LABEL_ROW_HEIGHT;
                    } else {
                        pt2.y = pt1.y - LABEL_ROW_HEIGHT;
                    }
                } else if (pt2.y > (topPadding + chartHeight) - LABEL_EDGE_LIMIT) {
                    pt1.y = point_y_top;
                    pt2.y = pt1.y - LABEL_ROW_HEIGHT;
                } else {
                    pt2.y = pt1.y + LABEL_ROW_HEIGHT;
                }
                TradePointRenderer.drawTradePointByType(canvas, pt1, pt2, extra, true);
            }
        }
    }

    private void drawCostLine(Canvas canvas) {
        if (TextUtils.isEmpty(chartData.extraKey)) {
            return;
        }
        // extraKey is parsed as a decimal price. Text that is not a number throws
        // NumberFormatException. "12.34" with priceScale 100 becomes 1234.
        double cost = Double.valueOf(chartData.extraKey);
        long costValue = Math.round(cost * ((double) priceScale));
        // The line is drawn only when the cost lies inside the current axis range.
        if (costValue <= maxPrice && costValue >= minPrice) {
            String label = PriceFormatter.formatPrice(costValue, chartData.timeType, chartData.dateType);
            String text = StockMarketUtil.isForexOrRate(chartData.code)
                    ? PriceFormatter.formatPrice(costValue, chartData.timeType, chartData.dateType, true) : label;
            int y = topPadding + toY(costValue - minPrice, maxPrice - minPrice);
            TradePointRenderer.drawPriceLine(canvas, leftPadding, chartWidth, y, text);
        }
    }

    public void setTextCallback(TextCallback callback) {
        textCallback = callback;
    }

    /**
     * Returns null when there are no series or the index is outside them. Otherwise returns three
     * fixed labels in ma1, ma2 and ma3 colors; no series values are formatted.
     */
    public BaseIndicator.LegendItem[] getDualLineLegend(int i) {
        if (indicatorValues == null || i < 0 || i > indicatorValues[0].length - 1) {
            return null;
        }
        BaseIndicator.LegendItem[] legendItems = new BaseIndicator.LegendItem[3];
        legendItems[0] = new BaseIndicator.LegendItem();
        legendItems[0].color = ma1Color;
        legendItems[0].label = LocaleResources.getString("");
        legendItems[1] = new BaseIndicator.LegendItem();
        legendItems[1].color = ma2Color;
        legendItems[1].label = "";
        legendItems[2] = new BaseIndicator.LegendItem();
        legendItems[2].color = ma3Color;
        legendItems[2].label = "";
        return legendItems;
    }

    public BaseIndicator.LegendItem[] getBollLegend(int index, int dkStartIdx) {
        if (indicatorValues == null || index < 0 || index > indicatorValues[0].length - 1) {
            return null;
        }
        // Bars before the first full window show placeholders instead of values.
        boolean ready = index >= dkStartIdx;
        BaseIndicator.LegendItem[] legendItems = new BaseIndicator.LegendItem[3];
        legendItems[0] = new BaseIndicator.LegendItem();
        legendItems[0].color = ma1Color;
        legendItems[1] = new BaseIndicator.LegendItem();
        legendItems[1].color = ma2Color;
        legendItems[2] = new BaseIndicator.LegendItem();
        legendItems[2].color = ma3Color;
        if (!ready) {
            legendItems[0].label = "" + PriceFormatter.PLACEHOLDER;
            legendItems[1].label = "" + PriceFormatter.PLACEHOLDER;
            legendItems[2].label = "" + PriceFormatter.PLACEHOLDER;
        } else {
            // The ma1-colored item shows series 1 and the ma2-colored item series 0, matching the
            // line colors in drawBoll.
            legendItems[0].label = "" + PriceFormatter.formatPrice(indicatorValues[1][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
            legendItems[1].label = "" + PriceFormatter.formatPrice(indicatorValues[0][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
            legendItems[2].label = "" + PriceFormatter.formatPrice(indicatorValues[2][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
        }
        return legendItems;
    }

    /**
     * Returns null when there are no series or the index is outside them. Otherwise returns both
     * series' values at that bar, in the colors drawExpma uses.
     */
    public BaseIndicator.LegendItem[] getExpmaLegend(int i) {
        if (indicatorValues == null || i < 0 || i > indicatorValues[0].length - 1) {
            return null;
        }
        BaseIndicator.LegendItem[] legendItems = new BaseIndicator.LegendItem[2];
        new DecimalFormat("");
        legendItems[0] = new BaseIndicator.LegendItem();
        legendItems[0].color = ma1Color;
        legendItems[0].label = "" + PriceFormatter.formatPrice(indicatorValues[0][i],
                chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
        legendItems[1] = new BaseIndicator.LegendItem();
        legendItems[1].color = ma2Color;
        legendItems[1].label = "" + PriceFormatter.formatPrice(indicatorValues[1][i],
                chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
        return legendItems;
    }

    /**
     * Same placeholder rule and series-to-color pairing as getBollLegend, matching drawThreeLines.
     */
    public BaseIndicator.LegendItem[] getThreeLineLegend(int index, int dkStartIdx) {
        if (indicatorValues == null || index < 0 || index > indicatorValues[0].length - 1) {
            return null;
        }
        boolean ready = index >= dkStartIdx;
        BaseIndicator.LegendItem[] legendItems = new BaseIndicator.LegendItem[3];
        legendItems[0] = new BaseIndicator.LegendItem();
        legendItems[0].color = ma1Color;
        legendItems[1] = new BaseIndicator.LegendItem();
        legendItems[1].color = ma2Color;
        legendItems[2] = new BaseIndicator.LegendItem();
        legendItems[2].color = ma3Color;
        if (!ready) {
            legendItems[0].label = "" + PriceFormatter.PLACEHOLDER;
            legendItems[1].label = "" + PriceFormatter.PLACEHOLDER;
            legendItems[2].label = "" + PriceFormatter.PLACEHOLDER;
        } else {
            legendItems[0].label = "" + PriceFormatter.formatPrice(indicatorValues[1][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
            legendItems[1].label = "" + PriceFormatter.formatPrice(indicatorValues[0][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
            legendItems[2].label = "" + PriceFormatter.formatPrice(indicatorValues[2][index],
                    chartData.dateType, StockMarketUtil.isForexOrRate(chartData.code));
        }
        return legendItems;
    }

    /**
     * True when each bar is 2 pixels wide, which switches draw to the close-price path.
     */
    private boolean isSpecialMode() {
        return chartData != null && chartData.pageSize == 2;
    }

    /**
     * Receives a tapped region's text with its localized prefix removed.
     */
    public interface TextCallback {
        void onText(String text);
    }
}
