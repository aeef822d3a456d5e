/*
 * Base for paged list screens with pull-to-refresh: onCreate builds the title bar, refresh layout,
 * loading view and a RecyclerView whose adapter is wrapped in PtlWrapperAdapter for the load-more
 * footer. Subclasses supply the page title, the paged data model and the adapter; the adapter is
 * bound to the model's data list, and the model's DataListener callbacks drive the loading view,
 * refresh completion and footer state. The refresh, reload and load-more hooks do nothing unless a
 * subclass overrides them.
 */
package com.elveza.android.stockpick.activity.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.stock.R;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.event.EventDispatcher;
import com.elveza.emis.lib.ui.loading.LoadingView;
import com.elveza.emis.lib.ui.loading.ReloadCallbacks;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 使用可复用组件列表的Activity
 *
 * @param <M> 该页面所使用的数据源
 * @param <A> 该页面所使用的adapter
 */
@Deprecated
public abstract class StockPickListBaseActivity<M extends PagedListModel, A extends DataBaseRecyclerAdapter> extends StockPickDsyActivity
        implements DataListener {

    private EMPtrLayout refreshLayout;
    protected LoadingView loadingView;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected A adapter;
    protected PtlWrapperAdapter wrapperAdapter;

    /**
     * Built by createDataModel in onCreate and registered with the request manager; the adapter is
     * given this model's data list, so both refer to the list the model returns.
     */
    protected M dataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_relevant_news_list);
        initTitleBar();
        refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh calls refreshData; load more on the refresh layout is turned off, so
        // paging comes only from the wrapper adapter's load-more listener.
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        refreshLayout.setLoadMoreEnabled(false);

        loadingView = (LoadingView) findViewById(R.id.v_loading);
        loadingView.setOnReloadListener(new ReloadCallbacks.OnReloadListener() {
            @Override
            public void onReload() {
                reloadData();
            }
        });

        // 初始化recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rv_relevant_news);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(1);
        itemDecoration.setDividerColor(R.color.invest_list_divider);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
        // createAdapter runs before createDataModel, so a subclass's createAdapter cannot rely on
        // dataModel being set yet.
        adapter = createAdapter();
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        dataModel = createDataModel();
        getReqModelManager().addModel(dataModel);
        adapter.setDataList(dataModel.getDataList());
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Empty defaults; subclasses override them to issue the model's requests for pull-to-refresh,
     * the loading view's reload and footer paging.
     */
    protected void refreshData(){}
    protected void reloadData(){}
    protected void loadMore(){}

    /**
     * Called from initTitleBar early in onCreate, before dataModel or adapter exist.
     */
    protected abstract String getPageTitle();
    protected abstract M createDataModel();
    protected abstract A createAdapter();

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getTitleCtv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        titleBar.setTitleText(getPageTitle());
    }

    @Override
    public void onNoData(String noDataMessage) {
        wrapperAdapter.notifyDataSetChanged();
        // The list is redrawn and a fixed hint shown; noDataMessage is not used.
        loadingView.hint(LocaleResources.getString(""));
    }

    @Override
    public void onSuccess(boolean hasData, boolean isLoadingAll, boolean resultFromNetwork) {
        // The loading view is hidden and the refresh finished only when data arrived; the footer's
        // visibility follows isLoadingAll in both cases.
        if (hasData) {
            loadingView.hide();
            refreshLayout.refreshComplete();
        }
        wrapperAdapter.setFooterVisible(isLoadingAll);
    }

    @Override
    public void onError(int errorCode, String errorMessage, boolean noData) {
        // With noData set, an empty model shows the error in the loading view, while a model that
        // already has items keeps them and ends the refresh with false; without noData the error
        // goes to the footer, worded by EventDispatcher.getErrorMessage.
        if (noData) {
            if (dataModel.isEmpty()) {
                loadingView.hint(errorMessage);
            } else {
                refreshLayout.refreshComplete(false);
            }
        } else {
            wrapperAdapter.showFooterMessageWithAutoLoad(EventDispatcher.getErrorMessage(errorCode, errorMessage));
        }
    }
}
