/*
 * Shows the stocks a virtual portfolio holds on the trade page through the shared trade-list base.
 * setDataListener builds a PfHoldItemRequest from the id argument, and createAdapter gives that
 * request's data list to a HoldListAdapter.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.adapter.HoldListAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.model.PfHoldItemRequest;

import java.util.List;

/**
 * The holdings tab of the virtual trade page: the stocks the portfolio (argument "") holds.
 */
public class VPfTradeHoldDetailFragment extends VPfTradeListBaseFragment<PfHoldItemRequest, HoldListAdapter> {

    @Override
    protected void setDataListener(DataListener listener) {
        // A missing argument bundle gives a null id; createAdapter reads model3, so this must run
        // first.
        model3 = new PfHoldItemRequest(getArguments() == null ? null : getArguments().getString(""), listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new HoldListAdapter(activity);
        // The raw List cast bridges the request's element type to the adapter's item list.
        adapter.setItems((List) model3.getDataList());
    }

    @Override
    protected String getNoMoreFormat() {
        // The single %d takes the count of holdings.
        return "共%d只持仓";
    }

    @Override
    protected String getEmptyHint() {
        return "暂无持仓";
    }
}
