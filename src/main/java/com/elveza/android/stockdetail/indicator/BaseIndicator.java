/*
 * Supplies shared theme colors, a drawing rectangle and per-draw parameters for chart indicators,
 * plus a helper that writes range labels inside a rectangle. The constructor loads every color
 * through applyTheme before any subclass constructor body runs, so a subclass can copy a color
 * right away, as the BBI line does with flatColor. Subclasses set bounds themselves, render in
 * draw and describe one bar index through getLegendItems.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;

abstract public class BaseIndicator {
    protected int flatColor;
    protected int ma2Color;
    protected int ma3Color;
    protected int dropColor;
    protected int riseColor;
    protected int fallColor;
    protected int skinColor4;
    protected int textColor;
    //坐标
    protected Rect bounds;
    protected DrawParams params;

    protected BaseIndicator() {
        applyTheme();
    }

    /**
     * Reloads all eight color fields from the skin resources; calling it again changes the colors
     * used by later draws.
     */
    public void applyTheme() {
        skinColor4 = ResourceUtil.getColor(R.color.em_skin_color_4);
        textColor = ResourceUtil.getColor(R.color.em_skin_color_30);
        flatColor = ResourceUtil.getColor(R.color.em_skin_color_12);
        ma2Color = ResourceUtil.getColor(R.color.em_skin_color_28);
        ma3Color = ResourceUtil.getColor(R.color.em_skin_color_29);
        dropColor = ResourceUtil.getColor(R.color.em_skin_color_26);
        riseColor = ResourceUtil.getColor(R.color.em_skin_color_25);
        fallColor = ResourceUtil.getColor(R.color.em_skin_color_27);
    }

    /**
     * The first string is drawn at rect.top, pushed down by one font height so it sits inside the
     * rect; the last string goes on a baseline 4 pixels above rect.bottom. With top 100, bottom
     * 300 and a 20-pixel font, the baselines are 116 and 296.
     */
    protected void drawValueLabels(Canvas canvas, Rect rect, String bottom, String mid, String top) {
        Paint mPaint = new Paint();
        mPaint.setColor(textColor);
        mPaint.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.indication_textsize));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        final int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

        final int numTickMarks = 2;
        int[] yDelta = { rect.top - 2, rect.bottom - 2 };
        String[] values = { bottom, top };
        final int n = values.length;
        for (int i = 0; i < numTickMarks; ++i) {
            final int y = yDelta[i];
            final int mys = i < n / 2 ? fontHeight : 0;
            canvas.drawText(values[i], rect.left + 3, y - 2 + mys, mPaint);
        }
    }

    abstract public void draw(Canvas canvas, DrawParams params);

    abstract public LegendItem[] getLegendItems(int index);

    public Rect getBounds() {
        return bounds;
    }

    public static class LegendItem {
        public int    color;
        public String label;
    }

    /**
     * Inputs for one draw call; the indicators loop over indexes startIndex up to endIndex - 1 and
     * place index i at (i - startIndex) * barWidth from the left edge of bounds.
     */
    public static class DrawParams {
        public KLine    points[];
        public double[][] ranges;
        public double[][] extraRanges;
        public long[][]   longValues;
        public int startIndex;
        public int endIndex;
        public int barWidth;
        public int precision;
        public int scale;
        public String title;
        public int count;
        
        public int mode;
        public int[] periods; //指标时间周期
        public long timestamp;
        public int selectedIndex = -1;
    }

}
