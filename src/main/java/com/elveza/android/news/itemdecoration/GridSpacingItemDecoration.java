/*
 * Item decoration for a GridLayoutManager list that puts a horizontal gap between neighbouring
 * cells and a vertical gap under every cell, with no outer gap at the left and right edges. The
 * sizes are converted to pixels once, in the constructor.
 */
package com.elveza.android.news.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: GridLayout 支持xy间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(Context context, int unit, float dpHorizontal, float dpVertical) {
        computeSpacing(context, unit, dpHorizontal, dpVertical);
    }

    /**
     * The unit is a TypedValue complex unit such as dip; the results are truncated to whole
     * pixels.
     */
    private void computeSpacing(Context context, int unit, float dpHorizontal, float dpVertical) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float pxHorizontal = TypedValue.applyDimension(unit, dpHorizontal, displayMetrics);
        float pxVertical = TypedValue.applyDimension(unit, dpVertical, displayMetrics);

        setSpacing((int) pxHorizontal, (int) pxVertical);
    }

    private void setSpacing(int pxHorizontal, int pxVertical) {
        // Each cell takes half the gap on each inner side, so two neighbours add up to the full
        // gap; e.g. a 10px gap gives 5px per side.
        this.horizontalSpacing = pxHorizontal / 2;
        this.verticalSpacing = pxVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts require the list to use a GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int total = gridLayoutManager.getSpanCount();
        int span = layoutParams.getSpanSize();
        int position = layoutParams.getSpanIndex();

        // Span index 0 gets no left offset, and a cell that reaches the last span gets no right
        // one; with 3 spans of size 1, index 0 gets (0, h), index 1 gets (h, h) and index 2 gets
        // (h, 0).
        outRect.set(position != 0 ? horizontalSpacing : 0, 0,
                position + span < total ? horizontalSpacing : 0,
                verticalSpacing);
    }

}
