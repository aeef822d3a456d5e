/*
 * Bottom tabs of the Hong Kong trade home page: the base fragment gets the page classes and the
 * market code from here. The last page, a list of cancellable orders, is a nested public static
 * fragment, so Android can re-create it from its class. It feeds its own base the same three
 * column headers and 90dp column width as the daily entrust list.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment.DailyEntrustHeader;
import com.elveza.android.common.fragment.HkTradeEntryBottomBaseFragment;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股交易首页底部的 持仓 / 当日委托 / 当日成交 / 撤单 Tab。
 */
public class HkTradeEntryBottomFragment extends HkTradeEntryBottomBaseFragment {

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses() {
        // Positions, daily entrusts, daily deals and cancellable orders, in that order; classes
        // rather than instances are returned, so the base creates the pages.
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<>();
        tabs.add(HkTradePositionFragment.class);
        tabs.add(HkTradeDailyEntrustFragment.class);
        tabs.add(HkTradeDailyDealFragment.class);
        tabs.add(CancelOrderFragment.class);
        return tabs;
    }

    /** 港股可撤委托列表 */
    public static class CancelOrderFragment extends HkCancelOrderBaseFragment {

        /**
         * Same three headers in the same order as HkTradeDailyEntrustFragment, so cancellable
         * orders line up with the daily entrust columns.
         */
        private static final DailyEntrustHeader[] HEADERS = {
                DailyEntrustHeader.PRICE_AND_TYPE, DailyEntrustHeader.AMOUNT_AND_DEAL,
                DailyEntrustHeader.ORIENTATION_AND_STATUS};

        @Override
        protected DailyEntrustHeader[] getHeaders() {
            return HEADERS;
        }

        /**
         * Example: three headers at 90dp each give dpToPx(90) × 3, a 270dp sliding width.
         */
        @Override
        protected int getHeaderWidth() {
            // Each sliding column is 90dp wide.
            return DensityUtil.dpToPx(activity, 90.0f) * HEADERS.length;
        }

        @Override
        protected void initAdapter() {
            adapter = new RevocableEntrustAdapter(activity, dataList);
        }

        @Override
        protected String getEmptyText() {
            return LocaleResources.getString("hk_revocable_empty", "暂无可撤委托");
        }

        @Override
        protected String getTradeType() {
            return HkTradeDict.scdm_hk.getValue();
        }
    }
}
