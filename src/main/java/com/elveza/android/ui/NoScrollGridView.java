/*
 * Measures the grid against an AT_MOST spec of Integer.MAX_VALUE >> 2, the largest size a measure
 * spec holds, so it takes the full height of all its rows and never scrolls itself; the given
 * height spec is ignored.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动的GridView：按全部内容的高度测量，放在滚动视图中时显示出所有格子。
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
