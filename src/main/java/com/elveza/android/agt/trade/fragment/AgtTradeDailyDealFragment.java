package com.elveza.android.agt.trade.fragment;

import com.elveza.android.agt.trade.adapter.AgtDailyDealAdapter;
import com.elveza.android.hk.trade.fragment.HkTradeDailyDealFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's A-share connect deals. The Hong Kong account's {@link HkTradeDailyDealFragment} with the A-share connect market code
 * ({@link HkTradeDict#scdm_ha}) and its own adapter.
 */
public class AgtTradeDailyDealFragment extends HkTradeDailyDealFragment {

    @Override
    protected void initAdapter() {
        adapter = new AgtDailyDealAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_ha.getValue();
    }
}
