/*
 * Puts all of a stock's board-secretary answers into one text row: for each entry the question,
 * answer and date, each on its own line.
 */
package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemAskDMResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * The board-secretary answers of a stock: each question followed by its answer.
 */
public class StockItemAskDMItemAdapter extends ItemViewAdapter<StockItemAskDMResp> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemAskDMResp data, int position) {
        StringBuilder text = new StringBuilder();
        // A null list leaves the row with empty text.
        if (data.getRe() != null) {
            for (StockItemAskDMResp.ListItem item : data.getRe()) {
                // The blank-line separator goes before every entry except the first, so two
                // entries give Q1, A1, D1, an empty line, then Q2, A2, D2, with nothing trailing.
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(item.getQuestion()).append("\n").append(item.getAnswer()).append("\n").append(item.getDate());
            }
        }
        holder.setText3(android.R.id.text1, text);
    }
}
