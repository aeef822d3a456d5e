/*
 * Shows a horizontally scrollable, sortable table of sprint records for the parameter passed in
 * the launching intent. The activity builds a seven-column header bar, then a list page whose two
 * request models both receive that parameter. A header tap writes the same sort key and direction
 * into both models and reloads. Horizontal drags on the rows are echoed onto the header container
 * so the columns stay aligned, and tapping a row opens stock detail with the whole loaded list as
 * the neighbouring-stock sequence. On resume, an empty list starts a full load and a populated one
 * is only resumed; the page is paused on pause.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.adapter.LimitUpSprintAdapter;
import com.elveza.android.stockpick.base.StockPickListBase;
import com.elveza.android.stockpick.list.LimitUpSprintModel;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.DigSprint;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class LimitUpSprintActivity extends StockPickDsyActivity implements SortableTitleBar.OnTabItemClickListener {

    private SortableTitleBar sortableTitleBar;
    private SprintListPage listPresenter;
    /**
     * Column headers are built in field initializers, so DensityUtil and LocaleResources run when
     * the activity is instantiated, before onCreate. Widths of 105, 80, 83 and 93 dp are converted
     * to pixels here, and onItemSelected later identifies a tapped column by comparing its title
     * with these fields.
     */
    private SortableTitleBar.TabItem firstColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(105f), 3).setMargin(0, DensityUtil.dpToPx(3f));
    private SortableTitleBar.TabItem secondColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(80f), 5);
    private SortableTitleBar.TabItem thirdColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(83f), 5).setMargin(DensityUtil.dpToPx(3f), 0);
    private SortableTitleBar.TabItem fourthColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(83f), 5).setMargin(DensityUtil.dpToPx(3f), 0);
    private SortableTitleBar.TabItem fifthColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(83f), 5).setMargin(DensityUtil.dpToPx(3f), 0);
    /**
     * The sixth column is made unclickable, and onItemSelected has no branch for it.
     */
    private SortableTitleBar.TabItem sixthColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), false, DensityUtil.dpToPx(83f), 5).setMargin(DensityUtil.dpToPx(3f), 0).setClickable(false);
    private SortableTitleBar.TabItem seventhColumn = new SortableTitleBar.TabItem(LocaleResources.getString(""), true, DensityUtil.dpToPx(93f), 5).setMargin(DensityUtil.dpToPx(3f), DensityUtil.dpToPx(10f));
    /**
     * Read in onCreate and copied into both request models; getStringExtra gives null when the
     * intent lacks the extra.
     */
    private String intentParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_limit_up_list_all);
        intentParam = getIntent().getStringExtra("");
        // The sortable bar is set up before the list page, so sortableTitleBar is already assigned
        // when the rows' scroll callback uses it.
        initTitleBar();
        initSortableTitleBar();
        initListPage();
    }


    private void initListPage() {
        listPresenter = new SprintListPage();
        listPresenter.initialize(findViewById(R.id.rl_content));
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(LocaleResources.getString(""));
    }

    private void initSortableTitleBar() {
        sortableTitleBar = (SortableTitleBar) this.findViewById(R.id.tb_sortable);
        // Horizontal scrolling lets the header container follow the dx that TableItemTouchHelper
        // reports in onCustomizeRecyclerView.
        sortableTitleBar.setHorizontalScrollEnable(true);
        sortableTitleBar.setPadding(DensityUtil.dpToPx(10f), 0, 0, 0);
        sortableTitleBar.initialize(firstColumn, secondColumn, thirdColumn, fourthColumn, fifthColumn, sixthColumn, seventhColumn);
        sortableTitleBar.setOnTabItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the case where onCreate never reached initListPage. Only an empty list
        // triggers a full load; a populated one is resumed, so returning to the screen keeps the
        // rows already shown.
        if (listPresenter == null) return;
        if (listPresenter.isListEmpty()) listPresenter.loadData();
        else listPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listPresenter != null) listPresenter.pause();
    }

    @Override
    public void onItemSelected(SortableTitleBar.TabItem item, int index) {
        String sort = null;
        // Columns are matched by title text and the first matching branch wins. A title matching
        // none of them, such as the first or sixth column, leaves sort as null, and it is passed
        // on as null.
        if (secondColumn.getTitle().equals(item.getTitle())) {
            sort = "New";
        }else if (thirdColumn.getTitle().equals(item.getTitle())){
            sort = "";
        }else if (fourthColumn.getTitle().equals(item.getTitle())){
            sort = "";
        }else if (fifthColumn.getTitle().equals(item.getTitle())){
            sort = "";
        }else if (seventhColumn.getTitle().equals(item.getTitle())){
            sort = "";
        }


        // The direction comes only from the index the bar reports: an index of 2 gives asc 0, and
        // any other value gives 1.
        int asc = index == 2?0:1;

        ((LimitUpSprintModel)listPresenter.getListRequestModel()).setSort(sort,asc);
        ((LimitUpSprintModel)listPresenter.getSecondaryRequestModel()).setSort(sort,asc);
        listPresenter.showLoadingViewAndLoadData();
    }


    /**
     * List page bound to rl_content. The base class asks it for an adapter, a primary model and a
     * secondary model. The primary is built with true and the secondary with false, and each is
     * registered with the activity's request model manager.
     */
    private class SprintListPage extends StockPickListBase {

        @Override
        public DataBaseRecyclerAdapter onCreateAdapter() {
            return createSprintAdapter();
        }

        @Override
        public PagedListModel onCreateAndRegisterModel(DataListener callback) {
            return createRecordRequestModel(callback);
        }

        @Override
        protected PagedListModel onCreateSecondaryModel(DataListener callback) {
            return createListRequestModel(callback);
        }

        protected LimitUpSprintModel createListRequestModel(DataListener callback) {
            LimitUpSprintModel dsyLimitUpListAllRequestModel = new LimitUpSprintModel(false, callback);
            dsyLimitUpListAllRequestModel.setParam(intentParam);
            getReqModelManager().register(dsyLimitUpListAllRequestModel);
            return dsyLimitUpListAllRequestModel;
        }

        public LimitUpSprintModel createRecordRequestModel(DataListener callback) {
            LimitUpSprintModel dsyLimitUpListAllRequestModel = new LimitUpSprintModel(true, callback);
            dsyLimitUpListAllRequestModel.setParam(intentParam);
            getReqModelManager().register(dsyLimitUpListAllRequestModel);
            return dsyLimitUpListAllRequestModel;
        }

        @Override
        protected void setSecondaryPage(int start, int count) {
            ((LimitUpSprintModel) mSecondaryRequestModel).setPageSize(count);
            ((LimitUpSprintModel) mSecondaryRequestModel).setStart(start);
        }

        @Override
        protected int getPageSize() {
            return ((LimitUpSprintModel) mSecondaryRequestModel).getPageSize();
        }


        public LimitUpSprintAdapter createSprintAdapter() {
            LimitUpSprintAdapter dsyLimitUpInfoAdapter = new LimitUpSprintAdapter();
            dsyLimitUpInfoAdapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int currentPosition) {
                    // try to build a stock list
                    final NearStockManager manager = NearStockManager.newInstance();
                    // The neighbour list is rebuilt from every row in the adapter at click time,
                    // keyed by market plus security code, so the detail screen follows the rows in
                    // their current sorted order. currentPosition must be a valid index into that
                    // list, or get throws.
                    List<DigSprint> digSprints = ((LimitUpSprintAdapter) mAdapter).getDataList();
                    final int size = digSprints.size();
                    // add all stocks
                    for (int i = 0; i < size; i++) {
                        DigSprint stockInfo = digSprints.get(i);
                        manager.add(stockInfo.getMarket() + stockInfo.getSecurityCode(), stockInfo.getName());
                    }
                    manager.setCurrentPosition(currentPosition);
                    // If the tapped row has market M and code C, the stock key is M followed by C,
                    // the same key the loop above added for that row.
                    DigSprint stockInfo = digSprints.get(currentPosition);
                    Stock currentStock = new Stock(stockInfo.getMarket() + stockInfo.getSecurityCode(), stockInfo.getName());
                    StockPickNavigator.openStockDetail(view.getContext(), manager,currentStock);
                }
            });
            return dsyLimitUpInfoAdapter;
        }

        @Override
        public void onCustomizeRecyclerView(RecyclerView recyclerView) {
            super.onCustomizeRecyclerView(recyclerView);
            TableItemTouchHelper mTableItemTouchHelper=new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                @Override
                public void onScrollChanged(int dx) {
                    // Scrolls the header by the same dx the rows moved, which keeps each header
                    // cell over its column.
                    sortableTitleBar.getHeaderContainer().scrollTo(dx, 0);
                }
            });

            mTableItemTouchHelper.setParentView(mPtrLayout);
            mTableItemTouchHelper.setRecyclerView(mRecyclerView);

        }


    }
}
