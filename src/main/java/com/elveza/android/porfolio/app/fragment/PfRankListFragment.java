/*
 * Settles the ranking once in onCreate and uses it for both the title and the request. A parcelled
 * PfRankType comes first, then a code looked up through PfRankType.rankOf, then REAL_TODAY.
 * setDataListener builds a RankListRequest from the type's profit request code, createAdapter
 * supplies a RankListAdapter, and onActivityCreated starts the first refresh.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.RankListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.model.RankListRequest;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * A portfolio ranking: its portfolios by profit, page by page. The ranking comes as a rank type
 * ("pf_rank_data") or as its code ("pf_rank_code"); without either, today's real ranking.
 */
public class PfRankListFragment extends PfListBaseFragment<RankListRequest, RankListAdapter> {
    private PfRankType rankType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            rankType = data.getParcelable("pf_rank_data");
            // The code is looked up only when no parcelled type was given. If rankOf returns null,
            // the default below still applies.
            if (rankType == null && data.getString("pf_rank_code") != null) {
                rankType = PfRankType.rankOf(data.getString("pf_rank_code"));
            }
        }
        // After this, rankType is never null, which initTitleBar and setDataListener both need.
        if (rankType == null) {
            rankType = PfRankType.REAL_TODAY;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText(rankType.getName());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    protected void setDataListener(DataListener listener) {
        model2 = new RankListRequest(String.valueOf(rankType.getProfitReqCode()), listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new RankListAdapter(activity);
    }
}
