/*
 * Builds the bottom tabs of the US order page on the Hong Kong base: positions, daily orders and
 * daily deals, with no cancel tab, all using the US market code.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.model.TradeRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美股下单页底部的 持仓 / 当日委托 / 当日成交 Tab。
 */
public class UsaTradeTabBottomFragment extends HkTradeTabBottomFragment {

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(UsaTradePositionFragment.class);
        tabs.add(UsaTradeDailyEntrustFragment.class);
        tabs.add(UsaTradeDailyDealFragment.class);
        return tabs;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeRequest request) {
        super.onEvent(request);
    }
}
