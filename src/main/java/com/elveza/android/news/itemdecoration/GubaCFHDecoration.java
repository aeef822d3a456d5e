/*
 * Draws a header band with left and right labels above the first item and a one-pixel divider
 * above each other item of a news list. getItemOffsets reserves the space and onDrawOver paints
 * into it, so both use the same heights. Colours and text size are read from the skin manager
 * once, at construction.
 */
package com.elveza.android.news.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 新闻混排列表-cell之间的分割线
 */
public class GubaCFHDecoration extends RecyclerView.ItemDecoration {

    /**
     * Heights in pixels; the header height includes the one-pixel divider at its bottom.
     */
    private int dividerHeight, headerHeight;

    /**
     * Empty by default, so drawing works before the setters are called.
     */
    private String leftText = "", rightText = "";

    private Paint bgPaint, textPaint, dividerPaint;

    private Paint.FontMetrics fontMetrics;

    public GubaCFHDecoration() {
        this.dividerHeight = 1;
        this.headerHeight = DensityUtil.dpToPx(37) + dividerHeight;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dpToPx(14));
        textPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        fontMetrics = new Paint.FontMetrics();
        fontMetrics = textPaint.getFontMetrics();
    }

    public void setLeftText(String text) {
        this.leftText = text;
    }

    public void setRightText(String text) {
        this.rightText = text;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only adapter position 0 gets the tall offset; every other item reserves room for the
        // divider alone.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // The header is drawn against the first attached child, whatever its adapter position,
            // so it sits above whichever item is at the top of the view.
            if (i == 0) {
                // The background fills the header area except its last pixel, which the divider
                // paints next.
                c.drawRect(left, child.getTop() - headerHeight, right, child.getTop() - dividerHeight, bgPaint);
                c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), dividerPaint);
                float leftX = left + DensityUtil.dpToPx(15);
                float textWidth = textPaint.measureText(rightText);
                // The right label is right-aligned by subtracting its measured width from a 15dp
                // inset.
                float rightX = right - DensityUtil.dpToPx(15) - textWidth;
                // Centres the text's ascent in the header band: with a header of 100 and an ascent
                // of -40, the baseline is 30 px above the child, so the glyph tops sit 70 px above
                // it.
                float baseLineY = child.getTop() - (headerHeight - fontMetrics.ascent) / 2 - fontMetrics.ascent;
                c.drawText(leftText, leftX, baseLineY, textPaint);
                c.drawText(rightText, rightX, baseLineY, textPaint);
            } else {
                c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), dividerPaint);
            }
        }

    }
}
