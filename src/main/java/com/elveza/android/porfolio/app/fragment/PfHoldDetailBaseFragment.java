/*
 * Shared list page for a portfolio's holdings. setDataListener has the subclass build the model
 * through initHoldModel, then sets the model's code from the arguments. createAdapter supplies a
 * HoldListAdapter, and the first refresh starts once the activity is created.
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
import com.elveza.android.porfolio.model.HoldItemRequest;

/**
 * The whole holding list of a portfolio (argument "": its id), page by page; the kind of
 * portfolio gives the model.
 */
public abstract class PfHoldDetailBaseFragment<M extends HoldItemRequest> extends PfListBaseFragment<M, HoldListAdapter> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // initHoldModel must assign model2, because the next line uses it.
        initHoldModel(listener);
        model2.setCode(getArguments() == null ? null : getArguments().getString(""));
    }

    /**
     * An implementation creates its HoldItemRequest subtype with this listener and stores it in
     * model2.
     */
    protected abstract void initHoldModel(DataListener dataCallback);

    @Override
    protected void createAdapter() {
        adapter = new HoldListAdapter(activity);
    }
}
