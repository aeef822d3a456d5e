/*
 * Shows a sortable list of limit-up stock records whose title, column layout and request
 * parameters depend on an integer type read from the launching intent, together with a source
 * string. onCreate reads both extras, then builds the title bar, the sortable header and the inner
 * list, in that order. The list owns a main and a secondary LimitUpMonitorModel, and both are
 * registered with the activity's request model manager. Tapping a header column writes the same
 * sort settings into both models and reloads. Tapping a row opens stock detail with every loaded
 * row available for paging.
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
import com.elveza.android.stockpick.list.LimitUpMonitorModel;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpMonitorAdapter;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class LimitUpMonitorActivity extends StockPickDsyActivity {

    private SortableTitleBar sortableTitleBar;
    /**
     * Created in initList during onCreate, so the lifecycle callbacks check it for null before
     * using it.
     */
    private LimitUpMonitorList list;

    private String source;
    /**
     * Defaults to 1 when the intent has no such extra. It picks the title, the header layout and
     * the adapter mode, decides whether horizontal scrolling is synced to the header, and is
     * copied into both request models.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);

        Intent intent = getIntent();
        // The extras must be read before the init calls below, because all three read type and
        // source.
        type = intent.getIntExtra("", 1);
        source = intent.getStringExtra("");

        // sortableTitleBar is assigned before the list is built, so the list's scroll callback for
        // type 1 never finds it null.
        initTitleBar();
        initSortableTitleBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips loading when onCreate did not reach initList.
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
            // Pauses the list while the activity is hidden; onResume later resumes it or reloads
            // if it is empty.
            list.pause();
        }
    }

    /**
     * 初始化列表
     */
    private void initList() {
        list = new LimitUpMonitorList();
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
        final String title;
        // Types 1, 2 and 3 each get their own title; any other value falls through to the default
        // title.
        switch (type) {
            case 1:
                title = LocaleResources.getString("");
                break;
            case 2:
                title = LocaleResources.getString("");
                break;
            case 3:
                title = LocaleResources.getString("");
                break;
            default:
                title = LocaleResources.getString("");
                break;
        }
        titleBar.setTitleText(title);
    }


    /**
     * 初始化排序标题栏,用于设置点击排序
     */
    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) findViewById(R.id.tb_sortable);
        final SortableTitleBar.TabItem column1;
        final SortableTitleBar.TabItem column2;
        final SortableTitleBar.TabItem column3;
        final SortableTitleBar.TabItem column4;
        final SortableTitleBar.TabItem column5;
        // Type 1 uses a five-column table that scrolls sideways, with fixed widths converted from
        // dp to pixels. The first column is passed false, which the other branch also does, and
        // the remaining columns are passed true.
        if (type == 1) {
            sortableTitleBar.setHorizontalScrollEnable(true);//可以横向滑动的Table
            sortableTitleBar.setPadding(DensityUtil.dpToPx(10.0F), 0, 0, 0);
            column1 = new SortableTitleBar.TabItem(LocaleResources.getString(""), false,
                    DensityUtil.dpToPx(105.0F), Gravity.LEFT)
                    .setPadding(0, DensityUtil.dpToPx(3.0F));
            column2 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    DensityUtil.dpToPx(80.0F), Gravity.RIGHT);
            column3 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    DensityUtil.dpToPx(83.0F), Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), 0);
            column4 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    DensityUtil.dpToPx(83.0F), Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), 0);
            column5 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    DensityUtil.dpToPx(93.0F), Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), DensityUtil.dpToPx(10.0F));
            sortableTitleBar.initialize(column1, column2, column3, column4, column5);
        } else {
            // Other types use four columns that do not scroll sideways. The width argument is
            // given as plain 3 and 2 rather than dp-converted pixel values.
            sortableTitleBar.setPadding(0, 0, DensityUtil.dpToPx(10.0F), 0);
            sortableTitleBar.setHorizontalScrollEnable(false);

            column1 = new SortableTitleBar.TabItem(LocaleResources.getString(""), false,
                    3, Gravity.LEFT)
                    .setPadding(DensityUtil.dpToPx(10.0F), 0);
            column2 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    2, Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), 0);
            column3 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    2, Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), 0);
            column4 = new SortableTitleBar.TabItem(LocaleResources.getString(""), true,
                    2, Gravity.RIGHT)
                    .setPadding(DensityUtil.dpToPx(3.0F), 0);
            sortableTitleBar.initialize(column1, column2, column3, column4);
            // Every final column must be assigned on both branches, so column5 is set to null
            // here, and the click listener checks it for null before comparing titles.
            column5 = null;
        }
        sortableTitleBar.setOnTabItemClickListener(new SortableTitleBar.OnTabItemClickListener() {
            @Override
            public void onItemSelected(SortableTitleBar.TabItem tabItem, int tabOrder) {
                String sort = null, asc = null;
                // Columns are matched by title and the first match wins, so titles need to be
                // distinct. A tab that matches none, such as column1, leaves sort as null.
                if (column2.getTitle().equals(tabItem.getTitle())) {
                    sort = "new";
                } else if (column3.getTitle().equals(tabItem.getTitle())) {
                    sort = "";
                } else if (column4.getTitle().equals(tabItem.getTitle())) {
                    sort = "";
                } else if (column5 != null && column5.getTitle().equals(tabItem.getTitle())) {
                    sort = "";
                }
                // A tabOrder of exactly 2 picks the first asc value; every other order picks the
                // second.
                if (tabOrder == 2) {
                    asc = "";
                } else {
                    asc = "";
                }
                ((LimitUpMonitorModel) list.getListRequestModel()).setSort(sort, asc);
                ((LimitUpMonitorModel) list.getSecondaryRequestModel()).setSort(sort, asc);

                // Both models were updated first, so the reload uses the new sort whichever model
                // serves the next page.
                list.showLoadingViewAndLoadData();
            }
        });
    }


    /**
     * Supplies the base list with its two request models, its adapter and the recycler setup for
     * this screen.
     */
    private class LimitUpMonitorList extends StockPickListBase {

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener listener) {
            // The secondary model is built with false, while the main model below is built with
            // true; the two are otherwise set up alike.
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
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);

            // Only the horizontally scrolling type 1 table needs its header kept in step with the
            // rows.
            if (type == 1) {
                // 列表横向滚动时表头随之滚动
                TableItemTouchHelper touchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                    @Override
                    public void onScrollChanged(int scrollX) {
                        // Scrolls the header container to the same horizontal offset as the rows;
                        // the vertical offset stays 0.
                        sortableTitleBar.getHeaderContainer().scrollTo(scrollX, 0);
                    }
                });
                // The helper gets both the pull-to-refresh parent and the recycler view; the
                // parent is a field of the base list.
                touchHelper.setParentView(mPtrLayout);
                touchHelper.setRecyclerView(recyclerView);
            }
        }

        protected LimitUpMonitorModel createListRequestModel(DataListener listener) {
            // Registering with the activity's manager ties the model to the activity.
            LimitUpMonitorModel model = new LimitUpMonitorModel(false, listener);
            model.setSource(source);
            model.setType(type);
            LimitUpMonitorActivity.this.getReqModelManager().register(model);
            return model;
        }

        /**
         * Stores the sort column index and state on the secondary model only.
         */
        @Override
        protected void setSecondaryPage(int sortColumnIndex, int sortState) {
            ((LimitUpMonitorModel) mSecondaryRequestModel).setSortIndex(sortColumnIndex);
            ((LimitUpMonitorModel) mSecondaryRequestModel).setSortOrder(sortState);

        }

        @Override
        protected int getSecondaryPageIndex() {
            // Returns the sort column index that setSecondaryPage last stored on the secondary
            // model.
            return ((LimitUpMonitorModel) mSecondaryRequestModel).getSortIndex();
        }

        public LimitUpMonitorModel createMainRequestModel(DataListener listener) {
            LimitUpMonitorModel model = new LimitUpMonitorModel(true, listener);
            model.setType(type);
            model.setSource(source);
            LimitUpMonitorActivity.this.getReqModelManager().register(model);
            return model;
        }

        public LimitUpMonitorAdapter createAdapter() {

            // The adapter receives type so that it can match the header layout chosen for that
            // type.
            LimitUpMonitorAdapter limitUpMonitorAdapter = new LimitUpMonitorAdapter(type);

            // 设置点击监听器
            limitUpMonitorAdapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    NearStockManager manager = NearStockManager.newInstance();
                    // Reads the data currently held by the adapter at tap time, so the list
                    // reflects any reload or resort since creation.
                    List<LimitUpMonitor> listData = ((LimitUpMonitorAdapter) mAdapter).getDataList();
                    int length = listData.size();
                    for (int i = 0; i < length; i++) {
                        LimitUpMonitor data = listData.get(i);
                        // Each stock key is the market and the security code joined with no
                        // separator, and the same key form is used for the Stock opened below.
                        manager.add(data.getMarket() + data.getSecurityCode(), data.getName());
                    }
                    // 设置当前点击的position
                    manager.setCurrentPosition(position);

                    // position indexes the same list that filled the manager, so the opened stock
                    // lines up with the manager's current position.
                    LimitUpMonitor data = listData.get(position);
                    Stock stock = new Stock(data.getMarket() + data.getSecurityCode(), data.getName());
                    StockPickNavigator.openStockDetail(itemView.getContext(), manager, stock);

                }
            });
            return limitUpMonitorAdapter;
        }
    }
}
