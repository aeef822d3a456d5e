package com.elveza.android.agt.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs under the A-share connect buy and sell panel: the account's A-share connect positions,
 * today's orders and deals (market code {@link HkTradeDict#scdm_ha}).
 */
public class AgtTradeTabBottomFragment extends HkTradeTabBottomFragment {

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_ha.getValue();
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(AgtTradePositionFragment.class);
        tabs.add(AgtTradeDailyEntrustFragment.class);
        tabs.add(AgtTradeDailyDealFragment.class);
        return tabs;
    }
}
