/*
 * Draws a skin-themed divider between RecyclerView items and reserves room for it through item
 * offsets, in either vertical or horizontal orientation. The orientation stored by setOrientation
 * decides both which draw method onDraw calls and which edge getItemOffsets pads, so drawing and
 * spacing stay in step.
 */
package com.elveza.android.berlin.ui.home.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

/**
 * 列表item 分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider = SkinManager.getInstance().getDrawable(R.drawable.recyclerview_divider);
    private int orientation;
    private int firstDividerPosition;

    /**
     * Both insets are 12 dp rounded to pixels, so vertical dividers stop 12 dp short of each
     * padded side.
     */
    private int rightInset = DensityUtil.dpToPxRound(12.0F);
    private int leftInset = rightInset;

    public DividerItemDecoration(Context context, int orientation) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two RecyclerView orientation constants is rejected, including
        // the one passed to the constructor.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        final int childCount = parent.getChildCount();
        // The loop stops at childCount - 1, so no line is drawn below the last attached child;
        // with three children, lines follow children 0 and 1 only.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Items whose adapter position is below firstDividerPosition get neither a line here
            // nor a bottom offset in getItemOffsets.
            if (position < firstDividerPosition) {
                continue;
            }
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // The line is one pixel tall and sits just under the child's bottom margin.
            final int bottom = top + 1;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // Horizontal dividers span the padded height and take the drawable's intrinsic width,
            // matching the right offset reserved in getItemOffsets.
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            if (position >= firstDividerPosition) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
