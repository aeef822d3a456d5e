/*
 * Shows the stocks a virtual portfolio holds on the shared list layout, titled with the portfolio
 * name. onCreateView inflates the layout and hands it to initViews. setDataListener builds the
 * PfHoldItemRequest from the id argument, and createAdapter makes the HoldListAdapter.
 * onActivityCreated calls refresh to load the first data.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.HoldListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.model.PfHoldItemRequest;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * The stocks a virtual portfolio holds (arguments: "" its id, "pf_name" its name).
 */
public class VPfHoldFragment extends PfListBaseFragment<PfHoldItemRequest, HoldListAdapter> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        // initViews works on the freshly inflated view before it is returned to the framework.
        initViews(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // When no name is passed, the title keeps whatever the base initTitleBar set.
        if (getArguments() != null && getArguments().getString("pf_name") != null) {
            titleBar.setTitleText(getArguments().getString("pf_name"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after the base setup in super has run.
        refresh();
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // A missing argument bundle gives a null id.
        model2 = new PfHoldItemRequest(getArguments() == null ? null : getArguments().getString(""), listener);
    }

    @Override
    protected void createAdapter() {
        // Unlike VPfTradeHoldDetailFragment, this adapter is not handed the request's data list
        // here.
        adapter = new HoldListAdapter(activity);
    }
}
