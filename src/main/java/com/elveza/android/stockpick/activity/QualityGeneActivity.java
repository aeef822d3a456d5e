/*
 * Shows a stock table that can be sorted and scrolled sideways. The screen has a title bar that
 * closes it, a four-tab sort header, and a list run by an inner controller built on
 * StockPickListBase. The controller owns two request models, a paged one and a secondary one. Both
 * get the same stock parameter from the launching intent and both are registered with the
 * activity's request model manager. Tapping a sort tab writes the same category and order into
 * both models and reloads behind a loading view. Resume and pause are forwarded to the controller.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.QualityGeneAdapter;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.list.QualityGeneRequestModel;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.DigDNA;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class QualityGeneActivity extends StockPickDsyActivity implements SortableTitleBar.OnTabItemClickListener {

    private ListController listController;
    private String stockPickParam;

    private SortableTitleBar sortBar;
    /**
     * Each tab is padded in pixels converted from dp. Only the first tab is built with the false
     * flag. onItemSelected compares these tabs' titles against the tapped item to pick an ordering
     * key.
     */
    private SortableTitleBar.TabItem firstTab = new SortableTitleBar.TabItem(LocaleResources.getString(""), false, 3, 3).setPadding(DensityUtil.dpToPx(10.0F), 0);
    private SortableTitleBar.TabItem secondTab = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, 2, 5).setPadding(DensityUtil.dpToPx(3.0F), 0);
    private SortableTitleBar.TabItem thirdTab = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, 2, 5).setPadding(DensityUtil.dpToPx(3.0F), 0);
    private SortableTitleBar.TabItem fourthTab = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, 2, 5).setPadding(DensityUtil.dpToPx(3.0F), 0);


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);
        // The parameter must be read before setupList, because both model factories copy
        // stockPickParam into every request model they create.
        stockPickParam = getIntent().getStringExtra("");
        // The sort bar is set up before the list because the list's scroll callback reaches into
        // sortBar's header container.
        setupTitleBar();
        setupSortBar();
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListController controller = listController;
        if (null == controller) return;
        // An empty list means nothing has loaded yet, so a full load runs. Otherwise the
        // controller only resumes the data it already holds.
        if (controller.isListEmpty()) {
            controller.loadData();
        } else {
            controller.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListController controller = listController;
        if (null != controller) {
            controller.pause();
        }
    }

    private void setupList() {
        listController = new ListController();
        listController.initialize(findViewById(R.id.rl_content));
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QualityGeneActivity.this.finish();
            }
        });
        titleBar.setTitleText(LocaleResources.getString(""));
    }

    private void setupSortBar() {
        sortBar = findViewById(R.id.tb_sortable);
        // The header does not scroll on its own. The touch helper in onCustomizeRecyclerView
        // scrolls it to match the table's horizontal offset.
        sortBar.setHorizontalScrollEnable(false);
        sortBar.setPadding(0, 0, DensityUtil.dpToPx(10.0F), 0);

        sortBar.initialize(firstTab, secondTab, thirdTab, fourthTab);
        sortBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int index) {
        // A tab that matches none of the three titles, such as the first tab, leaves orderBy null.
        // Titles are compared with equals, so when two tabs share a title the earlier branch wins.
        String orderBy = null;
        if (secondTab.getTitle().equals(item.getTitle())) {
            orderBy = "New";
        } else if (thirdTab.getTitle().equals(item.getTitle())) {
            orderBy = "";
        } else if (fourthTab.getTitle().equals(item.getTitle())) {
            orderBy = "";
        }
        // Index 2 gives order 0, and any other index gives 1.
        int sortOrder = 1;
        if (index == 2) {
            sortOrder = 0;
        }
        // Both casts depend on the controller's factories, which create only
        // QualityGeneRequestModel instances. The paged and secondary models get identical settings
        // so they stay in step before the reload.
        QualityGeneRequestModel requestModel = (QualityGeneRequestModel) listController.getListRequestModel();
        requestModel.setCategory(orderBy, sortOrder);
        QualityGeneRequestModel dataModel = (QualityGeneRequestModel) listController.getSecondaryRequestModel();
        dataModel.setCategory(orderBy, sortOrder);
        listController.showLoadingViewAndLoadData();
    }

    /**
     * Adapts StockPickListBase to this screen. It supplies the paged model, the secondary model
     * and the adapter, and it links the table's horizontal scroll to the sort header.
     */
    private class ListController extends StockPickListBase {

        @Override
        public PagedListModel onCreateAndRegisterModel(DataListener listener) {
            return createPagedRequestModel(listener);
        }

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener listener) {
            return createRequestModel(listener);
        }

        @Override
        public DataBaseRecyclerAdapter onCreateAdapter() {
            return createQualityGeneAdapter();
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);
            // Each horizontal scroll of the rows is copied to the header container. This keeps
            // column titles aligned with the cells beneath them.
            TableItemTouchHelper itemTouchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                @Override
                public void onScrollChanged(int scrollX) {
                    sortBar.getHeaderContainer().scrollTo(scrollX, 0);
                }
            });
            itemTouchHelper.setParentView(mPtrLayout);
            itemTouchHelper.setRecyclerView(mRecyclerView);
        }

        protected QualityGeneRequestModel createRequestModel(DataListener listener) {
            // Differs from createPagedRequestModel only in the false flag. Registering with the
            // manager ties the model to the activity's model handling.
            QualityGeneRequestModel model = new QualityGeneRequestModel(false, listener);
            model.setStockParam(stockPickParam);
            QualityGeneActivity.this.getReqModelManager().register(model);
            return model;
        }

        @Override
        protected void setSecondaryPage(int sortColumnIndex, int sortOrder) {
            ((QualityGeneRequestModel) mSecondaryRequestModel).setSortType(sortColumnIndex);
            ((QualityGeneRequestModel) mSecondaryRequestModel).setSortOrder(sortOrder);
        }

        @Override
        protected int getSecondaryPageIndex() {
            return ((QualityGeneRequestModel) mSecondaryRequestModel).getSortType();
        }

        public QualityGeneRequestModel createPagedRequestModel(DataListener listener) {
            QualityGeneRequestModel model = new QualityGeneRequestModel(true, listener);
            model.setStockParam(stockPickParam);
            QualityGeneActivity.this.getReqModelManager().register(model);
            return model;
        }

        public QualityGeneAdapter createQualityGeneAdapter() {
            QualityGeneAdapter adapter = new QualityGeneAdapter();
            adapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Every row currently in the adapter is added as a neighbour, so the detail
                    // screen can step through the whole list.
                    NearStockManager sm = NearStockManager.newInstance();
                    List<DigDNA> items = ((QualityGeneAdapter) mAdapter).getDataList();
                    int len = items.size();
                    for (int j = 0; j < len; j++) {
                        DigDNA item = items.get(j);
                        // The key joins market and security code with no separator. The same
                        // joined string identifies the Stock opened below.
                        sm.add(item.getMarket() + item.getSecurityCode(), item.getName());
                    }
                    // Position indexes the same adapter list used to build the neighbours, so the
                    // current entry is the tapped row.
                    sm.setCurrentPosition(position);

                    DigDNA clickItem = items.get(position);
                    Stock stock = new Stock(clickItem.getMarket() + clickItem.getSecurityCode(), clickItem.getName());
                    StockPickNavigator.openStockDetail(v.getContext(), sm, stock);
                }
            });
            return adapter;
        }
    }
}
