/*
 * After every scroll change, computes which end, if any, the content is at. The listener is called
 * only when that result differs from the last one, so steady scrolling gives one call per edge
 * reached or left. lastBorder is updated even while no listener is set.
 */
package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的标签栏容器，滚到左、右边界或离开边界时通知监听者（-1：左边界，1：右边界，0：不在边界）。
 */
public class AbHorizontalScrollView extends HorizontalScrollView {

    private OnScrollToBorderListener onScrollToBorderListener;
    /**
     * MIN_VALUE matches no state, so the first scroll change always reports.
     */
    private int lastBorder = Integer.MIN_VALUE;

    public AbHorizontalScrollView(Context context) {
        super(context);
    }

    public AbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBorderListener(OnScrollToBorderListener listener) {
        this.onScrollToBorderListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int border;
        if (!canScrollHorizontally(1)) {
            // The right end is tested first, so content that cannot scroll either way reports 1.
            border = 1;
        } else if (!canScrollHorizontally(-1)) {
            border = -1;
        } else {
            border = 0;
        }
        if (border != lastBorder) {
            lastBorder = border;
            if (onScrollToBorderListener != null) {
                onScrollToBorderListener.onScrollToBorder(border);
            }
        }
    }

    /**
     * 滚动到边界的通知。
     */
    public interface OnScrollToBorderListener {
        void onScrollToBorder(int border);
    }
}
