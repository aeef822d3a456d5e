/*
 * Marks chart points that match event items with small label boxes, each joined to its point by a
 * dot and a vertical line. layoutMessages matches each minute point's formatted time to the first
 * item with a title and that time. It places a box above falling points and below rising ones, and
 * shifts boxes apart when they overlap. The layout is cached and redone on the next draw only
 * after setDecisionItems, or after a setDayData with a new high or low. getRegions exposes each
 * box as a tappable region whose tag carries the item index; onRegionClick reads it back, selects
 * that box so it is drawn filled, and tells the listener.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.market.bean.chart.OneDayData;

import java.util.ArrayList;
import java.util.List;

/**
 * 异动点
 */
@SuppressLint("DrawAllocation")
public class HotMsgLayer extends ChartView.ChartLayer {
    /**
     * One paint serves both the filled and the stroked shapes; draw switches its style per shape
     * and, after tinting an unselected background, restores the base color before the next box.
     */
    private Paint strokePaint;
    private Paint textPaint;

    private SectionChartLayer chartRegions;
    private int markerGap;
    private static final int cornerRadius = DensityUtil.dpToPx(1.0F);

    private OneDayData dayData;
    private List<FluctuationItem> decisionItems;
    private SelectionListener listener;

    /**
     * Integer.MIN_VALUE means no box is selected yet; layoutMessages then selects the first key.
     */
    private int selectedKey = Integer.MIN_VALUE;
    /**
     * hotMsgs holds boxes in layout order for the overlap checks, while hotMsgByKey maps the
     * matching item's index to its box for drawing, regions and selection.
     */
    private List<HotMsg> hotMsgs = new ArrayList<>();
    private SparseArray<HotMsg> hotMsgByKey = new SparseArray<>();

    /**
     * Set when the items or the price range change so the next draw rebuilds the layout; cleared
     * only after that layout runs.
     */
    private volatile boolean dirty = true;
    private long lastMaxPrice = 0;
    private long lastMinPrice = 0;

    public HotMsgLayer(SectionChartLayer chartRegions) {
        this.chartRegions = chartRegions;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2.0F);
        strokePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));

        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.sp2px(12.0F));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));

        markerGap = DensityUtil.dpToPx(8.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a close, points or items nothing is laid out or drawn, so dirty stays set until
        // a later draw passes these checks.
        if (dayData == null || dayData.closePrice <= 0 || dayData.mData.length <= 0) {
            return;
        }
        if (decisionItems == null || decisionItems.size() <= 0) {
            return;
        }

        if (dirty) {
            layoutMessages();
            dirty = false;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 为了看上去居中效果
        float topGap = DensityUtil.dpToPx(1.0F) - fontMetrics.ascent;

        // SparseArray keeps its keys ascending, so walking backwards draws the lowest item index
        // last, on top of any boxes it overlaps.
        for (int i = hotMsgByKey.size() - 1; i >= 0; i--) {
            HotMsg msg = hotMsgByKey.valueAt(i);
            float x = msg.bounds.left + msg.bounds.width() / 2;
            float y = msg.bounds.top + topGap;

            if (hotMsgByKey.keyAt(i) == selectedKey) {
                // The selected box is filled in the line color, with its text in a contrasting
                // color.
                strokePaint.setStyle(Paint.Style.FILL);
                // 线条末端的圆点
                canvas.drawCircle(msg.anchorX, msg.anchorY, 5, strokePaint);

                // 背景框
                canvas.drawRoundRect(msg.bounds, cornerRadius, cornerRadius, strokePaint);

                // 指向图标的线条
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(msg.anchorX, msg.anchorY, msg.anchorX, y, strokePaint);

                // 文字
                textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
                canvas.drawText(msg.text, x, y, textPaint);
            } else {
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(msg.anchorX, msg.anchorY, 5, strokePaint);

                // Unselected boxes get a half-transparent background, then an outline, with their
                // text in the line color.
                strokePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_5_1));
                strokePaint.setAlpha(127);
                canvas.drawRoundRect(msg.bounds, cornerRadius, cornerRadius, strokePaint);
                strokePaint.setAlpha(255);

                strokePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(msg.anchorX, msg.anchorY, msg.anchorX, y, strokePaint);
                canvas.drawRoundRect(msg.bounds, cornerRadius, cornerRadius, strokePaint);

                textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_21_1));
                canvas.drawText(msg.text, x, y, textPaint);
            }
        }
    }

    private void layoutMessages() {
        hotMsgs.clear();
        hotMsgByKey.clear();

        // Each point supplies its time in column 0 and its price in column 1; the price is cast to
        // int before it is compared with the close.
        for (int i = 0; i < dayData.mData.length; i++) {
            int price = (int) dayData.mData[i][1];
            String timeStr = PriceFormatter.formatTime((int) dayData.mData[i][0]);

            // message layout
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Items are scanned in order and the break stops at the first match, so each point
            // gets at most one box. If two points match the same item, the later box replaces the
            // earlier one in hotMsgByKey, while both stay in hotMsgs.
            for (int index = 0; index < decisionItems.size(); index++) {
                FluctuationItem item = decisionItems.get(index);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    if (timeStr.equals(item.getTime())) {
                        HotMsg msg = new HotMsg();

                        msg.anchorX = indexToX(i, dayData.totalCount);
                        msg.anchorY = priceToY(price);
                        msg.text = item.getTitle();

                        // Box size is the text width plus 4dp, and the font's ascent-to-descent
                        // height plus 2dp.
                        float width = textPaint.measureText(msg.text) + DensityUtil.dpToPx(4.0F);
                        float height = fontMetrics.descent - fontMetrics.ascent + DensityUtil.dpToPx(2.0F);
                        // Points below the close get a box above them and others a box below,
                        // offset by markerGap. Points past half the plot width extend the box
                        // leftward from the point, others rightward. For example, anchorY 200,
                        // markerGap 8 and height 16 give a box above the point from 176 to 192.
                        if (price < dayData.closePrice) {
                            // 绿色下跌
                            if (msg.anchorX > chartRegions.getPlotRect().width() / 2) {
                                msg.direction = HotMsg.DrawDirection.UP_LEFT;
                                // 往左上方画框
                                msg.bounds = new RectF(msg.anchorX - width,
                                        msg.anchorY - markerGap - height, msg.anchorX, msg.anchorY - markerGap);
                            } else {
                                msg.direction = HotMsg.DrawDirection.UP_RIGHT;
                                // 往右上方画框
                                msg.bounds = new RectF(msg.anchorX, msg.anchorY - markerGap - height,
                                        msg.anchorX + width, msg.anchorY - markerGap);
                            }
                        } else {
                            // 红色上涨
                            if (msg.anchorX > chartRegions.getPlotRect().width() / 2) {
                                msg.direction = HotMsg.DrawDirection.DOWN_LEFT;
                                // 往左下方画框
                                msg.bounds = new RectF(msg.anchorX - width, msg.anchorY + markerGap,
                                        msg.anchorX, msg.anchorY + markerGap + height);
                            } else {
                                msg.direction = HotMsg.DrawDirection.DOWN_RIGHT;
                                // 往右下方画框
                                msg.bounds = new RectF(msg.anchorX, msg.anchorY + markerGap,
                                        msg.anchorX + width, msg.anchorY + markerGap + height);
                            }
                        }

                        // overlap detection
                        for (HotMsg existMsg : hotMsgs) {
                            if (RectF.intersects(existMsg.bounds, msg.bounds)) {
                                // 跌势的异动点向上避让，涨势的异动点向下避让，均限制在绘图区内
                                if (price < dayData.closePrice) {
                                    msg.bounds.offset(0, existMsg.bounds.top - msg.bounds.bottom - DensityUtil.dpToPx(3.0F));
                                    if (msg.bounds.top < chartRegions.plotRect.top) {
                                        msg.bounds.offset(0, chartRegions.plotRect.top - msg.bounds.top);
                                    }
                                } else {
                                    msg.bounds.offset(0, existMsg.bounds.bottom - msg.bounds.top + DensityUtil.dpToPx(3.0F));
                                    if (msg.bounds.bottom > chartRegions.plotRect.bottom) {
                                        msg.bounds.offset(0, chartRegions.plotRect.bottom - msg.bounds.bottom);
                                    }
                                }
                            }
                        }

                        hotMsgs.add(msg);
                        // The key is the decision item index; onRegionClick recovers it from the
                        // region tag.
                        hotMsgByKey.put(index, msg);
                        break;
                    }
                }
            }
        }

        // the first item is selected at default
        if (hotMsgByKey.size() > 0 && selectedKey == Integer.MIN_VALUE) {
            selectedKey = hotMsgByKey.keyAt(0);
        }
    }

    @Override
    public LayerRegion[] getRegions() {
        // Returns null, not an empty array, when there are no boxes.
        if (hotMsgByKey.size() == 0) {
            return null;
        }

        LayerRegion[] regions = new LayerRegion[hotMsgByKey.size()];
        for (int i = 0; i < regions.length; i++) {
            RectF bounds = hotMsgByKey.valueAt(i).bounds;
            Rect rect = new Rect((int) bounds.left, (int) bounds.top,
                    (int) bounds.right, (int) bounds.bottom);
            // The tag is "hot_msg_" plus the key, which onRegionClick parses back.
            regions[i] = new LayerRegion("hot_msg_" + hotMsgByKey.keyAt(i), rect);
        }

        return regions;
    }

    @Override
    public void onRegionClick(LayerRegion region) {
        if (region.rect == null) {
            return;
        }

        try {
            // A tag that does not parse throws before assignment, so the selection stays unchanged
            // and the exception is swallowed. The listener receives the item index.
            selectedKey = Integer.valueOf(region.text.replace("hot_msg_", ""));
            if (listener != null) {
                listener.onSelected(((selectedKey)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps the day's high to the plot top and the low to the bottom linearly; for example, low
     * 900, high 1100, plot top 0 and height 200 put 1000 at y 100.
     */
    private float priceToY(long price) {
        Rect chartRect = chartRegions.getPlotRect();
        long p = dayData.maxPrice - dayData.minPrice;
        return chartRect.top + chartRect.height() * (1 - (price - dayData.minPrice) * 1f / p);
    }

    /**
     * The point index plus one, over totalCount, sets x, so the last of totalCount points lands on
     * the right edge; for example, width 240 and totalCount 240 put index 0 at left + 1.
     */
    private float indexToX(int index, int totalCount) {
        Rect rect = chartRegions.getPlotRect();
        return rect.left + rect.width() * ((index + 1) * 1f / totalCount);
    }

    /**
     * Only a change in the day's high or low forces a relayout; new points with the same range
     * keep the old boxes.
     */
    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
        if (lastMaxPrice != dayData.maxPrice || lastMinPrice != dayData.minPrice) {
            dirty = true;
            lastMaxPrice = dayData.maxPrice;
            lastMinPrice = dayData.minPrice;
        }
    }

    /**
     * Clearing the selection here lets the next layout select the first box of the new list.
     */
    public void setDecisionItems(List<FluctuationItem> items) {
        dirty = true;
        this.selectedKey = Integer.MIN_VALUE;
        this.decisionItems = items;
    }

    public List<FluctuationItem> getDecisionItems() {
        return decisionItems;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelected(int index);
    }

    /**
     * One laid-out label: its point's chart position, its box and its text.
     */
    static class HotMsg {
        RectF bounds;
        DrawDirection direction;
        float anchorX;
        float anchorY;
        String text;

        enum DrawDirection {
            /**
             * 往左上方画框
             */
            UP_LEFT,
            /**
             * 往右上方画框
             */
            UP_RIGHT,
            /**
             * 往左下方画框
             */
            DOWN_LEFT,
            /**
             * 往右下方画框
             */
            DOWN_RIGHT
        }
    }
}
