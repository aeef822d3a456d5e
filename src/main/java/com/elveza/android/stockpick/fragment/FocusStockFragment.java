/*
 * Shows a sortable, horizontally scrollable table of followed stocks, with one extra column for
 * each classification found in the data. onActivityCreated sets up the sortable title bar, then
 * builds the inner FocusStockListPage, which creates a primary and a secondary FocusStockList
 * model plus a FocusStockAdapter and starts the first load. Picking a column writes the sort
 * keyword and flag into both models and requests only the primary one. List callbacks either add
 * the extra header tabs once or put the title bar back to its last successful selection.
 * Horizontal row drags are copied onto the header so the titles stay over their columns.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.FocusStockAdapter;
import com.elveza.android.stockpick.adapter.StockSelectReasonBaseAdapter;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.list.FocusStockList;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.RelevantStock;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 关注个股列表碎片
 */
public class FocusStockFragment extends DsyFragment implements SortableTitleBar.OnTabItemClickListener {

    private SortableTitleBar titleBar;
    private FocusStockListPage listPage;
    /**
     * Columns from buildCurrentPriceColumns, used by onItemSelected to turn a tapped tab into its
     * sort key.
     */
    private List<SortableTitleBar.TabItem> titleItems;

    public static FocusStockFragment newInstance() {
        return new FocusStockFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_focus_stock, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = getView();
        // With no view, nothing is set up and listPage stays null.
        if (root == null) {
            return;
        }

        titleBar = root.findViewById(R.id.tb_sortable);
        titleBar.setHorizontalScrollEnable(true);
        titleItems = SortableTitleBarColumns.buildCurrentPriceColumns(titleBar);
        titleBar.setOnTabItemClickListener(this);

        // The inner list page reads titleBar, so the title bar has to be configured before the
        // page is built and initialized.
        listPage = new FocusStockListPage();
        listPage.initialize(root);
        listPage.loadData();
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int indicatorState) {
        String sortKey = SortableTitleBarColumns.findTitle(titleItems, item);
        // A tab with an empty or null sort key is ignored, with no request sent.
        if (TextUtils.isEmpty(sortKey)) {
            return;
        }

        // Indicator state 2 gives flag 0 and every other state gives flag 1. For example, state 1
        // sends flag 1.
        int flag = indicatorState == 2 ? 0 : 1;
        FocusStockList primary = (FocusStockList) listPage.getListRequestModel();
        primary.setKeyword(sortKey);
        primary.setFlag(flag);
        primary.request();

        // The secondary model gets the same keyword and flag but is not requested here. Only the
        // visible rows are refreshed, with false.
        FocusStockList secondary = (FocusStockList) listPage.getSecondaryRequestModel();
        secondary.setKeyword(sortKey);
        secondary.setFlag(flag);
        listPage.refreshVisibleRows(false);
    }

    /**
     * Connects StockPickListBase to the followed-stock models and adapter. As an inner class it
     * uses the fragment's title bar and request model manager directly.
     */
    private class FocusStockListPage extends StockPickListBase {

        /**
         * Becomes true after the classification tabs are added. This makes sure they are added
         * only on the first successful non-empty response and are never rebuilt on later sorts or
         * pages.
         */
        private boolean headerBuilt = false;

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener listener) {
            return createSecondaryModel(listener);
        }

        @Override
        public DataBaseRecyclerAdapter onCreateAdapter() {
            return createFocusAdapter();
        }

        @Override
        public PagedListModel onCreateAndRegisterModel(DataListener listener) {
            return createPrimaryModel(listener);
        }

        @Override
        public void initialize(View root) {
            super.initialize(root);
            mPtlWrapperAdapter.setFooterTextColor(R.color.em_skin_color_17_1);
            mPtlWrapperAdapter.setFooterTextSize(11.0F);
            // 15sp is converted to pixels once and passed as both footer padding values.
            final int padding = DensityUtil.sp2px(15.0F);
            mPtlWrapperAdapter.setFooterPadding(padding, padding);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);
            // The helper reports the rows' horizontal offset dx. Scrolling the header container to
            // the same x keeps each title over its cells.
            TableItemTouchHelper helper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                @Override
                public void onScrollChanged(int dx) {
                    titleBar.getHeaderContainer().scrollTo(dx, 0);
                }
            });
            helper.setRecyclerView(recyclerView);
            helper.setParentView(mPtrLayout);
        }

        /**
         * The primary model is built with true and starts with an empty keyword and flag 0 until a
         * column is picked. It is registered with the fragment's request model manager.
         */
        public FocusStockList createPrimaryModel(DataListener listener) {
            FocusStockList model = new FocusStockList(true, listener);
            model.setKeyword("");
            model.setFlag(0);
            FocusStockFragment.this.getReqModelManager().register(model);
            return model;
        }

        protected FocusStockList createSecondaryModel(DataListener dataListener) {
            // Same setup as the primary model, except it is built with false. Its paging is stored
            // on the model through setSecondaryPage.
            FocusStockList secondaryModel = new FocusStockList(false, dataListener);
            secondaryModel.setKeyword("");
            secondaryModel.setFlag(0);
            FocusStockFragment.this.getReqModelManager().register(secondaryModel);
            return secondaryModel;
        }

        @Override
        protected void setSecondaryPage(int pageToLoad, int pageToLoadSize) {
            ((FocusStockList) mSecondaryRequestModel).setPageIndex(pageToLoad);
            ((FocusStockList) mSecondaryRequestModel).setPageSize(pageToLoadSize);
        }

        @Override
        protected int getSecondaryPageIndex() {
            // Reads back the page index that setSecondaryPage stored on the secondary model.
            return ((FocusStockList) mSecondaryRequestModel).getPageIndex();
        }

        public FocusStockAdapter createFocusAdapter() {
            FocusStockAdapter adapter = new FocusStockAdapter(mRecyclerView);
            adapter.setReasonListener(new StockSelectReasonBaseAdapter.ReasonSelectListener() {
                @Override
                public void onReasonSelected(String code, String secuCode, int index) {
                    // Adds the market code and name of every loaded primary row to the
                    // NearStockManager, in list order, then marks index as current. index must
                    // therefore match the row's position in the primary data list.
                    NearStockManager manager = NearStockManager.newInstance();
                    List<FocusStock> dataList = ((FocusStockList) mListRequestModel).getDataList();
                    int size = dataList.size();
                    for (int i = 0; i < size; i++) {
                        FocusStock item = dataList.get(i);
                        manager.add(item.getCodeWithMarket(), item.getSecuName());
                    }
                    manager.setCurrentPosition(index);

                    // The opened Stock is built from the code and secuCode passed by the adapter,
                    // not from the data list.
                    Stock stock = new Stock(code, secuCode);
                    StockPickNavigator.openStockDetail(FocusStockFragment.this.getContext(), manager, stock);
                }
            });
            return adapter;
        }

        @Override
        protected boolean isSecondaryListEnabled() {
            return false;
        }

        @Override
        public String onGetNoDateHint() {
            return null;
        }

        @Override
        protected boolean showFooterNoDataTip() {
            return true;
        }

        @Override
        protected String getFooterNoDataTip() {
            return LocaleResources.getString("");
        }

        @Override
        public void onListRequestSuccess(boolean isSuccess, boolean isFirstPage, boolean hasNextPage) {
            // The first row's main point map decides how many classification columns exist. The
            // adapter gets the same count so rows and header match.
            if (isSuccess && !headerBuilt && !((FocusStockList) mListRequestModel).isEmpty()) {
                FocusStock item = ((FocusStockList) mListRequestModel).getDataList().get(0);
                addHeaderTabs(item);
                ((FocusStockAdapter) mAdapter).setIndicatorCount(item.getMainPointMap().size());
                headerBuilt = true;
            }
            // Runs on every success callback, even when isSuccess is false, and re-applies the
            // title bar's current item and state.
            titleBar.setIndicatorState(titleBar.getCurrentItem(), titleBar.getCurrentState());
        }

        /**
         * Header children below index 2 are left alone, and main point i goes to child i+2. An
         * existing child is reused as a TextView with new text. Otherwise a non-clickable, centred
         * tab 220sp wide is appended, with padding arguments 0 and 10sp. Example: with two
         * children and three main points, tabs are appended at indices 2, 3 and 4, in the
         * SparseArray's valueAt order.
         */
        private void addHeaderTabs(FocusStock item) {
            LinearLayout container = titleBar.getHeaderContainer();
            SparseArray<RelevantStock.MainPoint> mainPointMap = item.getMainPointMap();
            int size = mainPointMap.size();

            for (int i = 0; i < size; i++) {
                RelevantStock.MainPoint mp = mainPointMap.valueAt(i);
                String text = mp.getClassificationName();

                View child = container.getChildAt(i + 2);
                if (child == null) {
                    titleBar.addTabItem(
                            new SortableTitleBar.TabItem(text,
                                    false,
                                    DensityUtil.sp2px(220.0F),
                                    Gravity.CENTER)
                                    .setPadding(0, DensityUtil.sp2px(10.0F))
                                    .setClickable(false));
                } else {
                    ((TextView) child).setText(text);
                }
            }
        }

        @Override
        public void onListRequestNoData() {
            restoreSelection();
        }

        @Override
        public void onListRequestError(int errorCode, String message, boolean init) {
            restoreSelection();
        }

        /**
         * On no data or an error, the title bar goes back to the item and indicator state of its
         * last successful request, so the header shows the sort that the list is still using.
         */
        private void restoreSelection() {
            titleBar.setSpecifyItemSelected(
                    titleBar.getLastSuccessItem(),
                    titleBar.getLastSuccessIndicatorState());
        }
    }
}
