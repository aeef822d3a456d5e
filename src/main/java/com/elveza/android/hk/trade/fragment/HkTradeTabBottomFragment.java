/*
 * Bottom tabs of the Hong Kong order page, each title carrying a count. Each refresh with a
 * logged-in user sends a count query and keeps its request id. The reply comes back as a
 * TradeRequest on EventBus; onEvent keeps only the matching successful type-50 reply, writes its
 * first entry into the titles via showCounts and redraws the tabs. Logged out, the titles revert
 * to their bare form, and subclasses swap the query and title rules by overriding queryCounts and
 * showCounts.
 */
package com.elveza.android.hk.trade.fragment;

import android.text.TextUtils;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.OrderQueryRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港股下单页底部的 持仓 / 当日委托 / 当日成交 Tab，Tab标题带各自的数量。
 */
public class HkTradeTabBottomFragment extends TradeTabBaseFragment {

    /**
     * Id of the latest count request; replies carrying any other id are dropped, so an older reply
     * arriving after a newer refresh cannot overwrite the titles.
     */
    private int countRequestId;

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{positionTitle(""), entrustTitle(""), dealTitle("")};
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(HkTradePositionFragment.class);
        tabs.add(HkTradeDailyEntrustFragment.class);
        tabs.add(HkTradeDailyDealFragment.class);
        return tabs;
    }

    /**
     * The count is appended as given, so callers pass it already wrapped, such as "(3)"; an empty
     * string gives the bare title.
     */
    protected String positionTitle(String count) {
        return LocaleResources.getString("hk_tab_position", "持仓") + count;
    }

    protected String entrustTitle(String count) {
        return LocaleResources.getString("hk_tab_daily_entrust", "当日委托") + count;
    }

    protected String dealTitle(String count) {
        return LocaleResources.getString("hk_tab_daily_deal", "当日成交") + count;
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            BaseRequest request = new OrderQueryRequest();
            request.setMarketCode(getTradeType());
            countRequestId = queryCounts(request).requestId;
        } else {
            // Without a logged-in user, bare titles replace any counts left from earlier.
            tabTitles = getTabTitles();
            refreshTabs();
        }
    }

    /** 查询各Tab的数量 */
    protected ConnectRequest queryCounts(BaseRequest request) {
        return HkTradeServiceImpl.getInstance().queryTabCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), request);
    }

    /** Tab数量的应答（功能号 50） */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeRequest request) {
        // With sticky delivery a TradeRequest posted earlier can arrive on registration; these
        // checks drop it unless it is the current, successful count reply.
        if (request.type != 50 || request.requestId != countRequestId || !request.success) {
            return;
        }
        // Assumes a type-50 reply carries TradeTabCountInfo items; only the first is used.
        List<TradeTabCountInfo> list = (List<TradeTabCountInfo>) request.data;
        if (list == null || list.isEmpty()) {
            return;
        }
        showCounts(list.get(0));
        refreshTabs();
    }

    /** 把数量写进Tab标题 */
    protected void showCounts(TradeTabCountInfo info) {
        if (!TextUtils.isEmpty(info.getCcsl())) {
            setTabTitle(0, positionTitle("(" + info.getCcsl() + ")"));
        }
        if (!TextUtils.isEmpty(info.getWtsl()) && !TextUtils.isEmpty(info.getWtcjsl())) {
            // Example: wtcjsl "2" and wtsl "5" append "(2/5)"; if either is empty the entrust
            // title stays as it was, and the same holds for each single count above and below.
            setTabTitle(1, entrustTitle("(" + info.getWtcjsl() + "/" + info.getWtsl() + ")"));
        }
        if (!TextUtils.isEmpty(info.getCjsl())) {
            setTabTitle(2, dealTitle("(" + info.getCjsl() + ")"));
        }
    }
}
