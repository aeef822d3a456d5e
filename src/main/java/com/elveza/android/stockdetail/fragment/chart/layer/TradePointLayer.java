/*
 * Draws the intraday price line inside the shared SectionChartLayer's plot rect in one of three
 * modes chosen by setMode. Each mData row supplies a time in column 0, a price in column 1 and,
 * when needPaintJinZhi is set, a second value in column 7. Mode 0 traces the line and records the
 * screen points of trade and main-quota entries keyed by time, then draws the cost line, trade
 * markers and quota icons from those points. Mode 1 draws one line colored by the last price
 * against the close. Mode 2 draws a close button with the stock name, which feeds the "closeBtn"
 * region. setDayData must be called before draw, and setStock must be called before any mode-2
 * draw.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.TradePointRenderer;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.data.PriceFormatter;
import com.elveza.config.DealInfoConfig;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

public class TradePointLayer extends ChartView.ChartLayer {
    /**
     * Selects the draw branch (0, 1 or 2); any other value draws nothing once data is present.
     */
    private int mode = 0;
    private Paint linePaint;
    private Paint textPaint;
    private Paint iconPaint;
    private CloseListener listener;

    private SectionChartLayer chart;
    private OneDayData dayData;

    private Stock stock;
    /**
     * Built once from the first stock name drawn in mode 2 and never reset afterwards.
     */
    private Rect closeHitRect;
    private Rect closeIconRect;

    private boolean showMainQuota;

    /**
     * Per-draw caches keyed by bar time: the mode-0 loop fills them and the marker passes read
     * them, and they are cleared at the start of each mode-0 draw.
     */
    private LongSparseArray<Point> mainQuotaPoints = new LongSparseArray<>();
    private LongSparseArray<Point> tradePoints = new LongSparseArray<>();
    private LongSparseArray<Integer> tradeOffsets = new LongSparseArray<>();


    public TradePointLayer(SectionChartLayer chart) {
        this.chart = chart;
        linePaint = new Paint();
        linePaint.setStrokeWidth(DensityUtil.dpToPx(1.0f));
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(13.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int indicatorTextHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        // The close icon is a square whose side equals the text height, placed 4dp from the left
        // and 17dp from the top.
        closeIconRect = new Rect(DensityUtil.dpToPx(4.0f), DensityUtil.dpToPx(17.0f), DensityUtil.dpToPx(4.0f) + indicatorTextHeight, DensityUtil.dpToPx(17.0f) + indicatorTextHeight);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {

        // Without a positive close price nothing is drawn in any mode.
        if (dayData.closePrice <= 0L) {
            return;
        }

        // With no rows, only mode 2 paints its button and name, with no line.
        if (dayData.mData.length <= 0) {
            if (mode == 2) {
                Drawable icon = ResourceUtil.getDrawable(R.drawable.cover_close);
                canvas.drawBitmap(((BitmapDrawable) icon).getBitmap(), null, closeIconRect, iconPaint);

                textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
                canvas.drawText(stock.getStockName(), closeIconRect.right, (closeIconRect.bottom - textPaint.getFontMetrics().descent), textPaint);
                if (closeHitRect == null) {
                    closeHitRect = new Rect(closeIconRect.left, closeIconRect.top, closeIconRect.right + (int) textPaint.measureText(stock.getStockName()), closeIconRect.bottom);
                }
            }

            return;
        }

        switch (mode) {
            case 0: {
                mainQuotaPoints.clear();
                tradePoints.clear();
                tradeOffsets.clear();

                float lastX = 0;
                float lastY = Float.NaN;
                float lastJinZhiY = 0;
                for (int i = 0; i < dayData.mData.length; i++) {

                    int price = (int) dayData.mData[i][1];
                    if (price > 0) {
                        float currentX = indexToX(i, dayData.totalCount);
                        float currentY = priceToY(price);

                        // A NaN lastY marks the start or a gap, since non-positive prices reset it
                        // below. No segment is drawn across a gap.
                        if (!Float.isNaN(lastY)) {
                            linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_32));
                            canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                        }

                        if (dayData.needPaintJinZhi) {
                            float currentJinZhiY = 0;
                            if ((int) dayData.mData[i][7] > 0) {
                                currentJinZhiY = priceToY(dayData.mData[i][7]);
                                // The second line joins two bars only when both have a positive
                                // column-7 value: a gap resets lastX to 0, and a non-positive
                                // value sets lastJinZhiY to 0.
                                if (lastX != 0 && lastJinZhiY != 0) {
                                    linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
                                    canvas.drawLine(lastX, lastJinZhiY, currentX, currentJinZhiY, linePaint);
                                }
                            }
                            lastJinZhiY = currentJinZhiY;
                        }

                        float x = currentX;
                        float y = currentY;

                        //记录主力图标的位置
                        if (showMainQuota && dayData.mainQuotaData.size() > 0) {

                            long time = dayData.mData[i][0];
                            OneDayData.MainQuota mainQuota = dayData.mainQuotaData.get(time);
                            if (mainQuota != null) {
                                mainQuotaPoints.put(time, new Point((int) x, (int) y));
                            }
                        }

                        if (dayData.tradePoint.size() > 0) {
                            long time = dayData.mData[i][0];
                            String trade = dayData.tradePoint.get(time);
                            if (!TextUtils.isEmpty(trade)) {
                                tradePoints.put(time, new Point((int) x, (int) y));
                                // The marker offset is +3dp when the price is above the close and
                                // -3dp otherwise, including when the two are equal.
                                if (price > dayData.closePrice) {
                                    tradeOffsets.put(time, DensityUtil.dpToPx(3.0f));
                                } else {
                                    tradeOffsets.put(time, -DensityUtil.dpToPx(3.0f));
                                }
                            }
                        }

                        lastX = x;
                        lastY = y;
                    } else {
                        lastX = 0;
                        lastY = Float.NaN;
                    }
                }
            }

            //绘制成本线
            if (dayData.costLinePrice > dayData.minPrice && dayData.costLinePrice < dayData.maxPrice && dayData.costLinePrice > 0 && DealInfoConfig.costLine.get()) {
                final String onLeftPriceText = PriceFormatter.formatPrice(dayData.costLinePrice, dayData.decLen, dayData.showDecLen);
                TradePointRenderer.drawPriceLine(canvas, 0, chart.getPlotRect().right, (int) priceToY(dayData.costLinePrice), onLeftPriceText);
            }


            int num = dayData.tradePoint.size();
            if (num > 0 && DealInfoConfig.tradePoint.get()) {
                // Only trade entries whose time matched a bar with a positive price have a stored
                // point; the others are skipped.
                for (int i = 0; i < dayData.tradePoint.size(); i++) {
                    long time = dayData.tradePoint.keyAt(i);
                    String currentIndicator = dayData.tradePoint.valueAt(i);
                    Point point = tradePoints.get(time);
                    if (point != null) {

                        // Clamps x to at least 8dp from either side of chart.getPlotRect(), which changes
                        // the stored point itself.
                        if (point.x < DensityUtil.dpToPx(8.0f)) {
                            point.x = DensityUtil.dpToPx(8.0f);
                        }
                        if (point.x > chart.getPlotRect().right - DensityUtil.dpToPx(8.0f)) {
                            point.x = chart.getPlotRect().right - DensityUtil.dpToPx(8.0f);
                        }

                        // The offset lookup always succeeds here because tradePoints and
                        // tradeOffsets are filled together for the same time.
                        TradePointRenderer.drawTradePointByType(
                                canvas,
                                point,
                                new Point(point.x, point.y + tradeOffsets.get(time)),
                                currentIndicator, false);
                    }
                }
            }

            if (showMainQuota && dayData.mainQuotaData.size() > 0) {
                for (int i = 0; i < dayData.mainQuotaData.size(); i++) {
                    long time = dayData.mainQuotaData.keyAt(i);

                    OneDayData.MainQuota currentIndicator = dayData.mainQuotaData.valueAt(i);
                    Point point = mainQuotaPoints.get(time);
                    if (point != null) {
                        drawMainQuota(canvas, point.x, point.y, currentIndicator);
                    }
                }
            }
            break;
            case 1: {
                // The color is picked once, from the last row only, even if that row's price is
                // not positive.
                linePaint.setColor(getTrendColor());

                float lastX = 0;
                float lastY = Float.NaN;
                for (int i = 0; i < dayData.mData.length; i++) {
                    int price = (int) dayData.mData[i][1];
                    if (price > 0) {
                        float currentX = indexToX(i, dayData.totalCount);
                        float currentY = priceToY(price);

                        if (!Float.isNaN(lastY)) {
                            canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                        }

                        lastX = currentX;
                        lastY = currentY;
                    } else {
                        lastX = 0;
                        lastY = Float.NaN;
                    }
                }
            }
            break;
            // This mode draws the button first and then the line in a single fixed color.
            case 2: {
                Drawable icon = ResourceUtil.getDrawable(R.drawable.cover_close);
                canvas.drawBitmap(((BitmapDrawable) icon).getBitmap(), null, closeIconRect, iconPaint);

                textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
                canvas.drawText(stock.getStockName(), closeIconRect.right, (closeIconRect.bottom - textPaint.getFontMetrics().descent), textPaint);
                if (closeHitRect == null) {
                    closeHitRect = new Rect(closeIconRect.left, closeIconRect.top, closeIconRect.right + (int) textPaint.measureText(stock.getStockName()), closeIconRect.bottom);
                }

                linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
                float lastX = 0;
                float lastY = Float.NaN;
                for (int i = 0; i < dayData.mData.length; i++) {
                    int price = (int) dayData.mData[i][1];
                    if (price > 0) {
                        float currentX = indexToX(i, dayData.totalCount);
                        float currentY = priceToY(price);

                        //绘制实时价格线
                        if (!Float.isNaN(lastY)) {
                            canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                        }

                        lastX = currentX;
                        lastY = currentY;
                    } else {
                        lastX = 0;
                        lastY = Float.NaN;
                    }
                }
            }
            break;
        }
    }

    @Override
    public LayerRegion[] getRegions() {
        // The rect is null until the first draw that builds it, and onRegionClick then ignores the
        // region.
        LayerRegion r = new LayerRegion("closeBtn", closeHitRect);
        return new LayerRegion[]{r};
    }

    @Override
    public void onRegionClick(LayerRegion region) {
        if (region.rect == null) {
            return;
        }
        if ("closeBtn".equals(region.text)) {
            if (listener != null) {
                listener.onCloseClicked();
            }
        }
    }

    private int getTrendColor() {

        // Compares the last row's price with the close: above uses the rise color, equal uses the
        // neutral color, and below uses the fall color.
        long lastPrice = dayData.mData[dayData.mData.length - 1][1];

        if (lastPrice > dayData.closePrice) {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColorRes());
        } else if (lastPrice == dayData.closePrice) {
            return ResourceUtil.getColor(R.color.em_skin_color_17);
        } else {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColorRes());
        }
    }

    /**
     * Linear map: maxPrice at the top of chart.getPlotRect(), minPrice at its bottom; equal ones
     * put every price in the middle. Example: min 1000, max 1100, height 200, top 50, price 1075
     * gives 200 * (1 - 0.75) = 50, so y = 100.
     */
    public float priceToY(long price) {
        Rect graphRect = chart.getPlotRect();

        long priceRange = dayData.maxPrice - dayData.minPrice;
        if (priceRange == 0) {
            return graphRect.exactCenterY();
        }

        final float graphHeight = graphRect.height();

        float offsetY = graphHeight * (1 - (price - dayData.minPrice) * 1.0f / priceRange);

        return graphRect.top + offsetY;
    }

    /**
     * @param index 0 起始
     * @return 获得具体挂点的画线x坐标
     */
    private float indexToX(final int index, int totalCount) {
        Rect graphRect = chart.getPlotRect();

        // Index 0 maps to one step right of the left edge, and index totalCount-1 maps to the
        // right edge. Example: width 240, totalCount 240 and index 0 give left+1, while index 239
        // gives left+240.
        float offsetX = graphRect.width() * ((index + 1) * 1.0f / totalCount);
        return graphRect.left + offsetX;
    }

    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public void setShowMainQuota(boolean showMainQuota) {
        this.showMainQuota = showMainQuota;
    }

    public interface CloseListener {
        void onCloseClicked();
    }

    /**
     * Picks an icon for the quota value; any value without a case leaves the drawable null, and
     * nothing is drawn.
     */
    private void drawMainQuota(Canvas canvas, int x, int y, OneDayData.MainQuota mainQuota) {

        Drawable drawable = null;
        switch (mainQuota) {
            case JI:
                drawable = ResourceUtil.getDrawable(R.drawable.hot_msg_ji);
                break;
            case TU:
                drawable = ResourceUtil.getDrawable(R.drawable.hot_msg_tu);
                break;
            case PAO:
                drawable = ResourceUtil.getDrawable(R.drawable.hot_msg_pao);
                break;
            case XI:
                drawable = ResourceUtil.getDrawable(R.drawable.hot_msg_xi);
                break;
        }

        if (drawable != null) {
            // The icon is 17dp wide, centered on x, and hangs 20dp down from the line point at y.
            Rect rect = new Rect(
                    x - DensityUtil.dpToPx(8.50f),
                    y,
                    x + DensityUtil.dpToPx(8.50f),
                    y + DensityUtil.dpToPx(20.00f));
            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, rect, iconPaint);
        }
    }
}
