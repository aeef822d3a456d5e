/*
 * Draws dividers between the items of a linearly laid out RecyclerView, vertically or
 * horizontally. getItemOffsets reserves dividerSize after each item, and optionally before the
 * first. onDraw paints strips of that size into those gaps across the list's padded width or
 * height, narrowed by the start and end offsets. The first, last and second-to-last dividers can
 * each be switched off. Offsets use adapter positions, while drawing walks the attached children.
 */
package com.elveza.emis.lib.ui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.emis.lib.ui.R;

import skin.lib.SkinManager;

/**
 * 此类是 LayoutManager 为 {@link LinearLayoutManager} 时的分割线
 */
public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize = 1;
    private int dividerColor = R.color.page_divider;
    private Paint paint = new Paint();
    private int startOffset = 0;
    private int endOffset = 0;
    private boolean showFirstDivider = false;
    private boolean showLastDivider = true;
    private boolean showPenultimateDivider = true;

    public LinearLayoutItemDecoration() { }

    public LinearLayoutItemDecoration(int orientation) {
        setOrientation(orientation);
    }


    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL &&
                orientation != LinearLayoutManager.HORIZONTAL) {
            // Only the two LinearLayoutManager constants are accepted; anything else throws before
            // the field changes.
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * Expects a color resource id rather than a color value, since onDraw resolves it through
     * SkinManager on each draw.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * Both are insets from the padded ends. For example, a start offset of 16 on a vertical list
     * moves every divider's left edge 16 px right of the left padding.
     */
    public void setOffsets(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        paint.setColor(SkinManager.getInstance().getColor(dividerColor));
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + startOffset;
        int right = parent.getWidth() - parent.getPaddingRight() - endOffset;

        final int childCount = parent.getChildCount();
        // Child i gets a divider below it when i < divCount, and the last child gets one only when
        // showLastDivider is set. For example, 5 children with the penultimate divider off give
        // divCount 3: children 0 to 2 get a divider, child 3 gets none, and child 4 depends on
        // showLastDivider.
        int divCount = childCount - 1;
        if (!showPenultimateDivider) {
            divCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (i == childCount - 1) {
                if (showLastDivider) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            } else if (i < divCount) {
                c.drawRect(left, top, right, bottom, paint);
            }

            // The first divider is drawn above child 0, the first attached child, into the top gap
            // that getItemOffsets reserves for position 0.
            if (i == 0 && showFirstDivider) {
                top = child.getTop() - params.topMargin;
                c.drawRect(left, top - dividerSize, right, top, paint);
            }
        }
    }

    /**
     * Follows the same rules as the vertical case, with right and left edges in place of bottom
     * and top.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + startOffset;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - endOffset;

        int childCount = parent.getChildCount();
        int divCount = childCount - 1;
        if (!showPenultimateDivider) {
            divCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            if (i == childCount - 1) {
                if (showLastDivider) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            } else if (i < divCount) {
                c.drawRect(left, top, right, bottom, paint);
            }

            if (i == 0 && showFirstDivider) {
                left = child.getLeft() - params.leftMargin;
                c.drawRect(left - dividerSize, top, left, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        int itemCount = state.getItemCount();
        // Uses adapter positions and the state's item count. For example, with 10 items and
        // showLastDivider false, position 9 gets no trailing gap; with the penultimate divider
        // off, position 8 gets none either.
        boolean isLast = (!showLastDivider && (position == itemCount - 1)) ||
                (!showPenultimateDivider && position == itemCount - 2);

        if (orientation == LinearLayoutManager.VERTICAL) {
            if (showFirstDivider && position == 0) {
                outRect.top = dividerSize;
            }

            if (isLast) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = dividerSize;
            }
        } else {
            if (showFirstDivider && position == 0) {
                outRect.left = dividerSize;
            }

            if (isLast) {
                outRect.right = 0;
            } else {
                outRect.right = dividerSize;
            }
        }
    }
}
