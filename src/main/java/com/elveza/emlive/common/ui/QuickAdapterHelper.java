/*
 * Static helpers that put list data into a BaseQuickAdapter and manage its load-more state, footer
 * and empty view. bindListData is the entry point: replacing data goes through applyListData, and
 * appending goes through setPagedData. A page shorter than pageSize is taken to mean no more
 * pages. The empty-view helpers look up tv_empty, img_empty and tv_action inside the adapter's
 * current empty view, so an empty view holding those ids, such as one set by setDefaultEmptyView,
 * must be set before they are used.
 */
package com.elveza.emlive.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.emlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base BaseQuickAdapter
 */

public class QuickAdapterHelper {

    public static void updateLoadMoreEnd(@NonNull BaseQuickAdapter adapter, int resultSize, int requestPageSize) {
        // Example with requestPageSize 20: 7 results turn load-more off, while 20 results leave it
        // on, even if the next request later returns nothing.
        if (resultSize < requestPageSize) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public static void setPagedData(@NonNull BaseQuickAdapter adapter, List<?> data, int pageSize, boolean isRefresh) {
        // Null or empty data adds nothing.
        if (data != null && data.size() > 0) {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
        // A null or short page ends paging. Example with pageSize 20: 20 items only append, while
        // 12 items append and then end; isRefresh is passed on as loadMoreEnd's argument.
        if (data == null || data.size() < pageSize) {
            adapter.removeAllFooterView();
            adapter.loadMoreEnd(isRefresh);
        }
    }

    public static void setDataOrShowEmpty(@NonNull BaseQuickAdapter adapter, List<?> data, @NonNull String emptyTips, @DrawableRes int resid) {
        if (data != null && data.size() > 0) {
            // The whole list is replaced and paging ends at once, so this suits lists loaded in
            // one request.
            adapter.setNewData(data);
            adapter.loadMoreComplete();
            adapter.loadMoreEnd();
        } else {
            showEmptyText(adapter, emptyTips, resid, false);
        }
    }

    /**
     * 绑定列表数据
     *
     * @param replaceData       是否替换数据
     * @param data              数据
     * @param pageSize          分页大小
     * @param adapter           BaseQuickAdapter
     * @param emptyTips         空字符串
     * @param emptyImageResId   空图片id
     * @param addPadding        是否设置尾部填充
     * @param layoutInflater    用于填充空布局
     * @param recyclerView      用于填充空布局
     * @param dataStateCallback 是否有数据回调
     */
    public static void setDataWithEmptyCallback(boolean replaceData, List<?> data, int pageSize, @NonNull BaseQuickAdapter adapter,
                                                String emptyTips, @DrawableRes int emptyImageResId, boolean addPadding,
                                                @Nullable LayoutInflater layoutInflater, @Nullable RecyclerView recyclerView,
                                                @Nullable DataStateCallback dataStateCallback) {
        // Always replaces the data, with the empty action hidden and the paged flag false.
        bindListData(replaceData, data, pageSize, adapter, emptyTips, emptyImageResId, addPadding, layoutInflater, recyclerView,
                dataStateCallback, false, false);
    }

    /**
     * 绑定列表数据
     *
     * @param replaceData       是否替换数据
     * @param data              数据
     * @param pageSize          分页大小
     * @param adapter           BaseQuickAdapter
     * @param emptyTips         空字符串
     * @param emptyImageResId   空图片id
     * @param addPadding        是否设置尾部填充
     * @param layoutInflater    用于填充空布局
     * @param recyclerView      用于填充空布局
     * @param dataStateCallback 是否有数据回调
     * @param showEmptyAction   是否显示操作按钮
     * @param isPagedData       是否是分页数据
     */
    public static void bindListData(boolean replaceData, List<?> data, int pageSize, @NonNull BaseQuickAdapter adapter,
                                    String emptyTips, @DrawableRes int emptyImageResId, boolean addPadding,
                                    @Nullable LayoutInflater layoutInflater, @Nullable RecyclerView recyclerView,
                                    @Nullable DataStateCallback dataStateCallback, boolean showEmptyAction, boolean isPagedData) {
        // In the append branch isPagedData becomes setPagedData's isRefresh argument.
        if (replaceData) {
            applyListData(data, pageSize, adapter, emptyTips, emptyImageResId, addPadding, layoutInflater, recyclerView, dataStateCallback, true, showEmptyAction);
        } else {
            setPagedData(adapter, data, pageSize, isPagedData);
        }
    }

    public static void applyListData(List<?> data, int pageSize, @NonNull BaseQuickAdapter adapter, String emptyTips,
                                     int emptyImageResId, boolean addPadding, @Nullable LayoutInflater layoutInflater,
                                     @Nullable RecyclerView recyclerView, @Nullable DataStateCallback dataStateCallback,
                                     boolean replaceData, boolean showEmptyAction) {
        // With a callback present the caller handles the has-data and empty states itself, and the
        // built-in empty views are left alone.
        if (data != null && data.size() > 0) {
            if (dataStateCallback == null) {
                hideEmptyViews(adapter);
            } else {
                dataStateCallback.onHasData();
            }

            adapter.setNewData(data);

            // Only the replace path updates load-more here; callers from bindListData always pass
            // true.
            if (replaceData) {
                updateLoadMoreEnd(adapter, data.size(), pageSize);
            }

            // The padding footer needs layoutInflater and recyclerView to be non-null, although
            // they are marked nullable.
            if (data.size() < pageSize && addPadding) {
                addPaddingFooter(adapter, layoutInflater, recyclerView);
            } else {
                if (!replaceData) {
                    addEmptyPadding(adapter, layoutInflater, recyclerView);
                }
            }
        } else {
            // Setting an empty list, rather than leaving the adapter alone, clears rows from the
            // previous load before the empty state is shown.
            adapter.setNewData(new ArrayList());
            if (dataStateCallback == null) {
                showEmptyText(adapter, emptyTips, emptyImageResId, showEmptyAction);
            } else {
                dataStateCallback.onEmpty();
            }

            if (!replaceData) {
                adapter.removeAllFooterView();
            }
        }
    }

    public static void showEmptyIfNoData(@NonNull BaseQuickAdapter adapter, boolean showNetworkError, String emptyTips,
                                         @DrawableRes int emptyImageResId) {
        // An empty adapter shows the empty text. A non-empty adapter keeps its rows and, when
        // showNetworkError is set, marks load-more as failed.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            showEmptyText(adapter, emptyTips, emptyImageResId, false);
        } else {
            if (showNetworkError) {
                adapter.loadMoreFail();
            }
        }
    }

    public static void showEmptyIfEmpty(@NonNull BaseQuickAdapter adapter, boolean hasNetwork, String emptyTips,
                                        @DrawableRes int emptyImageResId) {
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            showEmptyText(adapter, emptyTips, emptyImageResId, false);
        }
    }

    public static void setEmptyViewWithRefresh(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView recyclerView, @NonNull QuickAdapterHelper.OnRefreshListener listener, @LayoutRes int emptyLayout) {
        // -1 selects the default layout. The view is inflated against the RecyclerView's parent
        // for layout params but not attached, since the adapter shows it.
        View emptyView = LayoutInflater.from(context)
                .inflate(emptyLayout == -1 ? R.layout.view_empty_base : emptyLayout,
                        (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        ImageView imageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on the image trigger a refresh, not taps on the text.
                if (null != listener) {
                    listener.OnRefresh();
                }
            }
        });
    }

    public static void setDefaultEmptyView(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView recyclerView, @NonNull QuickAdapterHelper.OnRefreshListener listener) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        ImageView imageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.OnRefresh();
                }
            }
        });
    }

    public static void showEmptyText(BaseQuickAdapter adapter, String emptyTips, @DrawableRes int emptyImageResId, boolean showEmptyAction) {
        TextView txtEmptyTips = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        TextView tvAction = (TextView) adapter.getEmptyView().findViewById(R.id.tv_action);

        txtEmptyTips.setText(emptyTips);
        txtEmptyTips.setVisibility(View.VISIBLE);

        // -1 means no image, and the image view is hidden.
        if (emptyImageResId != -1) {
            imageView.setImageResource(emptyImageResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (showEmptyAction) {
            tvAction.setVisibility(View.VISIBLE);
        } else {
            tvAction.setVisibility(View.GONE);
        }
    }

    public static void hideEmptyViews(BaseQuickAdapter adapter) {
        TextView txtEmptyTips = (TextView) adapter.getEmptyView().findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        TextView tvAction = (TextView) adapter.getEmptyView().findViewById(R.id.tv_action);

        txtEmptyTips.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        tvAction.setVisibility(View.GONE);
    }

    public static void addPaddingFooter(BaseQuickAdapter adapter, @NonNull LayoutInflater layoutInflater, @NonNull RecyclerView recyclerView) {
        View view = layoutInflater.inflate(R.layout.item_recycle_padding, (ViewGroup) recyclerView.getParent(), false);
        // Goes through setFooterView, so repeated calls replace the padding footer instead of
        // stacking copies.
        setFooterView(adapter, view);
    }

    public static void setFooterView(@NonNull BaseQuickAdapter adapter, @NonNull View footerView) {
        // The views in adapter.getFooterLayout() are cleared before footerView is added, so repeated calls leave
        // a single footer there.
        if (null != adapter.getFooterLayout()) {
            adapter.getFooterLayout().removeAllViews();
            adapter.getFooterLayout().addView(footerView);
        } else {
            // With no footer layout yet, addFooterView creates one for the adapter.
            adapter.addFooterView(footerView);
        }
    }

    public static void addEmptyPadding(@NonNull BaseQuickAdapter adapter, @NonNull LayoutInflater layoutInflater, @NonNull RecyclerView recyclerView) {
    }

    /**
     * Called when the empty-view image set up by the two empty-view setters is tapped.
     */
    public interface OnRefreshListener {
        void OnRefresh();
    }

    /**
     * 是否有数据回调
     */
    public interface DataStateCallback extends EmptyCallback {
        /**
         * 有数据
         */
        void onHasData();
    }

    /**
     * 空状态回调
     */
    public interface EmptyCallback {
        /**
         * 空数据
         */
        void onEmpty();
    }
}
