/*
 * A ScrollView that reports its vertical scroll offset to one listener, both on every scroll
 * change and on demand through sendScrollMessage.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能通知滚动位置的 ScrollView：每次滚动（以及调用 sendScrollMessage 时）把当前的 scrollY 告诉监听器。
 */
public class KaihuScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public KaihuScrollView(Context context) {
        super(context);
    }

    public KaihuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 代码里滚动（如动画里 scrollTo）后调用，把当前位置告诉监听器。
     */
    public void sendScrollMessage() {
        if (onScrollListener != null) {
            // Sends the same kind of value that onScrollChanged reports, so a listener can sync
            // with the current position on request.
            onScrollListener.onScroll(getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; t is the new scrollY, so the listener sees the offset after
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
