package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemReportHeaderResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A row of a stock's rating table: period, rating and the counts of buy, hold, neutral, reduce and sell ratings (the first row, with negative counts, is the table head).
 */
public class StockItemReportRankItemAdapter extends ItemViewAdapter<StockItemReportHeaderResp.DataBean.RankBean> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemReportHeaderResp.DataBean.RankBean data, int position) {
        holder.setText3(android.R.id.text1, StockItemTexts.join(data.getPeriod(), data.getLevel(),
                StockItemTexts.count(data.getBuy()), StockItemTexts.count(data.getHold()),
                StockItemTexts.count(data.getStay()), StockItemTexts.count(data.getReduce()),
                StockItemTexts.count(data.getSell()), StockItemTexts.count(data.getCount())));
    }
}
