/*
 * A RecyclerView that wraps any adapter it is given in a FooterAdapter, so a FooterView sits after
 * the last item and can start loading the next page. The scroll listener watches the last visible
 * position. When that position reaches the footer while the footer is Ready, it stops the scroll
 * and calls performLoad, which switches the footer to Loading and calls the OnLoadMoreListener.
 * The caller must then call a notifyFooter method to move the footer to Ready, Failed or NoMore,
 * because only Ready triggers on scroll and only Ready or Failed respond to a tap. A proxy
 * observer resends the inner adapter's change events through the wrapper.
 */
package com.elveza.emis.lib.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.R;

/**
 * 加载更多的列表
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private boolean autoLoadMore = true;
    private boolean footerEnabled = true;
    private FooterView footerView;
    private FooterAdapter footerAdapter;
    private final OnScrollListener scrollListener = new OnScrollListener() {
        // Remembers the last position already handled so scrolling within the same position does
        // not trigger it twice; -1 matches no position at the start.
        private int lastVisiblePosition = -1;

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (!autoLoadMore) return;
            if (!isFooterEnabled()) return;
            if (footerView == null) return;
            final int lastVisibility = findLastVisiblePosition(getLayoutManager());
            // Because repeats are skipped, a footer still in view when a load finishes does not
            // auto-load again until the last visible position changes.
            if (lastVisibility == lastVisiblePosition) return;
            lastVisiblePosition = lastVisibility;
            if (footerAdapter.isFooterPosition(lastVisibility) && footerView.isReady()) {
                // footerView 处于加载结果状态时, 滑动时不处理
                view.stopScroll();
                footerView.performLoad();
            }
        }
    };

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initFooterView(context);
        addOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // footerView is created in the constructor before this runs, so every wrapper gets the
        // same instance. The current footerEnabled value is copied into the new wrapper.
        footerAdapter = new FooterAdapter(adapter, footerView);
        footerAdapter.setFooterEnabled(footerEnabled);
        // Positions need no shifting because the footer is the last item, so each inner change
        // event is forwarded unchanged to the wrapper that the RecyclerView actually holds.
        adapter.registerAdapterDataObserver(new ProxyAdapterDataObserver(footerAdapter));
        super.setAdapter(footerAdapter);
    }

    private void initFooterView(Context context) {
        if (footerView == null) {
            footerView = new FooterView(context);
        }
    }

    // =============== publics ============================================
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * @return 返回 footerView 是否显示
     */
    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    /**
     * @param footerEnabled 是否显示 footerView
     */
    public void setFooterEnabled(boolean footerEnabled) {
        // Only updates the flag read by the scroll listener and by the next setAdapter. An adapter
        // already set keeps its old setting, so after setAdapter use notifyFooterEnabled instead.
        this.footerEnabled = footerEnabled;
    }

    /**
     * Updates both flags and forces a full rebind, because toggling the footer changes the item
     * count by one.
     */
    public void notifyFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        if (footerAdapter != null) {
            footerAdapter.setFooterEnabled(enabled);
            footerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each notifyFooter state method enables the footer first, so the new text shows even if the
     * footer had been turned off.
     */
    public void notifyFooterNoMore(String desc) {
        notifyFooterEnabled(true);
        if (footerView != null) {
            footerView.showNoMore(desc);
        }
    }

    public void notifyFooterFailed() {
        notifyFooterFailed(LocaleResources.getString(""));
    }

    public void notifyFooterFailed(String strTip) {
        notifyFooterEnabled(true);
        if (footerView != null) {
            footerView.showLoadFailed(strTip);
        }
    }

    public void notifyFooterReady() {
        notifyFooterReady(LocaleResources.getString(""));
    }

    /**
     * Resolves the string resource with this view's resources and shows it in the Ready state.
     */
    public void notifyFooterReady(@StringRes int resId) {
        notifyFooterReady(getResources().getString(resId));
    }

    public void notifyFooterReady(String str) {
        notifyFooterEnabled(true);
        if (footerView != null) {
            footerView.showReady(str);
        }
    }

    // ============= 监听 =============================================
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The footer view holds the listener, and both the scroll trigger and the tap handler reach it
     * through performLoad.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        if (footerView != null) {
            footerView.setLoadMoreListener(loadMoreListener);
        }
    }

    public FooterView getFooterView() {
        return footerView;
    }

    // ============= helpers =============================================
    public static class FooterView extends FrameLayout {

        /**
         * Ready allows loading by scroll or tap. Loading shows only the progress bar. Failed
         * allows loading only by tap. NoMore ignores both.
         */
        enum Status {Ready, Loading, Failed, NoMore}

        private Status status = Status.Ready;
        private TextView textView;
        private ProgressBar progressBar;

        private OnLoadMoreListener loadMoreListener;

        public FooterView(@NonNull Context context) {
            super(context);
            initView(context);
        }

        public FooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public FooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            // RecyclerView.LayoutParams are used because this view is placed directly as a
            // RecyclerView item. It fills the width and wraps its content height.
            ViewGroup.LayoutParams param = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(param);
            // The inflated layout must contain the tv_load and pb_loading views looked up next.
            LayoutInflater.from(context).inflate(R.layout.ptl_footer_layout, this, true);
            textView = findViewById(R.id.tv_load);
            progressBar = findViewById(R.id.pb_loading);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == Status.Failed || status == Status.Ready) {
                        performLoad();
                    }
                }
            });
        }

        public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * Without a listener this does nothing and the state stays as it is. Otherwise it shows
         * Loading before calling the listener, so a callback that runs synchronously can set the
         * next state at once.
         */
        public void performLoad() {
            if (loadMoreListener != null) {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }

        public void showReady(String str) {
            status = Status.Ready;
            textView.setText(str);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        public void showLoading() {
            status = Status.Loading;
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        public void showNoMore(String str) {
            status = Status.NoMore;
            textView.setText(str);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        public void showLoadFailed(String errorMsg) {
            status = Status.Failed;
            textView.setText(errorMsg);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        public TextView getTextView() {
            return textView;
        }

        private boolean isReady() {
            return status == Status.Ready;
        }
    }

    private int findLastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is taken; for
            // example, [7, 9] gives 9. Starting from 0 turns spans that report NO_POSITION into 0.
            final int[] lastVisibility = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            int max = 0;
            for (final int i : lastVisibility) {
                max = Math.max(max, i);
            }
            return max;
        } else {
            // Other layout managers return NO_POSITION, which never equals the footer position, so
            // auto-loading does not fire for them.
            return RecyclerView.NO_POSITION;
        }
    }

    // AdapterDataObserver 代理
    public static class ProxyAdapterDataObserver extends AdapterDataObserver {

        /**
         * Receives every forwarded notification. LoadMoreRecyclerView passes its FooterAdapter
         * here so the RecyclerView learns of the inner adapter's changes.
         */
        private final Adapter adapter;

        public ProxyAdapterDataObserver(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int itemCount, int toPosition) {
            // 移动以范围变更通知, 目标位置作为 payload
            adapter.notifyItemRangeChanged(fromPosition, itemCount, toPosition);
        }
    }

}
