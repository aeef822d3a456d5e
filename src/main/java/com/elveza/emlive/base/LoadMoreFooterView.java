/*
 * Footer view for BaseQuickAdapter load-more that uses the app's footer layout and view ids. Once
 * attachAdapter links it to an adapter and threshold, status 2 draws nothing while the list holds
 * fewer items than the threshold. In status 4 it can put a custom text in the end view and pass
 * taps on that view to an OnEndClickListener.
 */
package com.elveza.emlive.base;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;

public class LoadMoreFooterView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    private BaseQuickAdapter adapter;
    private int threshold;

    private int loadingLayoutRes = R.layout.item_footer_loading;
    private int loadingViewId = R.id.loading_view;
    private int loadFailedViewId = R.id.load_failed_view;
    private int loadEndViewId = R.id.load_end_view;

    private String endText = null;

    /**
     * Returns this so it can be chained; without it adapter stays null and the threshold check is
     * skipped.
     */
    public LoadMoreFooterView attachAdapter(BaseQuickAdapter adapter, int threshold) {
        this.adapter = adapter;
        this.threshold = threshold;
        return this;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // 数据少于阈值时，状态2不展示footer
        if (adapter != null && (adapter.getData() == null || adapter.getData().size() < threshold) &&
                getLoadMoreStatus() == 2) {
            return;
        }
        super.convert(helper);
        if (getLoadMoreStatus() == 4 && !TextUtils.isEmpty(endText)) {
            helper.setText(R.id.load_end_text, endText);
        }
        // The listener is re-set on each bind in status 4, and the click callback checks listener
        // again because it can change after binding.
        if (getLoadMoreStatus() == 4 && listener != null && helper.getView(loadEndViewId) != null) {
            helper.getView(loadEndViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEndClick(endText);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return loadingLayoutRes;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailedViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }

    private OnEndClickListener listener;

    /**
     * Gets the current end text, which may be null, when the end view is tapped.
     */
    public interface OnEndClickListener {
        void onEndClick(String endText);
    }

}
