/*
 * Shows the current fund account's positions in one market as a list page. initView sets up the
 * four-column header and hides the shared layout's bottom extra text. sendRequest fires one
 * position query for the current fund id and this page's trade type, and keeps the returned
 * request id in the inherited requestId field. A successful order, cancel/amend or batch-cancel
 * TradeRequest event re-runs the query through refresh2, but only while the page is attached and
 * visible.
 */
package com.elveza.android.common.fragment;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.OrderListRequest;

import org.greenrobot.eventbus.Subscribe;

import skin.lib.SkinManager;

/**
 * 港美股持仓列表基类：查询当前账户在本市场的持仓；下单、撤单成功后重新查询。
 */
public abstract class HkTradePositionDetailBaseFragment extends HkTradeListBaseFragment<Position> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initView() {
        super.initView();
        ListHeadView headView = rootView.findViewById(R.id.list_head_view);
        // Header text takes the skin colour, so it follows the active skin.
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
        // Four column titles, each looked up by key with a built-in default used when no localized
        // string exists.
        headView.showStringList(new String[]{
                LocaleResources.getString("ipzfnl", "名称/代码"),
                LocaleResources.getString("hk_position_value", "市值/数量"),
                LocaleResources.getString("hk_position_price", "现价/成本"),
                LocaleResources.getString("hk_position_profit", "盈亏/比例")});
        // The layout is shared with other list pages, and the position list has no use for its
        // bottom extra line.
        rootView.findViewById(R.id.text_hk_list_bottom_extra).setVisibility(View.GONE);
    }

    @Override
    protected int getRequestType() {
        // the code the position query's answers carry (queryPosition)
        return 54;
    }

    @Override
    protected int getPageSize() {
        // Positions come in one response, never paged.
        return Integer.MAX_VALUE;
    }

    @Override
    protected String getEmptyText() {
        return LocaleResources.getString("hk_position_empty", "暂无持仓");
    }

    @Override
    protected void sendRequest() {
        OrderListRequest request = new OrderListRequest();
        // Positions are scoped to the fund account currently selected in HkTradeAccountManager.
        request.setTransferAccount(HkTradeAccountManager.getInstance().getCurrentFundId());
        // getTradeType comes from the subclass, so each market-specific subclass queries only its
        // own market.
        request.setMarketCode(getTradeType());
        // The query goes to the configured trade URL; only the request id of the returned object
        // is kept.
        requestId = HkTradeServiceImpl.getInstance().queryPosition(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /** 下单（6）、撤改单（7）、批量撤单（8）成功后持仓可能变化 */
    @Subscribe
    public void onEvent(TradeRequest event) {
        // Failed events, other event types and pages that are detached or hidden are all ignored,
        // so background pages do not query.
        if (event.success && (event.type == 6 || event.type == 7 || event.type == 8) && isAdded() && !isHidden()) {
            refresh2();
        }
    }
}
