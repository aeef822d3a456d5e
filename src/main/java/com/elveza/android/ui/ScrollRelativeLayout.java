/*
 * Walks its own view tree to tell whether any visible part can still scroll upward, so an outer
 * pull-down container takes the gesture only when the content sits at its top.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 内含可滚动内容的RelativeLayout，外层容器据{@link #isReachTop()}判断内容是否已在顶部、可否把下拉交给自己。
 */
public class ScrollRelativeLayout extends RelativeLayout {

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自身与其中显示着的各个视图都不能再向上滚动时为true。
     */
    public boolean isReachTop() {
        return !canScrollUp(this);
    }

    private static boolean canScrollUp(View view) {
        // Ignores views that are not VISIBLE, together with their whole subtree, so hidden lists
        // don't block the pull.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth-first and stops at the first view that can scroll toward the top
            // (direction -1).
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
