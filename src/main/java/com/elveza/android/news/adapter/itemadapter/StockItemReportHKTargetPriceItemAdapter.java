/*
 * Renders a Hong Kong stock's target prices as one line: high, low, average and currency, joined
 * by two spaces.
 */
package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemReportHKHeaderResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A Hong Kong stock's target prices: high, low and average, with the currency.
 */
public class StockItemReportHKTargetPriceItemAdapter extends ItemViewAdapter<StockItemReportHKHeaderResp.DataBean.TargetPriceBean> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemReportHKHeaderResp.DataBean.TargetPriceBean data, int position) {
        // These values are strings, so none is blanked for being negative. Only null or empty
        // values are left out by join.
        holder.setText3(android.R.id.text1, StockItemTexts.join(data.getHigh(), data.getLow(),
                data.getAverage(), data.getCurrency()));
    }
}
