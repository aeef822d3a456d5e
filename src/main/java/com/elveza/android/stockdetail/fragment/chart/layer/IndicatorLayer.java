/*
 * Draws the sub-indicator sections of a one-day chart. For each section the host lays out, it
 * reads the quota type at the same position in dayData.quotaArray and hands off to a routine that
 * plots that indicator from dayData's arrays and precomputed max/min ranges. Every routine maps
 * timeline slots to x through indexToX and values to y through valueToY (long data) or doubleToY
 * (double data), all inside the second Rect of the section's rect list. It then prints the range's
 * top and bottom values at the section's left edge with the shared label paint. setDayData must be
 * called before draw, and setStock before any section whose routine reads the stock.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * Sub-indicator layer
 */
public class IndicatorLayer extends ChartView.ChartLayer {

    /**
     * Holds every series, the per-series max/min ranges, the per-section quota types and the
     * timeline length totalCount. It is replaced wholesale by setDayData and read on each draw.
     */
    private OneDayData dayData;
    private Paint paint;
    /**
     * When false, drawVolume still draws its bars but returns before printing its max labels; no
     * other routine checks it.
     */
    private boolean showLabels = true;
    /**
     * Supplies the section count and, per section, a list of Rects whose second entry is the
     * plotting area used by every coordinate helper.
     */
    private SectionChartLayer host;
    /**
     * Read only by the case that may show a centred label instead of a chart and by drawVolume; it
     * stays null until setStock is called.
     */
    private Stock stock;


    public IndicatorLayer(SectionChartLayer host) {
        this.host = host;
        // Shared label paint, set to 9sp and left-aligned so range labels start exactly at the
        // section's left edge; its font metrics also set the labels' vertical placement.
        paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(9));
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
    }


    /**
     * Draws nothing when the previous close is 0 or there are no sections, so every routine below
     * can assume a nonzero close.
     */
    @Override
    public void draw(Canvas canvas) {
        if (dayData.closePrice == 0 || host.getSectionCount() == 0) {
            return;
        }

        int sectionCount = host.getSectionCount();
        // Clamps the count to the number of rect lists so each index passed down has a plotting
        // Rect; for example, 3 sections with only 2 rect lists draws sections 0 and 1. quotaArray
        // must hold an entry for every drawn index.
        if (host.getSectionCount() != host.getSectionRects().size())
            sectionCount = Math.min(host.getSectionCount(),
                    host.getSectionRects().size());
        for (int i = 0; i < sectionCount; i++) {
            drawQuota(canvas, i);
        }
    }

    /**
     * Picks the plotting routine from the quota type stored at the section's index; types not
     * listed reach default and leave the section empty.
     */
    private void drawQuota(Canvas canvas, int index) {
        String quotaType = dayData.quotaArray.get(index);
        switch (quotaType) {
            case "rdhsjm":
            case "ovhsjh":
                drawNorthbound(canvas, index);
                return;

            case "acsoja": {
                // When evg5Volume is 0 and the stock is neither isHuShenGeGu nor speed-enabled, a
                // centred text label replaces the ratio chart.
                if (dayData.evg5Volume == 0 && !stock.isHuShenGeGu() && !StockQuotaUtil.isSpeedEnabled(stock)) {
                    drawCenteredLabel(canvas, quotaType, index);
                    return;
                }
                drawVolumeRatio(canvas, index);
                return;
            }

            case "klidpi":
            case "wnnxrx":
            case "fuyofj":
                drawVolume(canvas, index);
                return;

            case "oponqz":
                drawBuySell(canvas, index);
                return;

            case "auzjwv":
                drawMmcBuySell(canvas, index);
                return;

            case "MACD":
                drawMacd(canvas, index);
                return;

            case "RSI":
                drawRsi(canvas, index);
                return;

            case "kvaqev":
                drawDdx(canvas, index);
                return;

            case "nzhxvy":
                drawBuyYield(canvas, index);
                return;

            case "blhwbd":
                drawMoneyFlow(canvas, index);
                return;

            case "ekndoh":
                drawRetailLine(canvas, index);
                return;

            case "tzqodh":
                drawFundAngle(canvas, index);
                return;
            default:
                return;
        }
    }

    /**
     * Uses its own 12sp centred paint rather than the shared label paint, with text built from
     * LocaleResources lookups.
     */
    private void drawCenteredLabel(Canvas canvas, String quotaType, int index) {
        Paint p = new Paint();
        String text = LocaleResources.getString(quotaType) + LocaleResources.getString("");
        p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
        p.setTextSize(DensityUtil.sp2px(12));
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);

        Rect rect = host.getSectionRects().get(index).get(1);

        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float h = fontMetrics.descent - fontMetrics.ascent;
        // The baseline is the rect's vertical middle plus half the text height, which centres the
        // glyph box roughly. With bottom 200, height 100 and h 16, y = 200 - 50 + 8 = 158; the
        // rect height is halved in integer arithmetic.
        float y = rect.bottom - rect.height() / 2 + h / 2;

        canvas.drawText(text, rect.width() / 2, y, p);
    }

    /**
     * Plots retailLine as one line scaled between minRetail and maxRetail. It returns when the
     * series is empty or the range is narrower than 0.0001, which also keeps doubleToY away from a
     * zero span.
     */
    private void drawRetailLine(Canvas canvas, int index) {
        if (dayData.retailLine == null || dayData.retailLine.length <= 0) {
            return;
        }
        if (dayData.maxRetail - dayData.minRetail < 0.0001) {
            return;
        }
        // With showBidding, data index i is drawn at timeline slot i + countBeforeOpen, so the
        // line begins after the pre-open slots; otherwise index and slot coincide.
        int offset = dayData.showBidding ? dayData.countBeforeOpen : 0;

        Paint p = new Paint();
        p.setAntiAlias(true);

        // Seeding the previous point with value 0 makes the first loop pass draw a zero-length
        // segment, so the line starts at point 0 without a special case.
        float lastX = indexToX(offset, dayData.totalCount, index);
        float lastY = (float) doubleToY(dayData.retailLine[0], dayData.maxRetail,
                dayData.minRetail, index);

        // Stops at the shorter of the minute rows and the series, so the line neither outruns the
        // minute data nor reads past retailLine.
        int size = Math.min(dayData.mData.length, dayData.retailLine.length);
        for (int i = 0; i < size; i++) {
            float x = indexToX(i + offset, dayData.totalCount, index);
            float y = (float) doubleToY(dayData.retailLine[i],
                    dayData.maxRetail, dayData.minRetail, index);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(lastX, lastY, x, y, p);

            lastX = x;
            lastY = y;
        }

        // textHeight minus bottom equals -top, so the max label's baseline sits -top below the
        // max's y and the glyph tops touch the highest point. The min label is lifted by bottom so
        // its descent ends at the min's y. With top -10 and bottom 3, the max prints at y + 10 and
        // the min at y - 3.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;


        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                PriceFormatter.format(dayData.maxRetail, 2),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxRetail,
                        dayData.maxRetail, dayData.minRetail, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minRetail, 2),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minRetail,
                        dayData.maxRetail, dayData.minRetail, index),
                paint);
    }

    /**
     * Uses the same layout as drawRetailLine over fundAngle, with two-decimal labels and the same
     * 0.0001 range guard.
     */
    private void drawFundAngle(Canvas canvas, int index) {
        if (dayData.fundAngle == null || dayData.fundAngle.length <= 0) {
            return;
        }
        if (dayData.maxAngle - dayData.minAngle < 0.0001) {
            return;
        }
        int offset = dayData.showBidding ? dayData.countBeforeOpen : 0;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1.3f);

        float lastX = indexToX(offset, dayData.totalCount, index);
        float lastY = (float) doubleToY(dayData.fundAngle[0], dayData.maxAngle,
                dayData.minAngle, index);

        int size = Math.min(dayData.mData.length, dayData.fundAngle.length);
        for (int i = 0; i < size; i++) {
            float x = indexToX(i + offset, dayData.totalCount, index);
            float y = (float) doubleToY(dayData.fundAngle[i], dayData.maxAngle,
                    dayData.minAngle, index);

            // Each segment is coloured by the value at its end point: above 30 gets the up colour,
            // below -30 the down colour, anything else the neutral colour. So a segment from 25 to
            // 31 is up-coloured, while exactly 30 or -30 stays neutral.
            if (dayData.fundAngle[i] > 30) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
            } else if (dayData.fundAngle[i] < -30) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
            } else {
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            }
            canvas.drawLine(lastX, lastY, x, y, p);

            lastX = x;
            lastY = y;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                PriceFormatter.format(dayData.maxAngle, 2),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxAngle,
                        dayData.maxAngle, dayData.minAngle, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minAngle, 2),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minAngle,
                        dayData.maxAngle, dayData.minAngle, index),
                paint);
    }

    /**
     * Draws four lines from columns 1 to 4 of each dataBY row on one shared maxBY/minBY scale. It
     * needs at least two rows and a range of 0.0001 or more.
     */
    private void drawBuyYield(Canvas canvas, int index) {
        if (dayData.dataBY == null || dayData.dataBY.length <= 1) {
            return;
        }
        if (dayData.maxBY - dayData.minBY < 0.0001) {
            return;
        }
        int offset = dayData.showBidding ? dayData.countBeforeOpen : 0;

        Paint p = new Paint();
        p.setAntiAlias(true);

        float lastX = indexToX(offset, dayData.totalCount, index);
        // Row 0 must be present because all four previous points are seeded from it.
        float lastY1 = (float) doubleToY(dayData.dataBY[0][1], dayData.maxBY,
                dayData.minBY, index);
        float lastY2 = (float) doubleToY(dayData.dataBY[0][2], dayData.maxBY,
                dayData.minBY, index);
        float lastY3 = (float) doubleToY(dayData.dataBY[0][3], dayData.maxBY,
                dayData.minBY, index);
        float lastY4 = (float) doubleToY(dayData.dataBY[0][4], dayData.maxBY,
                dayData.minBY, index);

        int size = Math.min(dayData.mData.length, dayData.dataBY.length);
        for (int i = 0; i < size; i++) {
            // Rows that are null or have 0 in column 0 are skipped without updating the previous
            // points. The next valid row is then joined straight to the last valid one, bridging
            // the gap.
            if (dayData.dataBY[i] == null || dayData.dataBY[i][0] == 0) {
                continue;
            }
            float x = indexToX(i + offset, dayData.totalCount, index);
            float y1 = (float) doubleToY(dayData.dataBY[i][1], dayData.maxBY,
                    dayData.minBY, index);
            float y2 = (float) doubleToY(dayData.dataBY[i][2], dayData.maxBY,
                    dayData.minBY, index);
            float y3 = (float) doubleToY(dayData.dataBY[i][3], dayData.maxBY,
                    dayData.minBY, index);
            float y4 = (float) doubleToY(dayData.dataBY[i][4], dayData.maxBY,
                    dayData.minBY, index);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_20));
            canvas.drawLine(lastX, lastY1, x, y1, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(lastX, lastY2, x, y2, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_24));
            canvas.drawLine(lastX, lastY3, x, y3, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_19));
            canvas.drawLine(lastX, lastY4, x, y4, p);

            lastX = x;
            lastY1 = y1;
            lastY2 = y2;
            lastY3 = y3;
            lastY4 = y4;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        // These labels use three decimals, placed as in drawRetailLine.
        canvas.drawText(
                PriceFormatter.format(dayData.maxBY, 3),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxBY,
                        dayData.maxBY, dayData.minBY, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minBY, 3),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minBY,
                        dayData.maxBY, dayData.minBY, index),
                paint);
    }

    /**
     * Draws dataMF column 2 as a line and column 1 as vertical bars rising from the zero level,
     * both scaled through valueToY. It needs at least two rows and a maxMF/minMF range of at least
     * 0.0001.
     */
    private void drawMoneyFlow(Canvas canvas, int index) {
        if (dayData.dataMF == null || dayData.dataMF.length <= 1) {
            return;
        }
        if (dayData.maxMF - dayData.minMF < 0.0001) {
            return;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        int offset = dayData.showBidding ? dayData.countBeforeOpen : 0;

        float lastX = indexToX(offset, dayData.totalCount, index);
        float lastY1 = valueToY(dayData.dataMF[0][2], dayData.maxMF,
                dayData.minMF, index);
        // The y of value zero is computed once and serves as the base every bar grows from.
        float y2 = valueToY(0, dayData.maxMF, dayData.minMF, index);

        int size = Math.min(dayData.mData.length, dayData.dataMF.length);
        for (int i = 0; i < size; i++) {
            float x = indexToX(i + offset, dayData.totalCount, index);
            float y1 = valueToY(dayData.dataMF[i][2], dayData.maxMF, dayData.minMF,
                    index);
            // A zero value reuses that base instead of calling valueToY, giving a zero-length bar.
            float y0 = dayData.dataMF[i][1] == 0 ? y2 : valueToY(dayData.dataMF[i][1],
                    dayData.maxMF, dayData.minMF, index);

            // Positive bars get the up colour; zero and negative bars get the down colour.
            if (dayData.dataMF[i][1] > 0) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
            } else {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
            }
            p.setStrokeWidth(1f);
            canvas.drawLine(x, y2, x, y0, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(lastX, lastY1, x, y1, p);

            lastX = x;
            lastY1 = y1;

        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                AmountFormat.formatLargeNumber(dayData.maxMF),
                rect.left,
                textHeight - fontMetrics.bottom + valueToY(dayData.maxMF, dayData.maxMF,
                        dayData.minMF, index),
                paint);
        canvas.drawText(
                AmountFormat.formatLargeNumber(dayData.minMF),
                rect.left,
                -fontMetrics.bottom + valueToY(dayData.minMF, dayData.maxMF,
                        dayData.minMF, index),
                paint);
    }

    /**
     * Plots dataHSGT with no showBidding offset, so row i is drawn at slot i. Columns 0 and 1 form
     * two lines and column 2 forms bars from the zero level. It has no range guard: valueToY
     * handles a zero span by mapping every value to the bottom.
     */
    private void drawNorthbound(Canvas canvas, int index) {
        if (dayData.dataHSGT == null || dayData.dataHSGT.length <= 1) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);


        float lastX = indexToX(0, dayData.totalCount, index);
        float lastY1 = valueToY(dayData.dataHSGT[0][0], dayData.maxHSGT,
                dayData.minHSGT, index);
        float lastY2 = valueToY(dayData.dataHSGT[0][1], dayData.maxHSGT,
                dayData.minHSGT, index);
        // lastY3 is never reassigned in the loop, so it remains the zero level each bar starts
        // from.
        float lastY3 = valueToY(0, dayData.maxHSGT, dayData.minHSGT, index);

        int size = Math.min(dayData.mData.length, dayData.dataHSGT.length);

        for (int i = 0; i < size; i++) {

            float x = indexToX(i, dayData.totalCount, index);
            float y1 = valueToY(dayData.dataHSGT[i][0], dayData.maxHSGT,
                    dayData.minHSGT, index);
            float y2 = valueToY(dayData.dataHSGT[i][1], dayData.maxHSGT,
                    dayData.minHSGT, index);
            float y3 = valueToY(dayData.dataHSGT[i][2], dayData.maxHSGT,
                    dayData.minHSGT, index);

            p.setStrokeWidth(1.0f);
            // Bar colour follows the sign of column 2, and zero is drawn in the down colour.
            if (dayData.dataHSGT[i][2] > 0) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
            } else {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
            }
            canvas.drawLine(x, lastY3, x, y3, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(lastX, lastY1, x, y1, p);

            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
            canvas.drawLine(lastX, lastY2, x, y2, p);

            lastX = x;
            lastY1 = y1;
            lastY2 = y2;

        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        // Range labels use formatCompact, placed as in the other routines.
        canvas.drawText(
                AmountFormat.formatCompact(dayData.maxHSGT),
                rect.left,
                textHeight - fontMetrics.bottom + valueToY(dayData.maxHSGT,
                        dayData.maxHSGT, dayData.minHSGT, index),
                paint);
        canvas.drawText(
                AmountFormat.formatCompact(dayData.minHSGT),
                rect.left,
                -fontMetrics.bottom + valueToY(dayData.minHSGT, dayData.maxHSGT,
                        dayData.minHSGT, index),
                paint);
    }

    /**
     * Reads dataBY columns 5 and 6 on the separate maxDDX/minDDX scale: column 6 is a line and
     * column 5 is bars from the zero level. The row-count guard matches drawBuyYield's, but the
     * range guard tests the DDX range.
     */
    private void drawDdx(Canvas canvas, int index) {
        if (dayData.dataBY == null || dayData.dataBY.length <= 1) {
            return;
        }
        if (dayData.maxDDX - dayData.minDDX < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        int offset = dayData.showBidding ? dayData.countBeforeOpen : 0;

        float lastX = indexToX(offset, dayData.totalCount, index);
        float lastY = (float) doubleToY(dayData.dataBY[0][6], dayData.maxDDX,
                dayData.minDDX, index);
        float y2 = (float) doubleToY(0, dayData.maxDDX, dayData.minDDX, index);

        int size = Math.min(dayData.mData.length, dayData.dataBY.length);
        for (int i = 0; i < size; i++) {
            float x = indexToX(i + offset, dayData.totalCount, index);
            float y1 = (float) doubleToY(dayData.dataBY[i][6], dayData.maxDDX,
                    dayData.minDDX, index);
            float y0 = dayData.dataBY[i][5] == 0 ? y2 : (float) doubleToY(
                    dayData.dataBY[i][5], dayData.maxDDX, dayData.minDDX, index);

            // Bars take one of two fixed skin colours chosen by the sign of column 5, not the
            // up/down colour slots; zero uses the second colour.
            if (dayData.dataBY[i][5] > 0) {
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_20));
            } else {
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_19));
            }
            p.setStrokeWidth(1f);
            canvas.drawLine(x, y2, x, y0, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(lastX, lastY, x, y1, p);

            lastX = x;
            lastY = y1;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                PriceFormatter.format(dayData.maxDDX, 3),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxDDX,
                        dayData.maxDDX, dayData.minDDX, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minDDX, 3),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minDDX,
                        dayData.maxDDX, dayData.minDDX, index),
                paint);
    }

    /**
     * dataLB is indexed on the full timeline. The loop starts at start and x uses i itself, not i
     * + offset, so the first start entries are simply not drawn.
     */
    private void drawVolumeRatio(Canvas canvas, int index) {
        if (dayData.dataLB == null || dayData.dataLB.length == 0) {
            return;
        }
        if (dayData.maxLB - dayData.minLB < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        int start = dayData.showBidding ? dayData.countBeforeOpen : 0;
        float lastX = indexToX(start, dayData.totalCount, index);
        // dataLB must hold more than start entries, since entry start seeds the previous point.
        float lastY1 = (float) doubleToY(dayData.dataLB[start], dayData.maxLB,
                dayData.minLB, index);

        for (int i = start; i < dayData.dataLB.length; i++) {
            float x = indexToX(i, dayData.totalCount, index);
            float y1 = (float) doubleToY(dayData.dataLB[i], dayData.maxLB,
                    dayData.minLB, index);
            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(lastX, lastY1, x, y1, p);

            lastX = x;
            lastY1 = y1;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(PriceFormatter.format(dayData.maxLB, 3),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxLB,
                        dayData.maxLB, dayData.minLB, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minLB, 3),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minLB,
                        dayData.maxLB, dayData.minLB, index),
                paint);
    }

    /**
     * Draws three series, rows 0 to 2 of dataRSI, on one scale and indexed on the full timeline
     * like dataLB. The loop length comes from row 0, so rows 1 and 2 must be at least as long.
     */
    private void drawRsi(Canvas canvas, int index) {
        if (dayData.dataRSI == null || dayData.dataRSI.length == 0) {
            return;
        }
        if (dayData.maxRSI - dayData.minRSI < 0.0001) {
            return;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);

        int start = dayData.showBidding ? dayData.countBeforeOpen : 0;

        float lastX = indexToX(start, dayData.totalCount, index);
        float lastY1 = (float) doubleToY(dayData.dataRSI[0][start], dayData.maxRSI,
                dayData.minRSI, index);
        float lastY2 = (float) doubleToY(dayData.dataRSI[1][start], dayData.maxRSI,
                dayData.minRSI, index);
        float lastY3 = (float) doubleToY(dayData.dataRSI[2][start], dayData.maxRSI,
                dayData.minRSI, index);

        for (int i = start; i < dayData.dataRSI[0].length; i++) {
            float x = indexToX(i, dayData.totalCount, index);
            float y1 = (float) doubleToY(dayData.dataRSI[0][i], dayData.maxRSI,
                    dayData.minRSI, index);
            float y2 = (float) doubleToY(dayData.dataRSI[1][i], dayData.maxRSI,
                    dayData.minRSI, index);
            float y3 = (float) doubleToY(dayData.dataRSI[2][i], dayData.maxRSI,
                    dayData.minRSI, index);

            // Each row's line begins only after its own lead-in. With start 0, row 0's first
            // segment joins points 5 and 6, row 1's joins 11 and 12, and row 2's joins 23 and 24.
            // The previous points are updated on every pass, so each line starts from the point
            // just before its first segment.
            if (i > start + 5) {
                p.setStrokeWidth(1.3f);
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
                canvas.drawLine(lastX, lastY1, x, y1, p);
            }
            if (i > start + 11) {
                p.setStrokeWidth(1.3f);
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
                canvas.drawLine(lastX, lastY2, x, y2, p);
            }
            if (i > start + 23) {
                p.setStrokeWidth(1.3f);
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
                canvas.drawLine(lastX, lastY3, x, y3, p);
            }

            lastX = x;
            lastY1 = y1;
            lastY2 = y2;
            lastY3 = y3;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                PriceFormatter.format(dayData.maxRSI, 3),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxRSI,
                        dayData.maxRSI, dayData.minRSI, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minRSI, 3),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minRSI,
                        dayData.maxRSI, dayData.minRSI, index),
                paint);
    }

    /**
     * Rows 0 and 1 of dataMACD form two lines and row 2 forms bars from the zero level y3. All
     * share the maxMACD/minMACD scale and are indexed on the full timeline from start.
     */
    private void drawMacd(Canvas canvas, int index) {
        if (dayData.dataMACD == null || dayData.dataMACD.length == 0) {
            return;
        }
        if (dayData.maxMACD - dayData.minMACD < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        int start = dayData.showBidding ? dayData.countBeforeOpen : 0;

        float lastX = indexToX(start, dayData.totalCount, index);
        float lastY1 = (float) doubleToY(dayData.dataMACD[0][start], dayData.maxMACD,
                dayData.minMACD, index);
        float lastY2 = (float) doubleToY(dayData.dataMACD[1][start], dayData.maxMACD,
                dayData.minMACD, index);
        float y3 = (float) doubleToY(0, dayData.maxMACD, dayData.minMACD, index);

        for (int i = start; i < dayData.dataMACD[0].length; i++) {
            float x = indexToX(i, dayData.totalCount, index);
            float y1 = (float) doubleToY(dayData.dataMACD[0][i], dayData.maxMACD,
                    dayData.minMACD, index);
            float y2 = (float) doubleToY(dayData.dataMACD[1][i], dayData.maxMACD,
                    dayData.minMACD, index);
            float y0 = (float) doubleToY(dayData.dataMACD[2][i], dayData.maxMACD,
                    dayData.minMACD, index);

            // Positive bars use one skin colour; zero and negative bars use the other.
            if (dayData.dataMACD[2][i] > 0) {
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_20));
            } else {
                p.setColor(ResourceUtil.getColor(R.color.em_skin_color_19));
            }
            p.setStrokeWidth(1f);
            canvas.drawLine(x, y3, x, y0, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(lastX, lastY1, x, y1, p);

            p.setStrokeWidth(1.3f);
            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(lastX, lastY2, x, y2, p);

            lastX = x;
            lastY1 = y1;
            lastY2 = y2;

        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);
        canvas.drawText(
                PriceFormatter.format(dayData.maxMACD, 3),
                rect.left,
                textHeight - fontMetrics.bottom + (float) doubleToY(dayData.maxMACD,
                        dayData.maxMACD, dayData.minMACD, index),
                paint);
        canvas.drawText(
                PriceFormatter.format(dayData.minMACD, 3),
                rect.left,
                -fontMetrics.bottom + (float) doubleToY(dayData.minMACD,
                        dayData.maxMACD, dayData.minMACD, index),
                paint);
    }

    /**
     * Walks every mData row with no emptiness or range guard. Volume (column 3) is scaled against
     * 0..maxCJL and amount (column 4) against 0..maxCJE; a max of 0 gives a zero span, which
     * valueToY maps to the bottom.
     */
    private void drawVolume(Canvas canvas, int index) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(DensityUtil.dpToPx(1f));
        Rect rect = host.getSectionRects().get(index).get(1);
        String quotaType = dayData.quotaArray.get(index);

        int lastPrice = 0;
        // lastX and lastCiCangY stay 0 until the first row has been handled, and the line logic
        // below relies on that to skip its first point.
        float lastX = 0;
        float lastCiCangY = 0;

        for (int i = 0; i < dayData.mData.length; i++) {
            int price = (int) dayData.mData[i][1];
            long volume = dayData.mData[i][3];
            long volumeAmount = dayData.mData[i][4];

            float x = indexToX(i, dayData.totalCount, index);
            float volumeY = valueToY(volume, dayData.maxCJL, 0, index);
            float volumeAmountY = valueToY(volumeAmount, dayData.maxCJE, 0, index);
            float bottom = rect.bottom;

            // Keeps the last bar one pixel inside the right edge: with rect.right 300 and a final
            // x of 300 or 299.5, x becomes 299.
            if (i == dayData.mData.length - 1 && rect.right - x < 1) {
                x = rect.right - 1;
            }
            // The first bar compares its price (column 1, truncated to int) with the previous
            // close, and later bars compare with the prior row's price; equal counts as up. With
            // close 1000 and prices 1000, 998, 998 the bars are up, down, up.
            if (i == 0) {
                if (price >= dayData.closePrice) {
                    p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
                } else {
                    p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
                }
            } else {
                if (price >= lastPrice) {
                    p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
                } else {
                    p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
                }
            }

            if ("".equals(quotaType) || "".equals(quotaType)) {
                // In this branch, isWaiHui stocks replace the up/down colour with one fixed
                // colour, and the bar runs from the volume's y down to the section bottom.
                if (stock.isWaiHui()) {
                    p.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
                }
                canvas.drawLine(x, volumeY, x, bottom, p);

                // For stocks with CiCang, mData column 7 is drawn as a line over the bars on its
                // own maxCiCang/minCiCang scale. A segment is skipped while either previous value
                // is still 0, as on the first row.
                if (StockQuotaUtil.hasCiCang(stock)) {
                    float ciCangY = valueToY(dayData.mData[i][7], dayData.maxCiCang,
                            dayData.minCiCang, index);
                    if (0 != lastX && 0 != lastCiCangY) {
                        p.setColor(ResourceUtil.getColor(R.color.em_skin_color_32));
                        canvas.drawLine(lastX, lastCiCangY, x, ciCangY, p);
                    }
                    lastCiCangY = ciCangY;
                }

            } else if ("".equals(quotaType)) {
                canvas.drawLine(x, volumeAmountY, x, bottom, p);
            }

            lastPrice = price;
            lastX = x;
        }

        // Only max labels follow, because the bars' minimum passed to valueToY is 0, which is the
        // section bottom.
        if (!showLabels)
            return;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        if (("".equals(quotaType) || "".equals(quotaType))
                && dayData.maxCJL > 0) {
            canvas.drawText(
                    AmountFormat.formatDefault(dayData.maxCJL),
                    rect.left,
                    textHeight - fontMetrics.bottom + valueToY(dayData.maxCJL, dayData.maxCJL,
                            0, index),
                    paint);
        }

        if ("".equals(quotaType) && dayData.maxCJE > 0) {
            canvas.drawText(
                    AmountFormat.formatOrPlaceholder(dayData.maxCJE),
                    rect.left,
                    textHeight - fontMetrics.bottom + valueToY(dayData.maxCJE, dayData.maxCJE,
                            0, index),
                    paint);
        }
    }

    /**
     * Plots mData columns 8 and 9 as up- and down-coloured lines, and their difference (8 minus 9)
     * as a bar from the zero level. All three share the maxBuySell/minBuySell scale, and the
     * method returns early when that range is under 0.0001.
     */
    private void drawBuySell(Canvas canvas, int index) {
        if (dayData.maxBuySell - dayData.minBuySell < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        float lastX2 = 0;
        float lastY2buy = 0;
        float lastY2sell = 0;

        float y0 = valueToY(0, dayData.maxBuySell, dayData.minBuySell, index);
        for (int i = 0; i < dayData.mData.length; i++) {
            float y2buy = valueToY(dayData.mData[i][8], dayData.maxBuySell,
                    dayData.minBuySell, index);
            float y2sell = valueToY(dayData.mData[i][9], dayData.maxBuySell,
                    dayData.minBuySell, index);
            float x = indexToX(i, dayData.totalCount, index);
            float y = valueToY(dayData.mData[i][8] - dayData.mData[i][9],
                    dayData.maxBuySell, dayData.minBuySell, index);

            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            p.setStrokeWidth(1f);
            canvas.drawLine(x, y0, x, y, p);

            p.setStrokeWidth(1.3f);
            // The previous values start at 0, so the first row only seeds the lines; a segment is
            // also skipped whenever a previous coordinate equals exactly 0.
            if (lastX2 != 0 && lastY2buy != 0) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getUpColor()));
                canvas.drawLine(lastX2, lastY2buy, x, y2buy, p);
            }
            if (lastX2 != 0 && lastY2sell != 0) {
                p.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getDownColor()));
                canvas.drawLine(lastX2, lastY2sell, x, y2sell, p);
            }
            lastY2buy = y2buy;
            lastY2sell = y2sell;
            lastX2 = x;
        }

        Rect rect = host.getSectionRects().get(index).get(1);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Both range ends are printed with formatSignedNonZero.
        canvas.drawText(
                AmountFormat.formatSignedNonZero(dayData.maxBuySell),
                rect.left,
                textHeight - fontMetrics.bottom + valueToY(dayData.maxBuySell,
                        dayData.maxBuySell, dayData.minBuySell, index),
                paint);
        canvas.drawText(

                AmountFormat.formatSignedNonZero(dayData.minBuySell),
                rect.left,
                -fontMetrics.bottom + valueToY(dayData.minBuySell, dayData.maxBuySell,
                        dayData.minBuySell, index),
                paint);
    }

    /**
     * Draws only the bar for column 8 minus column 9, on the separate maxMMCBuySell/minMMCBuySell
     * scale, with no lines and a single bar colour.
     */
    private void drawMmcBuySell(Canvas canvas, int index) {
        if (dayData.maxMMCBuySell - dayData.minMMCBuySell < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1f);

        float y0 = valueToY(0, dayData.maxMMCBuySell, dayData.minMMCBuySell, index);
        for (int i = 0; i < dayData.mData.length; i++) {
            float x = indexToX(i, dayData.totalCount, index);
            float y = valueToY(dayData.mData[i][8] - dayData.mData[i][9],
                    dayData.maxMMCBuySell, dayData.minMMCBuySell, index);

            p.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            canvas.drawLine(x, y0, x, y, p);
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = host.getSectionRects().get(index).get(1);

        canvas.drawText(
                AmountFormat.formatSignedNonZero(dayData.maxMMCBuySell),
                rect.left,
                textHeight
                        - fontMetrics.bottom
                        + valueToY(dayData.maxMMCBuySell, dayData.maxMMCBuySell,
                        dayData.minMMCBuySell, index),
                paint);
        canvas.drawText(

                AmountFormat.formatSignedNonZero(dayData.minMMCBuySell),
                rect.left,
                -fontMetrics.bottom
                        + valueToY(dayData.minMMCBuySell, dayData.maxMMCBuySell,
                        dayData.minMMCBuySell, index),
                paint);
    }

    /**
     * Maps timeline slot index to x as the fraction (index + 1) / total of the plotting width, so
     * slot 0 lands one step right of the left edge and slot total - 1 lands on the right edge.
     * With left 0, width 240 and total 240, slot 0 maps to 1, slot 119 to 120 and slot 239 to 240.
     * The 1.0f factor forces float division.
     */
    private float indexToX(int index, int total, int section) {
        Rect rect = host.getSectionRects().get(section).get(1);
        return rect.left + rect.width() * ((index + 1) * 1.0f / total);
    }

    /**
     * @return the y coordinate of the value; for some quota types a nonzero value is kept
     * at least one pixel above the bottom
     */
    private float valueToY(long actual, long max, long min, int section) {
        Rect rect = host.getSectionRects().get(section).get(1);
        String quotaType = dayData.quotaArray.get(section);
        // The usable height is the rect height minus 1dp, so the max lands 1dp below the top. With
        // bottom 300, height 200, 1dp = 3px and range 0..100, value 100 maps to 103, 50 to 201.5
        // and 0 to 300. A zero span sets y to 0, putting every value on the bottom instead of
        // dividing by zero.
        long span = max - min;
        float y;
        if (span != 0) {
            y = (float) (rect.height() - DensityUtil.dpToPx(1f)) * (actual - min) * 1.0f / span;

        } else {
            y = 0;
        }
        float bottom = rect.bottom;
        float ret;
        if ("".equals(quotaType)
                || "".equals(quotaType) || "".equals(quotaType) ) {
            float pixel1 = DensityUtil.dpToPx(1f);
            // A value below min yields a negative height that is also under pixel1, so for these
            // types it is raised to 1dp as well.
            ret = (actual == 0 || y >= pixel1) ? y : pixel1;
        } else {
            ret = y;
        }
        return bottom - ret;
    }

    /**
     * Uses the same mapping as valueToY but in doubles, with no zero-span check and no minimum
     * height. A max equal to min would divide by zero, so every caller first returns when its
     * range is below 0.0001.
     */
    private double doubleToY(double actual, double max, double min, int section) {
        Rect rect = host.getSectionRects().get(section).get(1);
        double pixel1 = rect.height() - DensityUtil.dpToPx(1f);
        return rect.bottom - pixel1 * (actual - min) * 1.0 / (max - min);
    }


    /**
     * Replaces the data that the next draw reads; draw dereferences it immediately, so this must
     * be called first.
     */
    public void setDayData(OneDayData data) {
        this.dayData = data;
    }

    /**
     * Must be called before drawing any section whose routine queries the stock.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
