package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment.DailyEntrustHeader;
import com.elveza.android.common.fragment.HkTradeEntryBottomBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaRevocableEntrustAdapter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股交易首页底部的 持仓 / 当日委托 / 当日成交 / 撤单 Tab。
 */
public class UsaTradeEntryBottomFragment extends HkTradeEntryBottomBaseFragment {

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
        tabs.add(CancelOrderFragment.class);
        return tabs;
    }

    /** 美股可撤委托列表 */
    public static class CancelOrderFragment extends HkCancelOrderBaseFragment {

        private static final DailyEntrustHeader[] HEADERS = {
                DailyEntrustHeader.PRICE_AND_TYPE, DailyEntrustHeader.AMOUNT_AND_DEAL,
                DailyEntrustHeader.ORIENTATION_AND_STATUS};

        @Override
        protected DailyEntrustHeader[] getHeaders() {
            return HEADERS;
        }

        @Override
        protected int getHeaderWidth() {
            // Each sliding column is 90dp wide.
            return DensityUtil.dpToPx(hostActivity, 90.0f) * HEADERS.length;
        }

        @Override
        protected void initAdapter() {
            adapter = new UsaRevocableEntrustAdapter(activity, dataList);
        }

        @Override
        protected String getEmptyText() {
            return LocaleResources.getString("hk_revocable_empty", "暂无可撤委托");
        }

        @Override
        protected String getTradeType() {
            return HkTradeDict.scdm_usa.getValue();
        }
    }
}
