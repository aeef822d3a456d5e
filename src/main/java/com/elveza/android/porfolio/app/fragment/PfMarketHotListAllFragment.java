/*
 * Lists market-hot rank items for one market id passed in the arguments, with a text line above
 * the list built from the first item. It plugs into PfListBaseFragment by supplying a
 * MarketHotRequest for that id and a MarketHotAdapter. It adds the top view through a ViewStub and
 * asks for the first load once the activity is created. After each load, the top line is rebuilt
 * from the first item's label name and rate.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.MarketHotAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.request.MarketHotRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.portfolio.bean.VPfRankItem;

import java.util.List;

public class PfMarketHotListAllFragment extends PfListBaseFragment<MarketHotRequest, MarketHotAdapter> {

    private String marketId;

    private TextView topInfoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            marketId = data.getString("");
        }

        // Without a market id the host activity is finished, since the request is built from this
        // id.
        if (TextUtils.isEmpty(marketId)) {
            activity.finish();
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
    protected void initViews(View rootView) {
        super.initViews(rootView);

        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_top);
        viewStub.setLayoutResource(R.layout.pf_layout_market_hot_all_top);
        // Inflating the stub replaces it with the top layout, whose root view is cast to a
        // TextView.
        topInfoView = (TextView) viewStub.inflate();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    protected void onDataLoaded(boolean isSucceed, boolean hasError) {
        // The base class handles the load first. The top line is then rebuilt from the first entry
        // of the request's data list, and it is left unchanged when the list is empty.
        super.onDataLoaded(isSucceed, hasError);
        List<VPfRankItem> list = model2.getDataList();
        if (!list.isEmpty()) {
            VPfRankItem rankItem = list.get(0);
            String str = LocaleResources.getString("", "") + rankItem.getLabelName() + " ";
            // PriceColorHelper applies the text to the top view together with the item's rate.
            PriceColorHelper.setChangeText(topInfoView, str, rankItem.getBlkRate());
        }
    }

    @Override
    protected void setDataListener(DataListener listener) {
        // The request is built from the market id read in onCreate.
        model2 = new MarketHotRequest(marketId, listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new MarketHotAdapter(activity);
    }

}
