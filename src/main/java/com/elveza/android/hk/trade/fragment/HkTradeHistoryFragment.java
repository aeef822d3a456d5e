/*
 * Hong Kong historical entrust query: the base fragment does the querying and display, and this
 * class only supplies the row adapter over the base's dataList and the Hong Kong market code.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryBaseFragment;
import com.elveza.android.hk.trade.adapter.HistoryEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股历史委托查询。
 */
public class HkTradeHistoryFragment extends HkTradeHistoryBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new HistoryEntrustAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
