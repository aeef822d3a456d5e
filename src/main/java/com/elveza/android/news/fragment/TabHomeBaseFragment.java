/*
 * Base for home tab list fragments. It builds a HomeListController from the layout's recycler
 * view, pull layout and message tip, then wires a HomePullRefreshHelper that reports the sub-tab's
 * status. Pull-to-refresh reports SUB_REFRESHING, list success and no-data report LOADED, and
 * errors report FAILED. setupViews runs initView before initListeners because the listeners read
 * views from homeListHelper. onSelected scrolls to the top and starts a pull refresh on a
 * brand-new selection; otherwise it only asks the model to request again.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.HomeListController;
import com.elveza.android.display.list.LoadMoreListener;
import com.elveza.android.display.list.PullToRefreshListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.home.HomeSubFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.ui.HomePullRefreshHelper;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

import skin.lib.SkinTheme;

/**
 * description: 基类
 */
public abstract class TabHomeBaseFragment<M extends PagedListModel, A extends NewsRVBaseAdapter> extends NewsDsyEventBusBaseFragment
        implements EmptyHintHost<M, A>, HomeSubFragment {

    /**
     * Null until initView creates it.
     */
    protected HomeListController<M, A> homeListHelper;
    /**
     * Created in initListeners; the status, resume and pull handlers use it after that.
     */
    private HomePullRefreshHelper statusController;
    /**
     * Wall-clock time in milliseconds of the last successful list load, set only when the load was
     * a refresh.
     */
    private long lastUpdateTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_tab_base_home, container, false);
        setupViews(root);
        return root;
    }


    protected void setupViews(View root) {
        initView(root);
        initListeners();
    }

    private void initListeners() {
        statusController = new HomePullRefreshHelper(this);
        // The helper is set up on the same refresh layout and recycler view that the list
        // controller owns.
        statusController.configureScrolling(homeListHelper.getRefreshLayout(), homeListHelper.getRecyclerView());
        homeListHelper.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout layout) {
                statusController.updateStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            }
        });
        homeListHelper.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // On load-more, scrolling stops and the list jumps to its last item, at index item
                // count minus 1.
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(recyclerView.getLayoutManager().getItemCount() -1);
            }
        });
    }

    protected void initView(View root) {
        homeListHelper = new HomeListController<>(this);
        RecyclerView recyclerView = root.findViewById(R.id.v_recycler);
        EMPtrLayout ptrLayout = root.findViewById(R.id.layout_ptr);
        TextView tvMessageTip = root.findViewById(R.id.tv_message_tip);
        // The views are found in the inflated layout and given to the controller in one call.
        homeListHelper.initialize(ptrLayout, recyclerView, tvMessageTip);
    }


    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (homeListHelper != null) {
            // The filter is reloaded before the adapter is notified, so rows are rebound against
            // the current filter.
            NewsFilter.reload();
            homeListHelper.notifyAdapter();
        }
        // Called on every resume, whether or not homeListHelper exists.
        statusController.unbindHomeParent();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Vertical dividers with a divider after the last row but none before the first.
        LinearLayoutItemDecoration dividerItemDecoration = new LinearLayoutItemDecoration(DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDividerColor(R.color.page_divider_1px);
        dividerItemDecoration.setShowFirstDivider(false);
        dividerItemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // 如果每个子项的内容高度不改变，那么可以设置这个属性为true，可以提高性能
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onListRequestSuccess(boolean refresh, boolean clear, boolean endFlag) {
        // Only a refresh updates lastUpdateTime; every success, including load-more, reports
        // LOADED.
        if (refresh) {
            lastUpdateTime = System.currentTimeMillis();
        }
        statusController.updateStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onListRequestNoData() {
        statusController.updateStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean needToast) {
        statusController.updateStatus(IHomeParentFragment.Status.FAILED);
    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        homeListHelper.getInnerAdapter().onThemeChanged();
    }

    @Override
    public void onSelected(boolean isBrandNewSelected) {
        // A brand-new selection resets the scroll to the top, re-enables pulling and starts an
        // automatic refresh. A repeat selection only asks the model to request again.
        if (isBrandNewSelected) {
            homeListHelper.getRecyclerView().scrollToPosition(0);
            homeListHelper.getRefreshLayout().setRefreshEnabled(true);
            homeListHelper.getRefreshLayout().autoRefresh();
        } else {
            homeListHelper.getModel().request();
        }
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public void updatePullEnabled(boolean enabled, boolean quotationEnabled) {
        // Both flags are passed with the refresh layout, so the helper decides what pulling is
        // allowed.
        statusController.setPullEnabled(homeListHelper.getRefreshLayout(),enabled,quotationEnabled);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (homeListHelper != null) {
            // The adapter may be null here, so the configuration is passed on only when it exists;
            // the adapter is notified either way.
            if (homeListHelper.getInnerAdapter() != null) {
                homeListHelper.getInnerAdapter().onConfigurationChanged(newConfig);
            }
            homeListHelper.notifyAdapter();
        }
    }

}
