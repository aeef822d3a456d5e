/*
 * Decorates a related-news list with a bold title band above the first item, a one-pixel divider
 * above each other item and a coloured 10dp band below the last item. getItemOffsets and
 * onDrawOver use the same three heights. Colours and text size are read from the skin manager in
 * the constructor.
 */
package com.elveza.android.news.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.news.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import skin.lib.SkinManager;

/**
 * 新闻混排列表-相关资讯分割线
 */
public class NewsSimilarDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel heights: the header includes the divider's pixel, and the bottom band is 10dp.
     */
    private int dividerHeight, headerHeight, bottomHeight;

    private String title;

    private Paint bgPaint, titlePaint, dividerPaint, bottomPaint;

    private Paint.FontMetrics fontMetrics;

    public NewsSimilarDecoration() {
        this.dividerHeight = 1;
        this.headerHeight = DensityUtil.dpToPx(37) + dividerHeight;
        this.bottomHeight = DensityUtil.dpToPx(10);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(DensityUtil.dpToPx(14));
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
        fontMetrics = new Paint.FontMetrics();
        // The metrics are taken once from the title paint and used to centre the title vertically.
        fontMetrics = titlePaint.getFontMetrics();

        this.title = LocaleResources.getString("");
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The first adapter item reserves the header, and every other item reserves only the
        // divider.
        if (position == 0) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
        // Extra bottom space is added only after the adapter's last item; the adapter must be set,
        // since its count is read here.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomHeight;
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
            // The header is drawn above the first attached child, which is not necessarily adapter
            // position 0.
            if (i == 0) {
                c.drawRect(left, child.getTop() - headerHeight, right, child.getTop() - dividerHeight, bgPaint);
                c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), dividerPaint);
                float leftX = left + DensityUtil.dpToPx(12);
                // The ascent is centred in the band; e.g. a header of 100 and an ascent of -40 put
                // the baseline 30 px above the child.
                float baseLineY = child.getTop() - (headerHeight - fontMetrics.ascent) / 2 - fontMetrics.ascent;
                c.drawText(title, leftX, baseLineY, titlePaint);
            } else {
                c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), dividerPaint);
            }
            // The bottom band follows the last attached child, which matches the offset reserved
            // for the adapter's last item when that item is on screen.
            if (i == count - 1) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + bottomHeight, bottomPaint);
            }
        }
    }
}
