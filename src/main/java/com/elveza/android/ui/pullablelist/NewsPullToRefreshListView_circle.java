/*
 * Adapts the base pull-to-refresh list for callers that end a refresh with a mode flag and manage
 * the footer themselves. Mode 1 ends a load-more and restores the footer; any other mode collapses
 * the header.
 */
package com.elveza.android.ui.pullablelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 带圆形刷新指示的下拉刷新列表，底部可加载更多；在{@link PullToRefreshListView}之上提供行情列表用的调用方式。
 */
public class NewsPullToRefreshListView_circle extends PullToRefreshListView {

    /** {@link #onRefreshComplete(String, int)}中表示加载更多结束 */
    public static final int COMPLETE_BOTTOM = 1;

    public NewsPullToRefreshListView_circle(Context context) {
        super(context);
    }

    public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(PullableListListener listener) {
        super.setOnRefreshListener(listener);
    }





    /**
     * 结束刷新：{@code mode}为{@link #COMPLETE_BOTTOM}时结束加载更多，底部回到可加载状态，否则收起下拉头。
     */
    public void onRefreshComplete(String text, int mode) {
        // Any mode other than COMPLETE_BOTTOM, 0 for example, takes the header branch.
        if (mode == COMPLETE_BOTTOM) {
            resumeBottom();
        } else {
            onRefreshComplete();
        }
    }

    /**
     * 底部回到“加载更多”状态。
     */
    public void resumeBottom() {
        setFooterViewState(FooterViewSate.Normal);
    }

    /**
     * 底部显示加载失败，点击重试；{@code text}非空时显示该文字。
     */
    public void showRetryBottom(String text) {
        showFailureBottom();
        // The failure state is set first, so a non-empty text replaces its footer text; null or
        // empty text keeps the default.
        if (!TextUtils.isEmpty(text)) {
            setFooterText(text);
        }
    }
}
