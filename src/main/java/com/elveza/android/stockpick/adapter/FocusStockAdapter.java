/*
 * Shows key stocks (FocusStock), each row with name, code, latest price and change. The row is
 * then passed to bindMainPoints of StockSelectReasonBaseAdapter, which binds the selection
 * reasons. One row click listener is attached when each holder is created, and it finds its item
 * through the position stored in the item view's tag.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.util.StockColors;
import com.elveza.emis.lib.ui.SimpleScaleTextView;
import com.elveza.service.bean.FocusStock;

/**
 * 重点股票列表适配器
 */
public class FocusStockAdapter extends StockSelectReasonBaseAdapter<FocusStock> {

    /**
     * Worked out once per adapter and used for both price and change when a stock's data is not
     * valid.
     */
    private final int defaultColor = StockColors.getDefaultColor();

    public FocusStockAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invest_item_focus_stock;
    }

    @Override
    protected void onViewHolderCreated(final StockSelectReasonViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Set once per holder rather than on each bind, so the click looks up the row's current
        // item through the tag instead of holding an item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reasonListener == null){
                    return;
                }
                Object position = holder.itemView.getTag();
                // A missing tag, or one that is not an Integer, ends the click without a callback.
                if(position == null || !(position instanceof Integer)){
                    return;
                }
                int pos = (int) position;
                FocusStock stock = dataList.get(pos);
                reasonListener.onReasonSelected(stock.getCodeWithMarket(), stock.getSecuName(), pos);
            }
        });
    }

    @Override
    protected void onBindReason(StockSelectReasonViewHolder holder, final FocusStock data, int position) {
        SimpleScaleTextView tv_name = holder.findView(R.id.tv_stock_name);
        TextView tv_code = holder.findView(R.id.tv_stock_code);
        SimpleScaleTextView tv_price = holder.findView(R.id.tv_latest_price);
        SimpleScaleTextView tv_pchg = holder.findView(R.id.tv_rise_rate);

        tv_name.setText(data.getSecuName());
        tv_code.setText(data.getSecuCode());
        // Price and change share one color taken from the change string. An empty price or change
        // shows the placeholder, and a non-empty change gets "%" added, so "2.1" becomes "2.1%".
        if(data.isStockDataValid()) {
            String price = data.getNew();
            String pchg = data.getPchg();
            int textColor = StockColors.getColorForValue(pchg);
            tv_price.setText(TextUtils.isEmpty(price)?PriceFormatter.PLACEHOLDER:price);
            tv_price.setTextColor(textColor);
            tv_pchg.setText(TextUtils.isEmpty(pchg)?PriceFormatter.PLACEHOLDER:(pchg + "%"));
            tv_pchg.setTextColor(textColor);
        }else{
            tv_price.setText(PriceFormatter.PLACEHOLDER);
            tv_price.setTextColor(defaultColor);
            tv_pchg.setText(PriceFormatter.PLACEHOLDER);
            tv_pchg.setTextColor(defaultColor);
        }

        bindMainPoints(holder, data, position);
    }
}
