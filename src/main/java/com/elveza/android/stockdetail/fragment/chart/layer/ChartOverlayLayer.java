/*
 * Combines four chart sub-layers built on one SectionChartLayer into a single layer that draws
 * them in a fixed order and forwards day data and the stock to each. A draw pass first paints an
 * optional title box on the bottom edge of the plot rect. It then paints the price, trade,
 * axis-label and indicator layers, and finally an optional full-screen button. The button's hit
 * square is worked out only during a draw while the button is enabled, so getRegions,
 * onRegionClick and isFullHit see it only after such a draw. setFullEnabled(true) must run first
 * so that the icon and its paint exist.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

@SuppressLint("DrawAllocation")
public class ChartOverlayLayer extends ChartView.ChartLayer {
    /**
     * All four sub-layers share the same plate, and draw paints them in this order, so each later
     * one paints over the earlier ones.
     */
    private PriceLineLayer priceLayer;
    private TradePointLayer tradeLayer;
    private AxisLabelLayer indicatorLayer;
    private IndicatorLayer eventLayer;
    /**
     * Hit square of the full-screen button; it stays null until a draw with the button enabled and
     * is reset to null when the button is disabled.
     */
    private Rect fullRect;

    private boolean fullEnabled = false;
    private boolean priceLayerVisible = true;
    private Bitmap fullIcon;
    private Paint fullPaint;
    private FullListener listener;
    /**
     * Side length in pixels of the button's square hit area.
     */
    private int fullSize = DensityUtil.dpToPx(30.0f);
    private String title = "";
    private Paint titlePaint;

    private SectionChartLayer chart;

    public ChartOverlayLayer(SectionChartLayer plate) {
        priceLayer = new PriceLineLayer(plate);
        tradeLayer = new TradePointLayer(plate);
        indicatorLayer = new AxisLabelLayer(plate);
        eventLayer = new IndicatorLayer(plate);

        indicatorLayer.setLabelCount(3);

        this.chart = plate;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!TextUtils.isEmpty(title)) {
            // The paint is created lazily on the first draw with a non-empty title and then
            // reused; drawTitle sets its color on every call.
            if (titlePaint == null) {
                titlePaint = new Paint();
                titlePaint.setAntiAlias(true);
                titlePaint.setTextAlign(Paint.Align.CENTER);
                titlePaint.setTextSize(DensityUtil.sp2px(13.0f));
            }

            // The center is half the plot width measured from 0, not from the plot's left edge.
            int x = chart.getPlotRect().width() / 2;
            // The title box is centered vertically on the bottom edge of chart.getPlotRect().
            int y = chart.getPlotRect().bottom;
            drawTitle(title, x, y, titlePaint, canvas);
        }

        // Only the price layer can be hidden; the other three are drawn on every pass.
        if (priceLayerVisible) {
            priceLayer.draw(canvas);
        }
        tradeLayer.draw(canvas);
        indicatorLayer.draw(canvas);
        eventLayer.draw(canvas);

        // The icon and paint exist only after setFullEnabled(true), so the button is skipped until
        // then.
        if (fullEnabled && fullIcon != null && fullPaint != null) {
            Rect firstRect = chart.getSectionBottomRect(0);
            // The icon is inset 10px inside a fullSize square at the top-right of chart.getSectionBottomRect(0). The
            // hit area is the whole square. Example: 30dp at 3x density is 90px, so the icon is
            // 70px.
            Rect desRect = new Rect(firstRect.right - fullSize + 10, firstRect.top + 10, firstRect.right - 10, firstRect.top + fullSize - 10);
            // The hit square is rebuilt on every draw, so it follows changes in the section
            // layout.
            fullRect = new Rect(firstRect.right - fullSize, firstRect.top, firstRect.right, firstRect.top + fullSize);
            canvas.drawBitmap(fullIcon, null, desRect, fullPaint);//绘制全屏按钮
        }
    }

    @Override
    public LayerRegion[] getRegions() {
        // The region may carry a null rect before the first enabled draw; onRegionClick ignores
        // such regions.
        return new LayerRegion[]{
                new LayerRegion("fullBtn", fullRect)
        };
    }

    @Override
    public void onRegionClick(LayerRegion region) {
        if (region.rect == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // The text must match the name given in getRegions.
        if ("fullBtn".equals(region.text)) {
            listener.reloadStock();
        }
    }

    public void setListener(FullListener listener) {
        this.listener = listener;
    }

    public void setDayData(OneDayData dayData) {
        priceLayer.setDayData(dayData);
        tradeLayer.setDayData(dayData);
        indicatorLayer.setDayData(dayData);
        eventLayer.setDayData(dayData);
    }

    public void setStock(Stock stock) {
        priceLayer.setStock(stock);
        tradeLayer.setStock(stock);
        indicatorLayer.setStock(stock);
        eventLayer.setStock(stock);
    }

    public void setIndicatorVisible(boolean showIndicatorText) {
        if (indicatorLayer != null) {
            indicatorLayer.setShowTimeLabels(showIndicatorText);
        }
    }

    public void setTradeLayerEnabled(boolean enabled) {
        tradeLayer.setShowMainQuota(enabled);
    }

    public void setPriceLayerVisible(boolean visibility) {
        priceLayerVisible = visibility;
    }

    /**
     * Each enabling call builds a new paint and fetches the bitmap again; disabling clears only
     * the hit square, which is enough to stop both drawing and taps.
     */
    public void setFullEnabled(boolean fullEnabled) {
        this.fullEnabled = fullEnabled;
        if (fullEnabled) {
            fullPaint = new Paint();
            fullPaint.setAntiAlias(true);
            fullPaint.setFilterBitmap(true);
            fullIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.full_normal)).getBitmap();
        } else {
            fullRect = null;
        }
    }

    /**
     * Coordinates are compared in the same space the button was drawn in.
     */
    public boolean isFullHit(int x, int y) {
        if (fullRect == null) {
            return false;
        }
        return fullRect.contains(x, y);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Draws a background box whose height equals the font height and which is padded 4px on each
     * side, centered on (cx, cy), with the baseline set descent above the box bottom. Example:
     * ascent -12 and descent 3 give a height of 15, a box from cy-7.5 to cy+7.5 and a baseline at
     * cy+4.5.
     */
    private void drawTitle(String title, float cx, float cy, Paint paint, Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float textWidth = paint.measureText(title);

        // 计算背景矩形位置和文字基线
        float rectLeft = cx - textWidth / 2 - 4;
        float rectTop = cy - textHeight / 2;
        float rectRight = cx + textWidth / 2 + 4;
        float rectBottom = cy + textHeight / 2;
        float baseline = rectBottom - fm.descent;

        // 绘制背景
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

        // 绘制文字
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_18));
        // Horizontal centering relies on the CENTER alignment set when the paint was created.
        canvas.drawText(title, cx, baseline, paint);
    }

    public interface FullListener {
        void reloadStock();
    }
}
