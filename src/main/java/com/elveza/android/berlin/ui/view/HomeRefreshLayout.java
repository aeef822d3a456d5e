/*
 * A frame layout that turns a vertical drag into pull-to-refresh through an ArrowRefreshHeader.
 * onInterceptTouchEvent claims a downward drag once it passes the touch slop and outweighs
 * horizontal movement, but only while the AppBarLayout found among the descendants after inflation
 * is fully expanded or absent, or whenever the header is already partly shown; onTouchEvent then
 * passes half the finger movement to the header and releases it on up or cancel. The header's
 * refresh callback marks the layout as refreshing, which blocks interception until refreshComplete
 * clears it, and calls the OnRefreshListener.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.emis.lib.ui.ptrlayout.recycler.ArrowRefreshHeader;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Home RefreshLayout
 */
public class HomeRefreshLayout extends FrameLayout {

    private ArrowRefreshHeader refreshHeader;
    /**
     * Set by the header's refresh callback and cleared only by refreshComplete; while true nothing
     * is intercepted.
     */
    private boolean isRefreshing = false;
    /**
     * Last raw coordinates, used by onTouchEvent to compute the change per event.
     */
    private float lastY;
    private float lastX;

    /**
     * Raw position at ACTION_DOWN; interception measures total drift from here.
     */
    private float startY;
    private float startX;
    private int touchSlop;
    private boolean refreshEnabled = true;
    private boolean isDragging;
    private AppBarLayout appBarLayout;
    /**
     * Offset from the AppBarLayout listener, 0 meaning fully expanded; it starts at -1, so before
     * the first callback a found bar blocks the pull unless the header already shows.
     */
    private int appBarOffset = -1;

    public HomeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setRefreshHeader(ArrowRefreshHeader header) {
        refreshHeader = header;
        // Interception and touch handling read the header without a null check, so it must be set
        // before touch events arrive.
        refreshHeader.setOnScrollListener(new ArrowRefreshHeader.OnScrollListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                if (null != refreshListener) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (isRefreshing || !refreshEnabled) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - startY;
                // -1 means the finger moved down, i.e. a pull; 1 means it moved up.
                int sign = 0;
                if (deltaY == 0) {
                    sign = 0;
                } else if (deltaY > 0) {
                    sign = -1;
                } else {
                    sign = 1;
                }
                // This local shadows the field: it holds the absolute vertical distance, which is
                // compared with this.touchSlop.
                float touchSlop = Math.abs(deltaY);
                final float xDiff = Math.abs(ev.getRawX() - startX);
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                // E.g. with a slop of 24 px, a move 30 px down and 10 px across passes on, while
                // 20 px down is not claimed.
                if (touchSlop < xDiff || touchSlop < this.touchSlop) {
                    return false;
                }
                // 如果AppBarLayout没有滑动到顶部
                if (sign == -1 && (appBarLayout == null || appBarOffset == 0) || refreshHeader.getVisibleHeight() > 0) {
                    // The condition above groups as (downward pull with no bar or an expanded one)
                    // or header already visible, so once the header shows an upward drag is
                    // claimed too.
                    if (touchSlop > xDiff && touchSlop > this.touchSlop) {
                        isDragging = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                lastY = startY;
                startX = ev.getRawX();
                lastX = startX;
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startY = -1;
                startX = -1;
                lastY = -1;
                lastX = -1;
                isDragging = false;
                break;
            default:
                break;
        }
        // Down, up and cancel reset isDragging, so they return false; a move that is not claimed
        // returns the current value.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header moves half as far as the finger: 60 px of travel gives 30.
                float deltaY = (ev.getRawY() - lastY) / 2;
                lastY = ev.getRawY();
                if (!isRefreshing && isDragging) {
                    refreshHeader.onMove(deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release is passed to the header only after a claimed drag and not while
                // refreshing.
                if (isDragging) {
                    if (!isRefreshing) {
                        refreshHeader.onRelease();
                    }
                }
                isDragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The search runs once after inflation; an AppBarLayout added later is not found.
        findAppBarLayout(this);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    private void findAppBarLayout(View view) {
        ViewGroup group;
        if (view == null) return;
        if (view instanceof ViewGroup) {
            if (view instanceof AppBarLayout) {
                appBarLayout = (AppBarLayout) view;
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        appBarOffset = i;
                    }
                });
                // The search stops at the first AppBarLayout in depth-first order, without looking
                // inside it.
                return;
            } else {
                group = (ViewGroup) view;
            }
        } else {
            return;
        }

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (appBarLayout != null) {
                return;
            }
            findAppBarLayout(child);
        }
    }

    public void forceRefresh() {
        // Ignored while the header is visible or a refresh is running.
        if (refreshHeader.getVisibleHeight() > 0 || isRefreshing) {
            return;
        }
        // Without a listener nothing happens.
        if (refreshListener != null) {
            refreshHeader.onRefreshing();
        }
    }

    public void refreshComplete(boolean refreshNecessary) {
        // Acts only while a refresh is running, so extra calls do nothing.
        if (isRefreshing) {
            isRefreshing = false;
            refreshHeader.refreshComplete(refreshNecessary);
        }
    }

    public void setLastUpdateTimeKey(String lastUpdateTimeKey) {
        if (refreshHeader != null) {
            refreshHeader.setLastUpdateTimeKey(lastUpdateTimeKey);
        }
    }

    public interface OnRefreshListener {
        /**
         * 刷新回调
         */
        void onRefresh();
    }

    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

}
