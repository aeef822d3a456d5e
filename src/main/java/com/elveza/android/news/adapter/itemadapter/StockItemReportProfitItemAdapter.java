package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemReportHeaderResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A row of a stock's profit forecast: year, EPS and PE (the first row, with negative values, is the table head).
 */
public class StockItemReportProfitItemAdapter extends ItemViewAdapter<StockItemReportHeaderResp.DataBean.ProfitBean> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemReportHeaderResp.DataBean.ProfitBean data, int position) {
        holder.setText3(android.R.id.text1, StockItemTexts.join(StockItemTexts.count(data.getYear()),
                StockItemTexts.number(data.getEPS()), StockItemTexts.number(data.getPE())));
    }
}
