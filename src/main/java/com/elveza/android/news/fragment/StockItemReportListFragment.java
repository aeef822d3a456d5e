/*
 * Builds a stock detail list that merges research rating header data and a paged report list into
 * one flat list. loadReports picks a header loader by market: HK stocks use hkRankRequest with
 * hkRankCallback, other stocks use rankRequest with rankCallback, and both paths then start the
 * paged quote report load. Each callback copies its data into the section fields, and
 * rebuildDataList then flattens all sections and listItems into dataList, which the adapter
 * receives in ReportListPresenter.initialize. Header and list results can arrive in either order,
 * so every arrival rebuilds dataList from all fields, and clearData empties the sections.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.ViewProvider;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.StockItemReportAdapter;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.news.feed.HkReportHeaderLoader;
import com.elveza.android.news.feed.ReportHeaderLoader;
import com.elveza.android.news.feed.StockNewsListLoader;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股详情 研报评级
 * 组合型列表
 */
public class StockItemReportListFragment extends StockItemBaseFragment {
    /**
     * Rows of the rank section. Each fill starts with a placeholder row from addRankPlaceholder,
     * followed by the server rows.
     */
    private List<StockItemReportHeaderResp.DataBean.RankBean> rankList = new ArrayList<>();
    private List<StockItemReportHeaderResp.DataBean.ProfitBean> profitList = new ArrayList<>();
    private List<StockItemReportHKHeaderResp.DataBean.RankListBean> hkRankList = new ArrayList<>();
    /**
     * The single HK target-price row. While it is null, rebuildDataList leaves this section out.
     */
    private StockItemReportHKHeaderResp.DataBean.TargetPriceBean targetPrice;

    /**
     * Paged report items taken from the model in onListRequestSuccess. The field stays null until
     * the first list success.
     */
    private List<StockItemListItem> listItems;
    /**
     * Flat mixed-type list that the adapter shows. The adapter gets this instance in initialize,
     * and this class only clears and refills it and never reassigns it.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Loaders created on first use by ensureRankRequest and ensureHkRequest and registered with
     * the model host.
     */
    private ReportHeaderLoader rankRequest;
    private HkReportHeaderLoader hkRankRequest;

    /**
     * Receives the non-HK rank and profit header data.
     */
    private final DataCallback<StockItemReportHeaderResp.DataBean> rankCallback =
            new DataCallback<StockItemReportHeaderResp.DataBean>() {
                @Override
                public void onSuccess(StockItemReportHeaderResp.DataBean data) {
                    handleRankResult(data);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                private void handleRankResult(StockItemReportHeaderResp.DataBean data) {
                    // When data is null or both lists are empty, nothing changes: earlier
                    // sections, dataList and the loading view stay as they were.
                    if (data == null ||
                            (NewsListUtils.isListEmpty(data.getRank()) && NewsListUtils.isListEmpty(data.getProfit()))) {
                        return;
                    }
                    // Each part is applied only when it has rows. For example, 3 rank items with
                    // an empty profit list replace rankList with 4 rows (placeholder plus 3) and
                    // leave profitList as it was.
                    if (!NewsListUtils.isListEmpty(data.getRank())) {
                        applyRankData(data);
                    }
                    if (!NewsListUtils.isListEmpty(data.getProfit())) {
                        applyProfitData(data);
                    }
                    // Rebuilding from every field keeps list items that are already loaded in
                    // place when the header arrives later.
                    rebuildDataList();
                    // The loading view is hidden here because header rows now exist, even if the
                    // list request has not finished.
                    presenter.getLoadingView().hide();
                    presenter.refreshDisplay();
                }
            };

    /**
     * Receives the HK rank list and target price header data.
     */
    private final DataCallback<StockItemReportHKHeaderResp.DataBean> hkRankCallback =
            new DataCallback<StockItemReportHKHeaderResp.DataBean>() {
                @Override
                public void onSuccess(StockItemReportHKHeaderResp.DataBean data) {
                    handleHkResult(data);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                private void handleHkResult(StockItemReportHKHeaderResp.DataBean data) {
                    // Same guard as the non-HK path: the result is skipped only when the rank list
                    // is empty and the target price is null.
                    if (data == null ||
                            (NewsListUtils.isListEmpty(data.getRankList()) && data.getTargetPrice() == null)) {
                        return;
                    }
                    if (!NewsListUtils.isListEmpty(data.getRankList())) {
                        applyHkRankData(data);
                    }
                    if (data.getTargetPrice() != null) {
                        applyTargetPrice(data);
                    }
                    // Rebuilt the same way as the non-HK path, so list items and any other filled
                    // sections are kept.
                    rebuildDataList();
                    presenter.getLoadingView().hide();
                    presenter.refreshDisplay();
                }
            };

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        return createReportModel(listener);
    }

    @Override
    protected void initViews(View root) {
        presenter = new ReportListPresenter();
        presenter.attach(this);
        presenter.initView(root);
    }

    /**
     * Display controller that folds paged list results into dataList. Its no-data and error
     * handlers check dataList, so header sections on their own keep the page from switching to an
     * empty or error state.
     */
    class ReportListPresenter extends DisplayController<StockNewsListLoader, StockItemReportAdapter> {

        @Override
        public void initialize(ViewProvider viewProvider) {
            super.initialize(viewProvider);
            // The adapter works on the shared dataList rather than only on the model's list.
            getAdapter().setDataList(dataList);
        }

        @Override
        protected void onListRequestSuccess(boolean refresh, boolean clear, boolean endFlag) {
            // The model's items are stored and merged before the superclass handling runs, so
            // whatever it does next sees the combined list.
            listItems = getModel().getDataList();
            rebuildDataList();

            super.onListRequestSuccess(refresh, clear, endFlag);
        }

        @Override
        protected void onListRequestNoData() {
            // The no-data state is shown only when no header section filled dataList either.
            if (dataList.isEmpty()) {
                super.onListRequestNoData();
            }
        }

        @Override
        protected void onListRequestError(int errorCode, String errorMsg, boolean needToast) {
            // When needToast is set, an empty dataList shows the error text in the loading view;
            // otherwise the loading view is hidden so header rows stay visible. When needToast is
            // not set, a message tip is shown instead.
            if (needToast) {
                if (dataList.isEmpty()) {
                    loadingView.hint(getErrorText(errorCode, errorMsg));
                } else {
                    loadingView.hide();
                }
            } else {
                messageTip.showMessage(LocaleResources.getString(""));
            }
        }

        @Override
        public void onRefresh() {
            // Pull-to-refresh is handed to the fragment's own refresh.
            StockItemReportListFragment.this.refresh();
        }
    }

    public StockItemReportAdapter createAdapter() {
        return new StockItemReportAdapter();
    }

    public StockNewsListLoader createReportModel(DataListener listener) {
        // The model is registered with the model host before it is returned to the caller.
        StockNewsListLoader model = new StockNewsListLoader(true, listener);
        getModelHost().register(model);
        return model;
    }

    @Override protected void loadReports(Stock stock) {
        // The market is read from the code with its market suffix. The matching loader is ensured
        // first because both loader fields start as null.
        if (StockMarketUtil.isHkStock(stock.getStockCodeWithMarket())) {
            ensureHkRequest();
            loadHkReport(stock);

        }else {
            ensureRankRequest();
            loadRankReport(stock);
        }

        // The paged report list loads for every market, after the header request has been started.
        loadQuoteReport(stock);
    }

    /**
     * 加载研报列表
     */
    private void loadQuoteReport(Stock stock) {
        // Sets the stock and request parameters before starting the async load, then shows the
        // loading view.
        presenter.getModel().setParams(stock, "secuQuoteReport", 3);
        presenter.getModel().loadAsync();

        presenter.showLoading();
    }

    private void loadHkReport(Stock stock) {
        hkRankRequest.setStockCode(stock.getStockCodeWithMarket());
        hkRankRequest.loadAsync();
        hkRankRequest.loadData();
    }

    protected void ensureRankRequest() {
        // Created only once. Later calls reuse the same loader and do not register it again.
        if (null == rankRequest) {
            rankRequest = new ReportHeaderLoader(rankCallback);
            getModelHost().register(rankRequest);
        }
    }

    protected void ensureHkRequest() {
        if (null == hkRankRequest) {
            hkRankRequest = new HkReportHeaderLoader(hkRankCallback);
            getModelHost().register(hkRankRequest);
        }
    }

    @Override
    protected void clearData() {
        rankList.clear();
        profitList.clear();
        hkRankList.clear();
        targetPrice = null;
        dataList.clear();
    }

    private void loadRankReport(Stock stock) {
        rankRequest.setStockCode(stock.getStockCodeWithMarket());
        rankRequest.loadAsync();
        rankRequest.loadData();
    }

    private void rebuildDataList() {
        // Order is rank, profit, target price, HK rank, then list items, and each non-empty
        // section is preceded by one string entry. For example, 4 rank rows, no other header data
        // and 10 list items give 1+4+1+10 = 16 entries.
        dataList.clear();
        if (!rankList.isEmpty()) {
            dataList.add(LocaleResources.getString(""));
            dataList.addAll(rankList);
        }
        if (!profitList.isEmpty()) {
            dataList.add(LocaleResources.getString(""));
            dataList.addAll(profitList);
        }
        if (null != targetPrice) {
            dataList.add(LocaleResources.getString(""));
            dataList.add(targetPrice);
        }
        if (!hkRankList.isEmpty()) {
            dataList.add(LocaleResources.getString(""));
            dataList.addAll(hkRankList);
        }

        if (null != listItems && !listItems.isEmpty()) {
            dataList.add(LocaleResources.getString(""));
            dataList.addAll(listItems);
        }
    }

    private void applyRankData(StockItemReportHeaderResp.DataBean data) {
        // Replaces the section: the placeholder row comes first, then the server rows.
        rankList.clear();
        addRankPlaceholder();
        rankList.addAll(data.getRank());
    }

    private void applyProfitData(StockItemReportHeaderResp.DataBean data) {
        profitList.clear();
        addProfitPlaceholder();
        profitList.addAll(data.getProfit());
    }

    private void applyHkRankData(StockItemReportHKHeaderResp.DataBean data) {
        hkRankList.clear();
        addHkRankPlaceholder();
        hkRankList.addAll(data.getRankList());
    }

    /**
     * Only a reference is stored; a later result replaces it and clearData sets it back to null.
     */
    private void applyTargetPrice(StockItemReportHKHeaderResp.DataBean data) {
        targetPrice = data.getTargetPrice();
    }

    private void addRankPlaceholder() {
        // Builds the first row of the rank section: string fields are set from resources and every
        // count is -1.
        StockItemReportHeaderResp.DataBean.RankBean placeholder = new StockItemReportHeaderResp.DataBean.RankBean();
        placeholder.setPeriod(LocaleResources.getString(""));
        placeholder.setLevel(LocaleResources.getString(""));
        placeholder.setBuy(-1);
        placeholder.setHold(-1);
        placeholder.setStay(-1);
        placeholder.setSell(-1);
        placeholder.setCount(-1);
        rankList.add(placeholder);
    }

    private void addProfitPlaceholder() {
        // Builds the first row of the profit section: year, EPS and PE are all -1.
        StockItemReportHeaderResp.DataBean.ProfitBean placeholder = new StockItemReportHeaderResp.DataBean.ProfitBean();
        placeholder.setYear(-1);
        placeholder.setEPS(-1d);
        placeholder.setPE(-1d);
        profitList.add(placeholder);
    }

    private void addHkRankPlaceholder() {
        // Builds the first row of the HK rank section: the same shape as the rank placeholder,
        // plus a reduce count, with every count set to -1.
        StockItemReportHKHeaderResp.DataBean.RankListBean placeholder = new StockItemReportHKHeaderResp.DataBean.RankListBean();
        placeholder.setPeriod(LocaleResources.getString(""));
        placeholder.setLevel(LocaleResources.getString(""));
        placeholder.setBuy(-1);
        placeholder.setHold(-1);
        placeholder.setStay(-1);
        placeholder.setReduce(-1);
        placeholder.setSell(-1);
        hkRankList.add(placeholder);
    }

}
