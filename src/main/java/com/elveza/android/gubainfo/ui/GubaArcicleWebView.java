/*
 * WebView that reports its measured size to an optional listener. A report is sent only when both
 * dimensions are positive and differ from the last size reported. The stored size starts at 0×0,
 * so the first positive measurement is always reported.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GubaArcicleWebView extends WebView {

    private OnMeasuredSizeCompleted onMeasuredSizeCompleted;

    private int oldHeight;
    private int oldWidth;

    public GubaArcicleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GubaArcicleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GubaArcicleWebView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(),h = getMeasuredHeight();
        if (onMeasuredSizeCompleted != null && w > 0 && h > 0){
            // For example, measuring 1080×0 is skipped, 1080×2000 is reported, and a second
            // 1080×2000 is skipped. The stored size changes only when a report is sent.
            if (oldWidth != w || oldHeight != h){
                onMeasuredSizeCompleted.completed(w,h);
                oldWidth = w;
                oldHeight = h;
            }
        }
    }

    /**
     * A listener set after the size has already been recorded hears nothing until the size
     * changes.
     */
    public void setOnMeasuredSizeCompleted(OnMeasuredSizeCompleted onMeasuredSizeCompleted) {
        this.onMeasuredSizeCompleted = onMeasuredSizeCompleted;
    }

    public interface OnMeasuredSizeCompleted{
        public void completed(int w,int h);
    }
}
