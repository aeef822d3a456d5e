/*
 * Hong Kong positions list: the position base fragment loads and shows the rows, and this class
 * only provides the adapter bound to the base's dataList and the Hong Kong market code.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股持仓列表。
 */
public class HkTradePositionFragment extends HkTradePositionDetailBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new HkPositionAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
