package com.elveza.android.agt.trade.fragment;

import com.elveza.android.agt.trade.adapter.AgtPositionAdapter;
import com.elveza.android.hk.trade.fragment.HkTradePositionFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * The A-share connect positions of the Hong Kong account: its {@link HkTradePositionFragment} with
 * the A-share connect market code and the {@link AgtPositionAdapter} rows.
 */
public class AgtTradePositionFragment extends HkTradePositionFragment {

    @Override
    protected void initAdapter() {
        adapter = new AgtPositionAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_ha.getValue();
    }
}
