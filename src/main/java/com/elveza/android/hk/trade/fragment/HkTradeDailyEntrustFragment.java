/*
 * Hong Kong daily entrusts list with horizontally sliding columns: the base fragment drives
 * loading and layout and asks this class for its column headers, the total sliding width, the
 * empty-state text, the row adapter and the market code.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股当日委托列表（可左右滑动的多列）。
 */
public class HkTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

    /**
     * Array order is the on-screen column order, and the array length also sets the sliding width
     * below.
     */
    private static final DailyEntrustHeader[] HEADERS = {
            DailyEntrustHeader.PRICE_AND_TYPE, DailyEntrustHeader.AMOUNT_AND_DEAL, DailyEntrustHeader.ORIENTATION_AND_STATUS};

    @Override
    protected DailyEntrustHeader[] getHeaders() {
        return HEADERS;
    }

    /**
     * Example: three headers give dpToPx(90) × 3, the width of 270dp of sliding columns; adding a
     * header widens it by one more 90dp column.
     */
    @Override
    protected int getColumnWidth() {
        // Each sliding column is 90dp wide.
        return DensityUtil.dpToPx(activity, 90.0f) * HEADERS.length;
    }

    @Override
    protected String getEmptyText() {
        return LocaleResources.getString("hk_daily_entrust_empty", "当日暂无委托");
    }

    @Override
    protected void initAdapter() {
        adapter = new DailyEntrustAdapter(activity, dataList);
    }

    @Override
    protected String getTradeType() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
