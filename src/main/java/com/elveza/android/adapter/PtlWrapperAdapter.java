/*
 * Wraps another RecyclerView adapter and appends a single footer row used to load more data.
 * Positions before the footer pass straight to the wrapped adapter. The footer sits at the index
 * equal to the wrapped item count and exists only while footerVisible is set. A scroll listener
 * added on attach, or a click on the footer label, calls the load-more listener once the footer is
 * reached. The public setters switch the footer between idle text, a message and a progress
 * spinner.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;

import java.util.List;

import skin.lib.SkinManager;

public class PtlWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the RecyclerView on attach. ensureFooter falls back to the application context
     * when the footer is needed before that.
     */
    private Context context;

    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Built once on demand and reused for every footer holder.
     */
    private FooterView footer;

    /**
     * 标志当前是否显示Footer
     */
    private boolean footerVisible = false;

    /**
     * The last position seen by the scroll listener. Comparing against it makes each arrival at
     * the footer fire at most one load, however many scroll events follow.
     */
    private int lastVisiblePosition;

    /**
     * 标志当前是否自动加载(即通过滚动或点击等其他方式触发加载更多)
     */
    private boolean autoLoadEnabled = true;

    /**
     * 是否开启滑动加载更多，false 则需要点击才能加载
     */
    private boolean scrollLoadEnabled = true;

    private OnLoadMoreListener loadMoreListener;

    /**
     * Applied by showIdleState each time the footer returns to idle, so a change takes effect on
     * the next such call.
     */
    private String footerText = LocaleResources.getString("");

    private int footerBackgroundRes = 0;

    /**
     * Text color, size and padding are read only when the footer view is constructed, so their
     * setters take effect only if called before it exists.
     */
    private int footerTextColorRes = R.color.gray99;

    /**
     * Measured in dip; zero leaves the layout's own size.
     */
    private float footerTextSize = 13f;

    /**
     * Measured in pixels; zero keeps the label's own padding on that side.
     */
    private int footerPaddingLeft = 0;
    private int footerPaddingRight = 0;

    /**
     * RecyclerView 滑动监听器
     * 列表滑动时，判断是否滑到最后一项，如果是，且处于非加载中的状态，自动加载更多
     * 如果关闭了滑动加载，来到底部时需要点击才能加载
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!scrollLoadEnabled) {
                return;
            }
            if (!isFooterVisible()) {
                return;
            }

            // Any layout manager other than linear, grid or staggered yields -1, which never
            // matches the footer position, so no load starts.
            int position = findLastVisiblePosition(recyclerView.getLayoutManager());

            if (position == lastVisiblePosition) {
                return;
            }

            lastVisiblePosition = position;
            // Loads only when the last visible row is the footer, no load is running and auto
            // loading is on. showFooterMessage turns auto loading off.
            if (isFooterPosition(lastVisiblePosition) && !footer.isLoading() && autoLoadEnabled) {
                footer.loadMore();
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        recyclerView.addOnScrollListener(scrollListener);
        // Attach is forwarded so the wrapped adapter can do its own setup.
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            // The existing lookup is kept and consulted for every non-footer position, so the
            // wrapped adapter's spans still apply.
            final GridLayoutManager.SpanSizeLookup originalSpanSizeLookup = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooterPosition(position)) {
                        // The footer takes the full row, for example all 3 spans of a 3-column
                        // grid.
                        return glm.getSpanCount();
                    } else {
                        if (originalSpanSizeLookup != null) {
                            return originalSpanSizeLookup.getSpanSize(position);
                        } else {
                            return 1;
                        }
                    }
                }
            });
            glm.setSpanCount(glm.getSpanCount());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public PtlWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Integer.MIN_VALUE is the footer's view type, so the wrapped adapter must not use that
        // value.
        if (i == Integer.MIN_VALUE) {
            ensureFooter();
            // Every footer holder wraps the same view instance.
            return new CommonViewHolder(footer);
        } else {
            return wrappedAdapter.onCreateViewHolder(viewGroup, i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer's content is driven by the setters, not by binding.
        if(isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if(isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (isFooterVisible()) {
            // footer 占一项
            count++;
        }
        // For example, 10 wrapped items plus a visible footer give 11 rows, with the footer at
        // position 10.
        return count + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // While the footer is hidden, every position belongs to the wrapped adapter.
        if (isFooterVisible()) {
            if (isFooterPosition(position)) {
                // loading
                return Integer.MIN_VALUE;
            } else {
                return wrappedAdapter.getItemViewType(position);
            }
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);

        int position = holder.getLayoutPosition();

        // Staggered grids have no span lookup, so the footer is made full width here instead, when
        // it attaches.
        if (isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if(layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.setFullSpan(true);
            }
        }
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        if(layoutManager instanceof LinearLayoutManager) {
            // LinearLayoutManager 包括纵向和横向列表布局
            // 当非横向滑动列表，且layoutManager为LinearLayoutManager默认为一行一个的竖直布局
            // 当非横向滑动列表，且layoutManager为GridLayoutManager时，则为网格布局
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            position = llm.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流布局，取各列中最大的可见位置
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
            int[] positions = lm.findLastVisibleItemPositions(new int[lm.getSpanCount()]);
            // Starting at 0 means spans that report -1 (no visible item) cannot pull the result
            // below 0.
            int firstPosition = 0;
            for(int p : positions){
                firstPosition = Math.max(firstPosition, p);
            }
            position = firstPosition;
        }
        return position;
    }

    private boolean isFooterPosition(int position) {
        // With the footer hidden, no adapter position reaches the wrapped count, so this test
        // alone identifies the footer.
        return position == wrappedAdapter.getItemCount();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class FooterView extends FrameLayout {
        private TextView label;
        private ProgressBar progressBar;

        public FooterView(@NonNull Context context) {
            super(context);
            init(context);
        }

        /**
         * These layout params make the footer full width and as tall as its content.
         */
        private void init(Context context) {
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater.from(context).inflate(R.layout.layout_ptl_footer, this, true);
            label = (TextView) findViewById(R.id.tv_load);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            label.setOnClickListener(clickListener);
            // Each style option is applied only when non-zero, so zero keeps the layout's default.
            if (footerTextColorRes != 0) {
                label.setTextColor(SkinManager.getInstance().getColor(footerTextColorRes));
            }
            if (footerTextSize != 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, footerTextSize);
            }
            if (footerPaddingLeft != 0 || footerPaddingRight != 0){
                int paddingLeft = (footerPaddingLeft == 0) ? label.getPaddingLeft() : footerPaddingLeft;
                int paddingRight = (footerPaddingRight == 0) ? label.getPaddingRight() : footerPaddingRight;
                label.setPadding(paddingLeft, label.getPaddingTop(), paddingRight, label.getPaddingBottom());
            }
        }

        private boolean isLoading() {
            // Loading is inferred from the spinner being visible. showLoading shows it, setMessage
            // hides it with GONE and showIdleState hides it with INVISIBLE.
            return progressBar.getVisibility() == VISIBLE;
        }

        public void loadMore() {
            // Without a listener nothing happens. With one, the footer stays in its loading state
            // until a caller sets idle text or a message.
            if (loadMoreListener != null) {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking works even with scroll loading off, but not after showFooterMessage has
                // turned auto loading off. While a load runs, the label is GONE and cannot be
                // clicked.
                if (autoLoadEnabled) {
                    loadMore();
                }
            }
        };

        private void showLoading() {
            label.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        public void setMessage(String message) {
            label.setText(message);
            label.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        public void showIdleState() {
            // The background is resolved through SkinManager on each idle call; 0 keeps the
            // current background.
            if (footerBackgroundRes != 0) {
                setBackgroundResource(SkinManager.getInstance().getId(footerBackgroundRes));
            }
            label.setText(footerText);
            label.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFooterText(String text) {
        this.footerText = text;
    }

    public void setFooterBackground(int colorRes) {
        this.footerBackgroundRes = colorRes;
    }

    /**
     * 是否开启滑动加载更多，默认开启。
     * 设置false，则需要点击才能加载。
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    private void ensureFooter(){
        if (footer == null) {
            if (context == null) {
                // Covers the case where the footer is shown before the adapter is attached.
                context = AppContextHolder.getContext();
            }
            footer = new FooterView(context);
        }
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        // Visibility changes the item count, so a full refresh follows. Hiding also disables auto
        // loading, and showing resets the footer to idle text with the spinner hidden.
        notifyDataSetChanged();
        autoLoadEnabled = visible;
        if (footerVisible) {
            ensureFooter();
            footer.showIdleState();
        }
    }

    /**
     * 静默设定 footer 的显示状态，由调用者负责 notify
     */
    public void setFooterVisibleSilently(boolean visible) {
        // Same state changes as setFooterVisible, but without the notify. Until the caller
        // notifies, the item count and the displayed rows may disagree.
        footerVisible = visible;
        autoLoadEnabled = visible;
        if (footerVisible) {
            ensureFooter();
            footer.showIdleState();
        }
    }

    public void showFooterMessage(String message) {
        footerVisible = true;
        // Auto loading is switched off, so neither scrolling nor clicking the message starts a
        // load. setFooterVisible(true) or showFooterMessageWithAutoLoad turns it back on.
        autoLoadEnabled = false;
        ensureFooter();
        footer.setMessage(message);
        notifyDataSetChanged();
    }

    public void showFooterMessageSilently(String message) {
        footerVisible = true;
        autoLoadEnabled = false;
        ensureFooter();
        footer.setMessage(message);
    }

    public void showFooterMessageWithAutoLoad(String message){
        // Leaves the message clickable and scroll loading active. It does not notify, so the
        // caller must refresh if the footer was hidden.
        footerVisible = true;
        ensureFooter();
        footer.setMessage(message);
        autoLoadEnabled = true;
    }

    private boolean isFooterVisible() {
        return this.footerVisible;
    }

    public void setFooterTextColor(int colorResId){
        this.footerTextColorRes = colorResId;
    }

    public void setFooterTextSize(float size){
        this.footerTextSize = size;
    }

    /**
     * 设定footer文字内部padding
     * @param paddingLeft 左padding
     * @param paddingRight 右padding
     */
    public void setFooterPadding(int paddingLeft, int paddingRight){
        this.footerPaddingLeft = paddingLeft;
        this.footerPaddingRight = paddingRight;
    }
}
