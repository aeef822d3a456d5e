/*
 * Groups list items by the title a TitleProvider returns for each position and draws each group's
 * title as a header band, keeping the current group's header pinned at the top. getItemOffsets
 * leaves headerHeight above the first item of each group. onDrawOver paints headers into that
 * space, plus a pinned copy for the first visible child that is pushed up as its group's last item
 * scrolls away. Group boundaries come from comparing the titles of neighbouring positions. Box
 * colours are read from the skin manager on each draw, while the text colour is set at
 * construction and by refreshTextColor.
 */
package com.elveza.android.news.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 黏性顶部标题逻辑处理类
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel sizes; the defaults are set in the constructor and can be changed through the chained
     * setters.
     */
    private int headerHeight, textSize, verticalOffset;

    /**
     * 矩形
     */
    private final int roundBoxWidth;
    /**
     * 圆角半径
     */
    private final int roundRadius;
    /**
     * 文字左间距
     */
    private final int textLeftPadding;
    /**
     * 文字内部间距
     */
    private final int textPadding;
    private final Paint textPaint;
    /**
     * Measured once from the text paint and used to centre titles vertically.
     */
    private Paint.FontMetrics fontMetrics;
    private final Paint boxPaint;
    private Paint bitmapPaint;
    /**
     * When set, drawHeader draws an outlined rounded label instead of a plain filled band.
     */
    private boolean rounded = false;

    private final TitleProvider titleProvider;

    /**
     * Returns the group title for an adapter position; equal titles on adjacent positions form one
     * group, and a null title means no header.
     */
    public interface TitleProvider {
        /**
         * @param pos
         * @return Tag header name
         */
        String getTitle(int pos);
    }

    /**
     * Sizes are given in dp and converted to pixels; the vertical offset starts at 0, and the
     * plain band style is the default.
     */
    public StickyItemDecoration(TitleProvider titleProvider) {
        this.titleProvider = titleProvider;
        textPadding = DensityUtil.dpToPx(8);
        textSize = DensityUtil.dpToPx(11);
        verticalOffset = 0;
        headerHeight = DensityUtil.dpToPx(20);
        //矩形
        roundBoxWidth = DensityUtil.dpToPx(140);
        //圆角半径
        roundRadius = DensityUtil.dpToPx(10);
        //文字左间距
        textLeftPadding = DensityUtil.dpToPx(10);

        textPaint = new Paint();
        textPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_60));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        fontMetrics = new Paint.FontMetrics();
        fontMetrics = textPaint.getFontMetrics();

        boxPaint = new Paint();
        boxPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

    }

    /**
     * 标题字体大小
     *
     * @param textSize px
     * @return this
     */
    public StickyItemDecoration setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * header的高度
     *
     * @param headerHeight px
     * @return this
     */
    public StickyItemDecoration setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    /**
     * 偏移header
     *
     * @param verticalOffset px
     * @return this
     */
    public StickyItemDecoration setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        return this;
    }

    /**
     * 圆角标签
     *
     * @param rounded 圆角标签
     * @return this
     */
    public StickyItemDecoration setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only positions that start a group get a top offset, and only when a provider is present.
        int pos = parent.getChildAdapterPosition(view);
        if (titleProvider != null) {
            if (isGroupStart(pos)) {
                outRect.top = headerHeight;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View itemView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(itemView);

            if (titleProvider != null) {
                // A null title ends the loop, so no further headers are drawn in this pass.
                String title = titleProvider.getTitle(position);
                if (title == null) {
                    return;
                }

                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                //第一个可见子view特殊处理，绘制吸顶标题
                if (i != 0) {
                    // Later children draw a header only when they begin a group, in the space
                    // their offset reserved above them.
                    if (isGroupStart(position)) {
                        drawHeader(c, title, left, itemView.getTop() - headerHeight, right, itemView.getTop());
                    }
                } else {
                    // For the first visible child, the header is pinned at the top padding.
                    int height = parent.getPaddingTop();
                    // If this child ends its group and its bottom is closer to the top than one
                    // header height, the header moves up with it, so the next group's header seems
                    // to push it out; e.g. padding 0, header 20 and bottom 15 draw the header from
                    // -5 to 15.
                    if (isGroupEnd(position) && itemView.getBottom() - headerHeight < height) {
                        height = itemView.getBottom() - headerHeight;
                    }
                    drawHeader(c, title, left, height, right, height + headerHeight);
                }
            }
        }

    }

    /**
     * Re-reads the text colour after a skin change; the box colours need no refresh, since
     * drawHeader reads them on each call.
     */
    public void refreshTextColor() {
        textPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_60));
    }

    /**
     * Wraps the provider so that lookups which throw, such as the position after the last item,
     * yield null instead.
     */
    String titleAt(int pos) {
        String tt = null;
        try {
            tt = titleProvider != null ? titleProvider.getTitle(pos) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tt;
    }

    private boolean isGroupStart(int position) {
        // Position 0 always starts a group.
        if (position == 0) {
            return true;
        }

        String prevGroupId = titleAt(position - 1);
        String groupId = titleAt(position);
        // Items with no title never start a group, even when the previous item had a title.
        if (groupId == null) {
            return false;
        }
        return !TextUtils.equals(prevGroupId, groupId);
    }

    private boolean isGroupEnd(int position) {
        String groupId = titleAt(position);
        // The last item is compared against the null title past the end, so it counts as a group
        // end unless its own title is null.
        String lastGroupId = titleAt(position + 1);
        return !TextUtils.equals(groupId, lastGroupId);
    }

    private void drawHeader(Canvas c, String title, int left, int top, int right, int bottom) {
        // The rounded style fills the band with the page background and then strokes an outline
        // 140dp wide, inset by textPadding and lowered by verticalOffset; the plain style fills
        // the band with a single colour.
        if (rounded) {
            boxPaint.setColor(SkinManager.getInstance().getColor(R.color.page_bg));
        } else {
            boxPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_79));
        }
        boxPaint.setStyle(Paint.Style.FILL);
        c.drawRect(left, top, right, bottom, boxPaint);
        if (rounded) {
            left += textPadding;
            boxPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_401));
            boxPaint.setStyle(Paint.Style.STROKE);
            c.drawRoundRect(new RectF(left, top + verticalOffset, left + roundBoxWidth, bottom), roundRadius, roundRadius, boxPaint);
        }
        // In the rounded style, left already includes textPadding, so the text starts textPadding
        // plus textLeftPadding from the edge.
        float baseLineX = left + textLeftPadding;
        // Centres the ascent in the header band and shifts the baseline by half the vertical
        // offset, using integer division, in step with the lowered outline top.
        float baseLineY = bottom - (headerHeight - fontMetrics.ascent) / 2 - fontMetrics.ascent + verticalOffset / 2;
        c.drawText(title, baseLineX, baseLineY, textPaint);
    }
}
