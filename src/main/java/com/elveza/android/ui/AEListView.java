/*
 * Measures itself against an AT_MOST spec of Integer.MAX_VALUE >> 2, the largest size a measure
 * spec can carry because its top two bits hold the mode. The list therefore takes the full height
 * of all its visible groups and children, and the incoming height spec is ignored.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 展开全部内容高度的ExpandableListView，放在滚动视图中时所有分组与子项都能显示出来。
 */
public class AEListView extends ExpandableListView {

    public AEListView(Context context) {
        super(context);
    }

    public AEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
