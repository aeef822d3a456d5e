/*
 * Lists all adjustments of one virtual portfolio in a recycler view run by a ListController.
 * onCreate copies the id, name and owner out of the arguments. onActivityCreated builds the
 * controller with this fragment as its host, initializes it on the inflated view, shows its
 * loading view and starts the first request. The overrides below supply the controller's model,
 * adapter and recycler setup and receive the request results. The id goes to the request and all
 * three values go to the adapter, so the arguments are read before onActivityCreated uses them.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.ListController;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.VPfAdjustAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.model.PfSummaryRequest;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

/**
 * All adjustments of a virtual portfolio (arguments: "" id, "pf_name" name, "uid" owner).
 */
public class VPfAdjustListFragment extends PfModelFragment implements EmptyHintHost {
    /**
     * Read once in onCreate; when there are no arguments these three stay null and are passed on
     * as null to the request and the adapter.
     */
    protected String pfId;
    protected String pfName;
    protected String uid;
    /**
     * Created in onActivityCreated, so it is null before then; onListRequestSuccess reaches the
     * adapter through it.
     */
    protected ListController<PagedListModel, VPfAdjustAdapter> listHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pfId = args.getString("");
            pfName = args.getString("pf_name");
            uid = args.getString("uid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpf_fragment_adjust_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared layout may carry a title bar, which is hidden here; the null check covers a
        // layout without one.
        View titleBar = getView().findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        // The controller is initialized on the inflated view before its loading view and request
        // model are touched, and load() is called before request() so the loading state is set
        // before any data can arrive.
        listHelper = new ListController<>(this);
        listHelper.initialize(getView());
        listHelper.getLoadingView().load();
        listHelper.getListRequestModel().request();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        // The request is added to the fragment's model before it is returned, so the object the
        // controller uses as its PagedListModel is the registered one.
        PfSummaryRequest request = new PfSummaryRequest(pfId, listener);
        getModel().addRequest(request);
        return request;
    }

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        VPfAdjustAdapter adapter = new VPfAdjustAdapter();
        // The adapter gets the id, name and owner exactly as onCreate read them, nulls included.
        adapter.setPortfolioInfo(pfId, pfName, uid);
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Vertical dividers in the skin colour, with none above the first row and one below the
        // last.
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
        // Expanded positions are cleared only on a refresh; when isRefresh is false they are kept.
        if (isRefresh) {
            listHelper.getInnerAdapter().clearExpandedPositions();
        }
    }

    @Override
    public void onListRequestNoData() {
    }

    @Override
    public void onListRequestError(int code, String msg, boolean isRefresh) {
    }
}
