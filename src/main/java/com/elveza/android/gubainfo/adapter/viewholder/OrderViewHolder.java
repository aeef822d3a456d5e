/*
 * Fills a trade card from a GInfoData post. The constructor appends two TextViews to the given
 * layout through PortfolioViewHolder.addText. setData hides the card when the post has no order
 * stock code; otherwise it writes a stock line and a price-and-time line.
 */
package com.elveza.android.gubainfo.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.gubainfo.list.GInfoData;

/**
 * The trade card inside a post row: buy/sell mark, stock, price and time of the portfolio trade
 * the post reports; hidden when the post carries no trade.
 */
public class OrderViewHolder {

    private final View mLayout;
    private final TextView mTxtStock;
    private final TextView mTxtPrice;

    public OrderViewHolder(View layout) {
        mLayout = layout;
        // Both views are null when the layout is not a ViewGroup; PortfolioViewHolder.setText
        // skips null views, so setData still runs.
        mTxtStock = PortfolioViewHolder.addText(layout);
        mTxtPrice = PortfolioViewHolder.addText(layout);
    }

    public void setData(GInfoData data) {
        if (mLayout == null) {
            return;
        }
        // Only the stock code decides visibility; the flag, name, price and time are optional.
        if (data == null || TextUtils.isEmpty(data.getOrderStockCode())) {
            mLayout.setVisibility(View.GONE);
            return;
        }
        mLayout.setVisibility(View.VISIBLE);
        // Parts are joined with single spaces, so flag "Buy", name "Acme" and code "123456" give
        // "Buy Acme 123456"; without a flag and a name, only the code shows.
        StringBuilder stock = new StringBuilder();
        if (!TextUtils.isEmpty(data.getOrderFlag())) {
            stock.append(data.getOrderFlag()).append(' ');
        }
        if (!TextUtils.isEmpty(data.getOrderStockName())) {
            stock.append(data.getOrderStockName()).append(' ');
        }
        stock.append(data.getOrderStockCode());
        PortfolioViewHolder.setText(mTxtStock, stock.toString());
        // A null price or time becomes empty text, so the line never shows "null"; for example,
        // price "9.80" and time "10:30" give "9.80  10:30".
        CharSequence price = data.getOrderPrice() == null ? "" : data.getOrderPrice();
        CharSequence time = data.getOrderTime() == null ? "" : data.getOrderTime();
        PortfolioViewHolder.setText(mTxtPrice, TextUtils.concat(price, "  ", time));
    }
}
