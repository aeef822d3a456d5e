/*
 * Shows a table of convertible bonds whose header columns can be tapped to sort it and which
 * scrolls sideways in step with that header. onCreate wires a back button and a refresh button on
 * the title bar, then builds an inner list page that owns two paged request models, a primary and
 * a secondary. Both models start with the same keyword and flag, and a header tap changes both
 * before only the primary is requested again. The adapter copies column widths from the header
 * cells and binds each bond row. Tapping a row opens the bond, and tapping its stock area opens
 * the underlying stock, in both cases with every loaded row queued for paging between details.
 */
package com.elveza.android.stockpick.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.StkPickHkBaseAdapter;
import com.elveza.android.stockpick.list.ConvertibleBondList;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.BigDecimalUtil;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.android.data.PriceFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

public class ConvertibleBondListActivity extends StockPickDsyActivity {

    /**
     * Every request callback of the page, and any refresh that cannot start, hands the title bar
     * back to its normal state through resumeState.
     */
    private RefreshableTitleBar titleBar;
    private ConvertibleBondListPage listPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stkpick_activity_hk_list);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""));

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The refresh listener reads listPage, which is assigned a few lines below; it only runs
        // when the user taps refresh.
        titleBar.setOnRefreshListener(new RefreshableTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only starts while the table is idle; when it is scrolling, or
                // refreshVisibleRows returns false, resumeState runs at once.
                if (listPage.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!listPage.refreshVisibleRows(true)) {
                        titleBar.resumeState();
                    }
                } else {
                    titleBar.resumeState();
                }
            }
        });

        // initialize must run before loadData, because it finds the header, builds the columns and
        // sets up the recycler view that loading fills.
        listPage = new ConvertibleBondListPage();
        listPage.initialize(findViewById(R.id.rl_content));
        listPage.loadData();
    }

    /**
     * Non-static, so its callbacks can reach the activity's titleBar.
     */
    private class ConvertibleBondListPage extends StockPickListBase implements SortableTitleBar.OnTabItemClickListener {
        private SortableTitleBar sortableTitleBar;
        /**
         * Built once in initialize from the header bar and used to map a tapped tab back to its
         * sort keyword.
         */
        private List<SortableTitleBar.TabItem> headerItems;

        @Override
        public void initialize(View root) {
            super.initialize(root);

            sortableTitleBar = root.findViewById(R.id.tb_sortable);
            headerItems = SortableTitleBarColumns.buildBondColumns(sortableTitleBar);
            //设置头部点击事件
            sortableTitleBar.setOnTabItemClickListener(this);
        }

        @Override
        public void onItemSelected(SortableTitleBar.TabItem item, int curState) {
            String keyword = SortableTitleBarColumns.findTitle(headerItems, item);
            // An empty keyword leaves both request models and the shown rows untouched.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }

            // Header state 2 maps to flag -1 and any other state maps to 1; the create methods
            // below also start both models with -1.
            int flag = curState == 2 ? -1 : 1;

            ConvertibleBondList listRequestModel = (ConvertibleBondList) getListRequestModel();
            listRequestModel.setKeyword(keyword);
            listRequestModel.setFlag(flag);

            // The secondary model gets the same keyword and flag so that rows it loads follow the
            // same order as the primary list.
            ConvertibleBondList secondaryRequestModel = (ConvertibleBondList) getSecondaryRequestModel();
            secondaryRequestModel.setKeyword(keyword);
            secondaryRequestModel.setFlag(flag);

            // Old rows are cleared before the new request so that rows sorted two ways are never
            // shown together.
            resetList();

            listRequestModel.request();
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);

            // keep the sortable header scrolled in step with the table rows
            TableItemTouchHelper helper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                @Override
                public void onScrollChanged(int deltaX) {
                    // Moves the header horizontally by the same offset the touch helper reports
                    // for the rows, so each header cell stays above its column.
                    sortableTitleBar.getHeaderContainer().scrollTo(deltaX, 0);
                }
            });
            // The helper is given both the table and the pull-to-refresh parent layout.
            helper.setRecyclerView(recyclerView);
            helper.setParentView(mPtrLayout);
        }


        @Override
        public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
            return createListRequestModel(dataListener);
        }

        public ConvertibleBondList createListRequestModel(DataListener dataListener) {
            // Passing true builds the primary model; the secondary below passes false. Both are
            // registered with the request model manager.
            final ConvertibleBondList hkList = new ConvertibleBondList(true, dataListener);
            // Default sort is keyword "PurchaseDate" with flag -1.
            hkList.setKeyword("PurchaseDate");
            hkList.setFlag(-1);
            getReqModelManager().register(hkList);
            return hkList;
        }

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener dataListener) {
            return createSecondaryRequestModel(dataListener);
        }

        protected ConvertibleBondList createSecondaryRequestModel(DataListener dataListener) {
            final ConvertibleBondList hkList = new ConvertibleBondList(false, dataListener);
            hkList.setKeyword("PurchaseDate");
            hkList.setFlag(-1);
            getReqModelManager().register(hkList);
            return hkList;
        }

        @Override
        public DataBaseRecyclerAdapter onCreateAdapter() {
            return createBondAdapter();
        }

        public ConvertibleBondAdapter createBondAdapter() {
            // The header bar is handed to the adapter so new rows can take their column widths
            // from it.
            final ConvertibleBondAdapter adapter = new ConvertibleBondAdapter(sortableTitleBar);
            // The inherited row listener opens the bond itself, while the adapter's own listener,
            // fired from the stock area, opens the underlying stock.
            adapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    openStockDetail(v.getContext(), false, position);
                }
            });

            adapter.setItemClickListener(new ConvertibleBondAdapter.OnBondItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    openStockDetail(v.getContext(), true, position);
                }
            });
            return adapter;
        }

        /**
         * Fills NearStockManager with every loaded row in list order, so an index in the manager
         * equals an adapter position. For example, with three rows and a tap on the stock area of
         * row 1, it holds three security codes, its current position is 1, and row 1's security
         * code and name are opened. position must be a valid index into dataList.
         */
        private void openStockDetail(Context context, boolean isUnderlying, int position) {
            NearStockManager nearStockManager = NearStockManager.newInstance();
            List<ConvertibleBond> dataList = ((ConvertibleBondAdapter) mAdapter).getDataList();
            for (int i = 0, size = dataList.size(); i < size; i++) {
                ConvertibleBond convertibleBond = dataList.get(i);
                if (isUnderlying) {
                    nearStockManager.add(convertibleBond.getSecurityCode(), convertibleBond.getSecurityName());
                } else {
                    nearStockManager.add(convertibleBond.getBondCode(), convertibleBond.getBondName());
                }
            }

            nearStockManager.setCurrentPosition(position);
            ConvertibleBond convertibleBond = dataList.get(position);
            Stock stock = isUnderlying ? new Stock(convertibleBond.getSecurityCode(), convertibleBond.getSecurityName()) :
                    new Stock(convertibleBond.getBondCode(), convertibleBond.getBondName());
            StockPickNavigator.openStockDetail(context, nearStockManager, stock);
        }

        /**
         * Paging of the secondary model is written straight into its request object.
         */
        @Override
        protected void setSecondaryPage(int pageIndex, int pageSize) {
            ((ConvertibleBondList) mSecondaryRequestModel).setPageIndex(pageIndex);
            ((ConvertibleBondList) mSecondaryRequestModel).setPageSize(pageSize);
        }

        @Override
        protected int getSecondaryPageIndex() {
            return ((ConvertibleBondList) mSecondaryRequestModel).getPageIndex();
        }

        @Override
        public void onListRequestSuccess(boolean isRefresh, boolean firstLoad, boolean needResetPageIndex) {
            // On success the header indicator is set to the item and state now selected, so those
            // become the last successful choice.
            sortableTitleBar.setIndicatorState(sortableTitleBar.getCurrentItem(), sortableTitleBar.getCurrentState());
        }

        @Override
        public void onListRequestNoData() {
            // On an empty result the header goes back to the last item and indicator state that
            // loaded, so it matches the rows still shown.
            restoreLastSuccessSelection();
        }

        @Override
        public void onListRequestError(int status, String msg, boolean isFirstLoad) {
            restoreLastSuccessSelection();
        }

        @Override
        public void onRequestSuccess(boolean firstLoad, boolean isRefresh, boolean showFooter) {
            // Each of the three request outcomes ends the title bar's refresh state.
            titleBar.resumeState();
        }

        @Override
        public void onRequestNoData() {
            titleBar.resumeState();
        }

        @Override
        public void onRequestError(int failType, String msg, boolean showFooter) {
            titleBar.resumeState();
        }

        private void restoreLastSuccessSelection() {
            sortableTitleBar.setSpecifyItemSelected(sortableTitleBar.getLastSuccessItem(), sortableTitleBar.getLastSuccessIndicatorState());
        }
    }

    /**
     * Static, so it keeps only the header bar reference it is given and no link to the activity.
     */
    private static class ConvertibleBondAdapter extends StkPickHkBaseAdapter {

        private final SortableTitleBar sortableTitleBar;

        public interface OnBondItemClickListener {
            void onItemClick(View v, int position);
        }

        ConvertibleBondAdapter(SortableTitleBar sortableTitleBar) {
            this.sortableTitleBar = sortableTitleBar;
        }

        /**
         * Fired only from the stock area of a row; separate from the inherited whole-row listener.
         */
        private OnBondItemClickListener itemClickListener;

        public void setItemClickListener(OnBondItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        protected void fillItemView(CommonViewHolder holder, Object data, int position) {
            bindBond(holder, (ConvertibleBond) data, position);
        }

        /**
         * When the header scrolls sideways, the first four header tabs size the four row cells in
         * order. A width is copied only when the tab's width is positive, so a tab at 240 gives
         * the third cell, ll_price1, a width of 240. A non-positive value such as MATCH_PARENT
         * (-1) leaves the cell's own width in place. Missing cells, tabs or layout params are
         * skipped.
         */
        @Override
        public SelfCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SelfCommonViewHolder holder = super.onCreateViewHolder(parent, viewType);

            //处理列宽，以表头为准
            if (sortableTitleBar != null && sortableTitleBar.isHorizontalScrollEnabled()) {
                List<SortableTitleBar.TabItem> items = sortableTitleBar.getItems();
                if (items != null) {
                    View[] views = {holder.findView(R.id.first_cell), holder.findView(R.id.ll_price0), holder.findView(R.id.ll_price1), holder.findView(R.id.ll_premium)};
                    // Stops at the shorter of the tab list and the four cells.
                    for (int i = 0; i < items.size() && i < views.length; i++) {
                        View view = views[i];
                        if (view == null) {
                            continue;
                        }
                        View itemView = items.get(i).getView();
                        if (itemView == null || itemView.getLayoutParams() == null) {
                            continue;
                        }
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        lp.width = itemView.getLayoutParams().width > 0 ? itemView.getLayoutParams().width : lp.width;
                        view.setLayoutParams(lp);
                    }
                }
            }

            return holder;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.stkpick_item_convertible_bond;
        }

        /**
         * Fills one row, colors each number by its own value, and sets fresh click listeners that
         * capture this position on every bind.
         */
        protected void bindBond(final CommonViewHolder holder, final ConvertibleBond bond, final int position) {
            int defaultColor = StockColors.getDefaultColor();

            SimpleScaleTextView tvBondName = holder.findView(R.id.tv_bond_name);
            tvBondName.setText(bond.getBondName());
            SimpleScaleTextView tvBondCode = holder.findView(R.id.tv_bond_code);
            tvBondCode.setText(StockMarketUtil.getDisplayCodeDefault(bond.getBondCode()));

            // The bond's rise-percent value colors both the bond price and the bond's rise
            // percent.
            int color1 = StockColors.getColorForValue(bond.getBondRisePercentValue());
            SimpleScaleTextView tvPriceValue1 = holder.findView(R.id.tv_bj_value);

            String bondNewPrice = bond.getBondNewPrice();
            bindText(tvPriceValue1, bondNewPrice, color1, defaultColor);

            SimpleScaleTextView tvRateValue1 = holder.findView(R.id.tv_bj_rate);
            bindText(tvRateValue1, bond.getBondRisePercent(), color1, defaultColor);

            // The stock's rise-percent value colors the stock price and the stock's rise percent.
            int color2 = StockColors.getColorForValue(bond.getRisePercentValue());
            SimpleScaleTextView tvPriceValue2 = holder.findView(R.id.tv_zgbj_value);
            bindText(tvPriceValue2, bond.getNewPrice(), color2, defaultColor);
            SimpleScaleTextView tvRateValue2 = holder.findView(R.id.tv_zgbj_rate);
            bindText(tvRateValue2, bond.getRisePercent(), color2, defaultColor);

            // The premium rate is colored by its own value.
            int color3 = StockColors.getColorForValue(bond.getPremiumRateValue());
            SimpleScaleTextView tvRateValue = holder.findView(R.id.tv_yjl_rate);
            bindText(tvRateValue, bond.getPremiumRate(), color3, defaultColor);

            SimpleScaleTextView tvSharePrice = holder.findView(R.id.tv_zgj_value);
            // The share price is always shown in the default color.
            bindText(tvSharePrice, bond.getSharePrice(), defaultColor, defaultColor);

            //转股价值颜色优先红色
            String swapValue = bond.getSwapValue();
            SimpleScaleTextView tvSwapValue = holder.findView(R.id.tv_zgjz_value);
            int color4 = defaultColor;
            // The swap value takes the rise color only when the comparison with the bond's new
            // price returns 1; any other result, or an exception, leaves the default color.
            try {
                color4 = BigDecimalUtil.compare(swapValue, bondNewPrice) == 1 ? StockColors.getRiseColor() : color4;
            } catch (Exception e) {
                // values that cannot be compared keep the default color
            }
            bindText(tvSwapValue, swapValue, color4, defaultColor);

            SimpleScaleTextView tvHSCFJValue = holder.findView(R.id.tv_hscfj_value);
            bindText(tvHSCFJValue, bond.getHSCFJ(), defaultColor, defaultColor);

            SimpleScaleTextView tvGXCFJValue = holder.findView(R.id.tv_qscfj_value);
            bindText(tvGXCFJValue, bond.getQSCFJ(), defaultColor, defaultColor);

            SimpleScaleTextView tvStockName = holder.findView(R.id.tv_stock_name);
            tvStockName.setText(bond.getSecurityName());
            SimpleScaleTextView tvStockCode = holder.findView(R.id.tv_stock_code);
            tvStockCode.setText(StockMarketUtil.getDisplayCodeDefault(bond.getSecurityCode()));

            SimpleScaleTextView tvPurchaseDate = holder.findView(R.id.tv_purchase_date);
            bindText(tvPurchaseDate, bond.getPurchaseDate(), defaultColor, defaultColor);

            SimpleScaleTextView tvListDate = holder.findView(R.id.tv_list_date);
            bindText(tvListDate, bond.getListDate(), defaultColor, defaultColor);


            // The stock area has its own listener; the row's listener is set after it.
            holder.findView(R.id.ll_stock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

        /**
         * An empty text shows the placeholder in invalidTextColor, and any other text is shown as
         * given in validTextColor. Rows pass defaultColor as the invalid color, so an empty price
         * is drawn in the default color.
         */
        private static void bindText(SimpleScaleTextView textView, String text, int validTextColor, int invalidTextColor) {
            if (StringUtils.isEmpty(text)) {
                textView.setText(PriceFormatter.PLACEHOLDER);
                textView.setTextColor(invalidTextColor);
            } else {
                textView.setText(text);
                textView.setTextColor(validTextColor);
            }
        }
    }
}
