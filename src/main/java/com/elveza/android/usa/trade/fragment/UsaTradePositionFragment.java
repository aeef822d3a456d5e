/*
 * Lists US holdings on the Hong Kong position base page by giving it a US position adapter over
 * its inherited list and the US market code as the trade type.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 美股持仓列表。
 */
public class UsaTradePositionFragment extends HkTradePositionDetailBaseFragment {

    @Override
    protected void initAdapter() {
        adapter = new UsaPositionAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_usa.getValue();
    }
}
