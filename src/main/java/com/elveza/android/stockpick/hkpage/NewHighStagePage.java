/*
 * Shows HKNewHighStage records as a table whose rows scroll sideways together with a sortable
 * header. The list starts sorted by "RisePercent" with direction -1. A header tab click resolves
 * the tab's title, writes it and a direction into the model, scrolls to the top and requests
 * again. A row click gathers every loaded row into a NearStockManager and opens the stock detail
 * at that row. When the header scrolls sideways, the adapter sizes the row cells to the header
 * columns.
 */
package com.elveza.android.stockpick.hkpage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.StkPickHkBaseAdapter;
import com.elveza.android.stockpick.list.HkNewHighStageList;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * Also acts as the header's tab-click listener, registered in initSortableTitleBar.
 */
public class NewHighStagePage extends BaseStkPickPage<HkNewHighStageList, NewHighStagePage.StageAdapter>  implements SortableTitleBar.OnTabItemClickListener {
    public NewHighStagePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }

    @Override
    protected void initTitleBar(RefreshableTitleBar refreshTitleBar) {
        super.initTitleBar(refreshTitleBar);
        refreshTitleBar.setTitleText(LocaleResources.getString(""));
    }

    @Override
    protected void initSortableTitleBar(SortableTitleBar titleBar) {
        // The built items are kept in sortItems so that onItemSelected can look up a clicked tab's
        // title.
        this.sortItems = SortableTitleBarColumns.buildShortColumns(titleBar);
        titleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int order_type) {
        String sortFiled = SortableTitleBarColumns.findTitle(sortItems, item);
        if (TextUtils.isEmpty(sortFiled)) {
            return;
        }
        // Example: order_type 2 gives -1, and any other value, such as 1 or 0, gives 1.
        int isDesc = order_type == 2 ? -1 : 1;

        HkNewHighStageList listRequestModel = getListRequestModel();
        // The title goes into setStockCode and the direction into setPageNo; the initial sort in
        // createStageRequest uses the same pair.
        listRequestModel.setStockCode(sortFiled);
        listRequestModel.setPageNo(isDesc);

        // 滚动到顶部
        scrollListToTop();
        // Sent after the header has already changed; the request callbacks in the base class keep
        // the indicator or roll it back.
        listRequestModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);

        // The helper reports the horizontal offset of the rows, and the header container is
        // scrolled to the same x so the columns stay lined up.
        TableItemTouchHelper helper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int currentX) {
                sortableTitleBar.getHeaderContainer().scrollTo(currentX, 0);
            }
        });
        helper.setRecyclerView(recyclerView);
        // The helper is also given mPtrLayout as its parent view.
        helper.setParentView(mPtrLayout);
    }

    @Override
    public StageAdapter onCreateAdapter() {
        return createStageAdapter();
    }

    @Override
    public HkNewHighStageList onCreateAndRegisterModel(DataListener globalDataListener) {
        return createStageRequest(globalDataListener);
    }

    /**
     * The default, "RisePercent" with -1, is the same value pair that a tab click with order_type
     * 2 would produce.
     */
    public HkNewHighStageList createStageRequest(DataListener dataListener) {
        HkNewHighStageList request = new HkNewHighStageList(dataListener);
        // 默认按照涨跌幅排序
        request.setStockCode("RisePercent");
        request.setPageNo(-1);
        // The model is registered with the display config before it is returned to the list.
        getDisplayConfig().addHandler(request);
        return request;
    }

    public StageAdapter createStageAdapter() {
        StageAdapter adapter = new StageAdapter(sortableTitleBar);
        // The handler reads mAdapter's list when the click happens, so it sees the rows loaded at
        // that moment.
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                NearStockManager nearStockManager = NearStockManager.newInstance();
                // Example: with 3 rows loaded, a click on position 1 fills the manager with all 3
                // entries, marks index 1 as current and opens row 1's stock.
                List<HKNewHighStage> dataList = mAdapter.getDataList();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    HKNewHighStage item = dataList.get(i);
                    nearStockManager.add(item.getSecurityCodeWithMarket(), item.getSecurityName());
                }
                nearStockManager.setCurrentPosition(position);

                // The position indexes the same list that was just copied, so the opened stock
                // matches the manager's current entry.
                HKNewHighStage current = dataList.get(position);
                Stock stock = new Stock(current.getSecurityCodeWithMarket(), current.getSecurityName());
                StockPickNavigator.openStockDetail(v.getContext(), nearStockManager, stock);
            }
        });
        return adapter;
    }

    /**
     * Row adapter for HKNewHighStage items; it keeps the header so that cell widths can follow the
     * column widths.
     */
    static final class StageAdapter extends StkPickHkBaseAdapter<HKNewHighStage> {
        private final SortableTitleBar sortableTitleBar;

        StageAdapter(SortableTitleBar sortableTitleBar) {
            this.sortableTitleBar = sortableTitleBar;
        }

        /**
         * Width matching happens only when the header scrolls sideways; otherwise the layout's own
         * widths stand.
         */
        @Override
        public StkPickHkBaseAdapter.SelfCommonViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
            StkPickHkBaseAdapter.SelfCommonViewHolder holder = super.createItemViewHolder(parent, itemType);
            if (sortableTitleBar != null && sortableTitleBar.isHorizontalScrollEnabled()) {
                final List<SortableTitleBar.TabItem> items = sortableTitleBar.getItems();
                if (items != null) {
                    // 单元格宽度与表头列保持一致
                    View[] targetViews = {holder.findView(R.id.first_cell), holder.findView(R.id.tv_price), holder.findView(R.id.tv_increase),holder.findView(R.id.tv_insert_price)};
                    // The loop stops at the shorter of the two lists, so extra tabs or cells are
                    // left unchanged, and a missing cell or tab view is skipped.
                    for (int i = 0; i < items.size() && i < targetViews.length; i++) {
                        View holderView = targetViews[i];
                        if (holderView == null) {
                            continue;
                        }
                        SortableTitleBar.TabItem tabItem = items.get(i);
                        View titleView = tabItem.getView();
                        if (titleView == null || titleView.getLayoutParams() == null) {
                            continue;
                        }

                        ViewGroup.LayoutParams holderViewLayoutParams = holderView.getLayoutParams();
                        ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();

                        // Only a positive header width is copied; MATCH_PARENT (-1) and
                        // WRAP_CONTENT (-2) are negative and leave the cell's width alone.
                        // Example: a header of 240 gives a cell of 240.
                        holderViewLayoutParams.width = titleLayoutParams.width > 0 ? titleLayoutParams.width : holderViewLayoutParams.width;
                        // Setting the params back applies the changed width to the view.
                        holderView.setLayoutParams(holderViewLayoutParams);
                    }
                }
            }

            return holder;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.stkpick_item_new_high_stage;
        }

        /**
         * Binds one row; name, code, date and insert price are set as plain text.
         */
        protected void fillItemView(CommonViewHolder holder, HKNewHighStage item, int position) {
            ((SimpleScaleTextView) holder.findView(R.id.tv_stock_name)).setText(item.getSecurityName());
            ((SimpleScaleTextView) holder.findView(R.id.tv_stock_code)).setText(item.getSecurityCode());
            final SimpleScaleTextView price = holder.findView(R.id.tv_price);
            price.setText(item.getNewPrice());
            final SimpleScaleTextView increase = holder.findView(R.id.tv_increase);
            increase.setText(item.getRisePercent());
            ((SimpleScaleTextView) holder.findView(R.id.tv_date)).setText(item.getInsertTime());
            // A single color comes from the rise value and is applied to both the price and the
            // change percentage.
            final int clr = StockColors.getColorForValue(item.getRiseValue());
            price.setTextColor(clr);
            increase.setTextColor(clr);
            ((SimpleScaleTextView) holder.findView(R.id.tv_insert_price)).setText(item.getInsertPrice());
            // The listener is set again on each bind and reports the position passed to this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }
                }
            });

        }

    }
}
