/*
 * Shows a sortable table of HK active deals for one page type, which newInstance passes in and
 * onActivityCreated reads. The fragment passes itself as host to an HKActiveDealListPage, and its
 * overrides supply the adapter, the request model, the RecyclerView setup and the handling of
 * request results. Each resume reloads the list. Each title bar tap changes the sort field and
 * direction on the one HkActiveDealList and requests it again. Every request outcome is reported
 * to the host activity when that activity implements OnActiveDealUpdateListener. Header widths are
 * copied onto row cells so the columns line up during sideways scrolling.
 */
package com.elveza.android.stockpick.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.ListController;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.StkPickHkBaseAdapter;
import com.elveza.android.stockpick.list.HkActiveDealList;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class HKActiveDealFragment extends DsyFragment implements EmptyHintHost, SortableTitleBar.OnTabItemClickListener {

    protected HKActiveDealListPage listPage;
    private SortableTitleBar titleBar;
    /**
     * Stays 0 unless the arguments give another value. createRequestModel maps 1 to request page
     * type 4 and any other value to 2, so 0 gives 2.
     */
    private int pageType = 0;
    private List<SortableTitleBar.TabItem> titleItems;
    /**
     * Set only when the attaching Context implements OnActiveDealUpdateListener. Otherwise it
     * stays null and all update calls are skipped.
     */
    private OnActiveDealUpdateListener listener;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        return createRequestModel(listener);
    }

    public static HKActiveDealFragment newInstance(int pageType) {
        HKActiveDealFragment fragment = new HKActiveDealFragment();
        Bundle args = new Bundle();
        // The page type is stored under "stk_pick_arg_page", the same key onActivityCreated reads
        // with a default of 0.
        args.putInt("stk_pick_arg_page", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the interface is simply not notified, with no
        // exception.
        if (context instanceof OnActiveDealUpdateListener) {
            listener = (OnActiveDealUpdateListener) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stkpick_fragment_hk_active_deal, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read before the list page is built, so createRequestModel sees the chosen
        // page type instead of the default 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("stk_pick_arg_page", 0);
        }

        // listPage is assigned before initialize runs, so any callback during initialize sees a
        // non-null listPage. One example is onCustomizeRecyclerView calling
        // listPage.getPtrLayout().
        listPage = new HKActiveDealFragment.HKActiveDealListPage(this);
        listPage.initialize(getView());
        // Only the loading view is started here. The first loadData call comes from
        // onCustomResumed through reloadData.
        listPage.getLoadingView().load();
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        reloadData();
    }

    public void reloadData() {
        // Ignored until onActivityCreated has created listPage, so an early resume or outside call
        // loads nothing.
        if (listPage == null) return;
        listPage.loadData();
    }

    private void initViews(View root) {
        // Runs from onCreateView, so titleBar exists before createAdapter passes it to
        // HkActiveDealAdapter.
        titleBar = root.findViewById(R.id.tb_sortable);
        titleItems = SortableTitleBarColumns.buildFundFlowColumns(titleBar);
        titleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int indicatorState) {
        String sortKey = SortableTitleBarColumns.findTitle(titleItems, item);
        if (TextUtils.isEmpty(sortKey)) return;

        // Indicator state 2 sends sort type -1 and any other state sends 1. The sort key goes into
        // setQueryDate. A fresh model starts as "RisePercent" with -1.
        int flag = indicatorState == 2 ? -1 : 1;
        HkActiveDealList reqModel = listPage.getListRequestModel();
        reqModel.setQueryDate(sortKey);
        reqModel.setSortType(flag);

        // The list jumps back to the top only when it has rows, and the request is then sent
        // either way.
        if (!listPage.getInnerAdapter().isEmpty()) {
            listPage.getRecyclerView().scrollToPosition(0);
        }
        reqModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // 添加列表分割线
        LinearLayoutItemDecoration decor = new LinearLayoutItemDecoration(1);
        // Divider is 1 in thickness with skin colour 10_1. It is drawn after the last row but not
        // before the first.
        decor.setDividerColor(R.color.em_skin_color_10_1);
        decor.setShowFirstDivider(false);
        decor.setShowLastDivider(true);
        recyclerView.addItemDecoration(decor);

        // 设置滚动
        recyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is turned off so the list does not pass scrolls to an outer scrolling
        // parent. Fixed size lets the RecyclerView skip relayout when its content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // 支持横向滚动, 保持表头对齐
        TableItemTouchHelper helper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int dx) {
                // Copies the rows' horizontal offset onto the header container so the titles stay
                // above their cells.
                titleBar.getHeaderContainer().scrollTo(dx, 0);
            }
        });
        helper.setRecyclerView(recyclerView);
        helper.setParentView(listPage.getPtrLayout());
    }

    public HkActiveDealList createRequestModel(DataListener listener) {
        HkActiveDealList requestModel = new HkActiveDealList(listener);
        requestModel.setPageType(pageType == 1 ? 4 : 2);
        requestModel.setQueryDate("RisePercent");
        requestModel.setSortType(-1);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public HkActiveDealAdapter createAdapter() {
        HkActiveDealAdapter adapter = new HkActiveDealAdapter(titleBar);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adds every loaded row's market code and name to the NearStockManager in adapter
                // order, and marks the tapped position as current. The detail screen opens for
                // that row's market code and name.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<HkActiveDeal> deals = adapter.getDataList();
                int len = deals.size();
                for (int i = 0; i < len; i++) {
                    HkActiveDeal item = deals.get(i);
                    nearStockManager.add(item.getSecurityCodeWithMarket(), item.getSecurityName());
                }
                nearStockManager.setCurrentPosition(position);

                HkActiveDeal data = deals.get(position);
                Stock stock = new Stock(data.getSecurityCodeWithMarket(), data.getSecurityName());
                StockPickNavigator.openStockDetail(view.getContext(), nearStockManager, stock);
            }
        });
        return adapter;
    }

    @Override
    public void onListRequestSuccess(boolean requestSuccess, boolean isFirstPage, boolean hasMoreData) {
        if (listener != null) {
            // The host is notified first, then the title bar re-applies its current item and state
            // whether or not the request succeeded.
            listener.onActiveDealUpdate();
        }

        titleBar.setIndicatorState(titleBar.getCurrentItem(), titleBar.getCurrentState());
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onListRequestNoData() {
        if (listener != null) {
            listener.onActiveDealUpdate();
        }
        restoreTitleSelection();
    }

    @Override
    public void onListRequestError(int errorCode, String msg, boolean isInit) {
        if (listener != null) {
            listener.onActiveDealUpdate();
        }
        restoreTitleSelection();
    }

    private void restoreTitleSelection() {
        // Returns the title bar to the item and indicator state of the last successful request
        // after no data or an error, so the header matches the rows still shown.
        titleBar.setSpecifyItemSelected(
                titleBar.getLastSuccessItem(),
                titleBar.getLastSuccessIndicatorState());
    }

    public interface OnActiveDealUpdateListener {
        void onActiveDealUpdate();
    }

    /**
     * Binds HkActiveDeal rows. It keeps the title bar only to copy its column widths onto newly
     * created rows.
     */
    static class HkActiveDealAdapter extends StkPickHkBaseAdapter<HkActiveDeal> {

        private final SortableTitleBar titleBar;

        HkActiveDealAdapter(SortableTitleBar titleBar) {
            super();
            this.titleBar = titleBar;
        }

        @Override
        public SelfCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelfCommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

            // Widths are copied only when horizontal scrolling is on and the title bar has items.
            // Header tab i is paired with cellViews[i] for i below both counts, so at most four
            // cells. A missing cell, header view or header layout params skips that pair.
            if (titleBar != null && titleBar.isHorizontalScrollEnabled()) {
                List<SortableTitleBar.TabItem> items = titleBar.getItems();
                if (items != null) {
                    View cellView;
                    View headerView;
                    ViewGroup.LayoutParams lp;
                    int width;

                    View[] cellViews = new View[]{
                            viewHolder.findView(R.id.first_cell),
                            viewHolder.findView(R.id.tv_price),
                            viewHolder.findView(R.id.tv_increase),
                            viewHolder.findView(R.id.tv_net_buy),
                    };

                    for (int i = 0; i < items.size(); i++) {
                        if (i >= cellViews.length) {
                            break;
                        }

                        cellView = cellViews[i];
                        if (cellView == null) {
                            continue;
                        }

                        headerView = items.get(i).getView();
                        if (headerView == null || headerView.getLayoutParams() == null) {
                            continue;
                        }

                        lp = cellView.getLayoutParams();
                        width = headerView.getLayoutParams().width;
                        // A header width of 0, MATCH_PARENT (-1) or WRAP_CONTENT (-2) is not
                        // copied, and the cell keeps its own width. Example: a header of 240px
                        // sets the cell to 240px, while a header of -2 leaves the cell unchanged.
                        if (width <= 0) {
                            width = lp.width;
                        }
                        lp.width = width;
                        cellView.setLayoutParams(lp);
                    }
                }
            }
            return viewHolder;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.stkpick_item_active_deal;
        }

        @Override
        protected void fillItemView(CommonViewHolder viewHolder, HkActiveDeal data, final int position) {
            SimpleScaleTextView tvName = (SimpleScaleTextView) viewHolder.findView(R.id.tv_stock_name);
            tvName.setText(data.getSecurityName());

            SimpleScaleTextView tvStockCode = (SimpleScaleTextView) viewHolder.findView(R.id.tv_stock_code);
            tvStockCode.setText(data.getSecurityCode());

            SimpleScaleTextView tvPrice = (SimpleScaleTextView) viewHolder.findView(R.id.tv_price);
            tvPrice.setText(data.getNewPrice());

            SimpleScaleTextView tvIncrease = (SimpleScaleTextView) viewHolder.findView(R.id.tv_increase);
            tvIncrease.setText(data.getRisePercent());

            SimpleScaleTextView tvNetBuy = (SimpleScaleTextView) viewHolder.findView(R.id.tv_net_buy);
            String netBuy = data.getNetBuy();
            tvNetBuy.setText(netBuy);
            tvNetBuy.setTextColor(resolveNetBuyColor(netBuy));

            SimpleScaleTextView tvDealSum = (SimpleScaleTextView) viewHolder.findView(R.id.tv_deal_sum);
            tvDealSum.setText(data.getTVal());

            // Price and change percent share one colour that StockColors picks from the rise
            // value. Net buy is coloured from its own text.
            int upOrDownColor = StockColors.getColorForValue(data.getRiseValue());

            tvPrice.setTextColor(upOrDownColor);
            tvIncrease.setTextColor(upOrDownColor);

            // The bind-time position goes to the base adapter's listener, which createAdapter sets
            // through setListener. With no listener, taps do nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(viewHolder.itemView, position);
                    }
                }
            });
        }

        /**
         * Picks a colour from the text's sign. Null or empty gives the default colour, exactly "0"
         * or "0.00" also gives the default, a leading "-" gives the down colour, and anything else
         * gives the rise colour. For example, "-12.5" is down and "3.40" is rise.
         */
        private static int resolveNetBuyColor(String netBuy) {
            if (TextUtils.isEmpty(netBuy)) {
                return StockColors.getDefaultColor();
            } else if (netBuy.equals("0") || netBuy.equals("0.00")) {
                return StockColors.getDefaultColor();
            } else if (netBuy.startsWith("-")) {
                return StockColors.getDownColor();
            } else {
                return StockColors.getRiseColor();
            }
        }
    }

    /**
     * A ListController with this fragment as host. It changes only the footer setup and what
     * happens after a successful load.
     */
    private static final class HKActiveDealListPage extends ListController<HkActiveDealList, HkActiveDealAdapter> {
        HKActiveDealListPage(EmptyHintHost<HkActiveDealList, HkActiveDealAdapter> host) {
            super(host);
        }

        @Override
        public void initialize(View root) {
            super.initialize(root);
            // The load-more listener is set to null after the base setup, replacing any listener
            // the base installed.
            mPtlWrapperAdapter.setOnLoadMoreListener((PtlWrapperAdapter.OnLoadMoreListener) null);
            mPtlWrapperAdapter.setFooterTextColor(R.color.em_skin_color_17_1);
        }

        @Override
        protected void handleListRequestSuccess(boolean init, boolean hasMore) {
            // Ends pull-to-refresh and hides the loading view. With no last update time the
            // adapter is only notified. Otherwise the footer shows a LocaleResources string
            // followed by that time. The init and hasMore flags are not used.
            mPtrLayout.refreshComplete();
            mLoadingView.hide();

            if (TextUtils.isEmpty(mListRequestModel.getLastUpdateTime())) {
                mPtlWrapperAdapter.notifyDataSetChanged();
            } else {
                String updateTime = LocaleResources.getString("") + mListRequestModel.getLastUpdateTime();
                mPtlWrapperAdapter.showFooterMessage(updateTime);
            }
        }
    }
}
