/*
 * Binds the card shown when no new shares are available: a header whose title and subscript hide
 * when empty and, when card data exists, a subtitle, a stock text, two buttons and three labels.
 * Each button and label is hidden when its text is empty, and otherwise it opens its own link
 * through BrowserUtil when tapped. button1 and button2 use link1 and link2, and the labels use
 * labelLink1 to labelLink3.
 */
package com.elveza.android.trade.index.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.home.bean.TradeIndexCard;

public class CardNoStockAdapter extends ItemViewAdapter {

    @Override
    public void bindData(RecyclerViewHolder holder, Object data, int position) {
        // Data must be a CardItem; TradeIndexCardAdapter registers this adapter for view type 2,
        // the NoAvailableNewShares cards.
        TradeIndexCard.CardItem item = (TradeIndexCard.CardItem) data;
        bindNoStockCard(holder, item, position);
    }

    @Override
    public int onGetLayoutId() {
        return R.layout.td_index_card_no_stock_item;
    }

    public void bindNoStockCard(RecyclerViewHolder holder, TradeIndexCard.CardItem item, int position) {
        holder.setText3(R.id.tv_head_title, item.getTitle())
                .setVisible(R.id.tv_head_title, !TextUtils.isEmpty(item.getTitle()))
                .setText3(R.id.tv_head_subscript, item.getSubscript())
                .setVisible(R.id.tv_head_subscript, !TextUtils.isEmpty(item.getSubscript()));
        // When the card has no data, only the header is bound.
        if (item.getData() != null) {
            // The stock text is set here, but unlike the buttons and labels its visibility is
            // never toggled.
            holder.setText3(R.id.tv_stock_subTitle, item.getData().getSubTitle()).setText3(R.id.tv_stock_list, item.getData().getStock())
                    .setText3(R.id.tv_stock_button1, item.getData().getButton1())
                    .setText3(R.id.tv_stock_button2, item.getData().getButton2())
                    .setText3(R.id.tv_stock_lable1, item.getData().getLabel1())
                    .setText3(R.id.tv_stock_lable2, item.getData().getLabel2())
                    .setText3(R.id.tv_stock_lable3, item.getData().getLabel3());
            // A button or label set to hidden takes no taps, so an entry with empty text never
            // opens its link even though a listener is attached below.
            holder.setVisible(R.id.tv_stock_button1, !TextUtils.isEmpty(item.getData().getButton1()))
                    .setVisible(R.id.tv_stock_button2, !TextUtils.isEmpty(item.getData().getButton2()))
                    .setVisible(R.id.tv_stock_lable1, !TextUtils.isEmpty(item.getData().getLabel1()))
                    .setVisible(R.id.tv_stock_lable2, !TextUtils.isEmpty(item.getData().getLabel2()))
                    .setVisible(R.id.tv_stock_lable3, !TextUtils.isEmpty(item.getData().getLabel3()));
            holder.setOnClickListener2(R.id.tv_stock_button1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read from the item at tap time, so it reflects the item most
                    // recently bound to this holder.
                    BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLink1());
                }
            }).setOnClickListener2(R.id.tv_stock_button2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrowserUtil.openUrl(holder.itemView.getContext(), item.getData().getLink2());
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
        }
    }
}
