/*
 * Shows a short page of limit-up monitor rows for one monitor type and date, with a "more" button
 * that opens the full list. newInstance stores both values as arguments, and onActivityCreated
 * reads them back before building the views. initViews picks the header layout by type and
 * attaches a DisplayController that builds the model and adapter through this fragment's override
 * hooks. The list callbacks show the "more" button only when a full page of eight rows came back.
 * A type-1 header also scrolls sideways in step with row swipes through TableItemTouchHelper.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpMonitorAdapter;
import com.elveza.android.stockpick.list.LimitUpMonitorModel;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 涨停监控列表，按 monitor_type（1、2、3）区分表头
 */
public class LimitUpMonitorFragment extends DsyFragment implements EmptyHintHost, LimitUpSubjectActivity.Refreshable {

    // 监控类型
    private int monitorType;

    // 查询日期
    private String date;

    // 用以加载更多功能
    private FrameLayout moreLayout;

    /**
     * Created in initViews and null before it, which is why refresh, refreshByDate and
     * onCustomResumed check it first.
     */
    private DisplayController<LimitUpMonitorModel, LimitUpMonitorAdapter> listHelper;

    /**
     * Set only for monitor type 1. It is the header's horizontally scrollable part, moved to match
     * the rows' horizontal offset.
     */
    private View scrollableContainer;

    /**
     * Arguments are stored in a Bundle rather than passed to a constructor, so the values are read
     * back from getArguments in onActivityCreated.
     */
    public static LimitUpMonitorFragment newInstance(int monitorType, String date) {
        LimitUpMonitorFragment fragment = new LimitUpMonitorFragment();
        Bundle args = new Bundle();
        args.putInt("monitor_type", monitorType);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_limit_up_subject, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if(args != null ) {
            // A missing "monitor_type" becomes 1. With no Bundle at all, monitorType keeps the int
            // default 0, which gets the type-1 header layout but, failing the == 1 check, no
            // scrollable container.
            monitorType = args.getInt("monitor_type", 1);
            date = args.getString("date", null);
        }

        initViews();
    }

    /**
     * Reloads the list on every resume once the controller exists.
     */
    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * The new date is set before the data is cleared, so later requests and the "more" button use
     * it. The emptied adapter is redrawn, and "more" is hidden until a new result arrives. No
     * request is made here; refresh() is a separate call.
     */
    @Override
    public void refreshByDate(String date) {
        if (listHelper != null) {
            listHelper.getModel().setDate(date);
            listHelper.getModel().clearData();
            listHelper.getAdapter().notifyDataSetChanged();
        }

        if (moreLayout != null ) {
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * Exits without setting up anything if the fragment has no view.
     */
    private void initViews() {
        if (getView() == null) {
            return;
        }
        ViewStub vsHeader = getView().findViewById(R.id.vs_header);
        vsHeader.setLayoutResource(getHeaderLayout(monitorType));
        View headerContent = vsHeader.inflate();
        // The header is inflated before the controller is attached. This matters because
        // onCustomizeRecyclerView wires horizontal scrolling only when scrollableContainer is
        // already non-null.
        if (monitorType == 1) {
            scrollableContainer = headerContent.findViewById(R.id.ll_scrollable_container);
        }
        listHelper = new DisplayController<>(this);
        listHelper.attach(getView());
        listHelper.getModel().setDate(date);
        // Starts with no sort applied.
        listHelper.getModel().setSort(null, null);

        moreLayout = getView().findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the date from the model at click time, so it follows any later
                // refreshByDate.
                StockPickNavigator.openMonitorList(v.getContext(), listHelper.getModel().getDate(), monitorType);
            }
        });
    }

    /**
     * Types 2 and 3 share the quality-gene header. Type 1 and every other value, for example 0 or
     * 4, fall to the limit-up nature header.
     */
    private static int getHeaderLayout(int type) {
        switch (type) {
            case 2:
            case 3:
                return R.layout.stkpick_layout_quality_gene_header;
            case 1:
            default:
                return R.layout.stkpick_layout_limit_up_nature_header;
        }
    }

    @Override
    public LimitUpMonitorModel onCreateAndRegisterModel(DataListener dataListener) {
        LimitUpMonitorModel model = new LimitUpMonitorModel(false, dataListener);
        // Page size 8 is also the threshold updateEmptyState compares against.
        model.setPageSize(8);
        model.setMonitorType(monitorType);
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public LimitUpMonitorAdapter onCreateAdapter() {
        LimitUpMonitorAdapter adapter = new LimitUpMonitorAdapter(monitorType);
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 以当前列表构建相邻股票并打开详情
                NearStockManager newInstance = NearStockManager.newInstance();
                // Every row, in adapter order, goes into the neighbour list, keyed by market and
                // security code joined with no separator, so the detail page can step through the
                // rows.
                List<LimitUpMonitor> dataList = adapter.getDataList();
                int size = dataList.size();
                for (int i  = 0; i < size; i++) {
                    LimitUpMonitor record = dataList.get(i);
                    newInstance.add(record.getMarket()+record.getSecurityCode(), record.getName());
                }
                // The clicked position is used both as the neighbour index and as the list index,
                // keeping the two aligned.
                newInstance.setCurrentPosition(position);
                LimitUpMonitor record = dataList.get(position);
                Stock stock = new Stock(record.getMarket() + record.getSecurityCode(), record.getName());
                StockPickNavigator.openStockDetail(view.getContext(),  newInstance, stock);
            }
        });
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // 使用 LinearLayoutItemDecoration 添加分割线
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColor(R.color.em_skin_color_10_1);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(true);
        decoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the enclosing scroll view handles vertical movement.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Horizontal sync is set up only for type 1 with a header container found. Other types get
        // a plain list.
        if(monitorType==1){
            if(scrollableContainer!=null){
                TableItemTouchHelper itemTouchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
                    @Override
                    public void onScrollChanged(int dx) {
                        scrollableContainer.scrollTo(dx,0);
                    }
                });
                // The parent is looked up in the activity, not the fragment view, so the activity
                // layout must contain R.id.scrollView.
                itemTouchHelper.setParentView( (ViewGroup) getActivity().findViewById(R.id.scrollView));
                itemTouchHelper.setRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public String onGetNoDateHint() {
        return LocaleResources.getString("okbidg");
    }

    @Override
    public void onListRequestSuccess(boolean firstLoad, boolean fromCache, boolean hasMore) {
        updateEmptyState();
    }

    /**
     * An empty result hides "more" directly, without checking the row count.
     */
    @Override
    public void onListRequestNoData() {
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean isFirstPage) {
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Fewer rows than one page means nothing more to open. For example, 5 < 8 hides the
        // button, while exactly 8 shows it. Errors also pass through here, so the button reflects
        // whatever data the model still holds.
        if(listHelper.getModel().getDataList().size() < listHelper.getModel().getPageSize()) {
            hideMore();
        }else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }
}
