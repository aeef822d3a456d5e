/*
 * Binds one general card entry in the trade home card list. Each bound object is cast to
 * TradeIndexCard.CardItem, and the adapter fills a header from it. When the entry carries data, it
 * also fills a block of texts with two buttons and three labels, and each of these opens its own
 * link through BrowserUtil. Each button, label and header view is shown only when its string is
 * non-empty.
 */
package com.elveza.android.trade.index.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.home.bean.TradeIndexCard;

/**
 * Description: 交易首页 一般卡片详情的item Adapter
 */
public class NormalCardItemAdapter extends ItemViewAdapter {
    /**
     * Called by the multi-type list for each position. The cast assumes only CardItem objects are
     * routed to this adapter; any other type throws ClassCastException here.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, Object o, int position) {
        bindNormalItem(holder, (TradeIndexCard.CardItem) o, position);
    }

    /**
     * Every view id used in bindNormalItem has to exist in this layout, or the holder lookups for
     * those ids find nothing.
     */
    @Override
    public int onGetLayoutId() {
        return R.layout.td_index_card_normal_item;
    }

    public void bindNormalItem(final RecyclerViewHolder holder,
                               final TradeIndexCard.CardItem item, int position) {
        // TextUtils.isEmpty treats null and "" alike, so a missing title or subscript passes false
        // to setVisible for its view.
        holder.setText3(R.id.tv_head_title, item.getTitle())
                .setVisible(R.id.tv_head_title, !TextUtils.isEmpty(item.getTitle()))
                .setText3(R.id.tv_head_subscript, item.getSubscript())
                .setVisible(R.id.tv_head_subscript, !TextUtils.isEmpty(item.getSubscript()));
        // With no data, none of the stock-section views are set here, so they keep whatever the
        // layout or an earlier bind left in them.
        if (item.getData() != null) {
            holder.setText3(R.id.tv_stock_title, item.getData().getTitle())
                    .setText3(R.id.tv_stock_subTitle, item.getData().getSubTitle())
                    .setText3(R.id.tv_stock_button1, item.getData().getButton1())
                    .setText3(R.id.tv_stock_button2, item.getData().getButton2())
                    .setText3(R.id.tv_stock_lable1, item.getData().getLabel1())
                    .setText3(R.id.tv_stock_lable2, item.getData().getLabel2())
                    .setText3(R.id.tv_stock_lable3, item.getData().getLabel3());
            // Visibility is set apart from the text so that an empty button or label gets false
            // from isEmpty, while the stock title and subtitle get no visibility call at all.
            holder.setVisible(R.id.tv_stock_button1, !TextUtils.isEmpty(item.getData().getButton1()))
                    .setVisible(R.id.tv_stock_button2, !TextUtils.isEmpty(item.getData().getButton2()))
                    .setVisible(R.id.tv_stock_lable1, !TextUtils.isEmpty(item.getData().getLabel1()))
                    .setVisible(R.id.tv_stock_lable2, !TextUtils.isEmpty(item.getData().getLabel2()))
                    .setVisible(R.id.tv_stock_lable3, !TextUtils.isEmpty(item.getData().getLabel3()));
            // Each listener reads item.getData() when the click happens, not at bind time, and
            // opens the link with the context of the holder's item view.
            holder.setOnClickListener2(R.id.tv_stock_button1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLink1());
                }
            }).setOnClickListener2(R.id.tv_stock_button2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLink2());
                }
            }).setOnClickListener2(R.id.tv_stock_lable1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLabelLink1());
                }
            }).setOnClickListener2(R.id.tv_stock_lable2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLabelLink2());
                }
            }).setOnClickListener2(R.id.tv_stock_lable3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(holder.itemView.getContext(),
                            item.getData().getLabelLink3());
                }
            });
        }

    }

}
