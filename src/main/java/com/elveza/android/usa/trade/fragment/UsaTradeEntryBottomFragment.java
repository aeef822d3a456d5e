/*
 * Builds the bottom tabs of the US trade home page on the Hong Kong base: positions, daily orders,
 * daily deals and cancellable orders, each tied to the US market code.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.hk.trade.fragment.HkTradeEntryBottomFragment;
import com.elveza.android.usa.trade.adapter.UsaRevocableEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股交易首页底部的 持仓 / 当日委托 / 当日成交 / 撤单 Tab。
 */
public class UsaTradeEntryBottomFragment extends HkTradeEntryBottomFragment {

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        // A new list is built on each call, and classes are added in tab order.
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(UsaTradePositionFragment.class);
        tabs.add(UsaTradeDailyEntrustFragment.class);
        tabs.add(UsaTradeDailyDealFragment.class);
        // The simple name resolves to the nested US class declared below, which hides the
        // inherited HkTradeEntryBottomFragment.CancelOrderFragment, so this tab gets the US
        // adapter and the US market code.
        tabs.add(CancelOrderFragment.class);
        return tabs;
    }

    /** 美股可撤委托列表 */
    public static class CancelOrderFragment extends HkTradeEntryBottomFragment.CancelOrderFragment {

        @Override
        protected void initAdapter() {
            adapter = new UsaRevocableEntrustAdapter(activity, dataList);
        }

        @Override
        protected String getTradeType() {
            return HkTradeDict.scdm_usa.getValue();
        }
    }
}
