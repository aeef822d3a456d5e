/*
 * Paints the background grid of a minute chart and the indicator sections stacked beneath it. On
 * the first draw it splits the canvas, minus the inherited insets, into four kinds of area: a main
 * plot area, a 17dp band below it, and sectionCount sections, each made of a label strip and a
 * plot area. It caches these in plotRect, bottomRect, sectionRects and labelRects, where other
 * layers such as InfoBarLayer read them. Every draw then fills the background, paints the bidding
 * area and band, and lays weighted vertical and horizontal grid lines over the cached areas.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格背景层
 */
@SuppressLint("DrawAllocation")
public class GridLayer extends SectionChartLayer {

    public GridLayer() {
        // Two indicator sections are laid out below the main chart. The count must be set before
        // the first draw, because the section layout loop runs only while plotRect is still null.
        sectionCount = 2;
    }

    /** The plot area of indicator section i, or null before the first draw. */
    public Rect getQuotaRect(int i) {
        ArrayList<Rect> rects = sectionRects.get(i);
        return rects != null && rects.size() == 2 ? rects.get(1) : null;
    }

    public int getContentRight() {
        // Returns 0 until the first draw has created plotRect.
        return plotRect == null ? 0 : plotRect.right;
    }

    public int getChartHeight() {
        return getHeight();
    }

    public Rect getMainChartRect() {
        // Null until the first draw, so callers must handle a null result.
        return plotRect;
    }

    @Override
    public void draw(Canvas canvas) {
        // Paint colours are read again from skin resources on every draw, so a skin change shows
        // on the next redraw.
        fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_18));
        dashPaint.setColor(ResourceUtil.getColor(R.color.minute_chart_base_line));

        // The whole canvas is filled first so that every grid line drawn afterwards sits on the
        // background colour.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

        // 根据相关数据计算部分宽度和高度
        int width = canvas.getWidth() - rightInset - leftInset;
        int height = canvas.getHeight() - bottomInset - topInset;

        // Half of the height left after an 18dp gap, less the 17dp band, goes to the main chart.
        // With a height of 400px at density 1 that is (382 / 2) - 17 = 174px.
        int upperHeight = ((height - DensityUtil.dpToPx(18)) / 2) - DensityUtil.dpToPx(17);

        // Layout is computed only on the first draw. Later draws reuse these rects even if the
        // canvas size changes.
        if (plotRect == null) {
            plotRect = new Rect(leftInset, topInset, leftInset + width, topInset + upperHeight);
            bottomRect = new Rect(leftInset, plotRect.bottom, leftInset + width, plotRect.bottom + DensityUtil.dpToPx(17));

            // The remaining height is split evenly among the sections. Continuing the example,
            // (400 - 174 - 17 - 18) / 2 = 95px per section, and integer division drops any
            // leftover pixel.
            int sectionHeight = (height - upperHeight - bottomRect.height() - DensityUtil.dpToPx(18)) / sectionCount;

            // Sections are added only when both caches are empty, so an existing set is never
            // duplicated.
            if (sectionRects.size() == 0 || labelRects.size() == 0) {
                for (int i = 0; i < sectionCount; i++) {
                    // Each section starts 18dp below the band and is sectionHeight tall. It has a
                    // barGap-high label strip on top and a plot area that fills the rest.
                    Rect boundingRect = new Rect(leftInset, bottomRect.bottom + DensityUtil.dpToPx(18) + sectionHeight
                        * i, leftInset + width, bottomRect.bottom + DensityUtil.dpToPx(18) + sectionHeight * i
                        + barGap);
                    // This local plotRect shadows the field and holds the section's own plot area.
                    Rect plotRect = new Rect(leftInset, boundingRect.bottom, leftInset + width, boundingRect.bottom
                        + sectionHeight - barGap);

                    // The label is inset 4px from the strip, which gives it a width of labelWidth
                    // - 4. InfoBarLayer compares against that exact width so that it widens a
                    // label only once.
                    Rect labelRect = new Rect(boundingRect.left + 4, boundingRect.top + 4, boundingRect.left
                        + SectionChartLayer.labelWidth, boundingRect.bottom - 4);
                    labelRects.add(labelRect);

                    ArrayList<Rect> rects = new ArrayList<Rect>(2);
                    rects.add(boundingRect);
                    rects.add(plotRect);
                    // Index 0 holds the strip and index 1 the plot area, the order that
                    // getQuotaRect and the drawing loops below expect.
                    sectionRects.put(i, rects);
                }
            }
        }

        // The bidding area and band are painted before the grid lines, so the lines are drawn on
        // top of them.
        drawBiddingArea(canvas);

        // For fund or bond codes, four upper weights totalling 4 are replaced through
        // setUpperWeights before the vertical lines are placed.
        if (upperWeights.length == 4 && upperWeightSum == 4 && stock != null
            && StockMarketUtil.isFundOrBondCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
            setUpperWeights(1f, 1f, 1f, 1f, 0.5f);
        }

        float currentLength = 0;
        for (int i = 0; i < upperWeights.length - 1; i++) {
            currentLength += upperWeights[i];
            // Vertical lines are spaced by cumulative weight across the width left after the
            // bidding ratio. With width 1000, biddingRatio 0.1 and weights 1,1,1,1, the first line
            // sits at leftInset + 100 + 900 * 1 / 4 = leftInset + 325.
            float offset = (1 - biddingRatio) * width * currentLength / upperWeightSum;

            // 纵切线
            canvas.drawLine(leftInset + offset + biddingRatio * width, topInset, leftInset + offset + biddingRatio
                * width, plotRect.bottom, linePaint);
            // The same x positions are repeated through each section's plot area so that its
            // columns line up with the main chart.
            for (int j = 0; j < sectionRects.size(); j++) {
                List<Rect> subRects = sectionRects.get(j);
                if (subRects.size() == 2) {
                    Rect plotRect = subRects.get(1);
                    canvas.drawLine(leftInset + offset + biddingRatio * width, plotRect.top, leftInset + offset + biddingRatio
                        * width, plotRect.bottom, linePaint);
                }
            }
        }

        currentLength = 0;
        for (int i = 0; i < lowerWeights.length - 1; i++) {
            currentLength += lowerWeights[i];
            // Horizontal lines divide the main plot height by cumulative lower weight, measured
            // down from topInset.
            float offset = plotRect.height() * currentLength / lowerWeightSum;

            // 横切线
            if (i + 1 == lowerWeights.length / 2) {
                dashPaint.setStrokeWidth(2f);
                dashPaint.setPathEffect(dashEffect);
                canvas.drawLine(leftInset, topInset + offset, leftInset + width,
                    topInset + offset, dashPaint);
            } else {
                canvas.drawLine(leftInset, topInset + offset, leftInset + width,
                    topInset + offset, linePaint);
            }
        }

        // 上边线
        canvas.drawLine(leftInset, bottomRect.top, leftInset + width, bottomRect.top, linePaint);

        // Each section's label strip is refilled with the background, then a line marks the top of
        // its plot area.
        for (int i = 0; i < sectionRects.size(); i++) {
            List<Rect> subRects = sectionRects.get(i);
            if (subRects.size() == 2) {
                Rect labelRect = subRects.get(0);
                canvas.drawRect(labelRect, fillPaint);

                Rect plotRect = subRects.get(1);

                canvas.drawLine(leftInset, plotRect.top, leftInset + width, plotRect.top, linePaint);

                // Every section except the last also gets a line along the bottom of its plot
                // area.
                if (i != sectionRects.size() - 1) {
                    canvas.drawLine(leftInset, plotRect.bottom, leftInset + width, plotRect.bottom, linePaint);
                }
            }
        }
    }

    @Override
    public void drawBiddingArea(Canvas canvas) {
        super.drawBiddingArea(canvas);
        // The inherited bidding-area drawing runs first, then the band below the main chart is
        // filled with the background colour.
        canvas.drawRect(bottomRect, fillPaint);
    }
}
