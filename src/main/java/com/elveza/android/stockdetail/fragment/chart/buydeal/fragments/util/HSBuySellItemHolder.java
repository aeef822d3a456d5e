/*
 * Row view holder for a buy/sell list that looks up the row's number, price and amount text views
 * and a flag image once, so binding code can set them through the public fields without repeated
 * lookups.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.stock.R;

/**
 * 买卖盘holder
 */

public class HSBuySellItemHolder extends RecyclerView.ViewHolder {
    public TextView noView;
    public TextView priceView;
    public TextView amountView;
    public ImageView bigFlagView;

    public HSBuySellItemHolder(View itemView) {
        super(itemView);
        noView = itemView.findViewById(R.id.tv_buy_sell_no);
        priceView = itemView.findViewById(R.id.tv_buy_sell_price);
        amountView = itemView.findViewById(R.id.tv_buy_sell_amount);
        bigFlagView = itemView.findViewById(R.id.big_flag);
    }
}
