/*
 * Shows one short page of limit-up regulars for a date, with a "more" button that opens the full
 * regulars list for that date. newInstance stores the date as an argument, and onActivityCreated
 * reads it back, then builds the views. initViews attaches a DisplayController that builds the
 * model and adapter through this fragment's override hooks. It then inflates a fixed header whose
 * scrollable part follows the rows' horizontal swipes. The list callbacks show "more" only when at
 * least a full page of eight rows is loaded.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpRegularsAdapter;
import com.elveza.android.stockpick.list.LimitUpRegularsModel;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.DigRecent;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 涨停规律股列表
 */
public class LimitUpRegularsFragment extends DsyFragment implements EmptyHintHost, LimitUpSubjectActivity.Refreshable {

    // 查询日期
    private String date;

    // 用以加载更多功能
    private FrameLayout moreLayout;

    /**
     * Null until initViews runs, hence the checks in refresh, refreshByDate and onCustomResumed.
     */
    private DisplayController<LimitUpRegularsModel, LimitUpRegularsAdapter> listHelper;

    /**
     * The header's horizontally scrollable part, moved by the touch helper callback.
     */
    private View scrollableContainer;

    public static Fragment newInstance(String date) {
        Fragment fragment = new LimitUpRegularsFragment();
        Bundle args = new Bundle();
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
        // With no arguments the date stays null and is passed to the model as is.
        if (args != null) {
            date = args.getString("date", null);
        }

        initViews();
    }

    /**
     * Triggers a list reload on each resume after setup.
     */
    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * The model gets the new date before its data is cleared, so later loads and the "more" button
     * use it. Rows and "more" are blanked until a new result arrives. Loading itself is left to
     * refresh().
     */
    @Override
    public void refreshByDate(String date) {
        if (listHelper != null) {
            listHelper.getModel().setDate(date);
            listHelper.getModel().clearData();
            listHelper.getAdapter().notifyDataSetChanged();
        }

        if (moreLayout != null) {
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
     * Without a view there is nothing to attach, so setup is skipped entirely.
     */
    private void initViews() {
        if (getView() == null) {
            return;
        }
        listHelper = new DisplayController<>(this);
        listHelper.attach(getView());
        listHelper.getModel().setDate(date);

        ViewStub vsHeader = getView().findViewById(R.id.vs_header);
        vsHeader.setLayoutResource(R.layout.stkpick_layout_limit_up_regulars_header);
        // The header is inflated after attach. The scroll callback reads scrollableContainer only
        // when a scroll happens, so the field just has to be set before the first swipe.
        View headerContent = vsHeader.inflate();
        scrollableContainer = headerContent.findViewById(R.id.ll_scrollable_container);


        moreLayout = getView().findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read from the model when clicked, so it reflects refreshByDate.
                StockPickNavigator.openRegulars(v.getContext(), listHelper.getModel().getDate());
            }
        });
    }

    @Override
    public LimitUpRegularsModel onCreateAndRegisterModel(DataListener dataListener) {
        LimitUpRegularsModel model = new LimitUpRegularsModel(false, dataListener);
        // Eight rows per page, the same number updateEmptyState uses to decide on "more".
        model.setPageSize(8);
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public LimitUpRegularsAdapter onCreateAdapter() {
        LimitUpRegularsAdapter adapter = new LimitUpRegularsAdapter();
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 以当前列表构建相邻股票并打开详情
                NearStockManager newInstance = NearStockManager.newInstance();
                // All rows go into the neighbour list in display order, each keyed by market plus
                // security code with no separator.
                List<DigRecent> dataList = adapter.getDataList();
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    DigRecent record = dataList.get(i);
                    newInstance.add(record.getMarket() + record.getSecurityCode(), record.getName());
                }
                // The clicked index selects both the current neighbour and the opened stock, so
                // both refer to the same row.
                newInstance.setCurrentPosition(position);
                DigRecent record = dataList.get(position);
                Stock stock = new Stock(record.getMarket() + record.getSecurityCode(), record.getName());
                StockPickNavigator.openStockDetail(view.getContext(), newInstance, stock);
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
        // Vertical scrolling is left to the outer scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        TableItemTouchHelper itemTouchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int dx) {
                scrollableContainer.scrollTo(dx, 0);
            }
        });
        // The scroll parent comes from the activity layout, which must provide R.id.scrollView.
        itemTouchHelper.setParentView((ViewGroup) getActivity().findViewById(R.id.scrollView));
        itemTouchHelper.setRecyclerView(recyclerView);
    }

    @Override
    public void onListRequestSuccess(boolean firstLoad, boolean fromCache, boolean hasMore) {
        updateEmptyState();
    }

    @Override
    public void onListRequestNoData() {
        // An empty result hides "more" outright.
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean isFirstPage) {
        // After a failed request the button still follows the rows the model holds.
        updateEmptyState();
    }

    @Override
    public String onGetNoDateHint() {
        return LocaleResources.getString("okbidg");
    }

    private void updateEmptyState() {
        // Shows "more" only when at least a full page is loaded. For example, 7 rows hide it,
        // while 8 show it.
        if (listHelper.getModel().getDataList().size() < listHelper.getModel().getPageSize()) {
            hideMore();
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }



}
