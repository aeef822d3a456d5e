/*
 * Hong Kong daily deals list: the shared base fragment does the loading and display, and this
 * class only supplies the row adapter over the base's dataList and the Hong Kong market code.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.hk.trade.adapter.DailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股当日成交列表。
 */
public class HkTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new DailyDealAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
