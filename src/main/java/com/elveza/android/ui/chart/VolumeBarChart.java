/*
 * Chart layer that draws signed values as bars in slots of one sixth of the width, with each
 * item's code under its bar and the formatted value above it. The data is left items followed by
 * reversed right items, merged into allItems only once both sides are non-empty. A single click
 * region spans the layer, and the tap x is matched to a bar slot. A list of all items is then
 * built and the stock page is opened at that index. The setters and click handling synchronize on
 * the instance.
 */
package com.elveza.android.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.elveza.android.chart.ChartView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.android.data.PriceFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 柱状图表，点击柱条打开对应个股页面
 */
public class VolumeBarChart extends ChartView.Layer {
    /**
     * Measured once at the 12dp label size and used to size the bottom label band.
     */
    private final float textHeight;
    private final int labelSize = 12;            //x轴标签的字号
    private List<ChartItem> leftItems; //左半部分数据
    private List<ChartItem> rightItems; //右半部分数据
    private Paint paint = new Paint();
    private final int barGap = 3;
    private final int minTextSize = 10;
    private final List<ChartItem> allItems = new ArrayList<ChartItem>(); //整个数据
    /**
     * Built lazily on the first getRegions call from the size at that time and then cached.
     */
    private LayerRegion bars[];

    private WeakReference<Activity> activityRef;  //用于响应点击事件,打开个股页面

    public VolumeBarChart() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dpToPx(labelSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = fm.bottom - fm.top;  //此文字的显示高度
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public synchronized void setLeftItems(List<ChartItem> items) {
        this.leftItems = items;
        // Until both sides are non-empty, allItems keeps its previous contents.
        if (this.leftItems != null && this.leftItems.size() != 0 && rightItems != null && rightItems.size() != 0) {
            allItems.clear();
            allItems.addAll(leftItems);
            allItems.addAll(rightItems);
        }
    }

    /**
     * 设置右半部分的数据，顺序反转后使用
     *
     * @param items 右半部分数据
     */
    public synchronized void setRightItems(List<ChartItem> items) {
        // Reverses the caller's list in place and keeps that same list, so the caller sees the new
        // order; a null list throws.
        Collections.reverse(items);
        this.rightItems = items;

        if (leftItems != null && leftItems.size() != 0 && rightItems != null && rightItems.size() != 0) {
            allItems.clear();
            allItems.addAll(leftItems);
            allItems.addAll(rightItems);
        }
    }

    /**
     * 返回整个图表的点击区域
     */
    @Override
    public LayerRegion[] getRegions() {
        if (bars == null) {
            // The region's text matches the value onRegionClick compares against, which is how
            // clicks are recognised as belonging to this chart.
            bars = new LayerRegion[]{new LayerRegion(LocaleResources.getString(""), new Rect(0, 0, getWidth(), getHeight()))};
        }
        return bars;
    }

    /**
     * 响应区域的点击事件,打开个股页面
     */
    @Override
    public void onRegionClick(LayerRegion region) {
        synchronized (this) {
            if (allItems.isEmpty()) {
                return;
            }
            if (!(LocaleResources.getString("").equals(region.text))) {
                return;
            }

            // Same geometry as draw: bar i is centred at (2i+1)·bw/2 and is 0.7·bw wide. With
            // width 600, bw = 100 and bar 0 spans 15..85 while bar 1 spans 115..185; taps in the
            // gaps match no bar.
            float bw = getWidth() / 6f;
            float tx = region.x;
            float w = bw * 0.7f;
            for (int i = 0; i < allItems.size(); i++) {
                float sx = (2 * i + 1) * bw * 0.5f;
                float l = sx - 0.5f * w;
                float r = sx + 0.5f * w;
                if (tx >= l && tx <= r) {
                    if (activityRef == null) {
                        return;
                    }

                    Activity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }

                    // The list and the tapped index both go to the stock page. getStockAt(i)
                    // returning null (e.g. the index is past the added stocks) aborts the launch.
                    NearStockManager nearStockManager = NearStockManager.newInstance();
                    for (ChartItem item : allItems) {
                        if (item == null) {
                            continue;
                        }
                        nearStockManager.add(item.name, item.code);
                    }
                    Stock stock = nearStockManager.getStockAt(i);
                    if (stock == null) {
                        return;
                    }
                    nearStockManager.setCurrentPosition(i);
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER",
                            nearStockManager);
                    intent.putExtras(bundle);

                    activity.startActivity(intent);

                    EMLogEvent.w(AppContextHolder.getContext(), "");
                    return;
                }
            }
        }
    }

    /**
     * 绘制柱状图
     *
     * @param canvas Chart View的画布
     */
    @Override
    public void draw(Canvas canvas) {
        if (allItems.isEmpty()) {
            return;
        }

        final int w = canvas.getWidth();
        final int h = canvas.getHeight();
        // Example with h = 300, textHeight 32 and barGap 6px: bottomHeight = 44, baseLine = 256
        // and maxHeight = 212. The tallest bar's top is then at 44, leaving a band for its value
        // text.
        final float bottomHeight = textHeight + DensityUtil.dpToPx(barGap) * 2;
        final float bw = w / 6f;   //每条之间的宽度
        float labelY = h - paint.getFontMetrics().bottom - DensityUtil.dpToPx(barGap);  //图表下部标签y轴坐标
        final float baseLine = h - bottomHeight;  //图表的基线,即0
        final float maxHeight = h - bottomHeight * 2;   //可显示最大的数的图高度(即柱状的高度)

        // Scale uses magnitudes, so a negative bar grows upward like a positive one; only the
        // colour shows the sign.
        long max = 0;
        for (ChartItem item : allItems) {
            long abs = Math.abs(item.value);
            if (abs > max) {
                max = abs;
            }
        }

        float w1 = bw * 0.7f;  //柱条的宽
        final int maxTextSize = DensityUtil.dpToPx(labelSize);
        final int minSize = DensityUtil.dpToPx(minTextSize);
        for (int i = 0; i < allItems.size(); ++i) {
            ChartItem item = allItems.get(i);
            float b1 = (2 * i + 1) * bw * 0.5f;
            String text = item.code;

            //图表x的文本信息(即股票代码)
            paint.setColor(ResourceUtil.getColor(R.color.stock_code));

            // 缩小字号直到文本能放入每条的宽度，最小不低于minSize
            int size = maxTextSize;
            // Shrinks the label 1px at a time from 12dp, stopping when the code fits bw or after
            // trying the 10dp floor.
            do {
                paint.setTextSize(size--);
            } while (bw > 0 && size >= minSize && paint.measureText(text) > bw);
            // If even the smallest size can't fit the code, one more character is dropped and
            // "..." is added. For example, 6 fitting characters of "ABCDEFGH" give "ABCDE...".
            int count = paint.breakText(text, true, bw, null);
            if (count < item.code.length()) {
                count--;
                text = text.substring(0, count < 0 ? 0 : count) + "...";
            }
            canvas.drawText(text, b1, labelY, paint);

            // The value text always uses the full label size, whatever size the code shrank to.
            paint.setTextSize(maxTextSize);
            //当前股票单量数据基线,即柱状的顶,根据实际挂单和最大挂单计算实际的高度
            float vsl = baseLine;
            // When every value is zero, max stays 0: bars collapse to the baseline and the
            // division is skipped. Example: value −50, max 200, maxHeight 212 gives a bar 53px
            // tall.
            if (max != 0) {
                vsl = baseLine - Math.abs(item.value) * 1.0f / max * maxHeight;
            }
            //数值文本基线
            float orderLineY = vsl - DensityUtil.dpToPx(barGap) - paint.getFontMetrics().bottom;
            text = PriceFormatter.format(item.value);
            canvas.drawText(text, b1, orderLineY, paint);

            //上涨,下跌和平盘的颜色会不一样
            if (item.value > 0) {
                paint.setColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getUp()));
            } else if (item.value < 0) {
                paint.setColor(ResourceUtil.getColor(SkinColorPairs.iconColors.getDown()));
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.equal_white));
            }

            //绘制柱条
            paint.setStyle(Paint.Style.FILL);
            float r1 = w1 * 0.5f;
            canvas.drawRect(b1 - r1, vsl, b1 + r1, baseLine, paint);
        }
    }

    /**
     * 图表项
     */
    public static class ChartItem {
        /**
         * code labels the bar and, with name, feeds the list passed to the stock page; value is
         * signed and its sign picks the bar colour.
         */
        public String code;
        public String name;
        public long value;
    }
}
