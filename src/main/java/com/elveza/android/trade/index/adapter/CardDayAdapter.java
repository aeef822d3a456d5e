/*
 * Binds one daily-profit card row of the trade index list. It sets a header whose title and
 * subscript hide when empty and, when the card has data, a subtitle, a value, a button and three
 * labels that each open their own link. If the card data has no subtitle, a localized default
 * subtitle is shown. The value is then replaced by the figure in the Tty7Resp given to setResp,
 * which TradeIndexCardAdapter.updateDayProfit supplies before refreshing the list.
 */
package com.elveza.android.trade.index.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.home.bean.TradeIndexCard;
import com.elveza.service.market.bean.fund.Tty7Resp;

public class CardDayAdapter extends ItemViewAdapter {

    /**
     * Shared by every row this adapter binds; while it is null or its data is empty, the value
     * shows PriceFormatter.PLACEHOLDER.
     */
    private Tty7Resp resp;

    @Override
    public void bindData(RecyclerViewHolder holder, Object data, int position) {
        // The list must hand this adapter CardItem objects; anything else throws
        // ClassCastException.
        TradeIndexCard.CardItem item = (TradeIndexCard.CardItem) data;
        bindCardDay(holder, item, position);
    }

    @Override
    public int onGetLayoutId() {
        return R.layout.td_index_card_day_item;
    }

    public void bindCardDay(RecyclerViewHolder holder, TradeIndexCard.CardItem item, int position) {
        holder.setText3(R.id.tv_head_title, item.getTitle())
                .setVisible(R.id.tv_head_title, !TextUtils.isEmpty(item.getTitle()))
                .setText3(R.id.tv_head_subscript, item.getSubscript())
                .setVisible(R.id.tv_head_subscript, !TextUtils.isEmpty(item.getSubscript()));
        // When the card has no data, only the header is bound.
        if (item.getData() != null) {
            holder.setText3(R.id.tv_stock_subTitle, item.getData().getSubTitle())
                    .setText3(R.id.tv_stock_value, item.getData().getValue())
                    .setText3(R.id.tv_stock_button1, item.getData().getButton1())
                    .setText3(R.id.tv_stock_lable1, item.getData().getLabel1())
                    .setText3(R.id.tv_stock_lable2, item.getData().getLabel2())
                    .setText3(R.id.tv_stock_lable3, item.getData().getLabel3())

                    .setVisible(R.id.tv_stock_button1, !TextUtils.isEmpty(item.getData().getButton1()))
                    .setVisible(R.id.tv_stock_lable1, !TextUtils.isEmpty(item.getData().getLabel1()))
                    .setVisible(R.id.tv_stock_lable2, !TextUtils.isEmpty(item.getData().getLabel2()))
                    .setVisible(R.id.tv_stock_lable3, !TextUtils.isEmpty(item.getData().getLabel3()))
                    .setOnClickListener2(R.id.tv_stock_button1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read from the item when the tap happens, not when the
                            // row is bound.
                            BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLink1());
                        }
                    }).setOnClickListener2(R.id.tv_stock_lable1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLabelLink1());
                        }
                    }).setOnClickListener2(R.id.tv_stock_lable2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLabelLink2());
                        }
                    }).setOnClickListener2(R.id.tv_stock_lable3, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLabelLink3());
                        }
                    });

            // Only a card with no subtitle of its own takes the default subtitle and the Tty7Resp
            // value, which overwrites the value set from the card data above.
            if (TextUtils.isEmpty(item.getData().getSubTitle())) {
                holder.setText3(R.id.tv_stock_subTitle, LocaleResources.getString("yrsdbm", "7日年化收益率"));

                if (resp == null || TextUtils.isEmpty(resp.getData())) {
                    holder.setText3(R.id.tv_stock_value, PriceFormatter.PLACEHOLDER);
                } else {
                    try {
                        // only append the percent sign when the value is numeric
                        Float.parseFloat(resp.getData());
                        // A data string of 2.35 shows as 2.35%; parseFloat also accepts forms such
                        // as 1e2 or NaN, and those get the sign too.
                        holder.setText3(R.id.tv_stock_value, resp.getData() + "%");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A non-numeric string such as -- makes parseFloat throw, so the text is
                        // shown unchanged.
                        holder.setText3(R.id.tv_stock_value, resp.getData());
                    }
                }
            }
        }
    }

    public void setResp(Tty7Resp resp) {
        this.resp = resp;
    }
}
