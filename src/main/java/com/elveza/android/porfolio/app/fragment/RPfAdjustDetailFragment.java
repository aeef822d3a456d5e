/*
 * Shows a vertical list of adjustment records for one user and item, with a ListController that
 * owns both the adapter and the paged request model. onActivityCreated reads the ids from the
 * arguments, then creates and initializes the controller, starts the request and shows the loading
 * view. buildAdapter and createAdjustModel copy the ids into the adapter and the model, so the ids
 * must already be set when those run. Expanding a row re-notifies the list through the controller,
 * and a successful load that needs backup drops the adapter's expanded positions.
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
import com.elveza.android.porfolio.adapter.CPfAdjustDetailAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.request.AdjustModel;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

public class RPfAdjustDetailFragment extends PfModelFragment implements EmptyHintHost {

    /**
     * Filled from the fragment arguments in onActivityCreated; with no arguments both stay null
     * and are passed on as null to the adapter, the model and the navigator.
     */
    private String uid;
    private String itemId;

    /**
     * Created in onActivityCreated; the adapter listener and onListRequestSuccess dereference it,
     * so they rely on it already existing when they are called.
     */
    private ListController<AdjustModel,CPfAdjustDetailAdapter> listHelper;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return buildAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener callback) {
        return createAdjustModel(callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rpf_fragment_adjust_detail,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments the ids are not read, and the list is still requested with whatever
        // values the fields hold.
        if(arg != null){
            uid = arg.getString("uid");
            itemId = arg.getString("");
        }
        // The ids are read before the controller is built, so the adapter and model built through
        // buildAdapter and createAdjustModel get the argument values instead of null.
        listHelper = new ListController<>(this);
        listHelper.initialize(getView());
        // The request starts first and the loading view is shown right after it, within the same
        // call.
        listHelper.getListRequestModel().request();
        listHelper.getLoadingView().load();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Draws dividers between rows and one under the last row, but none above the first row.
        LinearLayoutItemDecoration linearLayoutItemDecoration = new LinearLayoutItemDecoration(LinearLayoutManager.VERTICAL);
        linearLayoutItemDecoration.setDividerColor(R.color.em_skin_color_10);
        linearLayoutItemDecoration.setShowFirstDivider(false);
        linearLayoutItemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(linearLayoutItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Builds the adapter with the user uid and a listener that re-notifies the list when a row
     * expands or collapses, and opens the day detail for a trade, passing the trade id and bond
     * together with this fragment's uid and itemId.
     */
    public CPfAdjustDetailAdapter buildAdapter(){
        CPfAdjustDetailAdapter adapter = new CPfAdjustDetailAdapter();
        adapter.setUserUid(uid);
        adapter.setOnDetailActionListener(new CPfAdjustDetailAdapter.OnDetailActionListener() {
            @Override
            public void onExpandChanged() {
                listHelper.notifyAdapter();
            }

            @Override
            public void onViewDetail(String tradeId, String bond) {
                PfNavigator.openRPfAdjustDayDetail(getContext(),uid,itemId,tradeId,bond);
            }
        });
        return adapter;
    }

    /**
     * Besides returning the model, this registers it with getModel(), so the fragment's model
     * container holds the same instance the list uses.
     */
    public AdjustModel createAdjustModel(DataListener dataCallback){
        AdjustModel adjustModel =  new AdjustModel(dataCallback);
        adjustModel.setParams(uid,itemId);
        getModel().addModel(adjustModel);
        return adjustModel;
    }

    @Override
    public void onListRequestSuccess(boolean needBackup, boolean hasMore, boolean addition) {
        // A load that needs backup replaces the data, so old expanded positions would point at the
        // wrong rows; when needBackup is false they are kept.
        if(needBackup){
            listHelper.getInnerAdapter().clearExpandedPositions();
        }
    }

    @Override
    public String onGetNoDateHint() {
        // Returns null as the no-data hint.
        return null;
    }

    @Override
    public void onListRequestError(int errorCode, String message, boolean needBackup) {

    }

    @Override
    public void onListRequestNoData() {

    }
}
