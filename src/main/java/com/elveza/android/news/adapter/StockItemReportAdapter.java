/*
 * Multi-type adapter for a stock's report list, mixing title strings, rank and profit header
 * beans, list items and HK rank and target-price beans. getViewType maps each item's class to a
 * number from 0 to 5, and onCreateItemViewAdapter turns that number into the item adapter that
 * draws it, so adding a bean means adding the same number in both switches.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.adapter.itemadapter.StockItemReportHKRankItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemReportHKTargetPriceItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemReportItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemReportProfitItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemReportRankItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemReportTitleItemAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;

public class StockItemReportAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object item, int position) {
        // Strings get type 0, rank and profit beans 1 and 2, list items 3, HK rank list and target
        // price beans 4 and 5; any other class falls back to 0.
        if (item instanceof String) {
            return 0;
        } else if (item instanceof StockItemReportHeaderResp.DataBean.RankBean) {
            return 1;
        } else if (item instanceof StockItemReportHeaderResp.DataBean.ProfitBean) {
            return 2;
        } else if (item instanceof StockItemListItem) {
            return 3;
        } else if (item instanceof StockItemReportHKHeaderResp.DataBean.RankListBean) {
            return 4;
        } else if (item instanceof StockItemReportHKHeaderResp.DataBean.TargetPriceBean) {
            return 5;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Cases follow the numbers from getViewType; a number with no case here yields no item
        // adapter.
        switch (viewType) {
            case 0:
                return new StockItemReportTitleItemAdapter();
            case 1:
                return new StockItemReportRankItemAdapter();
            case 2:
                return new StockItemReportProfitItemAdapter();
            case 3:
                return new StockItemReportItemAdapter();
            case 4:
                return new StockItemReportHKRankItemAdapter();
            case 5:
                return new StockItemReportHKTargetPriceItemAdapter();
            default:
                return null;
        }
    }

}
