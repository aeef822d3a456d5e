/*
 * Draws a solid-color bar below RecyclerView rows and reserves the same height under each row
 * through item offsets, so the bar sits in space no row covers. getItemOffsets sets the gap and
 * onDraw paints into it; both skip the last adapter item when showLastDivider is false, and both
 * leave out rows whose layout height is not positive.
 */
package com.elveza.android.stocktable.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用RecyclerView Item分割线装饰
 * 支持最后一个item不显示分割线
 *
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable dividerDrawable;
    private final int dividerHeight;
    private final boolean showLastDivider;

    public ListDividerDecoration(int dividerColor, int dividerHeight) {
        this(dividerColor, dividerHeight, true);
    }

    /**
     * @param dividerColor 分割线颜色
     * @param dividerHeight 分割线高度（px）
     * @param showLastDivider 是否显示最后一个分割线
     */
    public ListDividerDecoration(int dividerColor, int dividerHeight, boolean showLastDivider) {
        this.dividerDrawable = new ColorDrawable(dividerColor);
        // Negative heights clamp to 0, which turns off both the drawing and the reserved gap.
        this.dividerHeight = dividerHeight < 0 ? 0 : dividerHeight;
        this.showLastDivider = showLastDivider;
    }

    public void setDividerColor(int dividerColor) {
        if (dividerDrawable instanceof ColorDrawable) {
            ((ColorDrawable) dividerDrawable).setColor(dividerColor);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (dividerHeight <= 0) {
            return;
        }

        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        // The bar spans the parent's width inside its horizontal padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Only rows with an explicit positive layout height are painted; MATCH_PARENT and
            // WRAP_CONTENT are negative constants, so such rows get no bar.
            if (lp.height > 0 && (showLastDivider || parent.getChildAdapterPosition(child) != parent.getAdapter().getItemCount() - 1)) {
                // The bar starts just below the child's bottom margin: a child ending at 200 px
                // with a 4 px margin and a 2 px divider gets a bar from 204 to 206.
                final int top = child.getBottom() + lp.bottomMargin;
                final int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int offset = (!showLastDivider && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) ? 0 : dividerHeight;
        // Rows with a layout height of zero or less get no gap.
        outRect.bottom = view.getLayoutParams().height <= 0 ? 0 : offset;
    }

}
