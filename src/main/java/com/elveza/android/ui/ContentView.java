/*
 * A ListView whose height is capped, at half the screen height by default, and which tells its
 * adapter the first visible row once scrolling stops. It installs its own scroll listener on the
 * superclass and keeps any caller's listener aside, forwarding every callback to it, so both run.
 * scrollToPos selects a row after a delay on the main thread.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtil;

public class ContentView extends ListView {

    private android.os.Handler handler;

    private OnScrollListener listener;

    /**
     * Height cap in pixels, applied at the next measure; setMax_h replaces the half-screen
     * default.
     */
    private int max_h;

    public ContentView(Context context) {
        super(context);
        // Bound to the application's main looper, so the delayed selection in scrollToPos runs on
        // the UI thread whichever thread posts it.
        handler = new android.os.Handler(AppContextHolder.getContext().getMainLooper());
        setup();
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new android.os.Handler(AppContextHolder.getContext().getMainLooper());
        setup();
    }

    private void setup() {
        max_h = ScreenUtil.getScreenHeight(getContext()) / 2;
        setBackgroundDrawable(new ColorDrawable(0));
        // 这里完成ListView的滚动位置的处理。
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
                // Only the idle state triggers the notice, so the adapter hears one position per
                // finished scroll instead of one per frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int start = view.getFirstVisiblePosition();
                    notifyFirstVisible(start);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded; AT_MOST lets the list shrink to its content but
        // never exceed max_h, e.g. a 1920 px screen allows at most 960 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(max_h, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPos(final int position) {
        // 等待200毫秒执行滚动。
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setSelection(position);
            }
        }, 200);
    }

    /**
     * 通知第一个元素变了。
     */
    private void notifyFirstVisible(int index) {
        ListAdapter adapter = getAdapter();
        // Adapters that do not implement ScrollPositionListener are skipped.
        if (getAdapter() != null && adapter instanceof ScrollPositionListener) {
            ((ScrollPositionListener) adapter).onPositionChanged(index);
        }
    }

    public void setMax_h(int max_h) {
        this.max_h = max_h;
    }

    public interface ScrollPositionListener {
        void onPositionChanged(int position);
    }
}
