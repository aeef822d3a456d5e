/*
 * Shows a Hong Kong stock-pick list under a sortable column header that scrolls sideways with the
 * rows, and opens the stock detail for a tapped row. The list model comes from createList, is
 * first sorted by rise percent descending and is registered with the display configuration.
 * Tapping a column maps it to a sort field, updates the model through sortBy, scrolls to the top
 * and requests again. Subclasses change the columns, the list model and how the sort is set, while
 * rows go through the stage adapter.
 */
package com.elveza.android.stockpick.hkpage;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.list.HkDkDecisionList;
import com.elveza.android.stockpick.ui.RefreshableTitleBar;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * Hong Kong stock-pick page of category 1 (link /industryleader), and the page the other style
 * pages show their lists in: the top/bottom decision list (no list of this slice names the
 * industry leaders), sortable by its columns, whose rows open the stock detail.
 */
public class FirstStylePage<M extends PagedListModel> extends BaseStkPickPage<M, NewHighStagePage.StageAdapter>
        implements SortableTitleBar.OnTabItemClickListener {

    public FirstStylePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }

    @Override
    protected void initTitleBar(RefreshableTitleBar refreshTitleBar) {
        super.initTitleBar(refreshTitleBar);
        refreshTitleBar.setTitleText(LocaleResources.getString(""));
    }

    @Override
    protected void initSortableTitleBar(SortableTitleBar titleBar) {
        // The columns are kept in sortItems so that onItemSelected can map a tapped column back to
        // its sort field.
        this.sortItems = buildColumns(titleBar);
        titleBar.setOnTabItemClickListener(this);
    }

    /** The sortable columns of the list. */
    protected List<SortableTitleBar.TabItem> buildColumns(SortableTitleBar titleBar) {
        return SortableTitleBarColumns.buildDPointColumns(titleBar);
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int orderType) {
        // A column with no matching field is ignored, leaving the current sort and rows as they
        // are.
        String sortField = SortableTitleBarColumns.findTitle(sortItems, item);
        if (TextUtils.isEmpty(sortField)) {
            return;
        }
        M listRequestModel = getListRequestModel();
        // Order type 2 becomes -1 (descending) and any other value becomes 1; the value goes into
        // the pageNo slot that sortBy sets.
        sortBy(listRequestModel, sortField, orderType == 2 ? -1 : 1);
        // Scrolling to the top before the new request keeps the view on the first rows of the
        // newly sorted list.
        scrollListToTop();
        listRequestModel.request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        super.onCustomizeRecyclerView(recyclerView);
        // Mirrors each horizontal scroll of the rows onto the column header by moving the header
        // to the same x offset.
        TableItemTouchHelper helper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int currentX) {
                sortableTitleBar.getHeaderContainer().scrollTo(currentX, 0);
            }
        });
        helper.setRecyclerView(recyclerView);
        helper.setParentView(mPtrLayout);
    }

    /** Creates the list model, not yet sorted. */
    @SuppressWarnings("unchecked")
    protected M createList(DataListener listener) {
        // The unchecked cast holds only while M is HkDkDecisionList; a subclass with another list,
        // such as DefaultStylePage, overrides both this and sortBy.
        return (M) new HkDkDecisionList(listener);
    }

    /** Sets the sort field and the order (-1 descending) of the list's next request. */
    protected void sortBy(M list, String sortField, int pageNo) {
        // A subclass whose list is not HkDkDecisionList must override this method, or the cast
        // throws ClassCastException.
        HkDkDecisionList decisions = (HkDkDecisionList) list;
        decisions.setStockCode(sortField);
        decisions.setPageNo(pageNo);
    }

    @Override
    public M onCreateAndRegisterModel(DataListener listener) {
        M request = createList(listener);
        // sorted by the change at first
        sortBy(request, "RisePercent", -1);
        getDisplayConfig().addHandler(request);
        return request;
    }

    @Override
    public NewHighStagePage.StageAdapter onCreateAdapter() {
        NewHighStagePage.StageAdapter adapter = new NewHighStagePage.StageAdapter(sortableTitleBar);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every row of the current list is added in order, with the tapped position as
                // current, so the detail screen gets the whole list along with the tapped stock.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<HKNewHighStage> dataList = mAdapter.getDataList();
                for (HKNewHighStage item : dataList) {
                    nearStockManager.add(item.getSecurityCodeWithMarket(), item.getSecurityName());
                }
                nearStockManager.setCurrentPosition(position);
                // position indexes the adapter's data list, so it must lie between 0 and that
                // list's size minus 1.
                HKNewHighStage current = dataList.get(position);
                StockPickNavigator.openStockDetail(v.getContext(), nearStockManager,
                        new Stock(current.getSecurityCodeWithMarket(), current.getSecurityName()));
            }
        });
        return adapter;
    }
}
