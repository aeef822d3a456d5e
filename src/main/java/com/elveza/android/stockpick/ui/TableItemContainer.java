/*
 * Lays out children in a row and reports its horizontal scroll range as the outer span of those
 * children, margins included, rather than its own width. getContentWidth computes that span and is
 * also public for callers that need the content width.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class TableItemContainer extends LinearLayout {

    public TableItemContainer(Context context) {
        this(context, null);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getContentWidth();
    }

    public int getContentWidth() {
        int width = 0;
        if (getChildCount() > 0) {
            final View child0 = getChildAt(0);
            final LayoutParams lp0 = (LayoutParams) child0.getLayoutParams();
            final View childN = getChildAt(getChildCount() - 1);
            final LayoutParams lpN = (LayoutParams) childN.getLayoutParams();
            // Measures from the first child's left edge minus its left margin to the last child's
            // right edge plus its right margin. Example: first child left 10 with margin 4 starts
            // at 6, last child right 300 with margin 8 ends at 308, so the width is 302. With no
            // children the result is 0.
            width = childN.getRight() + lpN.rightMargin - (child0.getRight() - child0.getWidth() - lp0.leftMargin);
        }

        return width;
    }
}
