/*
 * Odd-lot order page variant of the Hong Kong tab bar: two tabs, positions and odd-lot entrusts,
 * counted through a separate query. The login check, the request-id filter and the tab redraw come
 * unchanged from the parent; only the titles, page classes, endpoint and count mapping are
 * replaced.
 */
package com.elveza.android.hk.trade.fragment;

import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.TradeBrokenEntrustFragment;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 碎股下单页底部的 持仓 / 碎股委托 Tab。
 */
public class TradeBrokenTabBottomFragment extends HkTradeTabBottomFragment {

    @Override
    protected String[] getTabTitles() {
        // Titles are listed in the same order as the page classes below.
        return new String[]{positionTitle(""), brokenTitle("")};
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(HkTradePositionFragment.class);
        tabs.add(TradeBrokenEntrustFragment.class);
        return tabs;
    }

    private String brokenTitle(String count) {
        return LocaleResources.getString("hk_tab_broken_entrust", "碎股委托") + count;
    }

    @Override
    protected ConnectRequest queryCounts(BaseRequest request) {
        // Only the endpoint differs; the reply still passes the parent's type-50, request-id and
        // success checks.
        return HkTradeServiceImpl.getInstance().queryCompactTabCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), request);
    }

    @Override
    protected void showCounts(TradeTabCountInfo info) {
        // Only two titles exist here, so no deal count is shown; the odd-lot tab shows wtsl alone,
        // for example "(3)", and an empty value leaves its title unchanged.
        if (!TextUtils.isEmpty(info.getCcsl())) {
            setTabTitle(0, positionTitle("(" + info.getCcsl() + ")"));
        }
        if (!TextUtils.isEmpty(info.getWtsl())) {
            setTabTitle(1, brokenTitle("(" + info.getWtsl() + ")"));
        }
    }

    /**
     * Re-declares the same sticky, posting-thread subscription and defers entirely to the parent's
     * handler.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeRequest request) {
        super.onEvent(request);
    }
}
