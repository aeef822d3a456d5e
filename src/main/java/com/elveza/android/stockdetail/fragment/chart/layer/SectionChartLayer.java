/*
 * Paints a chart's background grid. It fills the canvas and splits the area inside the insets into
 * an upper plot rectangle and sectionCount equal lower sections. It then draws vertical dividers
 * from upperWeights across the full height, and horizontal dividers from lowerWeights inside the
 * plot rectangle only, with the middle horizontal divider dashed. The computed rectangles are
 * cached in plotRect, bottomRect, sectionRects and labelRects for other code to read through the
 * getters. They are rebuilt only when plotRect is missing, empty or resized, and reset() empties
 * them to force a rebuild. A set stock can replace the default four equal vertical weights by
 * market type. biddingRatio reserves a shaded share of the width at the left.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可分区的图表层
 *
 */
@SuppressLint("DrawAllocation")
public class SectionChartLayer extends ChartView.ChartLayer {

    /** 每段对应的左边标签矩形框宽度 */
    protected static final int labelWidth = DensityUtil.dpToPx(40f);

    /** 每段间距 */
    protected static final int barGap = DensityUtil.dpToPx(18f);

    /** 背景颜色Id */
    protected int fillColorId = R.color.em_skin_color_67;

    /** 线条颜色Id */
    protected int lineColorId = R.color.em_skin_color_73;

    /** 虚线颜色Id */
    protected int dashColorId = R.color.em_skin_color_62_1;

    /** 左边距 */
    protected int leftInset = 0;
    /** 右边距 */
    protected int rightInset = 0;
    /** 上边距 */
    protected int topInset = 0;
    /** 下边距 */
    protected int bottomInset = 0;

    /** 是否绘制填充矩形 */
    private boolean barFillEnabled = false;

    /** 是否绘制边框 */
    private boolean borderEnabled = false;

    /** 是否绘制底边线 */
    private boolean bottomLineEnabled = true;
    /** 竖线分区权重 */
    protected float[] upperWeights;
    /** 横线分区权重 */
    protected float[] lowerWeights;
    /** 竖线分区权重和 */
    protected float upperWeightSum;
    /** 横线分区权重和 */
    protected float lowerWeightSum;
    /** 区域的数量 */
    protected int sectionCount = 1;

    /** 绘制区域 */
    protected Rect plotRect;
    /** 绘制底部区域 */
    protected Rect bottomRect;
    /**
     * Keyed by section index; each entry holds two rects: [0] the bar strip (barGap tall when
     * barFillEnabled, otherwise zero height) and [1] the remainder of the section below it.
     */
    protected SparseArray<ArrayList<Rect>> sectionRects = new SparseArray<ArrayList<Rect>>();

    /** 需要坐标值绘制的区域 */
    protected List<Rect> labelRects = new ArrayList<Rect>();


    /** 图表填充画笔 */
    protected Paint fillPaint = new Paint();

    /** 图表网格画笔 */
    protected Paint linePaint = null;
    /** 图表虚线画笔 */
    protected Paint dashPaint = null;

    /**
     * Fraction of the plot width reserved at the left; vertical dividers are spread over the
     * remaining 1 - ratio, and 0 disables the shading.
     */
    protected float biddingRatio = 0;

    /** 是否绘制上下框线 */
    private boolean frameEnabled = false;

    protected Stock stock;

    /**
     * Dashes of 10 px followed by gaps of 10 px.
     */
    protected DashPathEffect dashEffect;

    /**
     * 构造函数
     */
    public SectionChartLayer() {
        fillPaint.setColor(ResourceUtil.getColor(fillColorId));
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(ResourceUtil.getColor(lineColorId));
        linePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setColor(ResourceUtil.getColor(dashColorId));
        dashPaint.setStyle(Paint.Style.STROKE);

        //默认分割线比为1
        setUpperWeights(1f, 1f, 1f, 1f);
        // With four equal weights, the three inner dividers fall at the quarter points.
        setLowerWeights(1f, 1f, 1f, 1f);
        dashEffect = new DashPathEffect(new float[]{10, 10}, 0);
    }

    private int computeSectionHeight(int plotHeight) {
        // The plot gets 2.4 shares of the height and each section gets one share; e.g. plotHeight
        // 340 with one section gives 2.4*340/3.4 = 240, leaving 100 for the section.
        return (int) ((2.4f * (plotHeight)) / (2.4f + (float) sectionCount * 1f));
    }

    @Override
    public void draw(Canvas canvas) {
        // Shares its monitor with reset(), which is a synchronized method, so the cached rects are
        // never cleared halfway through a draw.
        synchronized (this) {
            fillPaint.setColor(ResourceUtil.getColor(fillColorId));
            // Restores full opacity, because drawBiddingArea lowers the alpha of the same paint to
            // 24.
            fillPaint.setAlpha(255);
            linePaint.setColor(ResourceUtil.getColor(lineColorId));
            dashPaint.setColor(ResourceUtil.getColor(dashColorId));
            // 1.绘制背景
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

            int plotWidth = canvas.getWidth() - rightInset - leftInset;
            int plotHeight = canvas.getHeight() - bottomInset - topInset;
            int wholeHeight = this.computeSectionHeight(plotHeight);

            // reset() sets plotRect to zero in place, so isEmpty forces a rebuild on the next
            // draw.
            if (plotRect == null || plotRect.isEmpty() || plotRect.height() != wholeHeight || plotRect.width() != plotWidth) {
                plotRect = new Rect(leftInset, topInset, plotWidth + leftInset, topInset + wholeHeight);
                // Spans the bottomInset strip under the plot, down to the canvas bottom.
                bottomRect = new Rect(leftInset, canvas.getHeight() - bottomInset, plotWidth + leftInset, canvas.getHeight());

                if (sectionCount > 0) {
                    // Integer division; leftover pixels stay unused at the bottom. With
                    // sectionCount 0, the plot takes the whole height and no sections are built.
                    int sectionHeight = (plotHeight - wholeHeight) / sectionCount;

                    sectionRects.clear();
                    labelRects.clear();
                    // 3.计算下分区
                    for (int i = 0; i < sectionCount; i++) {
                        // With bar fill disabled, the bar strip has zero height and the second
                        // rect covers the whole section.
                        int rectHeight = barFillEnabled ? barGap : 0;
                        Rect barRect = new Rect(leftInset, topInset + wholeHeight + sectionHeight * i,
                                plotWidth + leftInset, topInset + wholeHeight + sectionHeight * i + rectHeight);
                        Rect rect = new Rect(leftInset, barRect.bottom,
                                plotWidth + leftInset, barRect.bottom + sectionHeight - rectHeight);

                        Rect labelRect = new Rect(barRect.left + 4, barRect.top + 4, barRect.left + labelWidth,
                                barRect.bottom - 4);

                        labelRects.add(labelRect);
                        ArrayList<Rect> rs = new ArrayList<Rect>(2);
                        rs.add(barRect);
                        rs.add(rect);

                        sectionRects.put(i, rs);
                    }
                }
            }

            // The shading is drawn before the grid so that the lines are painted over it.
            drawBiddingArea(canvas);

            // 2.根据不同的类型绘制竖线
            //上分区竖线
            //各区域划分大小 比例转绝对值

            if (upperWeights.length == 4 && upperWeightSum == 4 && stock != null) {
                if (StockMarketUtil.isFundOrBondCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    this.setUpperWeights(1f, 1f, 1f, 1f, 0.50f);
                } else if (stock.isGangGu() || StockMarketUtil.isHkIndexCode(stock.getStockCodeWithMarket())
                        || StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket())) {
                    this.setUpperWeights(1f, 1.5f, 1.5f, 1.5f);
                } else if (stock.isUSA() || StockMarketUtil.isPrefixK(stock.getStockCodeWithMarket()) || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())) {
                    this.setUpperWeights(5f, 5f, 8f, 8f);
                } else if (StockMarketUtil.isMarketType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
                    this.setUpperWeights(1f, 1f, 1f, 1f, 0.5f);
                }
            }
            float tempWeight = 0;
            // The last weight is skipped, so n weights give n-1 dividers. A zero weight draws
            // nothing and moves no later divider.
            for (int i = 0; i < upperWeights.length - 1; i++) {
                if (upperWeights[i] != 0) {
                    tempWeight += upperWeights[i];
                    // Example: plotWidth 400, weights 1,1,1,1 and ratio 0.25 reserve 100 px,
                    // spread the remaining 300 px, and give dividers at 175, 250 and 325 plus
                    // leftInset.
                    float deltaX = (((float) plotWidth) * (1 - biddingRatio)) * tempWeight / upperWeightSum;
                    canvas.drawLine(deltaX + leftInset + ((float) plotWidth) * biddingRatio,
                            topInset,
                            deltaX + leftInset + ((float) plotWidth) * biddingRatio,
                            canvas.getHeight() - bottomInset,
                            linePaint);
                }
            }
            //下分区横线
            tempWeight = 0;
            for (int i = 0; i < lowerWeights.length - 1; i++) {
                if (lowerWeights[i] != 0) {
                    tempWeight += lowerWeights[i];
                    // The divider positions scale only to the plot rectangle's height, so these
                    // lines never reach the lower sections.
                    float deltaY = plotRect.height() * tempWeight / lowerWeightSum;
                    // With four weights, this is the second divider (i = 1), the one at half
                    // height. The stroke width and effect are set each time because dashPaint is
                    // otherwise unconfigured.
                    if (i + 1 == lowerWeights.length / 2) {
                        dashPaint.setStrokeWidth(2f);
                        dashPaint.setPathEffect(dashEffect);
                        canvas.drawLine(leftInset, topInset + deltaY, plotWidth + leftInset,
                                topInset + deltaY, dashPaint);
                    } else {
                        canvas.drawLine(leftInset, topInset + deltaY, plotWidth + leftInset,
                                topInset + deltaY, linePaint);
                    }
                }
            }

            // 3.计算下分区
            for (int i = 0; i < sectionRects.size(); i++) {
                List<Rect> rs = sectionRects.get(i);
                if (rs.size() == 2) {
                    Rect rect = rs.get(1);
                    // The section line is drawn at the top of the lower rect, just under the bar
                    // strip.
                    canvas.drawLine(leftInset, rect.top, plotWidth + leftInset, rect.top, linePaint);

                    if (barFillEnabled) {
                        rect = rs.get(0);
                        if (rect.height() > 0) {
                            canvas.drawRect(rect, fillPaint);
                            canvas.drawLine(leftInset, rect.top, plotWidth + leftInset, rect.top, linePaint);
                            canvas.drawLine(leftInset, rect.bottom, plotWidth + leftInset, rect.bottom, linePaint);
                        }
                    }
                }
            }
            if (borderEnabled) {
                // The border's top is at 0 rather than topInset, and its right edge stops one
                // pixel short of the right inset.
                canvas.drawRect(leftInset, 0, canvas.getWidth() - rightInset - 1, canvas.getHeight() - bottomInset, linePaint);
            } else {
                if (bottomLineEnabled) {
                    //绘制最后点横线
                    canvas.drawLine(leftInset, canvas.getHeight() - bottomInset, canvas.getWidth() - rightInset, canvas.getHeight() - bottomInset, linePaint);
                }
            }

            if (frameEnabled) {
                // Top and bottom frame lines inset by one pixel from the layer edges.
                canvas.drawLine(1, 1, getWidth() - 1, 1, linePaint);
                canvas.drawLine(1, getHeight() - 1, getWidth() - 1, getHeight() - 1, linePaint);
            }
        }
    }

    /**
     * 设置边距
     */
    public void setInsets(int left, int top, int right, int bottom) {
        // Arguments are in dp; the left and right insets each get one extra pixel.
        leftInset = DensityUtil.dpToPx(left) + 1;
        topInset = DensityUtil.dpToPx(top);
        rightInset = DensityUtil.dpToPx(right) + 1;
        bottomInset = DensityUtil.dpToPx(bottom);
    }

    /**
     * 是否启用填充矩形
     */
    public void setBarFillEnabled(boolean barFillEnabled) {
        this.barFillEnabled = barFillEnabled;
    }

    /**
     * 是否需要绘制最底横线
     */
    public void setBottomLineEnabled(boolean bottomLineEnabled) {
        this.bottomLineEnabled = bottomLineEnabled;
    }

    /**
     * 是否需要绘制边框
     */
    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    /**
     * 获取主绘图区域
     *
     * @return
     */
    public Rect getPlotRect() {
        // Before the first draw, this returns a new empty rect; afterwards it returns the cached
        // instance, which a rebuild replaces rather than updates.
        return plotRect == null ? new Rect(0, 0, 0, 0) : plotRect;
    }

    /**
     * 获取底部绘制区域
     *
     * @return
     */
    public Rect getBottomRect() {
        return bottomRect == null ? new Rect(0, 0, 0, 0) : bottomRect;
    }

    /**
     * 设置区域个数
     *
     * @param v
     */
    public void setSectionCount(int v) {
        // Applied at the next draw, where it changes the computed plot height and so fails the
        // cache check.
        sectionCount = v;
    }

    /**
     * 获取区域个数
     *
     * @return
     */
    public int getSectionCount() {
        return sectionCount;
    }

    /**
     * 获取区域矩形数组
     *
     * @return
     */
    public SparseArray<ArrayList<Rect>> getSectionRects() {
        // Returns the live cache, which draw clears and refills on each rebuild.
        return sectionRects;
    }

    /**
     * 获取区域底部的区域矩形
     *
     * @param i
     * @return
     */
    public Rect getSectionBottomRect(int i) {
        // An index with no entry, or an entry without both rects, yields a new empty rect.
        List<Rect> rs = sectionRects.get(i);

        if (rs != null && rs.size() == 2) {
            return rs.get(1);
        }

        return new Rect(0, 0, 0, 0);
    }

    public List<Rect> getLabelRects() {
        return labelRects;
    }

    protected void drawBiddingArea(Canvas canvas) {
        // Needs the section rects, so nothing is shaded before the first rebuild has built them.
        if (biddingRatio == 0 || sectionRects == null || sectionRects.size() == 0)
            return;

        fillPaint.setColor(ResourceUtil.getColor(R.color.bidding_bg_color));
        fillPaint.setAlpha(24);

        // Uses the last section's bottom, so the shading runs from the top of the canvas through
        // every section.
        if (sectionCount == sectionRects.size()) {
            List<Rect> rs = sectionRects.get(sectionCount - 1);
            if (rs.size() == 2) {
                Rect rect = rs.get(1);
                // The shaded width is the section width times biddingRatio, plus 2 px.
                canvas.drawRect(leftInset, 0, (rect.width() * biddingRatio) + 2, rect.bottom, fillPaint);
            }
        }


        // When the shading ran, any bar strips drawn later in the same pass use this colour; draw
        // resets the fill colour at its start.
        fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
    }

    public void setBiddingRatio(float biddingRatio) {
        this.biddingRatio = biddingRatio;
    }

    /**
     * 重置改对象及其相关区域
     */
    public synchronized void reset() {
        if (plotRect != null) {
            // Zeroed in place rather than nulled, so holders of the rect also see it empty.
            plotRect.set(0, 0, 0, 0);
        }
        sectionRects.clear();
        labelRects.clear();
        if (bottomRect != null) {
            bottomRect.set(0, 0, 0, 0);
        }
    }

    /**
     * 设置是否绘制上下框线
     */
    public void setFrameEnabled(boolean frameEnabled) {
        this.frameEnabled = frameEnabled;
    }


    /**
     * 设置竖线所占区域比例
     *
     * @param upperWeights
     */
    public void setUpperWeights(float... upperWeights) {
        // The sum is recomputed here, and the varargs array is stored as given.
        this.upperWeightSum = 0;
        for (float value : upperWeights) {
            this.upperWeightSum += value;
        }
        this.upperWeights = upperWeights;
    }

    /**
     * 设置横线所占区域比例
     *
     * @param lowerWeights
     */
    public void setLowerWeights(float... lowerWeights) {
        this.lowerWeightSum = 0;
        for (float value : lowerWeights) {
            this.lowerWeightSum += value;
        }
        this.lowerWeights = lowerWeights;
    }

    /**
     * 设置股票
     *
     * @param stock
     */
    public void setStock(Stock stock) {
        // The stock is consulted only while the upper weights are still the four equal defaults.
        this.stock = stock;
    }

}
