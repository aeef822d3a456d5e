/*
 * Paged history-entrust list for the current fund account. Each request asks the trade service for
 * one page of this market's entrusts in descending order, and the base list class matches the
 * response and merges it. The page number starts at 1, goes back to 1 on every refresh and moves
 * forward after each loaded page, so load-more asks for the next page.
 */
package com.elveza.android.common.fragment;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.DailyEntrustRequest;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 港美股历史委托查询页基类：分页查询当前账户在本市场的历史委托，最新的在前。
 */
public abstract class HkTradeHistoryBaseFragment extends HkTradeListBaseFragment<DailyEntrust> {

    protected int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initView() {
        super.initView();
        ListHeadView headView = rootView.findViewById(R.id.list_head_view);
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
        headView.showStringList(new String[]{
                LocaleResources.getString("mmjdaq", "日期/时间"),
                LocaleResources.getString("ipzfnl", "名称/代码"),
                LocaleResources.getString("hk_history_price_amount", "委托价/委托量"),
                LocaleResources.getString("hk_history_direction_status", "方向/状态")});
        rootView.findViewById(R.id.text_hk_list_bottom_extra).setVisibility(View.GONE);
    }

    @Override
    protected int getRequestType() {
        // The base class accepts a list response only when its type equals this value, in addition
        // to matching the request id.
        return 3;
    }

    @Override
    protected String getEmptyText() {
        return LocaleResources.getString("hk_history_empty", "暂无历史委托");
    }

    @Override
    protected void resetList() {
        super.resetList();
        pageIndex = 1;
    }

    @Override
    protected void sendRequest() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        // Page size and page number are sent as strings; with the default size, the third load
        // sends "20" and "3".
        DailyEntrustRequest request = new DailyEntrustRequest("", "", fundId, fundId, "" + getPageSize(), "" + pageIndex);
        request.setMarketCode(getTradeType());
        request.setSortOrder("Desc");
        // The id is stored so onTradeResponse in the base class ignores responses to any other
        // request.
        requestId = HkTradeServiceImpl.getInstance().requestJ(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    @Override
    protected void onDataLoaded(List<DailyEntrust> data) {
        // This runs only after an accepted page, so a failed request leaves pageIndex unchanged
        // and the next load asks for the same page.
        pageIndex++;
    }
}
