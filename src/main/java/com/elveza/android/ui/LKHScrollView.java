/*
 * A ScrollView whose bottom container is sized by initBottomContent. Once the outer view is
 * scrolled to its end, onInterceptTouchEvent lets moves pass to the bottom content when the finger
 * goes up, or when something inside that content can still scroll toward its top.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 上部内容可滚走、底部内容占满一屏的滚动视图：{@link #initBottomContent(ViewGroup, int)}把底部容器设为给定高度；
 * 滚到底后，若底部内容自己还能向上滚动，则把手势交给底部内容。
 */
public class LKHScrollView extends ScrollView {

    private ViewGroup bottomContent;
    private float lastY;

    public LKHScrollView(Context context) {
        super(context);
    }

    public LKHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置底部容器与它的高度（通常为本视图高度减去吸顶部分）。
     */
    public void initBottomContent(ViewGroup content, int height) {
        // The content must already have layout params, as it does once it sits inside a layout.
        bottomContent = content;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.height = height;
        content.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && bottomContent != null) {
            // Direction is measured from the press point, since lastY is set only on ACTION_DOWN.
            boolean up = ev.getY() < lastY;
            boolean atBottom = !canScrollVertically(1);
            if (atBottom && (up || canScrollUp(bottomContent))) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Walks a visible view and its visible descendants depth first, and is true if any of them can
     * scroll toward its top.
     */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
