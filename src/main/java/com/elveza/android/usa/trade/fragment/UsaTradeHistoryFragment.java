/*
 * Runs the Hong Kong history-order query for US stocks. It lists rows with
 * UsaDailyEntrustListAdapter, not the UsaDailyEntrustAdapter that the daily entrust tab uses.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyEntrustListAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股历史委托查询。
 */
public class UsaTradeHistoryFragment extends HkTradeHistoryBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new UsaDailyEntrustListAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_usa.getValue();
    }
}
