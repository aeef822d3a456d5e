/*
 * Shows one market-hot rank list for the rank type given in its arguments, falling back to today's
 * list, as a page inside PfMarketHotFragment. It caches its content view when the view is
 * recreated. It asks its request to fetch again on every custom resume, so returning to a page
 * reloads it.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.MarketHotAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.MarketHotRequest;
import com.elveza.service.portfolio.bean.PfRankType;

public class PfMarketHotListFragment extends PfListBaseFragment<MarketHotRequest, MarketHotAdapter> {

    private PfRankType rankType;

    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            rankType = data.getParcelable("pf_rank_data");
        }
        // Covers both a missing arguments bundle and a bundle without the type.
        if (rankType == null) {
            rankType = PfRankType.MARKET_HOT_TODAY;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the inflated view when the pager recreates this fragment's view
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
            initViews(contentView);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup vgParent = (ViewGroup) contentView.getParent();
        if (vgParent != null) {
            vgParent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        model2.request();
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // The request is keyed by the rank type's numeric code, as a string.
        model2 = new MarketHotRequest(String.valueOf(rankType.getCode()), listener);
    }

    @Override
    protected void createAdapter() {
        // Unlike the all-items list, this adapter also receives the rank type.
        adapter = new MarketHotAdapter(activity, rankType);
    }

}
