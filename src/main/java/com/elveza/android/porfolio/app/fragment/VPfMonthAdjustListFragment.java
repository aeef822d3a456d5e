/*
 * Shows one month's adjustments that the caller passes in as a parcelable list, with no request of
 * its own. onCreateView builds a bare RecyclerView with a VPfAdjustAdapter over that list, and
 * initTitleBar puts the month in the title.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.porfolio.adapter.VPfAdjustAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import java.util.ArrayList;

/**
 * The adjustments of a virtual portfolio in one month, as the opening page hands them over
 * ("arg_pf_list", month "arg_pf_month").
 */
public class VPfMonthAdjustListFragment extends PfBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code instead of inflated, so the view is just the vertical list.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        VPfAdjustAdapter adapter = new VPfAdjustAdapter();
        Bundle args = getArguments();
        if (args != null) {
            // The same id, name and owner arguments that VPfAdjustListFragment reads.
            adapter.setPortfolioInfo(args.getString(""), args.getString("pf_name"), args.getString("uid"));
            ArrayList<PfAdjustItem> items = args.getParcelableArrayList("arg_pf_list");
            // A missing list becomes an empty one; with no arguments at all, no data list is set
            // on the adapter.
            adapter.setDataList(items == null ? new ArrayList<PfAdjustItem>() : items);
        }
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Without a month, the title stays as the base set it.
        String month = getArguments() == null ? null : getArguments().getString("arg_pf_month");
        if (month != null) {
            titleBar.setTitleText(month);
        }
    }
}
