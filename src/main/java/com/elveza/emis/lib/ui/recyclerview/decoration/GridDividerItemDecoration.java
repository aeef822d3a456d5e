/*
 * Draws grid dividers for a RecyclerView laid out by a GridLayoutManager. getItemOffsets reserves
 * a gap of dividerSize to the right and below cells, and above the first row when showTopDivider
 * is set. onDraw paints strips into those gaps below and to the right of each attached child. Row
 * and column come from positions and the span count. With any other layout manager the span count
 * is -1, so no cell counts as first row or last column.
 */
package com.elveza.emis.lib.ui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.R;

import skin.lib.SkinManager;

/**
 * RecyclerView Grid 布局下的分割线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize = 1;
    private int dividerColor = R.color.page_divider;
    private boolean showTopDivider = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // dividerColor is a color resource id, resolved through SkinManager on every draw so a
        // skin change appears at the next redraw.
        paint.setColor(SkinManager.getInstance().getColor(dividerColor));
        paint.setStyle(Paint.Style.FILL);
        drawBottomDividers(c, parent);
        drawRightDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int topSize = showTopDivider && isFirstRow(parent.getChildLayoutPosition(view), parent) ?
                dividerSize : 0;
        int rightSize = 0;
        int bottomSize = 0;
        // When the helper returns true, last-column cells get only a bottom gap and other cells
        // get both a right and a bottom gap. When it returns false, cells outside the last column
        // get only a right gap.
        if (isNotLastRow(parent.getChildLayoutPosition(view), parent)) {
            if (!isLastColumn(parent.getChildLayoutPosition(view), parent)) {
                rightSize = dividerSize;
            }
        } else {
            if (isLastColumn(parent.getChildLayoutPosition(view), parent)) {
                bottomSize = dividerSize;
            } else {
                rightSize = dividerSize;
                bottomSize = rightSize;
            }
        }

        outRect.set(0, topSize, rightSize, bottomSize);
    }

    private void drawBottomDividers(Canvas c, RecyclerView parent) {
        int dividerBottom;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (showTopDivider && isFirstRow(i, parent)) {
                drawTopDivider(c, child);
            }
            int childLeft = child.getLeft() - params.leftMargin;
            int childRight = child.getRight() + params.rightMargin;
            int childBottom = child.getBottom() + params.bottomMargin;
            // next line visible
            if (childCount > getSpanCount2(parent) && isNotLastRow(i, parent)) {
                // A strip from childBottom to childBottom has zero height and draws nothing, so a
                // bottom strip is painted only when this condition fails.
                dividerBottom = childBottom;
            } else {
                dividerBottom = childBottom + dividerSize;
            }
            if (paint != null) {
                c.drawRect(childLeft, childBottom, childRight, dividerBottom, paint);
            }
        }
    }

    private void drawTopDivider(Canvas c, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int childLeft = child.getLeft() - params.leftMargin;
        int childRight = child.getRight() + params.rightMargin;
        int childTop = child.getTop() - params.topMargin;
        int dividerTop = childTop - dividerSize;

        if (paint != null) {
            c.drawRect(childLeft, dividerTop, childRight, childTop, paint);
        }
    }

    private void drawRightDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts dividerSize above the child so it also fills the corner where a
            // horizontal gap meets the right gap.
            final int childTop = child.getTop() - params.topMargin - dividerSize;
            final int childBottom = child.getBottom() + params.bottomMargin;
            final int childLeft = child.getRight() + params.rightMargin;
            final int childRight = childLeft + dividerSize;
            if (paint != null) {
                c.drawRect(childLeft, childTop, childRight, childBottom, paint);
            }
        }
    }

    private int getSpanCount2(RecyclerView parent) {
        // 列数
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // -1 marks a non-grid layout manager, and it makes isFirstRow false for every position.
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * With 3 spans, positions 0, 1 and 2 form the first row.
     */
    private boolean isFirstRow(int pos, RecyclerView parent) {
        return pos < getSpanCount2(parent);
    }

    private boolean isNotLastRow(int pos, RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int totalNumber = parent.getAdapter().getItemCount();
            // This compares the 1-based row of pos, ceil((pos + 1) / span), with the row count
            // ceil(total / span). It returns false only when that row comes before the last one.
            // For example, 7 items in 3 spans give 3 rows, so pos 4 (row 2) yields false and pos 6
            // (row 3) yields true. Non-grid managers always get true.
            int rowCount = (int) Math.ceil(totalNumber / (double) spanCount);
            int currentRow = (int) Math.ceil((pos + 1) / (double) spanCount);

            if (currentRow < rowCount) {
                return false;
            }
        }
        return true;
    }

    private boolean isLastColumn(int position, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = getSpanCount2(parent);

            // With 3 spans, positions 2, 5 and 8 end a row, because pos + 1 is then a multiple of
            // 3.
            return (position + 1) % spanCount == 0;
        }
        return false;
    }
}
