/*
 * Lists master operations on a page with a title and a search button. It supplies
 * PfListBaseFragment with a MasterOperateRequest built from a fixed code and with an
 * OperateListAdapter. It starts the first load once the activity is created and resets the
 * adapter's expanded rows whenever a load succeeds.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.OperateListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.request.MasterOperateRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

public class PfMasterOperateListFragment extends PfListBaseFragment<MasterOperateRequest, OperateListAdapter> {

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
        // The first load starts only after the activity exists.
        refresh();
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText(LocaleResources.getString("", ""));
        titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.selector_ic_search));
        // The right title button opens search using the clicked view's context.
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PfNavigator.openSearch(view.getContext());
            }
        });
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // The code is fixed, so every instance requests the same list.
        model2 = new MasterOperateRequest(String.valueOf(164032), listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new OperateListAdapter(activity);
    }

    @Override
    protected void onDataLoaded(boolean isSucceed, boolean hasError) {
        // Expanded rows are cleared before the base class applies the new data, so expansion from
        // the old list does not carry over onto rows of the new one. A failed load leaves the
        // expansion as it was.
        if (isSucceed) {
            adapter.clearExpanded();
        }
        super.onDataLoaded(isSucceed, hasError);
    }

}
