/*
 * Shows up to PAGE_SIZE quality gene rows for one date inside a list run by a DisplayController,
 * and shows a button to the full list only when a whole page comes back. onActivityCreated reads
 * the date from the arguments, then initViews builds the controller, inflates the header and wires
 * the button. The fragment hands the controller its model, adapter and RecyclerView setup through
 * overridden callbacks. The request callbacks then show or hide the button from the row count.
 * listHelper stays null until the view exists, so the refresh entry points check it first.
 */
package com.elveza.android.stockpick.fragment;

import android.content.Intent;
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
import com.elveza.android.stockpick.adapter.QualityGeneAdapter;
import com.elveza.android.stockpick.list.QualityGeneRequestModel;
import com.elveza.android.stockpick.activity.QualityGeneActivity;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.stockpick.util.TableItemTouchHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.DigDNA;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * The limit-up genes tab of the limit-up subject: the first rows of the quality gene list for a
 * day, with a button to the full list when a whole page is shown.
 */
public class QualityGeneFragment extends DsyFragment implements EmptyHintHost, LimitUpSubjectActivity.Refreshable {

    /** The rows shown; a full page shows the button to the full list. */
    private static final int PAGE_SIZE = 8;

    // 查询日期
    private String date;

    // 用以加载更多功能
    private FrameLayout moreLayout;

    /**
     * Null until initViews runs; refresh, refreshByDate and onCustomResumed skip their work while
     * it is null.
     */
    private DisplayController<QualityGeneRequestModel, QualityGeneAdapter> listHelper;

    /**
     * Horizontally scrollable part of the inflated header, scrolled to match the rows by the touch
     * helper set up in onCustomizeRecyclerView.
     */
    private View scrollableContainer;


    /**
     * The date is kept in the arguments under "date" because the framework keeps a fragment's
     * arguments when it recreates the fragment; onActivityCreated reads it back.
     */
    public static Fragment newInstance(String date) {
        Fragment fragment = new QualityGeneFragment();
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
        if(args != null ) {
            // A missing key leaves date null, and the model is given that null as its parameter.
            date = args.getString("date", null);
        }

        // Runs after date is read so that initViews can pass it to the model.
        initViews();
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            // Reloads the rows every time the fragment resumes.
            listHelper.refresh();
        }
    }

    @Override
    public void refreshByDate(String date) {
        if (listHelper != null) {
            this.date = date;
            listHelper.getModel().setStockParam(date);
            listHelper.getModel().clearData();
            listHelper.getAdapter().notifyDataSetChanged();
        }

        if (moreLayout != null ) {
            // An emptied list has fewer than PAGE_SIZE rows, so the button is hidden to match.
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }
        // The fragment is passed as host, so the controller gets its model, adapter and list setup
        // from the overrides below.
        listHelper = new DisplayController<>(this);
        listHelper.attach(getView());
        // The date goes to the request as the model's stock parameter.
        listHelper.getModel().setStockParam(date);

        ViewStub vsHeader = getView().findViewById(R.id.vs_header);
        vsHeader.setLayoutResource(R.layout.stkpick_layout_quality_gene_header);
        // A ViewStub replaces itself when inflated, so this can run only once per view.
        View headerContent=vsHeader.inflate();
        scrollableContainer=headerContent.findViewById(R.id.ll_scrollable_container);


        moreLayout = getView().findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list opens on the current date, which refreshByDate may have changed.
                Intent intent = new Intent(v.getContext(), QualityGeneActivity.class);
                intent.putExtra("", date);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public QualityGeneRequestModel onCreateAndRegisterModel(DataListener dataListener) {
        QualityGeneRequestModel model = new QualityGeneRequestModel(false, dataListener);
        // setSortOrder sets the window size, so this non-paging model asks for PAGE_SIZE (8) rows
        // starting at row 1.
        model.setSortOrder(PAGE_SIZE);
        getReqModelManager().register(model);
        return model;
    }

    @Override
    public QualityGeneAdapter onCreateAdapter() {
        QualityGeneAdapter adapter = new QualityGeneAdapter();
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 以当前列表构建相邻股票并打开详情
                NearStockManager newInstance = NearStockManager.newInstance();
                List<DigDNA> dataList = adapter.getDataList();
                int size = dataList.size();
                for (int i  = 0; i < size; i++) {
                    DigDNA record = dataList.get(i);
                    // The key is the market and security code joined with no separator, the same
                    // form used for the Stock below.
                    newInstance.add(record.getMarket()+record.getSecurityCode(), record.getName());
                }
                // The rows were added in list order, so the clicked position is also the stock's
                // index in the manager.
                newInstance.setCurrentPosition(position);
                DigDNA record = dataList.get(position);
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
        // Offsets of 10 dp (converted to pixels) and 0.
        decoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nesting is turned off so the page's outer scroll view handles the scrolling instead of
        // the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        TableItemTouchHelper itemTouchHelper = new TableItemTouchHelper(new TableItemTouchHelper.ScrollCallback() {
            @Override
            public void onScrollChanged(int dx) {
                // Moves the header by the same horizontal offset as the swiped rows, which keeps
                // the column titles over their cells.
                scrollableContainer.scrollTo(dx,0);
            }
        });
        // The hosting activity's layout must contain R.id.scrollView for the helper to get its
        // parent view.
        itemTouchHelper.setParentView( (ViewGroup) getActivity().findViewById(R.id.scrollView));
        itemTouchHelper.setRecyclerView(recyclerView);
    }



    @Override
    public void onListRequestSuccess(boolean firstLoad, boolean fromCache, boolean hasMore) {
        // Errors and successes both re-check the row count, so a failed refresh hides the button
        // if the rows fall below a full page.
        updateEmptyState();
    }

    @Override
    public void onListRequestNoData() {
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean isFirstPage) {
        updateEmptyState();
    }

    @Override
    public String onGetNoDateHint() {
        return LocaleResources.getString("okbidg");
    }

    private void updateEmptyState() {
        // For example, 5 rows are fewer than 8, so the button is hidden; 8 rows fill the page, so
        // it is shown.
        if(listHelper.getModel().getDataList().size() < PAGE_SIZE) {
            hideMore();
        }else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }


}
