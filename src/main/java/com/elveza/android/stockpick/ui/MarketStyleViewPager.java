/*
 * Keeps a horizontal drag with this pager by asking the parent to stop intercepting once a move is
 * more horizontal than vertical and beyond the touch slop, then lifts that request when the
 * gesture ends. Both touch methods return false, so the pager itself never consumes touch events.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 横向滑动时阻止父容器拦截触摸事件
 */
public class MarketStyleViewPager extends ViewPager {
    private int touchSlop;
    /**
     * Position from the previous DOWN or MOVE, so each MOVE measures only its own step: with a
     * slop of 16, a drag made of 10 px steps never triggers.
     */
    private float lastX;
    private float lastY;

    public MarketStyleViewPager(Context context) {
        this(context, null);
    }

    public MarketStyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // dx 20 and dy 5 against a slop of 16 claims the gesture; dx 20 and dy 25 leaves
                // it to the parent.
                if (dx > dy && dx > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept again on the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    // 不处理触摸事件，禁止滑动翻页
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
