/*
 * Shows the US day's deals on the Hong Kong daily-deal base page. It gives that page a US adapter
 * over its inherited list and the US market code as the trade type.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股当日成交列表。
 */
public class UsaTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new UsaDailyDealAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_usa.getValue();
    }
}
