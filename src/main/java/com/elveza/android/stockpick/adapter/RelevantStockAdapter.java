/*
 * Lists related stocks with name, code, latest price and change percent, built on
 * StockSelectReasonBaseAdapter, which supplies the holder type, the layout hook and
 * bindMainPoints. Item clicks are wired once for each created holder. At click time they read a
 * position tag from itemView, look the row up in dataList and report the stock's market code, name
 * and position to reasonListener.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.service.bean.RelevantStock;

/**
 * 相关个股 Adapter
 */
public class RelevantStockAdapter extends StockSelectReasonBaseAdapter<RelevantStock> {

    public RelevantStockAdapter(RecyclerView recyclerView) {
        // The RecyclerView is passed straight to the base class.
        super(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invest_item_relevant_stock;
    }

    @Override
    protected void onViewHolderCreated(final StockSelectReasonViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Set once when the holder is created, not on every bind, so the handler reads the
        // position from the tag at click time instead of capturing it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reasonListener == null) {
                    return;
                }
                Object tag = holder.itemView.getTag();
                // A missing or non-Integer tag ends the click without calling the listener.
                if (tag == null || !(tag instanceof Integer)) {
                    return;
                }
                int position = (int) tag;
                RelevantStock relevantStock = dataList.get(position);
                reasonListener.onReasonSelected(relevantStock.getCodeWithMarket(), relevantStock.getSecuName(), position);
            }
        });
    }

    @Override
    protected void onBindReason(StockSelectReasonViewHolder holder, final RelevantStock data, final int position) {
        SimpleScaleTextView nameTextView = holder.findView(R.id.tv_stock_name);
        TextView codeTextView = holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView priceTextView = holder.findView(R.id.tv_latest_price);
        SimpleScaleTextView riseRateTextView = holder.findView(R.id.tv_rise_rate);

        nameTextView.setText(data.getSecuName());
        codeTextView.setText(data.getSecuCode());

        // When quote data is not valid, price and change are hidden but keep their space; name and
        // code are shown in both cases.
        if (data.isStockDataValid()) {//行情数据有效
            priceTextView.setVisibility(View.VISIBLE);
            riseRateTextView.setVisibility(View.VISIBLE);
            // One color computed from getPchg is used for both price and change, and the change is
            // shown as given with a percent sign appended.
            int color = StockColors.getColorForValue(data.getPchg());
            priceTextView.setTextColor(color);
            priceTextView.setText(data.getCurrentPrice());
            riseRateTextView.setTextColor(color);
            riseRateTextView.setText(data.getPchg() + "%");
        } else {//行情数据无效
            priceTextView.setVisibility(View.INVISIBLE);
            riseRateTextView.setVisibility(View.INVISIBLE);
        }

        // bindMainPoints from the base class fills the rest of the row after the stock fields.
        bindMainPoints(holder, data, position);

    }
}
