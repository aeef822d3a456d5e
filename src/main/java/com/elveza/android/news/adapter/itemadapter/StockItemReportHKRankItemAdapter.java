/*
 * Renders one row of a Hong Kong stock's rating table as one line: period, level, then the buy,
 * hold, stay, reduce and sell counts, joined by two spaces.
 */
package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemReportHKHeaderResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A row of a Hong Kong stock's rating table (the first row, with negative counts, is the table head).
 */
public class StockItemReportHKRankItemAdapter extends ItemViewAdapter<StockItemReportHKHeaderResp.DataBean.RankListBean> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemReportHKHeaderResp.DataBean.RankListBean data, int position) {
        // count turns a negative number into empty text, and join then drops it. So a head row
        // whose counts are all -1 shows only its period and level.
        holder.setText3(android.R.id.text1, StockItemTexts.join(data.getPeriod(), data.getLevel(),
                StockItemTexts.count(data.getBuy()), StockItemTexts.count(data.getHold()),
                StockItemTexts.count(data.getStay()), StockItemTexts.count(data.getReduce()),
                StockItemTexts.count(data.getSell())));
    }
}
