package com.elveza.emis.lib.ui.ptrlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elveza.emis.lib.ui.ptrlayout.base.LoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's pull-to-refresh layout: a {@link PtrDefaultHeader} that shows the last update time,
 * and a {@link PtrDefaultFooter} that loads the next page through the {@link LoadMoreChecker}
 * once the scrolled content reaches its end, and shows a failed (tap to retry) or no-more state.
 */
public class EMPtrLayout extends PtrFrameLayout {

    private final PtrDefaultHeader header;
    private final PtrDefaultFooter footer;
    private final Map<String, View> tableViewContainers = new LinkedHashMap<>();
    private final Rect hitRect = new Rect();
    private LoadMoreChecker loadMoreHandler;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore = true;
    private boolean loadingMore;
    private boolean footerLocked;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkLoadMore;

    public EMPtrLayout(Context context) {
        this(context, null);
    }

    public EMPtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new PtrDefaultHeader(context);
        setHeaderView(header);
        footer = new PtrDefaultFooter(context);
        footer.setVisibility(GONE);
        footerView = footer;
        addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLastUpdateTimeKey(String key) {
        header.setLastUpdateTimeKey(key);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        header.setLastUpdateTimeRelateObject(object);
    }

    public void refreshComplete(boolean success) {
        refreshSuccess = success;
        refreshComplete();
    }

    /** Whether the header is back at rest, neither pulled nor refreshing. */
    public boolean isHeaderReset() {
        return getStatus() == PTR_STATUS_INIT;
    }

    /** Loads the list from its start: the footer is reset and a refresh begins. */
    public void initList() {
        setLoadMoreEnabled(loadMoreEnabled);
        autoRefresh();
    }

    public void setLoadMoreHandler(LoadMoreChecker handler) {
        loadMoreHandler = handler;
    }

    /** Enables or disables loading more; either way the footer is hidden and ready again. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loadingMore = false;
        footerLocked = false;
        setFooterShown(false);
    }

    /** Whether the next page loads by itself when the content is scrolled to its end. */
    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    public void setAutoLoadMoreEnabled(boolean enabled) {
        autoLoadMore = enabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Shows {@code text} in the footer; a tap on it loads the page again. */
    public void loadMoreFailed(String text) {
        loadingMore = false;
        footerLocked = true;
        setFooterShown(true);
        footer.onUIFailed(this, text);
        footer.setOnRetryClickListener(v -> beginLoadMore());
    }

    /** Shows {@code text} in the footer and loads no more until load-more is enabled again. */
    public void showNoMoreFooter(String text) {
        loadingMore = false;
        footerLocked = true;
        setFooterShown(true);
        footer.onUINoMore(this, text);
    }

    /**
     * Registers a view inside the content (such as a table that scrolls sideways) under
     * {@code key}; a drag that starts on it and moves sideways is left to it.
     */
    public void registerTableViewContainerAfterInflateFinished(String key, View tableView) {
        tableViewContainers.put(key, tableView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            horizontalMoveToContent = isOnTableView(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            checkLoadMore();
        }
        return handled;
    }

    private boolean isOnTableView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : tableViewContainers.values()) {
            if (view.isShown()) {
                view.getLocalVisibleRect(hitRect);
                view.getLocationOnScreen(location);
                hitRect.offset(location[0], location[1]);
                if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkLoadMore() {
        if (!autoLoadMore || !loadMoreEnabled || loadMoreHandler == null || loadingMore || footerLocked
                || contentView == null || getStatus() != PTR_STATUS_INIT) {
            return;
        }
        // Only content that the user has scrolled counts; a short list never loads by itself.
        if (contentView.canScrollVertically(-1) && loadMoreHandler.checkCanDoLoadMore(this, contentView)) {
            beginLoadMore();
        }
    }

    private void beginLoadMore() {
        if (loadMoreHandler == null) {
            return;
        }
        loadingMore = true;
        footerLocked = false;
        setFooterShown(true);
        footer.onUILoading(this);
        loadMoreHandler.onLoadMoreBegin();
    }

    private void setFooterShown(boolean shown) {
        int visibility = shown ? VISIBLE : GONE;
        if (footer.getVisibility() != visibility) {
            footer.setVisibility(visibility);
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }
}
