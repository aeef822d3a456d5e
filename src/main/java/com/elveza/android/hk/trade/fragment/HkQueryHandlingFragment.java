/*
 * Configures the shared trade tab page for the HK market with a trade type code, three tab titles
 * and the fragment class behind each tab.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股查询页：当日委托、当日成交、历史委托三个Tab。
 */
public class HkQueryHandlingFragment extends TradeTabBaseFragment {

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected String[] getTabTitles() {
        // Titles and classes match by position, so both lists must keep the same order and length.
        return new String[]{
                LocaleResources.getString("hk_tab_daily_entrust", "当日委托"),
                LocaleResources.getString("hk_tab_daily_deal", "当日成交"),
                LocaleResources.getString("hk_tab_history", "历史委托")};
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        // A new list is built on every call, in the same order as the titles.
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(HkTradeDailyEntrustFragment.class);
        tabs.add(HkTradeDailyDealFragment.class);
        tabs.add(HkTradeHistoryFragment.class);
        return tabs;
    }
}
