/*
 * Shows a six-column, horizontally scrolling sortable list of stock records, with the source
 * string taken from the launching intent. onCreate builds the title bar, then the sortable header
 * from six column fields defined at construction, then the inner list. The list owns a main and a
 * secondary LimitUpRegularsModel, and both are registered with the activity's request model
 * manager. The activity itself listens for header taps, writes the same sort into both models and
 * reloads. Tapping a row opens stock detail with every loaded row available for paging.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.LimitUpRegularsModel;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpRegularsAdapter;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.DigRecent;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class LimitUpRegularsActivity extends StockPickDsyActivity implements SortableTitleBar.OnTabItemClickListener {
    /**
     * Null until initList runs in onCreate, so onResume and onPause check it first.
     */
    private LimitUpRegularsList list;
    private String source;
    private SortableTitleBar sortableTitleBar;

    /**
     * The columns are fields so that onItemSelected can compare tapped titles against them. Widths
     * are dp values converted to pixels at construction, and only the first column is passed
     * false.
     */
    private SortableTitleBar.TabItem columnFirst = new SortableTitleBar.TabItem(LocaleResources.getString(""), false,
            DensityUtil.dpToPx(105.0F), Gravity.LEFT)
            .setPadding(0, DensityUtil.dpToPx(3.0F));
    private SortableTitleBar.TabItem columnSecond = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
            DensityUtil.dpToPx(80.0F), Gravity.RIGHT);
    private SortableTitleBar.TabItem columnThird = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
            DensityUtil.dpToPx(83.0F), Gravity.RIGHT)
            .setPadding(DensityUtil.dpToPx(3.0F), 0);
    private SortableTitleBar.TabItem columnFourth = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
            DensityUtil.dpToPx(83.0F), Gravity.RIGHT)
            .setPadding(DensityUtil.dpToPx(3.0F), 0);
    private SortableTitleBar.TabItem columnFifth = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
            DensityUtil.dpToPx(83.0F), Gravity.RIGHT)
            .setPadding(DensityUtil.dpToPx(3.0F), 0);
    private SortableTitleBar.TabItem columnSixth = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
            DensityUtil.dpToPx(93.0F), Gravity.RIGHT)
            .setPadding(DensityUtil.dpToPx(3.0F), DensityUtil.dpToPx(10.0F));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);

        Intent intent = getIntent();
        // Read before the init calls because both list models copy source when they are created.
        source = intent.getStringExtra("");

        initTitleBar();
        // Runs before initList, so sortableTitleBar is already set when the list's scroll callback
        // uses it.
        initSortableTitleBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the work when onCreate did not reach initList.
        if (list == null) {
            return;
        }

        // 列表为空时加载数据，否则恢复列表
        if (list.isListEmpty()) {
            list.loadData();
        } else {
            list.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (list != null) {
            // Lets the list stop its work while hidden; onResume later resumes it or loads it if
            // empty.
            list.pause();
        }
    }

    /**
     * 初始化列表
     */
    private void initList() {
        list = new LimitUpRegularsList();
        list.initialize(findViewById(R.id.rl_content));
    }

    /**
     * 初始化自定义标题栏
     */
    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText(LocaleResources.getString(""));
    }

    /**
     * 初始化排序标题栏,用于设置点击排序
     */
    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) findViewById(R.id.tb_sortable);
        sortableTitleBar.setHorizontalScrollEnable(true);
        sortableTitleBar.setPadding(DensityUtil.dpToPx(10.0F), 0, 0, 0);
        // The order of arguments sets the header order, and the adapter's cells need to follow the
        // same order.
        sortableTitleBar.initialize(columnFirst, columnSecond, columnThird, columnFourth, columnFifth, columnSixth);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem tabItem, int tabOrder) {
        // Columns are matched by title and the first match wins. The first column matches none, so
        // sort stays null for it.
        String sort = null, asc;
        if (columnSecond.getTitle().equals(tabItem.getTitle())) {
            sort = "New";
        } else if (columnThird.getTitle().equals(tabItem.getTitle())) {
            sort = "";
        } else if (columnFourth.getTitle().equals(tabItem.getTitle())) {
            sort = "";
        } else if (columnFifth.getTitle().equals(tabItem.getTitle())) {
            sort = "";
        } else if (columnSixth.getTitle().equals(tabItem.getTitle())) {
            sort = "";
        }
        // An order of 2 maps to "0" and any other order to "1". Integer.valueOf then turns these
        // into 0 or 1 for setSort.
        if (tabOrder == 2) {
            asc = "0";
        } else {
            asc = "1";
        }
        ((LimitUpRegularsModel) list.getListRequestModel()).setSort(sort, Integer.valueOf(asc));
        ((LimitUpRegularsModel) list.getSecondaryRequestModel()).setSort(sort, Integer.valueOf(asc));

        // Runs after both models have the new sort, so the reload uses it.
        list.showLoadingViewAndLoadData();
    }


    /**
     * Supplies the base list with its two request models, its adapter and the horizontal header
     * sync.
     */
    private class LimitUpRegularsList extends StockPickListBase {

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener listener) {
            // The secondary model is built with false and the main model with true; both get the
            // same source.
            return createListRequestModel(listener);
        }

        @Override
        public DataBaseRecyclerAdapter onCreateAdapter() {
            return createAdapter();
        }

        @Override
        public PagedListModel onCreateAndRegisterModel(DataListener listener) {
            return createMainRequestModel(listener);
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView mRecyclerView) {
            // Unlike the monitor screen, this table always scrolls sideways, so the header sync is
            // always installed.
            super.onCustomizeRecyclerView(mRecyclerView);

            // 列表横向滚动时表头随之滚动
            TableItemTouchHelper touchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                @Override
                public void onScrollChanged(int scrollX) {
                    // Keeps the header at the rows' horizontal offset so the column titles stay
                    // above their cells.
                    sortableTitleBar.getHeaderContainer().scrollTo(scrollX, 0);
                }
            });
            touchHelper.setParentView(mPtrLayout);
            touchHelper.setRecyclerView(mRecyclerView);
        }

        protected LimitUpRegularsModel createListRequestModel(DataListener listener) {
            LimitUpRegularsModel model = new LimitUpRegularsModel(false, listener);
            model.setSource(source);
            // Registration ties this model to the activity's request model manager, as
            // createMainRequestModel does for the main model.
            LimitUpRegularsActivity.this.getReqModelManager().register(model);
            return model;
        }

        @Override
        protected void setSecondaryPage(int sortColumnIndex, int sortState) {
            ((LimitUpRegularsModel) mSecondaryRequestModel).setSortIndex(sortColumnIndex);
            ((LimitUpRegularsModel) mSecondaryRequestModel).setSortOrder(sortState);

        }

        @Override
        protected int getSecondaryPageIndex() {
            return ((LimitUpRegularsModel) mSecondaryRequestModel).getSortIndex();
        }

        public LimitUpRegularsModel createMainRequestModel(DataListener listener) {
            LimitUpRegularsModel model = new LimitUpRegularsModel(true, listener);
            model.setSource(source);
            LimitUpRegularsActivity.this.getReqModelManager().register(model);
            return model;
        }

        public LimitUpRegularsAdapter createAdapter() {
            LimitUpRegularsAdapter regularsAdapter = new LimitUpRegularsAdapter();
            // 设置点击监听器
            regularsAdapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    NearStockManager manager = NearStockManager.newInstance();
                    // Uses the adapter's data at tap time, so the list matches what is currently
                    // shown.
                    List<DigRecent> listData = ((LimitUpRegularsAdapter) mAdapter).getDataList();
                    int length = listData.size();
                    for (int i = 0; i < length; i++) {
                        DigRecent data = listData.get(i);
                        // Keys are the market and the security code joined with no separator, the
                        // same form used for the Stock opened below.
                        manager.add(data.getMarket() + data.getSecurityCode(), data.getName());
                    }
                    // 设置当前点击的position
                    manager.setCurrentPosition(position);

                    // The same list and index fill the manager, so the opened stock matches its
                    // current position.
                    DigRecent data = listData.get(position);
                    Stock stock = new Stock(data.getMarket() + data.getSecurityCode(), data.getName());
                    StockPickNavigator.openStockDetail(itemView.getContext(), manager, stock);

                }
            });
            return regularsAdapter;
        }
    }

}
