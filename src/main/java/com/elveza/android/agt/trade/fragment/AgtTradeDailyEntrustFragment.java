package com.elveza.android.agt.trade.fragment;

import com.elveza.android.agt.trade.adapter.AgtDailyEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkTradeDailyEntrustFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's A-share connect orders. The Hong Kong account's {@link HkTradeDailyEntrustFragment} with the A-share connect market code
 * ({@link HkTradeDict#scdm_ha}) and its own adapter.
 */
public class AgtTradeDailyEntrustFragment extends HkTradeDailyEntrustFragment {

    @Override
    protected void initAdapter() {
        adapter = new AgtDailyEntrustAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_ha.getValue();
    }
}
